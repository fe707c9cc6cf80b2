/*
 * Shows the user's gold-bean rank and opens the recharge or sign-in screen from two rows. A
 * UserRank cached under "user_rank" fills the rank text at once in onCreate. Each onResume then
 * issues REQUEST_USER_RAND; a successful response replaces the field, writes it back to the same
 * key and redraws. On failure the rank already on screen is left as it is.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.user.GoldRechargeActivity;
import com.cyvadex.jinai.activity.user.SignActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.bean.UserRank;
import com.cyvadex.jinai.model.response.UserRankResponse;

/**
 * 获取金豆界面
 * */
public class GetGoldenActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	// 充值金豆
	private RelativeLayout relayout_recharge;
	// 签到
	private RelativeLayout relayout_sign;
	private TextView tv_gold_rank;

	private UserDetailed userDetailed;
	private UserRank userRank;
	private BaseApplication baseApplication;
	private SharedPrefManager sharedPrefManager;

	// 请求
	private static final int REQUEST_USER_RAND = 4002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getgolden_activity_layout);
		setTitle("获取金豆");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		sharedPrefManager = new SharedPrefManager(mContext);
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		// Saved by an earlier successful fetch; null when none has been stored, in which case
		// setRank draws nothing.
		userRank = (UserRank) sharedPrefManager
				.getObject("user_rank");
		initView();
		setRank();
		initListener();
	}

	public void initView() {
		relayout_recharge = (RelativeLayout) findViewById(R.id.getgolden_relayout_recharge);
		relayout_sign = (RelativeLayout) findViewById(R.id.getgolden_relayout_sign);
		tv_gold_rank = (TextView) findViewById(R.id.usercenter_tv_recharge_num);
	}

	/**
	 * Treats getCoin as the rank position: only values 1 to 30 are shown as numbers. For example,
	 * 12 shows "12", while 0 or 31 show "榜上无名". A null rank leaves the text view untouched.
	 */
	private void setRank() {
		if (userRank == null) {
			return;
		}
		if (userRank.getCoin() > 0 && userRank.getCoin() <= 30) {
			tv_gold_rank.setText(String.valueOf(userRank.getCoin()));
		} else {
			tv_gold_rank.setText("榜上无名");
		}
	}

	public void initListener() {
		relayout_recharge.setOnClickListener(this);
		relayout_sign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值中心界面
		case R.id.getgolden_relayout_recharge:
			Intent intent1 = new Intent(mContext, GoldRechargeActivity.class);
			startActivity(intent1);
			break;
		// 签到界面
		case R.id.getgolden_relayout_sign:
			Intent intent2 = new Intent(mContext, SignActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction da = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_USER_RAND:
			// Needs a logged-in user from the application, since its id and session id are sent.
			return da.requestUserRank(userDetailed.getId(),
					userDetailed.getSessionid());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQUEST_USER_RAND:
			if (result != null) {
				UserRankResponse response = (UserRankResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					userRank = response.getData();
					// Persisted so that the next onCreate can show this rank before the new fetch
					// returns.
					sharedPrefManager.putObject("user_rank",
							userRank);
					setRank();
				}
			}
			break;

		default:
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		requestFail();
	}

	private void requestFail() {
		// Reads the user from the application again and, if it is non-null, stores it back there.
		userDetailed = baseApplication.getUserDetailed();
		if (userDetailed != null) {
			baseApplication.setUserDetailed(userDetailed);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the recharge or sign-in screens, so the
		// rank is refreshed each time.
		request(REQUEST_USER_RAND);
	}
}
