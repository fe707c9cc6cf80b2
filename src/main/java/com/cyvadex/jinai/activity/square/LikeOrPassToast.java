/*
 * Shows two round avatars, the logged-in user's and the one passed in the "likeToWho" extra, with
 * two buttons. The message button closes the screen and opens a chat with likeToWho; the other
 * button only closes it.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LikeOrPassToast extends BaseActivity implements View.OnClickListener {
    private CircleImageView likepass_iv_head1, likepass_iv_head2;
    private ImageButton likepass_message_bt, likepass_nomessage_bt;
    private UserDetailed likeToWho, userDetailed;
    private DisplayImageOptions imageOptions;
    private Context mContext;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likepass_toast, false);
        setHeadVisibility(View.GONE);
        mContext = this;
        intent = getIntent();
        // Read with getSerializableExtra, so the caller's UserDetailed travels as a Serializable;
        // a missing extra leaves likeToWho null.
        likeToWho = (UserDetailed) intent.getSerializableExtra("likeToWho");
        userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
        // The default avatar is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory().cacheOnDisc()
                .build();
        initView();
        initLisener();
    }

    private void initView() {
        likepass_iv_head1 = (CircleImageView) findViewById(R.id.likepass_iv_head1);
        likepass_iv_head2 = (CircleImageView) findViewById(R.id.likepass_iv_head2);
        likepass_message_bt = (ImageButton) findViewById(R.id.likepass_message_bt);
        likepass_nomessage_bt = (ImageButton) findViewById(R.id.likepass_nomessage_bt);

        // Each avatar URL is a fixed prefix followed by the user's headimg value; head1 shows the
        // logged-in user and head2 shows likeToWho.
        ImageLoader.getInstance().displayImage("http://img.example/resources/uploadsources/" + userDetailed.getHeadimg(), likepass_iv_head1, imageOptions);
        ImageLoader.getInstance().displayImage("http://img.example/resources/uploadsources/" + likeToWho.getHeadimg(), likepass_iv_head2, imageOptions);
    }

    private void initLisener() {
        likepass_message_bt.setOnClickListener(this);
        likepass_nomessage_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.likepass_message_bt:
                // finish() only schedules the close, so the chat is still opened after it.
                finish();
                CommonUtils.intentToChat(likeToWho, mContext);
                //跳转
                break;
            case R.id.likepass_nomessage_bt:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume; the avatars are drawn only once, in onCreate, so this value is
        // not redisplayed.
        userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
    }
}
