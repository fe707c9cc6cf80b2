/*
 * Daily sign-in screen that shows the user's coin balance, a list of coin rewards by day and a
 * sign button. onCreate loads the rules with REQUEST_SIGNRULE. Its response sets signDay and
 * signs, fills the adapter and greys the button if the user has already signed. The button sends
 * REQUEST_SIGN once rules are loaded. On success, it adds the current day's reward to the cached
 * UserDetailed, stores that object back in the application and advances signDay.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.SignAdapter;
import com.cyvadex.jinai.model.bean.Sign;
import com.cyvadex.jinai.model.bean.SignRule;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.SignRuleResponse;

import java.util.List;

public class SignActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private BaseApplication baseApplication;

	private ListView mListView;
	private Button btn_sign;
	private ImageView iv_back;
	private TextView tv_gold_num;

	private SignAdapter mAdapter;

	private final int REQUEST_SIGNRULE = 401;
	private final int REQUEST_SIGN = 402;

	private String gold_num;
	/**
	 * Index into signs for the reward of the next sign-in. It comes from the server's day value
	 * and goes up by one after each successful sign.
	 */
	private int signDay = 0;
	/**
	 * Null until a successful rule response arrives; onClick checks it to choose which request to
	 * send.
	 */
	private List<Sign> signs;

	/**
	 * Cached once in onCreate; coin changes are made on this object and then written back to the
	 * application.
	 */
	private UserDetailed userDetailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sign_layout);
		setTitle("签到");
		setHeadVisibility(View.GONE);
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		baseApplication = (BaseApplication) this.getApplication();
		userDetailed = baseApplication.getUserDetailed();
		initView();
		initListener();
	}

	private void initView() {
		tv_gold_num = (TextView) findViewById(R.id.user_sign_tv_gold_num);
		mListView = (ListView) findViewById(R.id.user_sign_listView);
		btn_sign = (Button) findViewById(R.id.user_sign_btn_sign);
		iv_back = (ImageView) findViewById(R.id.user_sign_iv_back);
		// The balance is read before the rules arrive, and the rule request starts here behind the
		// loading dialog, so initView already triggers network work.
		tv_gold_num.setText(String.valueOf(((BaseApplication) getApplication()).getUserDetailed().getCoin()));
		LoadDialog.show(mContext);
		request(REQUEST_SIGNRULE);

	}

	private void initListener() {
		btn_sign.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_sign_iv_back:
			finish();
			break;
		case R.id.user_sign_btn_sign:
			LoadDialog.show(mContext);
			// The rules must be loaded before signing, so the reward can be credited locally.
			request(signs == null ? REQUEST_SIGNRULE : REQUEST_SIGN);
			break;
		}

	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_SIGNRULE:
			return demo.requestSignRule(userDetailed.getId(), userDetailed.getSessionid());
		case REQUEST_SIGN:
			return demo.requestSign(userDetailed.getId(), userDetailed.getSessionid());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden first for every request code, including null results and non-success statuses.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_SIGNRULE:
			if (result != null) {
				SignRuleResponse response = (SignRuleResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					SignRule signRule = response.getData();
					signDay = signRule.getDay();
					signs = signRule.getSignRule();
					if (signRule.isSign()) {
						btn_sign.setText("已签到");
						btn_sign.setBackgroundResource(R.drawable.btn_gray_bg);
					}
					// Only the coin values reach the adapter, one per rule in list order, together
					// with signDay.
					int[] goldNums = new int[signs.size()];
					for (int i = 0; i < signs.size(); i++) {
						goldNums[i] = signs.get(i).getCoin();
					}
					mAdapter = new SignAdapter(mContext, signDay, goldNums);
					mListView.setAdapter(mAdapter);
					CommonUtils.setListViewHeightBasedOnChildren(mListView);

				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_SIGN:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The reward is the rule at signDay before the increment. With signDay 2 and
					// rule coins [5, 10, 15, 20], a balance of 100 becomes 115 and signDay moves
					// to 3.
					userDetailed.setCoin(userDetailed.getCoin() + signs.get(signDay).getCoin());
					tv_gold_num.setText(String.valueOf(userDetailed.getCoin()));
					baseApplication.setUserDetailed(userDetailed);
					btn_sign.setText("已签到");
					btn_sign.setBackgroundResource(R.drawable.btn_gray_bg);
					signDay++;
					mAdapter.setSignDay(signDay);
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}

}
