/* Stand-in for the WeChat SDK's IWXAPI: the app's handle on the WeChat client (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** @return whether WeChat took the request */
    boolean sendReq(PayReq req);
}
