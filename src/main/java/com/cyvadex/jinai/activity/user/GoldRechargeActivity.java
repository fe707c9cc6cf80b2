/*
 * Loads the coin packages and lets the user choose one package and either Alipay or WeChat Pay.
 * Submitting creates an order of type 2 for the selected package, then requests payment info for
 * that order through the checked channel. Alipay's PayTask runs on a background thread, and its
 * result string is posted to mHandler, which parses it with PayResult. WeChat Pay is started with
 * a PayReq built from the server data. The order must exist before either payment-info request,
 * and the package list must be loaded before an order can be built.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.square.PayResult;
import com.cyvadex.jinai.adpter.GoldRechargeAdapter;
import com.cyvadex.jinai.model.bean.CoinPrice;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AlipayInfoResponse;
import com.cyvadex.jinai.model.response.AlipayResponse;
import com.cyvadex.jinai.model.response.CoinPriceResponse;
import com.cyvadex.jinai.model.response.WeixinPayinfoResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 金豆充值页面：选金豆套餐，用支付宝或微信下单付款（订单类型2）
 */
public class GoldRechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order and payment-info codes run as a chain. The order's success branch in onSuccess
	 * starts one of the two payment-info requests.
	 */
	private final int REQUEST_COIN_LIST = 9001;
	private final int REQUEST_ALIPAY_PAYINFO = 9002;
	private final int REQUEST_WECHAT_PAYINFO = 9003;
	private final int REQUEST_ORDER = 9004;

	/**
	 * Marks messages that carry the Alipay result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/** 微信支付结果回调页（WXPayEntryActivity）通过它记入充值 */
	public static GoldRechargeActivity activityInstance;

	private Context mContext;
	private UserDetailed userDetailed;
	private LinearLayout linear_content;
	private ListView mListView;
	private CheckBox cb_zfb, cb_wx;
	private Button btn_submit;

	private List<CoinPrice> mData;
	private GoldRechargeAdapter madapter;
	/**
	 * Set by the order response and used for both the Alipay and the WeChat payment-info requests.
	 */
	private Order alipayOrder;
	/**
	 * Defaults to the first package when the user never taps a row. It is read both when the order
	 * is built and in paySuccess.
	 */
	private int selectPosition = 0;

	// 支付宝支付请求回调处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// TextUtils.equals tolerates null, so an empty or unparsable result falls to the
				// last branch and shows the cancel message.
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					NToast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					NToast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_gold_recharge_layout);
		setTitle("金豆充值");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// Replaced by each new instance and cleared in onDestroy.
		activityInstance = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();

		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		mListView = (ListView) findViewById(R.id.gold_listView);
		cb_zfb = (CheckBox) findViewById(R.id.gold_cb_zfb);
		cb_wx = (CheckBox) findViewById(R.id.gold_cb_wx);
		btn_submit = (Button) findViewById(R.id.gold_btn_submit);

		cb_zfb.setOnClickListener(this);
		cb_wx.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's highlight and the index used for the order are updated together.
				madapter.setSelectedPosition(position);
				selectPosition = position;
			}
		});

		// 套餐列表到达前不显示内容
		linear_content.setVisibility(View.GONE);
		// The loading dialog is hidden when the package list response arrives.
		LoadDialog.show(mContext);
		request(REQUEST_COIN_LIST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 支付宝支付
		case R.id.gold_cb_zfb:
			// The two checkboxes act as a radio pair. Clicking either one checks it and unchecks
			// the other.
			cb_zfb.setChecked(true);
			cb_wx.setChecked(false);
			break;
		// 微信支付
		case R.id.gold_cb_wx:
			cb_zfb.setChecked(false);
			cb_wx.setChecked(true);
			break;
		// 充值
		case R.id.gold_btn_submit:
			// The dialog stays up through the order request and the payment-info request. It is
			// hidden on an order failure or when the payment info arrives.
			LoadDialog.show(mContext);
			request(REQUEST_ORDER);
			break;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		// 请求金豆套餐列表
		case REQUEST_COIN_LIST:
			return demo.requestCoinPrice(userDetailed.getId(), userDetailed.getSessionid());
		// 金豆订单
		case REQUEST_ORDER:
			// The order is type 2, with the selected package's id and price.
			return demo.requestOfflineOrder(userDetailed.getId(), userDetailed.getSessionid(), 2,
					mData.get(selectPosition).getId(), mData.get(selectPosition).getPrice());
		case REQUEST_ALIPAY_PAYINFO:
			return demo.requestAlipayPayinfo(userDetailed.getId(), userDetailed.getSessionid(), alipayOrder.getId());
		case REQUEST_WECHAT_PAYINFO:
			return demo.requestWeixinPayinfo(userDetailed.getId(), userDetailed.getSessionid(), alipayOrder.getId());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQUEST_COIN_LIST:
			LoadDialog.hidden(mContext);
			CoinPriceResponse coinPriceResponse = (CoinPriceResponse) result;
			if (CommonUtils.isSuccess(coinPriceResponse.getStatus())) {
				// A new adapter is built for the new list, and the content area is shown only on
				// success.
				mData = coinPriceResponse.getData().getRows();
				madapter = new GoldRechargeAdapter(mContext, mData);
				mListView.setAdapter(madapter);
				linear_content.setVisibility(View.VISIBLE);
			} else {
				NToast.makeText(mContext, coinPriceResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_ORDER:
			AlipayResponse orderResponse = (AlipayResponse) result;
			if (CommonUtils.isSuccess(orderResponse.getStatus())) {
				alipayOrder = orderResponse.getData();
				// WeChat Pay is used only when its box is checked. Otherwise Alipay is used,
				// including when neither box is checked.
				request(cb_wx.isChecked() ? REQUEST_WECHAT_PAYINFO : REQUEST_ALIPAY_PAYINFO);
			} else {
				LoadDialog.hidden(mContext);
				NToast.makeText(mContext, orderResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_ALIPAY_PAYINFO:
			LoadDialog.hidden(mContext);
			AlipayInfoResponse alipayInfoResponse = (AlipayInfoResponse) result;
			if (CommonUtils.isSuccess(alipayInfoResponse.getStatus())) {
				final String payInfo = alipayInfoResponse.getData();
				// 必须异步调用
				new Thread(new Runnable() {
					@Override
					public void run() {
						// PayTask.pay blocks until the user finishes paying, so it runs off the
						// main thread. The raw string returns to the main thread through mHandler.
						String result = new PayTask(GoldRechargeActivity.this).pay(payInfo);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}).start();
			} else {
				NToast.makeText(mContext, alipayInfoResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_WECHAT_PAYINFO:
			LoadDialog.hidden(mContext);
			WeixinPayinfoResponse weixinResponse = (WeixinPayinfoResponse) result;
			if (CommonUtils.isSuccess(weixinResponse.getStatus())) {
				// The API is created and registered, then every PayReq field is copied from the
				// server's payment info.
				IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
				msgApi.registerApp("YOUR_WECHAT_APP_ID");
				PayReq req = new PayReq();
				req.appId = weixinResponse.getData().getAppid();
				req.partnerId = weixinResponse.getData().getPartnerid();
				req.prepayId = weixinResponse.getData().getPrepayid();
				req.packageValue = weixinResponse.getData().getPackageValue();
				req.nonceStr = weixinResponse.getData().getNoncestr();
				req.timeStamp = weixinResponse.getData().getTimestamp();
				req.sign = weixinResponse.getData().getSign();
				// sendReq returning false is reported to the user as WeChat not being installed.
				if (!msgApi.sendReq(req)) {
					NToast.makeText(mContext, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
				}
			} else {
				NToast.makeText(mContext, weixinResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// The base class gets every response after the branches above.
		super.onSuccess(requestCode, result);
	}

	/**
	 * 付款成功：把所选套餐的金豆（含赠送）记到本地用户上并关闭页面；服务器在支付平台通知后记入
	 */
	public void paySuccess() {
		NToast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
		// The local balance is increased by the package count plus its bonus. For example, a
		// balance of 100 with a package of 60 and a bonus of 10 becomes 170.
		CoinPrice coinPrice = mData.get(selectPosition);
		userDetailed.setCoin(userDetailed.getCoin() + coinPrice.getCount() + coinPrice.getGive());
		((BaseApplication) getApplication()).setUserDetailed(userDetailed);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points to this instance, so a newer
		// instance is not unset.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

}
