/*
 * Account screen that shows the user's money total once, taken from the session user in the
 * application, and opens the order list or the balance screen from two of its text views.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;

/**
 * 我的账户
 * 
 */
public class OrderInquiryActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView account_tv_money;
	private TextView account_tv_examine;
	private TextView account_tv_balance;
	private TextView account_tv_password;
	private BaseApplication baseApplication;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_orderinquiry_layout);
		setLeftIvVisibility(View.VISIBLE);
		setTitle("我的账户");

		mContext = this;
		baseApplication = (BaseApplication) getApplication();

		initView();
		initListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		account_tv_money = ((TextView) findViewById(R.id.account_tv_money));
		account_tv_examine = ((TextView) findViewById(R.id.account_tv_examine));
		account_tv_balance = ((TextView) findViewById(R.id.account_tv_balance));
		account_tv_password = ((TextView) findViewById(R.id.account_tv_password));

		// Shows the account's money together with its sumGiveMoney, followed by 元. It is read only
		// once here, so changes made while the screen is open are not shown.
		account_tv_money
				.setText(""
						+ (baseApplication.getUserDetailed().getAccount()
								.getMoney() + baseApplication.getUserDetailed()
								.getAccount().getSumGiveMoney()) + "元");
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		account_tv_examine.setOnClickListener(this);
		account_tv_balance.setOnClickListener(this);
		account_tv_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, and each handled id starts its screen with an
		// explicit intent.
		switch (v.getId()) {
		case R.id.account_tv_examine:
			Intent intent = new Intent(mContext, OrderDetails.class);
			startActivity(intent);
			break;
		case R.id.account_tv_balance:
			Intent intent3 = new Intent(mContext, AccountBalance.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
}
