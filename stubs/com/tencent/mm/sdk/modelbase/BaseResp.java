/* Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request that it hands back to the app
 * (errCode 0: done; -2: cancelled by the user). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
