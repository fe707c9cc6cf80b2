/*
 * Shows three recharge tiers and, on submit, requests an offline order for the chosen amount, then
 * opens the payment screen with the order that comes back. Tapping a tier row stores its rank and
 * amount and marks only that row's indicator as selected. The submit button shows a loading dialog
 * and calls request with REQUEST_OFFLINE_SUBMIT. doInBackground turns that code into a
 * requestOfflineOrder call for the signed-in user, and onSuccess hides the dialog and either
 * starts PayActivity or shows the server message, so payMoney is the state the click handler hands
 * to the background call.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.square.PayActivity;
import com.cyvadex.jinai.model.response.AlipayResponse;

public class AccountBalance extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initView and initListener run, and used as the Context for dialogs,
     * toasts, intents and DemoAction.
     */
    private Context mContext;

    private RelativeLayout account_rl_grade1;
    private RelativeLayout account_rl_grade2;
    private RelativeLayout account_rl_grade3;

    private ImageView account_silver_selected;
    private ImageView account_gold_selected;
    private ImageView account_platina_selected;

    private Button account_btn_submit;

    /**
     * Both stay 0 until a tier row is tapped; payMoney is read later by doInBackground when the
     * order is sent.
     */
    private int rank;
    private int payMoney;

    /**
     * Request code that links the submit click to its branches in doInBackground and onSuccess.
     */
    final private int REQUEST_OFFLINE_SUBMIT = 5044;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_balance);
        setLeftIvVisibility(View.VISIBLE);
        setTitle("充值");
        mContext = this;
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }

    private void initView() {

        account_rl_grade1 = (RelativeLayout) findViewById(R.id.account_rl_grade1);
        account_rl_grade2 = (RelativeLayout) findViewById(R.id.account_rl_grade2);
        account_rl_grade3 = (RelativeLayout) findViewById(R.id.account_rl_grade3);


        account_silver_selected = (ImageView) findViewById(R.id.account_silver_selected);
        account_gold_selected = (ImageView) findViewById(R.id.account_gold_selected);
        account_platina_selected = (ImageView) findViewById(R.id.account_platina_selected);

        account_btn_submit = (Button) findViewById(R.id.account_btn_submit);
    }

    private void initListener() {
        account_rl_grade1.setOnClickListener(this);
        account_rl_grade2.setOnClickListener(this);
        account_rl_grade3.setOnClickListener(this);
        account_btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tier case sets the amount and resets all three indicators, so one indicator at a
        // time shows as selected; tapping tier 2, for example, gives payMoney 2000 with only the
        // gold indicator selected.
        switch (v.getId()) {

            case R.id.account_rl_grade1:

                rank = 1;//VIP等级
                payMoney = 1000;//充值金额

                account_silver_selected.setBackgroundResource(R.drawable.radio_group_selected);
                account_gold_selected.setBackgroundResource(R.drawable.radio_group_normal);
                account_platina_selected.setBackgroundResource(R.drawable.radio_group_normal);

                break;
            case R.id.account_rl_grade2:


                rank = 2;//VIP等级
                payMoney = 2000;//充值金额

                account_silver_selected.setBackgroundResource(R.drawable.radio_group_normal);
                account_gold_selected.setBackgroundResource(R.drawable.radio_group_selected);
                account_platina_selected.setBackgroundResource(R.drawable.radio_group_normal);


                break;
            case R.id.account_rl_grade3:

                rank = 3;//VIP等级
                payMoney = 5000;//充值金额

                account_silver_selected.setBackgroundResource(R.drawable.radio_group_normal);
                account_gold_selected.setBackgroundResource(R.drawable.radio_group_normal);
                account_platina_selected.setBackgroundResource(R.drawable.radio_group_selected);

                break;

            case R.id.account_btn_submit:

                // Nothing checks that a tier was chosen, so pressing submit before tapping any row
                // sends payMoney 0.
                LoadDialog.show(mContext);

                request(REQUEST_OFFLINE_SUBMIT);

                break;

            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {

        DemoAction demo = new DemoAction(mContext);

        Object result = null;

        switch (requestCode) {
            case REQUEST_OFFLINE_SUBMIT:
                // The user id and session are read from the application's current user at send
                // time, and the amount is whatever onClick last stored.
                result = demo.requestOfflineOrder(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),
                        0,
                        0,
                        payMoney);
                break;


            default:
                // Codes this activity does not handle fall back to BaseActivity.
                result = super.doInBackground(requestCode);
                break;
        }

        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // The dialog is hidden before the switch, so it closes for every code, including a null
        // result.
        LoadDialog.hidden(mContext);

        switch (requestCode) {
            case REQUEST_OFFLINE_SUBMIT:
                // A null result leaves the screen unchanged; a success status passes the order
                // data to PayActivity under the key alipayOrder, and any other status shows the
                // server's message.
                if (null != result) {
                    AlipayResponse offlineResponse = (AlipayResponse) result;

                    if (CommonUtils.isSuccess(offlineResponse.getStatus())) {

                        Intent intentPay = new Intent(mContext, PayActivity.class);
                        intentPay.putExtra("alipayOrder", offlineResponse.getData());
                        startActivity(intentPay);

                    } else {
                        NToast.makeText(mContext, offlineResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
        // BaseActivity's own handling runs after the local branch.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        super.onFailure(requestCode, state, result);
    }

}
