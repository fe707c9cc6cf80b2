/*
 * Lets the user write a comment on a topic or a reply to an existing comment, chosen by the
 * "commentToWho" extra. The publish button checks the trimmed text, shows a loading dialog and
 * starts the submit request. doInBackground sends the topic id, the text and, for replies only,
 * the replied comment's id. onSuccess hides the dialog and, on success, returns RESULT_OK and
 * closes.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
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
import com.cyvadex.jinai.model.bean.Topic;
import com.cyvadex.jinai.model.bean.TopicComment;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;

/**
 * 话题发表评论/回复评论
 */
public class TopicDeliverCommentActivity extends BaseActivity {

	/**
	 * The only request code this screen handles.
	 */
	private final int REQUEST_COMMENT = 512;

	private Context mContext;
	private EditText mEditText;
	private UserDetailed userDetailed;
	/**
	 * Holds the trimmed text between the button handler and the background request that sends it.
	 */
	private String content;
	// 评论话题还是回复评论
	private String commentToWho;
	private Topic topic;
	// 回复的评论
	private TopicComment topicComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_topicdetail_delivercomment_layout);
		setLeftTvVisibility("取消", View.VISIBLE);
		setRightTvVisibility("发表", View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		commentToWho = getIntent().getStringExtra("commentToWho");
		// Only an exact match with COMMENT_TO_COMMENT enables reply mode. Any other value,
		// including a missing extra, comments on the topic and leaves topicComment null.
		if (TopicDetailActivity.COMMENT_TO_COMMENT.equals(commentToWho)) {
			topicComment = (TopicComment) getIntent().getSerializableExtra("topicComment");
			setTitle("回复评论");
		} else {
			setTitle("发表评论");
		}
		// Read in both modes, because the topic id is always sent.
		topic = (Topic) getIntent().getSerializableExtra("topic");
		mEditText = (EditText) findViewById(R.id.topicDeliverComment_et);
	}

	@Override
	protected void HandleRightNavBtn() {
		content = mEditText.getText().toString().trim();
		// Input that is empty or only whitespace is rejected before any dialog or request.
		if (TextUtils.isEmpty(content)) {
			NToast.makeText(mContext, "您输入的内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		LoadDialog.show(mContext);
		request(REQUEST_COMMENT);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		switch (requestCode) {
		case REQUEST_COMMENT:
			// 直接评论话题时为null
			Integer topicCommentId = null;
			if (topicComment != null) {
				topicCommentId = topicComment.getId();
			}
			return new DemoAction(mContext).requestTopicCommentCommit(userDetailed.getId(),
					userDetailed.getSessionid(), topic.getId(), content, topicCommentId);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The dialog is hidden first, whatever the result is, including null.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_COMMENT:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the calling screen that a comment was posted.
					setResult(RESULT_OK);
					finish();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
}
