/*
 * Comment editor that posts either a top-level comment on a video post or a reply to one of its
 * comments. The intent's "commentToWho" extra decides which: when it equals
 * ITVOfficialDetails.COMMENT_TO_COMMENT, the "videoCommentDetailed" extra is read and its id is
 * sent as the parent, and otherwise the parent id is null. On success the post's comment count is
 * raised by one and the post goes back to the caller in the same intent with RESULT_OK.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.VideoCommentDetailed;
import com.cyvadex.jinai.model.bean.VideoDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;

public class ITVOfficialCommentActivity extends BaseActivity {
	private Context mContext;
	private EditText mEditText;
	private String content;
	private VideoCommentDetailed videoCommentDetailed;
	private VideoDetailed videoDetailed;//点击的帖子
	/**
	 * Compared only against ITVOfficialDetails.COMMENT_TO_COMMENT; any other value, including
	 * null, means a top-level comment.
	 */
	private String commentToWho;//判定是点击的帖子下面的评论还是点击评论的下面的评论
	/**
	 * Kept so onSuccess can put the updated post back into it as the result.
	 */
	private Intent intent;
	
	private final int REQUEST_COMMENT = 511;    //i推官评评论
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_topicdetail_delivercomment_layout);
		setTitle("发表评论");
		setLeftTvVisibility("取消", View.VISIBLE);
		setRightTvVisibility("发表", View.VISIBLE);
		mContext = this;
		intent = getIntent();
		commentToWho = (String) intent.getSerializableExtra("commentToWho");//得到评论的对象，是评论下面的评论还是直接评论的顶部帖子
		if(ITVOfficialDetails.COMMENT_TO_COMMENT.equals(commentToWho)){
			// Read only in reply mode; doInBackground uses it only under the same condition.
			videoCommentDetailed = (VideoCommentDetailed) intent.getSerializableExtra("videoCommentDetailed");
			setTitle("回复评论");
		}else{
			setTitle("发表评论");
		}
		videoDetailed = (VideoDetailed) intent.getSerializableExtra("videoDetailed");
		initView();
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.topicDeliverComment_et);
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
	}

	@Override
	protected void HandleRightNavBtn() {
		content = mEditText.getText().toString().trim();
		// The check uses trimmed text, so input of only spaces shows the empty-content toast and
		// sends nothing.
		if(TextUtils.isEmpty(content)){
			NToast.makeText(mContext, "您输入的内容为空", Toast.LENGTH_SHORT).show();
		}else{
			// No loading dialog is shown; the base handler runs after the request starts.
			request(REQUEST_COMMENT);
			super.HandleRightNavBtn();
		}
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		Object object;
		switch (requestCode) {
			case REQUEST_COMMENT:
				// Null parent id marks a top-level comment on the post itself.
				Integer commentI = null;
				if(ITVOfficialDetails.COMMENT_TO_COMMENT.equals(commentToWho)){//i推官评评论下面的评论
					commentI = videoCommentDetailed.getId();
				}
				object = action.requestAddVideoComment(((BaseApplication) getApplication()).getUserDetailed().getId(),
							((BaseApplication) getApplication()).getUserDetailed().getSessionid(), videoDetailed.getId(), content, commentI);
				break;		
			default:
				object = super.doInBackground(requestCode);
				break;
		}
		return object;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
			case REQUEST_COMMENT:
				if (result != null) {
					BaseResponse beans = (BaseResponse) result;
					if (CommonUtils.isSuccess(beans.getStatus())) {
						// The count is raised locally, for example from 4 to 5, so the caller gets
						// the new value in the returned post.
						videoDetailed.setCommentCount(videoDetailed.getCommentCount() + 1);
						intent.putExtra("videoDetailed", videoDetailed);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// On a failed status the screen stays open with the text kept for another
						// try.
						NToast.makeText(mContext, beans.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
		super.onSuccess(requestCode, result);
	}
	
}
