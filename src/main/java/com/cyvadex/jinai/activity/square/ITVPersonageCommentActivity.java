/*
 * Screen for writing a comment on a personal video, either as a new comment or as a reply to an
 * existing one. onCreate reads from the launching intent the mode in commentToWho, the video, and
 * for replies the comment being answered. The right navigation button submits, and doInBackground
 * sends the text with the reply target's id or null. On a success status, the video's comment
 * count is raised by one and put back into the same intent, which is returned with RESULT_OK
 * before the screen closes.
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
import com.cyvadex.jinai.model.bean.PersonageVideoCommentDetailed;
import com.cyvadex.jinai.model.bean.PersonageVideoDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;

/**
 * @Description: (个人爱ITV编辑一条评论界面)
 */
public class ITVPersonageCommentActivity extends BaseActivity {

    private final int REQUEST_COMMENT = 510;

    private Context mContext;
    private EditText mEditText;

    private Intent intent;

    private String commentToWho;
    private String content;

    private PersonageVideoDetailed personageVideoDetailed;
    private PersonageVideoCommentDetailed personageVideoCommentDetailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_topicdetail_delivercomment_layout);

        setTitle("发表评论");
        setLeftTvVisibility("取消", View.VISIBLE);
        setRightTvVisibility("发表", View.VISIBLE);

        mContext = this;

        intent = getIntent();
        commentToWho = (String) intent.getSerializableExtra("commentToWho");

        // Only the COMMENT_TO_COMMENT mode reads the target comment and switches to the reply
        // title. Any other value, including a missing one, keeps the new-comment title.
        if (ITVPersonageDetails.COMMENT_TO_COMMENT.equals(commentToWho)) {
            personageVideoCommentDetailed = (PersonageVideoCommentDetailed) intent
                    .getSerializableExtra("personageVideoCommentDetailed");
            setTitle("回复评论");
        } else {
            setTitle("发表评论");
        }
        personageVideoDetailed = (PersonageVideoDetailed) intent.getSerializableExtra("personageVideoDetailed");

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
        // Surrounding whitespace is trimmed, so input of only spaces counts as empty and shows a
        // toast without sending anything.
        content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            NToast.makeText(mContext, "您输入的内容为空", Toast.LENGTH_SHORT).show();
        } else {
            // The request is issued first and the base class's right-button handling runs
            // afterwards, and only for non-empty content.
            request(REQUEST_COMMENT);
            super.HandleRightNavBtn();
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode) {
            case REQUEST_COMMENT:
                // A null commentId posts a top-level comment; for a reply it carries the id of the
                // comment being answered.
                Integer commentId = null;
                if (ITVPersonageDetails.COMMENT_TO_COMMENT.equals(commentToWho)) {
                    commentId = personageVideoCommentDetailed.getId();
                }
                return demo.requestAddPerVideoComment(
                        ((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(), personageVideoDetailed.getId(), content,
                        commentId);
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_COMMENT:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The count is raised locally by one rather than reloaded. The updated
                        // video is written back into the launching intent, so the caller receives
                        // every original extra plus the new count.
                        personageVideoDetailed.setCommentCount(personageVideoDetailed.getCommentCount() + 1);
                        intent.putExtra("personageVideoDetailed", personageVideoDetailed);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // A non-success status shows the server message and keeps the screen open
                        // with the typed text still in place.
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

}
