/*
 * Lists gifts the user has received that can be withdrawn. The user ticks gifts, the ticked coins
 * are converted to a money amount, and the chosen gift ids are sent as a withdrawal. initData
 * formats money and requests the list. A successful response builds mData and a new adapter, then
 * initLitener attaches the checkbox handler that keeps totalCoin, totalMoney and checkList in
 * step. onClick reads those values to build the withdrawal request. basicData, read from
 * preferences, supplies the minimum amount, coin rate and withdraw rate, and onResume either
 * reloads the payout account or refetches the list.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.GiftWithDrawalsAdapter;
import com.cyvadex.jinai.model.bean.BasicData;
import com.cyvadex.jinai.model.bean.GiftGive;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.GiftResponse;
import com.cyvadex.jinai.model.response.MoneyResponse;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 提现界面
 * 
 */
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	private BasicData basicData;// 通用信息
	/**
	 * At most two decimals, rounded down, so 12.349 shows as 12.34.
	 */
	private DecimalFormat formater;

	private ImageView iv_changePayCount;// 更换支付宝账户按钮
	private ImageView iv_empty;// 礼物列表为空
	private GridView mGridView;
	private TextView tv_PayCount, tv_withDrawals, tv_tip;
	private RelativeLayout relayout_withDrawals;// 提现按钮

	private List<GiftGive> mData;
	private GiftWithDrawalsAdapter mAdapter;
	/**
	 * Ids of the ticked gifts; recreated on each successful list load.
	 */
	private List<Integer> checkList;

	private final int REQUEST_GIFT = 2001;
	private final int REQUEST_WITHDRAWALS = 2002;

	// 当前点击的giftGive的id用逗号隔开
	private String giftGiveIds;
	// 总共的金豆数量
	private double totalCoin = 0;
	// 总共的金额|提现金额
	private double totalMoney = 0;

	/**
	 * Lets the first onResume skip a refetch, since onCreate already requested the list.
	 */
	private boolean first = true;
	// 是否更换了支付宝账号
	private boolean changeAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_withdrawals_layout);
		setTitle("提现");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;

		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();

		// Needed by initView, which shows the minimum amount from it.
		basicData = (BasicData) SharedPrefManager.getInstance(mContext).getObject("basic_data");

		initView();
		initData();
	}

	private void initView() {
		tv_PayCount = (TextView) findViewById(R.id.tv_PayCount);
		iv_changePayCount = (ImageView) findViewById(R.id.iv_changePayCount);
		mGridView = (GridView) findViewById(R.id.gridView);
		relayout_withDrawals = (RelativeLayout) findViewById(R.id.relayout_withDrawals);
		tv_withDrawals = (TextView) findViewById(R.id.tv_withDrawals);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);

		tv_PayCount.setText(userDetailed.getAlipayAccount());
		tv_withDrawals.setText(basicData.getWithdrawAmount() + "元起提");

		relayout_withDrawals.setOnClickListener(this);
		iv_changePayCount.setOnClickListener(this);
	}

	private void initData() {

		// Built before the request, since the checkbox handler formats amounts with it.
		formater = new DecimalFormat();
		formater.setMaximumFractionDigits(2);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);

		LoadDialog.show(mContext);
		request(REQUEST_GIFT);
	}

	/**
	 * Must run after mAdapter exists; it is only called after a successful non-empty gift load.
	 */
	private void initLitener() {
		mAdapter.setOnCbClickListener(new GiftWithDrawalsAdapter.OnCbClickListener() {

			@Override
			public void onCbClickListener(View v, boolean isChecked, int position) {
				if (isChecked) {
					// Ticking adds the gift's coin value and its id.
					totalCoin += mData.get(position).getGift().getCoin();
					checkList.add(mData.get(position).getId());

				} else {
					totalCoin -= mData.get(position).getGift().getCoin();
					// The Integer cast makes List.remove(Object) remove by value rather than treat
					// the id as an index.
					checkList.remove(((Integer) mData.get(position).getId()));
				}

				// Coins to money. With totalCoin 500, coin rate 10 and withdraw rate 80: 500 / 10
				// = 50, × 80 = 4000, / 100 = 40.
				totalMoney = ((totalCoin / basicData.getCoinRate()) * basicData.getWithdrawRate()) / 100;
				NLog.d("totalMoney", totalMoney);
				NLog.d("totalMoney", formater.format(totalMoney));
				// At or above the minimum, the amount is shown and the button enabled. Below it,
				// the minimum is shown, and the tip shows the partial amount only when it is above
				// 0.
				if (totalMoney >= basicData.getWithdrawAmount()) {
					tv_withDrawals.setText("提现 " + formater.format(totalMoney));
					tv_tip.setVisibility(View.INVISIBLE);
					relayout_withDrawals.setClickable(true);
					relayout_withDrawals.setBackgroundResource(R.drawable.user_withdrawals_exchangeframe_btn);

				} else {
					tv_withDrawals.setText(basicData.getWithdrawAmount() + "元起提");
					if (totalMoney > 0) {
						tv_tip.setVisibility(View.VISIBLE);
					} else {
						tv_tip.setVisibility(View.INVISIBLE);
					}
					tv_tip.setText("(" + formater.format(totalMoney) + "元)");
					relayout_withDrawals.setClickable(false);
					relayout_withDrawals.setBackgroundResource(R.drawable.user_withdrawals_exchangeframe_normal);
				}
			}
		});
	}

	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_GIFT:
			return demo.requestWithdrawalGiftList(userDetailed.getId(), userDetailed.getSessionid());
		case REQUEST_WITHDRAWALS:
			return demo.requestWithDrawalMoney(userDetailed.getId(), userDetailed.getSessionid(), giftGiveIds);
		}
		return super.doInBackground(requestCode);
	}

	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_GIFT:
			if (result != null) {
				GiftResponse giftResponse = (GiftResponse) result;
				if (CommonUtils.isSuccess(giftResponse.getStatus())) {
					// A new list has nothing ticked, so the totals and button are reset to match.
					mData = giftResponse.getData().getRows();
					checkList = new ArrayList<Integer>();
					// 新列表没有选中项，合计清零
					totalCoin = 0;
					totalMoney = 0;
					tv_withDrawals.setText(basicData.getWithdrawAmount() + "元起提");
					tv_tip.setVisibility(View.INVISIBLE);
					relayout_withDrawals.setClickable(false);
					relayout_withDrawals.setBackgroundResource(R.drawable.user_withdrawals_exchangeframe_normal);
					// For an empty list, break skips creating the adapter and listener, and the
					// totals stay 0.
					if (mData == null || mData.size() == 0) {
						iv_empty.setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
						break;
					}
					iv_empty.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					mAdapter = new GiftWithDrawalsAdapter(mContext, mData);
					mGridView.setAdapter(mAdapter);

					initLitener();
				} else {
					NToast.makeText(mContext, giftResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_WITHDRAWALS:
			if (result != null) {
				MoneyResponse moneyResponse = (MoneyResponse) result;
				if (CommonUtils.isSuccess(moneyResponse.getStatus())) {
					Intent intent = new Intent(mContext, WithdrawalsWaiteActivity.class);
					startActivity(intent);

				} else {
					NToast.makeText(mContext, moneyResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

		super.onSuccess(requestCode, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relayout_withDrawals:
			// Also checked here, besides setClickable(false), so a click below the minimum sends
			// nothing.
			if (totalMoney < basicData.getWithdrawAmount()) {
				break;
			}
			//将id集合转成逗号隔开的字符串
			giftGiveIds = checkList.toString();
			giftGiveIds = StringUtils.substring(giftGiveIds, 1, giftGiveIds.length() - 1);
			LoadDialog.show(mContext);
			request(REQUEST_WITHDRAWALS);
			break;
		case R.id.iv_changePayCount://更换支付宝账户
			// Tells onResume to reload the account instead of the gift list.
			changeAccount = true;
			Intent intent = new Intent(mContext, BindingActivity.class);
			intent.putExtra("isChangeType", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After BindingActivity, the account is re-read from the application. Any later resume
		// that follows no account change refetches the list without the loading dialog.
		if (changeAccount) {
			userDetailed = baseApplication.getUserDetailed();
			tv_PayCount.setText(userDetailed.getAlipayAccount());
		} else if (!first) {
			request(REQUEST_GIFT);//刷新界面
		}
		changeAccount = false;
		first = false;
	}
}
