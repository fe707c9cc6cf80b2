/*
 * Shows the current user's invitation code, which is the user's id, and offers buttons to share it
 * as text or to open the invitation list.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;

/**
 * 邀请好友：显示自己的邀请码（注册时填写的邀请码即邀请人的id），可分享，可查看邀请记录
 */
public class InviteActivity extends BaseActivity {

	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_invite_layout);
		setTitle("邀请好友");
		setLeftIvVisibility(View.VISIBLE);
		// The code is the logged-in user's numeric id turned into a string.
		code = String.valueOf(((BaseApplication) getApplication()).getUserDetailed().getId());
		((TextView) findViewById(R.id.invite_tv_code)).setText(code);
	}

	public void share(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text includes the code, and a chooser lets the user pick which app sends it.
		intent.putExtra(Intent.EXTRA_TEXT, "我在用金爱，注册时填写我的邀请码 " + code + " 一起来吧！");
		startActivity(Intent.createChooser(intent, "邀请好友"));
	}

	public void inviteList(View v) {
		startActivity(new Intent(this, InviteListActivity.class));
	}
}
