/* Stand-in for the WeChat SDK's IWXAPI: the app's handle on the WeChat client (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** @return whether WeChat took the request */
    boolean sendReq(PayReq req);

    /** Reads WeChat's answer from the intent that WeChat opened the app's entry screen with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
