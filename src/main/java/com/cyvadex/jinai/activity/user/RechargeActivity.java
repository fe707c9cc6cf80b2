/*
 * Shows the recharge amounts fetched from the server, lets the user pick one row and a payment
 * channel, then pays for it through the Alipay or WeChat SDK. Work runs in a chain of request
 * codes: each is built in doInBackground and its result handled in onSuccess or onFailure under
 * the same code. The money list fills mData on start. Submit creates an order for mData at
 * selectPosition, and its success stores alipayOrder and chains to the payinfo request for the
 * checked channel. The Alipay result returns through mHandler, and a success credits the cached
 * account in paySuccess.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.cyvadex.jinai.adpter.RechargeAdapter;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.bean.RechargeMoney;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AlipayInfoResponse;
import com.cyvadex.jinai.model.response.AlipayResponse;
import com.cyvadex.jinai.model.response.RechargeMoneyResponse;
import com.cyvadex.jinai.model.response.WeixinPayinfoResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 充值中心页面
 *
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes shared by doInBackground and onSuccess; REQUEST_ORDER must succeed before
	 * either payinfo code runs, since both read alipayOrder.
	 */
	private final int REQUEST_MONEY_LIST = 9001;
	private final int REQUEST_ALIPAY_PAYINFO = 9002;
	private final int REQUEST_WECHAT_PAYINFO = 9003;
	private final int REQUEST_ORDER = 9004;

	private ListView mListView;

	/**
	 * Stays true until the money list loads successfully; while it is true, any failure shows the
	 * retry image instead of the base failure handling.
	 */
	private boolean first = true;
	/**
	 * Supplies the id and session of every request here, and holds the account that paySuccess
	 * credits.
	 */
	private UserDetailed userDetailed;

	/**
	 * Set in onCreate to the latest instance; cleared in onDestroy.
	 */
	public static RechargeActivity activityInstance;

	/**
	 * The two boxes act as one radio group through onClick; only cb_wx.isChecked() is tested
	 * later, so if neither box is checked the Alipay path is taken.
	 */
	private CheckBox cb_zfb, cb_wx;
	private RelativeLayout relayout_wx, relayout_toast;
	private ImageView iv_toast;
	private LinearLayout linear_content;

	private Context mContext;
	private Button btn_submit;

	/**
	 * Null until the money list succeeds; selectPosition indexes it both when the order is built
	 * and when paySuccess credits the account.
	 */
	private List<RechargeMoney> mData;
	private RechargeAdapter madapter;
	/**
	 * Order returned by REQUEST_ORDER; its id is sent to whichever payinfo request follows, WeChat
	 * as well as Alipay.
	 */
	private Order alipayOrder;
	private PayReq req;

	/**
	 * Message codes for mHandler; SDK_PAY_FLAG is posted by the Alipay worker thread with the raw
	 * result string as obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Defaults to 0, so the first row is charged if the user never taps the list.
	 */
	private int selectPosition = 0;

	// 支付宝支付请求回调处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				}else if(TextUtils.equals(resultStatus, "8000")){
					// “8000”代表支付结果确认中
					NToast.makeText(mContext,"支付结果确认中",Toast.LENGTH_SHORT).show();
				}else{
					//用户中途取消支付或系统内部错误
					NToast.makeText(mContext,"取消支付",Toast.LENGTH_SHORT).show();
				}
			break;
			
			case SDK_CHECK_FLAG:
				NToast.makeText(mContext,"检查结果为："+msg.obj,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge_layout);
		setTitle("充值");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		activityInstance = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		initView();
		initListener();

	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * 资源加载 初始化创建相关View
	 */
	private void initView() {
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
		iv_toast = (ImageView) findViewById(R.id.iv_toast);
		mListView = (ListView) findViewById(R.id.gold_listView);
		cb_zfb = (CheckBox) findViewById(R.id.gold_cb_zfb);
		cb_wx = (CheckBox) findViewById(R.id.gold_cb_wx);
		btn_submit = (Button) findViewById(R.id.gold_btn_submit);
		relayout_wx = (RelativeLayout) findViewById(R.id.gold_relayout_wx);
		


		// Content stays hidden and the dialog is shown until the money list arrives; onSuccess
		// hides the dialog and reveals the content.
		linear_content.setVisibility(View.GONE);
Log.e("Syso", "aaaaaaaaacccccccccccccc");
		LoadDialog.show(mContext);
		request(REQUEST_MONEY_LIST);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		cb_wx.setOnClickListener(this);
		cb_zfb.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the adapter's highlighted row and selectPosition in step, because
				// selectPosition decides what is ordered and credited.
				madapter.setSelectedPosition(position);
				selectPosition = position;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 支付宝支付
		case R.id.gold_cb_zfb:
			// Checking one box always unchecks the other, so exactly one channel is checked after
			// any tap.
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
			// The dialog stays up across the order request and the payinfo request it chains to;
			// it is hidden when the payinfo result arrives or when the order fails.
			LoadDialog.show(mContext);
			request(REQUEST_ORDER);
			break;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		Log.e("Syso", "aaaaaaaaabbbbbb");
		switch (requestCode) {
		// 请求充值列表
		case REQUEST_MONEY_LIST:
			// Each case returns a response object that onSuccess casts by the same request code.
			return demo.requestRechargeMoney(userDetailed.getId(),
					userDetailed.getSessionid());

		// 请求支付宝充值参数
		case REQUEST_ALIPAY_PAYINFO:
			return demo.requestAlipayPayinfo(userDetailed.getId(),
					userDetailed.getSessionid(), alipayOrder.getId());

		case REQUEST_WECHAT_PAYINFO:
			return demo.requestWeixinPayinfo(userDetailed.getId(),
					userDetailed.getSessionid(), alipayOrder.getId());
			
			// 请求线下充值订单
		case REQUEST_ORDER:
			// Orders the selected row by its id and money.
			return demo.requestOfflineOrder(userDetailed.getId(),
					userDetailed.getSessionid(), 0, mData.get(selectPosition)
							.getId(), mData.get(selectPosition).getMoney());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQUEST_MONEY_LIST:
			LoadDialog.hidden(mContext);
			RechargeMoneyResponse rechargeMoneyResponse = (RechargeMoneyResponse) result;
			// On a failed status, the content stays hidden and first stays true.
			if (CommonUtils.isSuccess(rechargeMoneyResponse.getStatus())) {
				mData = rechargeMoneyResponse.getData().getRows();
				madapter = new RechargeAdapter(mContext, mData);
				mListView.setAdapter(madapter);
				CommonUtils.setListViewHeightBasedOnChildren(mListView);
				linear_content.setVisibility(View.VISIBLE);
				relayout_toast.setVisibility(View.GONE);
				// From here on, failures go to the base handler instead of the retry image.
				first = false;
			} else {
				NToast.makeText(mContext, rechargeMoneyResponse.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_ALIPAY_PAYINFO:
			LoadDialog.hidden(mContext);
			// A null result only hides the dialog, with no message.
			if (result != null) {
				final AlipayInfoResponse alipayInfoResponse = (AlipayInfoResponse) result;
				if(CommonUtils.isSuccess(alipayInfoResponse.getStatus())){
					//支付宝充值第三方参数
					final String payInfo = alipayInfoResponse.getData();
					// PayTask.pay blocks until the payment UI returns, so it runs on a new thread
					// and posts its result to mHandler as SDK_PAY_FLAG.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(RechargeActivity.this);
							String result = alipay.pay(payInfo);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}else{
					NToast.makeText(mContext, alipayInfoResponse.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case REQUEST_WECHAT_PAYINFO:
			LoadDialog.hidden(mContext);
			// 微信支付参数
			if (result != null) {
				WeixinPayinfoResponse alipayInfoResponse = (WeixinPayinfoResponse) result;
				if(CommonUtils.isSuccess(alipayInfoResponse.getStatus())){
					// The API is registered before the PayReq built from the server's fields is
					// sent.
					IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
					msgApi.registerApp("YOUR_WECHAT_APP_ID");
					//微信充值
					req = new PayReq();
					req.appId = alipayInfoResponse.getData().getAppid();
					req.partnerId = alipayInfoResponse.getData().getPartnerid();
					req.prepayId = alipayInfoResponse.getData().getPrepayid();
					req.packageValue = alipayInfoResponse.getData().getPackageValue();
					req.nonceStr = alipayInfoResponse.getData().getNoncestr();
					req.timeStamp = alipayInfoResponse.getData().getTimestamp();
					req.sign = alipayInfoResponse.getData().getSign();
					// A missing signature shows an error and breaks out of the switch, so the
					// request is not sent but super.onSuccess still runs.
					if(req.sign == null){
					NToast.makeText(mContext, "支付签名出错",
							Toast.LENGTH_SHORT).show();
					break;
					}
					boolean b = msgApi.sendReq(req);
					// A false return from sendReq is reported to the user as the WeChat client not
					// being installed.
					if(!b){
						NToast.makeText(mContext, "您还没有安装微信客户端",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					NToast.makeText(mContext, alipayInfoResponse.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

			break;

		// 线下充值订单
		case REQUEST_ORDER:
			if (result != null) {
				AlipayResponse  rechargeOrderResponse = (AlipayResponse) result;

				if (CommonUtils.isSuccess(rechargeOrderResponse.getStatus())) {


					// On success the dialog is left showing, because the chained payinfo request
					// hides it.
					alipayOrder = rechargeOrderResponse.getData();

		
					
					if(cb_wx.isChecked()){
						request(this.REQUEST_WECHAT_PAYINFO);
						
					}else{
						request(REQUEST_ALIPAY_PAYINFO);
					}
				
				} else {
					LoadDialog.hidden(mContext);
					NToast.makeText(mContext, rechargeOrderResponse.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				Log.e("Syso", "aaaaaaaaa");
			} else {
				LoadDialog.hidden(mContext);
			}
			break;

		}
		// The base handler runs after every code, once the local handling is done.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Before the list has ever loaded, a failure turns the image into a retry button that
		// restarts REQUEST_MONEY_LIST.
		if (first) {
			LoadDialog.hidden(mContext);
			relayout_toast.setVisibility(View.VISIBLE);
			iv_toast.setImageResource(R.drawable.network_failed);
			iv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isFastClick keeps rapid taps from starting duplicate requests.
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_MONEY_LIST);
					}
				}
			});
		} else {
			super.onFailure(requestCode, state, result);
		}
	}

	/**
	 * Credits the selected row's money and giveMoney to the cached account, stores the user back
	 * on the application, and closes the page. For example, a balance of 50 plus a row worth 100
	 * with 10 given becomes 150, and giveMoney rises by 10.
	 */
	public void paySuccess() {
		NToast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
		userDetailed.getAccount().setMoney(userDetailed.getAccount().getMoney()
				+ mData.get(selectPosition).getMoney());
		userDetailed.getAccount().setGiveMoney(
				userDetailed.getAccount().getGiveMoney()
						+ mData.get(selectPosition).getGiveMoney());
		((BaseApplication) getApplication()).setUserDetailed(userDetailed);
		finish();
	}

}
