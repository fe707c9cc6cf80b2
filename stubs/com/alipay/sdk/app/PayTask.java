/* Stand-in for the Alipay SDK's PayTask: a billing stand-in that makes no payment. pay() answers as Alipay does when
 * the user cancels: "resultStatus={6001};memo={...};result={}". Only test code may set paid (nothing in the app does);
 * then it answers resultStatus={9000} with the order string as the result. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** 仅测试代码可设为 true：模拟付款成功 */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + payInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
