/*
 * Lets the user post a comment on a dynamic, or reply to one of its comments when the intent's
 * "commentToWho" extra equals DynamicCommentActivity.COMMENT_TO_COMMENT. The publish button stores
 * the trimmed text, shows a loading dialog and issues REQUEST_COMMENT. doInBackground builds that
 * call from the user's id and session, the dynamic's id and the optional parent comment id.
 * onSuccess and onFailure hide the dialog and report the outcome; a successful status closes the
 * screen with RESULT_OK.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.DynamicComment;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.widget.CustomDialog;

/**
 * 发表评论
 */
public class DynamicParticularsDetailActivity extends BaseActivity {

	private Context mContext;
	private EditText mEditText;
	/**
	 * Request code shared by HandleRightNavBtn, doInBackground and onSuccess to recognise the
	 * comment call.
	 */
	private final int REQUEST_COMMENT = 509;
	/**
	 * Kept so that the same launching intent can be handed back through setResult on success.
	 */
	private Intent intent;
	private UserDetailed userDetailed;

	// 内容
	private String content;

	// 评论类型
	private String commentToWho;

	/**
	 * Read only when replying to a comment; stays null for a plain comment.
	 */
	private DynamicComment dynamicComment;

	// 选中的动态
	private DynamicDetailed dynamicDetailed;
	private CustomDialog.Builder ibuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_topicdetail_delivercomment_layout);
		setTitle("发表评论");
		setLeftTvVisibility("取消", View.VISIBLE);
		setRightTvVisibility("发表", View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication)getApplication()).getUserDetailed();
		intent = getIntent();
		// This value alone decides between reply mode and plain-comment mode, both here and in
		// doInBackground.
		commentToWho = (String) intent.getSerializableExtra("commentToWho");
		if (DynamicCommentActivity.COMMENT_TO_COMMENT.equals(commentToWho)) {
			// 选中的评论
			dynamicComment = (DynamicComment) intent
					.getSerializableExtra("dynamicComment");
			setTitle("回复评论");
		} else {
			setTitle("发表评论");
		}
		// 选中的动态
		dynamicDetailed = (DynamicDetailed) intent
				.getSerializableExtra("dynamicDetailed");
		initView();
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.topicDeliverComment_et);
	}

	@Override
	protected void HandleLeftNavBtn() {
		// Uses the untrimmed length, so even whitespace-only text asks for confirmation before
		// closing.
		if(mEditText.getText().toString().length()>0){
			ibuilder = new CustomDialog.Builder(mContext);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage("确定放弃编辑？");
		ibuilder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				});
		ibuilder.setNegativeButton(R.string.cancel, null);
		ibuilder.create().show();
		}else{
			finish();
		}
	}
	@Override
	protected void HandleRightNavBtn() {
		// Stored in a field because doInBackground reads it later instead of the EditText.
		content = mEditText.getText().toString().trim();
		// Text made only of spaces trims to empty and is rejected here, so no request is sent.
		if (TextUtils.isEmpty(content)) {
			NToast.makeText(mContext,
					"您输入的内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		LoadDialog.show(mContext);
		request(REQUEST_COMMENT);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction da = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_COMMENT:
			// Stays null for a plain comment, so no parent comment id is sent.
			Integer cmentCmmentId = null;
			if (DynamicCommentActivity.COMMENT_TO_COMMENT
					.equals(commentToWho)) {
				// In reply mode the "dynamicComment" extra must have been supplied, or this
				// dereferences null.
				cmentCmmentId = dynamicComment.getId();
			}
			return da.requestAddDynamicComment(userDetailed.getId(),
					userDetailed.getSessionid(), dynamicDetailed.getId(),
					content, cmentCmmentId);
		}
		// Codes other than REQUEST_COMMENT go to the base implementation.
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden before the result is checked, so the dialog closes on every outcome, including a
		// null result.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_COMMENT:
			// With a null result nothing is shown and the screen stays open.
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// Adds one to the comment count on this activity's copy of the dynamic, e.g. 4
					// becomes 5.
					dynamicDetailed.setCommentCount(dynamicDetailed.getCommentCount()+1);
					NToast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT)
							.show();
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// On a failed status the server message is shown and the text is kept, so the
					// user can send again.
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Closes the loading dialog opened in HandleRightNavBtn before reporting the network
		// error.
		LoadDialog.hidden(mContext);
		NToast.makeText(mContext,
				"网络请求失败," + "请检查您的网络环境", Toast.LENGTH_SHORT).show();
		super.onFailure(requestCode, state, result);
	}
}
