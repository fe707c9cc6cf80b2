/*
 * Shows an offline event, received as the "offlineEvent" serializable extra, with its title and
 * price, and submits an enrollment order for it. On a successful response it disables the button
 * and sets the enroll flag on OfflineDetailActivity's static instance. It then opens PayActivity
 * with the returned Order under the "alipayOrder" extra. Other results show the server's message.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.OfflineEvent;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.response.AlipayResponse;

/**
 * 线下活动报名，付款详情
 */
public class OrderActivity extends BaseActivity{
    private TextView tv_title,tv_money;
    private Button btn_pay;
    private final int REQUEST_OFFLINE_SUBMIT = 5044;
    private OfflineEvent offlineEvent;
    /**
     * Filled only from the successful order response and forwarded to PayActivity; nothing else
     * here reads it.
     */
    private Order alipayOrder;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_offline_order);
        setLeftIvVisibility(View.VISIBLE);
        setTitle("活动报名");
        mContext = OrderActivity.this;
        offlineEvent = (OfflineEvent) getIntent().getSerializableExtra("offlineEvent");
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.order_tv_title);
        tv_money = (TextView) findViewById(R.id.order_tv_money);
        btn_pay = (Button) findViewById(R.id.order_btn_submit);
        // Without the extra the button gets no listener, so no request can start and
        // doInBackground never sees a null event.
        if (offlineEvent != null){
            tv_title.setText(offlineEvent.getTitle());
            // Prints the String.valueOf form of the price after a yuan sign.
            tv_money.setText("¥" + String.valueOf(offlineEvent.getPrice()));
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadDialog.show(mContext);
                    request(REQUEST_OFFLINE_SUBMIT);
                }
            });
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode){
            case REQUEST_OFFLINE_SUBMIT:
                // The event's id and price go into the order request together with the user's id
                // and session id.
                return demo.requestOfflineOrder(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(), 1,offlineEvent.getId(),offlineEvent.getPrice());
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_OFFLINE_SUBMIT:
                if (result != null){
                    AlipayResponse response = (AlipayResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())){
                        NToast.makeText(mContext,"报名成功", Toast.LENGTH_SHORT).show();
                        btn_pay.setText("报名成功");
                        // Disabling the button after success stops a second tap from placing a
                        // second order for the same event.
                        btn_pay.setEnabled(false);
                        // Requires that OfflineDetailActivity.activityInstance is set, since it is
                        // dereferenced without a check. This flags the event as enrolled on that
                        // screen's static instance.
                        OfflineDetailActivity.activityInstance.enroll = true;
                        // 报名生成的订单交给支付页面
                        alipayOrder = response.getData();
                        Intent intent = new Intent(mContext, PayActivity.class);
                        // The key must match the one PayActivity reads in onCreate, or that screen
                        // receives no order.
                        intent.putExtra("alipayOrder", alipayOrder);
                        startActivity(intent);
                    }else{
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
