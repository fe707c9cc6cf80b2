/*
 * Shows a screen saying a withdrawal was submitted, and closes it when the back button is pressed.
 */
package com.cyvadex.jinai.activity.user;

import android.os.Bundle;
import android.view.View;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

/**
 * 提现成功后的等待页：提示已提交，返回到提现页（提现页回到前台时刷新礼物列表）
 */
public class WithdrawalsWaiteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals_waite_layout);
		setTitle("提现");
		setLeftIvVisibility(View.VISIBLE);
	}

	/**
	 * 返回按钮
	 */
	public void back(View v) {
		// Finishing returns to the screen underneath.
		finish();
	}
}
