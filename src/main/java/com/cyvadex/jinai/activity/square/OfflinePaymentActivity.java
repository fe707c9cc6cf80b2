/*
 * Pays an Order, received as the "alipayOrder" serializable extra, from the user's account
 * balance. The password must be typed twice. A submit tap sends the request only when the first
 * entry is non-empty and matches the second. The background call sends the user id, session id,
 * order id and password. On a response, only a failed status produces visible feedback, the
 * server's message.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.widget.ClearEditText;

/**
 * 余额支付（PayActivity传入的订单"alipayOrder"）
 */
public class OfflinePaymentActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText first_password,second_password;
    private Button pay_submit;
    private final int REQUEST_ACCOUNTPAY_SUBMIT = 5006;
    /**
     * Written by checkPassword before request is called and read later by doInBackground, so it
     * always holds the value that passed the check.
     */
    private String password;
    /**
     * Required: doInBackground reads its id with no null check.
     */
    private Order alipayOrder;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_offline_payment_layout);
        setLeftIvVisibility(View.VISIBLE);
        setTitle("余额支付");
        mContext = OfflinePaymentActivity.this;
        alipayOrder = (Order) getIntent().getSerializableExtra("alipayOrder");
        initView();

    }

    private void initView(){
        first_password = (ClearEditText) findViewById(R.id.first_password);
        second_password = (ClearEditText) findViewById(R.id.second_password);
        pay_submit = (Button) findViewById(R.id.pay_submit);
        pay_submit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_submit:
                // A failed check shows nothing and sends nothing, so the user gets no hint whether
                // a field was empty or the two entries differed.
                if (checkPassword()) {
                    LoadDialog.show(mContext);
                    request(REQUEST_ACCOUNTPAY_SUBMIT);
                }
                break;
        }
    }

    private boolean checkPassword(){
        // Both fields are trimmed, so " 1234 " and "1234" count as a match.
        password = first_password.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            return false;
        }
        return password.equals(second_password.getText().toString().trim());
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode){
            case REQUEST_ACCOUNTPAY_SUBMIT:
                // The password goes to the server as typed; no hashing is done here.
                return demo.requestAccountPay(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),alipayOrder.getId(),password);
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_ACCOUNTPAY_SUBMIT:
                if (result != null){
                    BaseResponse response = (BaseResponse) result;
                    // A successful status only dismisses the dialog, and the screen stays open.
                    if (!CommonUtils.isSuccess(response.getStatus())){
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }
}
