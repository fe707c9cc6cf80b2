/*
 * Receives the payment result intent. onCreate passes it to the payment SDK's handleIntent with
 * this activity as the handler, then finishes at once. On success, onResp credits the recharge
 * through whichever recharge screen is open and not finishing, checking RechargeActivity before
 * GoldRechargeActivity. With neither screen open it only shows a success toast.
 */
package com.cyvadex.jinai.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.activity.user.GoldRechargeActivity;
import com.cyvadex.jinai.activity.user.RechargeActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页（微信客户端支付完成后打开 包名.wxapi.WXPayEntryActivity，带回支付结果）。
 * 充值中心开着时由它记入充值（paySuccess），其他（订单付款）只提示结果。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 从礼物商店余额不足去充值时置为true（GiftShopActivity） */
	public static boolean fromGiftShop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any non-zero errCode, not only a cancel, shows the cancelled toast and credits nothing.
		if (resp.errCode == 0) {
			if (RechargeActivity.activityInstance != null && !RechargeActivity.activityInstance.isFinishing()) {
				RechargeActivity.activityInstance.paySuccess();
			} else if (GoldRechargeActivity.activityInstance != null && !GoldRechargeActivity.activityInstance.isFinishing()) {
				GoldRechargeActivity.activityInstance.paySuccess();
			} else {
				NToast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			}
		} else {
			NToast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
		}
	}
}
