/*
 * Shows a title-less, dialog-style screen that offers to unlock the dynamic feature for a price in
 * gold beans. The price and duration come from a Popedom cached under "user_right_of_dynamic", and
 * initView reads it without a null check. When the buttons are tapped, the user's coins are
 * compared with the price. With too few coins it calls CommonUtils.notifyGetPerssion and makes
 * this window invisible. Otherwise it hands the user and Popedom to HandlerOfUserRight with
 * argument 2, starts its request and closes.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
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

/**
 * 这个界面实现类似于dialog
 * 进入动态页面的对话框
 * */
public class AuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	// 取消按钮
	private ImageView close_img;
	// 开通并且权限按钮
	private Button perssion_btn;
	private Context mContext;
	private Popedom popedom;
	private LinearLayout all_linear;
	private TextView tv_dialog_content;
	private UserDetailed userDetailed;
	private BaseApplication baseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_authentica_activity, false);
		// 隐藏掉标题栏
		setHeadVisibility(View.GONE);
		mContext = this;
		popedom = (Popedom) SharedPrefManager.getInstance(mContext).getObject(
				"user_right_of_dynamic");
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		initView();
		initListener();
	}

	private void initView() {
		perssion_btn = (Button) findViewById(R.id.user_information_dialog_perssion);
		close_img = (ImageView) findViewById(R.id.user_information_dialog_close);
		all_linear = (LinearLayout) findViewById(R.id.user_information_dialog_linear);
		tv_dialog_content = (TextView) findViewById(R.id.user_information_dialog_content);
		// A day count of 0 means permanent access. For example, coin 50 and day 30 give
		// "使用该功能需要支付50金豆，时效为30天。"
		if (popedom.getDay() == 0) {
			tv_dialog_content.setText("使用该功能需要支付" + popedom.getCoin()
					+ "金豆，时效为永久。");
		} else {
			tv_dialog_content.setText("使用该功能需要支付" + popedom.getCoin()
					+ "金豆，" + "时效为" + popedom.getDay() + "天。");
		}
	}

	private void initListener() {
		perssion_btn.setOnClickListener(this);
		close_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_information_dialog_close:
			// 关闭，返回
			finish();
			break;
		case R.id.user_information_dialog_perssion:
			// 开通并且权限
			if (userDetailed.getCoin() < popedom.getCoin()) {
				// 说明金豆剩余数量小于所要交换的数量，所以金豆不足
				CommonUtils.notifyGetPerssion(mContext);
				// This branch does not finish the activity; it only hides it, first the content
				// and then the whole window through alpha 0.
				all_linear.setVisibility(View.INVISIBLE);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0f;
				getWindow().setAttributes(lp);
				return;
			}
			// 处理用户权限
			HandlerOfUserRight hour = new HandlerOfUserRight(mContext,
					userDetailed, popedom, 2);
			hour.request();
			// Closes straight after starting the request, without waiting for its result.
			finish();
			break;
		default:
			break;
		}
	}
}
