/* Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in. There is no WeChat client here, so sendReq takes
 * no request and makes no payment (returns false). Only test code may set paid (nothing in the app does); then
 * sendReq takes a request that carries a sign. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** 仅测试代码可设为 true：模拟微信收下支付请求 */
    public static boolean paid = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return paid && req.sign != null;
            }
        };
    }
}
