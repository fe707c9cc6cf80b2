/*
 * Lets the user pay an Order, received as the "alipayOrder" extra, by balance, Alipay or WeChat.
 * The order type drives the layout: 0 is titled 充值 and hides the balance and activity rows. Type 1
 * shows the order price and the combined balance. The balance row hands the same order to
 * OfflinePaymentActivity. The Alipay and WeChat rows first fetch pay parameters for the order id
 * from the server, then call the matching SDK. Alipay's blocking PayTask.pay runs on its own
 * thread and posts its raw result to mHandler on the main thread, where it is turned into a toast.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.cyvadex.jinai.activity.user.AccountBalance;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.response.AlipayInfoResponse;
import com.cyvadex.jinai.model.response.WeixinPayinfoResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout pay_rl_balance,pay_rl_activity,pay_rl_alipay,pay_rl_micropayment;
    private TextView pay_tv_money,pay_tv_money2,pay_tv_pay;
    /**
     * Must be present: onCreate and initView call getType on it without a null check.
     */
    private Order alipayOrder;
    private final int REQUEST_ALIPAY_PAYINFO = 5005;
    private final int REQUEST_WECHAT_PAYINFO = 5006;

    //支付宝支付结果的消息类型
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can show toasts for results posted from the pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string that PayTask.pay returned, from which the status code
                    // is read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText(PayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows msg.obj as text after the prefix, whatever object was posted.
                    Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
    private PayReq req;
    private BaseApplication baseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_offline_pay);
        setLeftIvVisibility(View.VISIBLE);
        alipayOrder = (Order) getIntent().getSerializableExtra("alipayOrder");
        // Types other than 0 and 1 leave the title unset.
        if (alipayOrder.getType() == 0){
            setTitle("充值");
        }else if (alipayOrder.getType() == 1){
            setTitle("支付报名费");
        }
        mContext = PayActivity.this;
        baseApplication = (BaseApplication) getApplication();
        initView();
        initListener();
    }

    private void initListener() {
        pay_rl_balance.setOnClickListener(this);
        pay_rl_alipay.setOnClickListener(this);
        pay_rl_micropayment.setOnClickListener(this);
        pay_tv_pay.setOnClickListener(this);
    }

    private void initView() {
        pay_tv_money = (TextView) findViewById(R.id.pay_tv_money);
        pay_tv_pay = (TextView) findViewById(R.id.pay_tv_pay);
        pay_tv_money2 = (TextView) findViewById(R.id.pay_tv_money2);
        pay_rl_balance = (RelativeLayout) findViewById(R.id.pay_rl_balance);
        pay_rl_activity = (RelativeLayout) findViewById(R.id.pay_rl_activity);
        pay_rl_alipay = (RelativeLayout) findViewById(R.id.pay_rl_alipay);
        pay_rl_micropayment = (RelativeLayout) findViewById(R.id.pay_rl_micropayment);
        // Any other type leaves both rows as the layout defines them.
        if (alipayOrder.getType() == 0){
            pay_rl_activity.setVisibility(View.GONE);
            pay_rl_balance.setVisibility(View.GONE);
        }else if (alipayOrder.getType() == 1){
            pay_rl_activity.setVisibility(View.VISIBLE);
            pay_rl_balance.setVisibility(View.VISIBLE);
            pay_tv_money.setText("¥"+String.valueOf(alipayOrder.getPrice()));
            // Shows the sum of the account's money and giveMoney as one figure, not the two
            // amounts separately.
            pay_tv_money2.setText("¥"+String.valueOf(baseApplication.getUserDetailed().getAccount().getMoney()+baseApplication.getUserDetailed().getAccount().getGiveMoney()));
        }
    }

    @Override
    public void onClick(View v) {
        // The balance row opens the password payment screen for this order. pay_tv_pay opens the account balance
        // screen.
        switch (v.getId()){
            case R.id.pay_rl_balance:
                // The balance path has no server call here; the order is forwarded and
                // OfflinePaymentActivity does the password check and submission.
                Intent intent = new Intent(mContext,OfflinePaymentActivity.class);
                intent.putExtra("alipayOrder", alipayOrder);
                startActivity(intent);
                break;
            case R.id.pay_rl_alipay:
                LoadDialog.show(mContext);
                // Both SDK paths fetch their pay parameters first, and the SDK is called only from
                // onSuccess.
                request(REQUEST_ALIPAY_PAYINFO);
                break;
            case R.id.pay_rl_micropayment:
                LoadDialog.show(mContext);
                request(REQUEST_WECHAT_PAYINFO);
                break;
            case R.id.pay_tv_pay:
                Intent intent2 = new Intent(mContext,AccountBalance.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode){
            case REQUEST_ALIPAY_PAYINFO:
                return demo.requestAlipayPayinfo(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),alipayOrder.getId());
            case REQUEST_WECHAT_PAYINFO:
                return demo.requestWeixinPayinfo(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),alipayOrder.getId());
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_ALIPAY_PAYINFO:
                if (result != null){
                    AlipayInfoResponse response = (AlipayInfoResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())){
                        // Declared final so the Runnable below can capture it.
                        final String payInfo = response.getData();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // The Alipay SDK's pay call blocks until the user leaves the
                                // Alipay screen, which is why it runs on a separate thread instead
                                // of the UI thread.
                                PayTask alipay = new PayTask(PayActivity.this);
                                String result = alipay.pay(payInfo);

                                // Carries the raw result string as msg.obj, tagged SDK_PAY_FLAG so
                                // the handler parses it as a pay result.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else{
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_WECHAT_PAYINFO:
                if (result != null){
                    WeixinPayinfoResponse response = (WeixinPayinfoResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())){
                        // Created with a null app id; the registerApp call below registers one
                        // before sendReq is used.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);


                        msgApi.registerApp("YOUR_WX_APP_ID");
                        req = new PayReq();
                        // Every PayReq field is copied from the prepay data the server returned
                        // for this order, including the signature, so nothing is computed on the
                        // device.
                        req.appId = response.getData().getAppid();
                        req.partnerId =response.getData().getPartnerid();
                        req.prepayId = response.getData().getPrepayid();
                        req.packageValue = response.getData().getPackageValue();
                        req.nonceStr = response.getData().getNoncestr();
                        req.timeStamp = response.getData().getTimestamp();
                        req.sign = response.getData().getSign();
                        // Without a signature the request is not sent; break leaves only the
                        // switch, so super.onSuccess below still runs.
                        if (req.sign == null) {
                            NToast.makeText(mContext,"支付签名出错", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // sendReq returns false when the request could not be handed to WeChat,
                        // and that case is reported as the client not being installed.
                        boolean b = msgApi.sendReq(req);
                        if (!b) {
                            NToast.makeText(mContext,"您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Runs for every request code after the switch, including the missing-signature early
        // exit.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }
}
