/*
 * Feedback screen: on open it shows a loading dialog and fetches a reward text for the current
 * user, then lets the user submit the trimmed contents of the edit field. Both network calls are
 * named by a request code that is passed to request(), matched in doInBackground to build the
 * call, and matched again in onSuccess to apply the response. The user's id and session id come
 * from the application object in onCreate, before any request starts. Leaving with text in the
 * field goes through a confirm dialog instead of closing at once.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.AnimationUtil;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.FeedBackRewordResponse;
import com.cyvadex.jinai.widget.CustomDialog;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {
	/**
	 * Request codes for the two calls; they must stay distinct so the switches in doInBackground
	 * and onSuccess route each one to its own branch.
	 */
	private final int REQUEST_FEEDBACK_REWORD = 505; // 意见反馈文本
	private final int REQUEST_COMMIT_FEEDBACK = 506; // 提交意见反馈内容
	private EditText mEditText;// 输入内容
	private TextView feedback_tv_reword;// 文本内容
	/**
	 * Set from the field before a submit and before each leave check; doInBackground reads it as
	 * the feedback body.
	 */
	private String content;// 文本内容
	private Context mContext;
	private UserDetailed userDetailed; // 用户详细信息
	private CustomDialog.Builder ibuilder; // 提示框

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.square_feedback_layout);
		setTitle("意见反馈");
		setLeftIvVisibility(View.VISIBLE);
		setRightIvVisibility(R.drawable.base_head_confirm_btn, View.VISIBLE);
		mContext = this;

		// Must be set before initView, because initView starts a request whose doInBackground
		// reads this user's id and session id.
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();// 获取用户详细信息
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mEditText = (EditText) findViewById(R.id.feedback_editText);
		feedback_tv_reword = (TextView) findViewById(R.id.feedback_tv_reword);
		// 启动网络请求
		LoadDialog.show(mContext);
		// The loading dialog shown just before this is hidden in onSuccess.
		request(REQUEST_FEEDBACK_REWORD);
	}

	@Override
	protected void HandleRightNavBtn() {
		// The check uses the trimmed text. An empty or blank field only shakes and sends nothing.
		if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			AnimationUtil.startShakeAnimation(mEditText);
		} else {
			// The stored text is trimmed, so an entry of "  good app  " is sent as "good app".
			content = mEditText.getText().toString().trim();
			// 启动网络请求
			LoadDialog.show(mContext);
			request(REQUEST_COMMIT_FEEDBACK);
			// The base handler runs only after the commit request has started, and only when the
			// field has text.
			super.HandleRightNavBtn();
		}
	}

	@Override
	public Object doInBackground(int s) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		Object object;
		switch (s) {
		case REQUEST_FEEDBACK_REWORD:
			object = action.requestFeedBackReword(userDetailed.getId(),
					userDetailed.getSessionid());
			break;
		case REQUEST_COMMIT_FEEDBACK:
			// Besides the text, the commit sends the device model, the app version name and the OS
			// release string.
			object = action.requestFeedBackCommit(userDetailed.getId(),
					userDetailed.getSessionid(), content, android.os.Build.MODEL,
					CommonUtils.getAppVersionName(mContext), android.os.Build.VERSION.RELEASE);
			break;
		default:
			// Unknown codes fall through to the base class's handling.
			object = super.doInBackground(s);
			break;
		}
		return object;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The dialog is hidden first, for both codes, even when the result is null.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_FEEDBACK_REWORD:
			// A null result shows nothing and leaves the reward text as it was.
			if (result != null) {
				FeedBackRewordResponse response = (FeedBackRewordResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					feedback_tv_reword.setText(response.getData());
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case REQUEST_COMMIT_FEEDBACK:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "意见反馈成功!", Toast.LENGTH_SHORT)
							.show();
					// The screen closes only on success; on failure the message is shown and the
					// typed text stays for another try.
					finish();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	protected void HandleLeftNavBtn() {
		// Unlike the submit check, this length test uses the untrimmed text, so a field holding
		// only spaces still asks for confirmation.
		content = mEditText.getText().toString();
		if (content.length() > 0) {
			exitEditor();
		} else {
			super.HandleLeftNavBtn();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same rule as the left nav button.
		content = mEditText.getText().toString();
		if (content.length() > 0) {
			exitEditor();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 判断是否退出当前页
	 */
	private void exitEditor() {
		// Kept in a field so the positive button's listener can reach it to dismiss the dialog;
		// the negative button has no listener.
		ibuilder = new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage(R.string.exit_editor);
		ibuilder.setNegativeButton(R.string.cancel, null);
		ibuilder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						// The activity is finished before the dialog is dismissed.
						finish();
						ibuilder.setDialogDismiss();
					}
				});
		ibuilder.create().show();
	}
}
