/*
 * Shows a headerless prompt to a user who lacks a permission, offering to pay 金豆 for it or to go
 * and bind an email. The price and duration come from a Popedom stored in SharedPrefManager under
 * "user_right_of_dynamic". The user's balance comes from the UserDetailed held by BaseApplication.
 * Both are read in onCreate before initView runs, and initView dereferences popedom. Paying either
 * hands off to HandlerOfUserRight and closes, or, when the balance is short, calls
 * CommonUtils.notifyGetPerssion and turns this screen invisible.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.util.HandlerOfUserRight;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NoAuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private Button perssion_btn, authen_btn;
	private ImageView close_img;
	private LinearLayout all_linear;// 这个布局包含所有控件
	private TextView tv_dialog_content;// 对话框显示的文字

	private UserDetailed userDetailed;// 用户信息
	private Popedom popedom;// 权限信息
	private BaseApplication baseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_noauthentication_activity, false);
		setHeadVisibility(View.GONE);

		mContext = this;

		// Loaded before initView because the prompt text is built from its coin and day values.
		popedom = (Popedom) SharedPrefManager.getInstance(mContext).getObject(
				"user_right_of_dynamic");

		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();

		initView();
		initListener();
	}

	private void initView() {
		perssion_btn = (Button) findViewById(R.id.authentication_activity_perssion);
		authen_btn = (Button) findViewById(R.id.authentication_activity_authen);
		close_img = (ImageView) findViewById(R.id.authentication_activity_close);
		all_linear= (LinearLayout) findViewById(R.id.authentication_activity_linear);
		tv_dialog_content= (TextView) findViewById(R.id.authentication_activity_dialog_content);

		// 判断如果day=0，显示永久权限
		if (popedom.getDay() == 0) {
			tv_dialog_content.setText("2、支付" + popedom.getCoin() + "金豆获取永久权限。");
		} else {
			// With coin 20 and day 7 the text reads "2、支付20金豆，获取7天权限。".
			tv_dialog_content.setText("2、支付" + popedom.getCoin() + "金豆，获取"+popedom.getDay()+"天权限。");
		}

	}

	private void initListener() {
		perssion_btn.setOnClickListener(this);
		authen_btn.setOnClickListener(this);
		close_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.authentication_activity_close:// 关闭对话框
			finish();
			break;
		case R.id.authentication_activity_perssion:
			if (userDetailed.getCoin() < popedom.getCoin()) {// 如果用户的金豆小于所需，提示获取金豆
				CommonUtils.notifyGetPerssion(mContext);
				// The activity is not finished here; its content is hidden and the window alpha
				// set to 0, so it stays open but fully transparent.
				all_linear.setVisibility(View.INVISIBLE);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.0f;
				getWindow().setAttributes(lp);
				// Leaves the purchase path, so no permission request is sent when the balance is
				// short.
				break;
			}
			// 点击确定时，直接调用
			HandlerOfUserRight handlerOfUserRight = new HandlerOfUserRight(
					mContext, userDetailed, popedom, 2);
			// The request is started and the screen closes straight away, without waiting for its
			// outcome here.
			handlerOfUserRight.request();

			finish();
			break;
		case R.id.authentication_activity_authen:// 点击认证
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("bind_email_dialog_type", "bind_email_dialog_ok");
			// Records a "bind_email" event through Umeng before opening BindEmailActivity.
			MobclickAgent.onEvent(mContext, "bind_email", map);

			Intent intent = new Intent(mContext, BindEmailActivity.class);
			mContext.startActivity(intent);

			finish();
			break;
		}
	}
}
