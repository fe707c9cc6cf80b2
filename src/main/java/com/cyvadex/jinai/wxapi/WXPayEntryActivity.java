package com.cyvadex.jinai.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信支付结果回调页（微信客户端支付完成后打开 包名.wxapi.WXPayEntryActivity）。
 * 这里的微信支付是不会付款的替身，不会有支付结果送到这里，打开后直接关闭。
 */
public class WXPayEntryActivity extends Activity {

	/** 从礼物商店余额不足去充值时置为true（GiftShopActivity） */
	public static boolean fromGiftShop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
