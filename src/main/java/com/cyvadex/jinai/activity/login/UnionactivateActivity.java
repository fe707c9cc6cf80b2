/*
 * Runs the unit-activation screen: the user enters a phone number, asks for a key to be sent to
 * it, then submits the number and key for verification. Both calls go through the base activity's
 * request mechanism with the codes 201 and 202, which doInBackground maps to DemoAction calls and
 * onSuccess/onFailure map back to screen updates. Asking for a key starts a 60-second countdown on
 * the key button, driven by a Runnable and a Handler that trigger each other once a second, and
 * the hasCode flag set by the response handlers cuts it short. A successful verification saves the
 * account and member id and moves on to SetPasswordActivity.
 */
package com.cyvadex.jinai.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.AnimationUtil;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.EmailCodeVerifyResponse;
import com.cyvadex.jinai.widget.ClearEditText;

/**
 * 单位激活
 */
public class UnionactivateActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_key;
    private ClearEditText et_tel;
    private Button btn_get_key, btn_activate;
    private LinearLayout linear_tel;
    private RelativeLayout relayout_key;
    private Context mContext;
    private String str_tel, str_key;
    /**
     * Request codes given to request(); the same values choose the branch in doInBackground,
     * onSuccess and onFailure, so they must stay distinct.
     */
    private final int REQUEST_UNION_GET_KEY = 201, REQUEST_UNION_KEY_VERIFY = 202;

    /**
     * The what value of countdown messages; the handler ignores any other value.
     */
    private final int UPDATE_UI = 0;
    /**
     * When true, the next countdown tick resets the button to its re-request state and clears the
     * flag, ending the countdown early. It is set when the key request fails or returns a
     * non-success status, and after a successful verification.
     */
    private boolean hasCode = false;

    /**
     * Seconds left on the countdown; reset to 60 before each key request and decremented once per
     * tick by runnable.
     */
    private int time = 60;
    /**
     * Receives each countdown tick on the main thread, where the views may be touched. While
     * hasCode is false and the tick value is above zero, it shows the seconds, disables the button
     * and schedules the next tick one second later. At zero it re-enables the button. Example:
     * time starts at 60, the first tick carries 59, and the 60th tick carries 0 and ends the
     * chain.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    int timer = msg.arg1;
                    if (!hasCode) {
                        if (timer > 0) {
                            btn_get_key.setText(timer + "");
                            btn_get_key.setClickable(false);
                            btn_get_key.setBackgroundResource(R.drawable.btn_gray_bg);
                            handler.postDelayed(runnable, 1000);
                        } else {
                            btn_get_key.setText("重新获取");
                            btn_get_key.setClickable(true);
                            btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
                        }
                    } else {
                        btn_get_key.setText("重新获取");
                        btn_get_key.setClickable(true);
                        btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
                        hasCode = false;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * One countdown step: it decrements time and passes the new value to the handler as arg1, so
     * the shown number and the stop check both use the decremented value.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time--;
            Message msg = new Message();
            msg.arg1 = time;
            msg.what = UPDATE_UI;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_unionactivate_layout);
        setTitle("单位激活");
        setLeftIvVisibility(View.VISIBLE);
        mContext = this;
        // initView must run first, because initListener attaches listeners to the buttons it looks
        // up.
        initView();
        initListener();
    }

    private void initView() {
        et_tel = (ClearEditText) findViewById(R.id.login_unionactivate_et_tel);
        et_key = (EditText) findViewById(R.id.login_unionactivate_et_key);
        btn_activate = (Button) findViewById(R.id.login_unionactivate_btn_activate);
        linear_tel = (LinearLayout) findViewById(R.id.login_unionactivate_linear_tel);
        relayout_key = (RelativeLayout) findViewById(R.id.login_unionactivate_relayout_key);
        // The key button is found by the regist_btn_code id, which onClick also switches on.
        btn_get_key = (Button) findViewById(R.id.regist_btn_code);
    }

    private void initListener() {
        btn_activate.setOnClickListener(this);
        btn_get_key.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_btn_code://获取键值激活码
                // An empty number only shakes the phone field; no countdown or request starts.
                str_tel = et_tel.getText().toString().trim();
                if (TextUtils.isEmpty(str_tel)) {
                    AnimationUtil.startShakeAnimation(linear_tel);
                } else {
                    // restart the countdown for each new request
                    time = 60;
                    hasCode = false;
                    // Posting runnable runs the first tick at once, so the button shows 59 and is
                    // disabled before the response arrives.
                    handler.post(runnable);
                    LoadDialog.show(mContext);
                    request(REQUEST_UNION_GET_KEY);
                }
                break;
            case R.id.login_unionactivate_btn_activate://激活
                // Verification is sent only when both fields are non-empty.
                if (checkEditText()) {
                    LoadDialog.show(mContext);
                    request(REQUEST_UNION_KEY_VERIFY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads and trims both fields into str_tel and str_key, shakes each empty one, and returns
     * true only when neither is empty; doInBackground then uses these stored strings.
     */
    private boolean checkEditText() {
        boolean bool = false;
        str_tel = et_tel.getText().toString().trim();
        str_key = et_key.getText().toString().trim();
        if (TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_key)) {
            AnimationUtil.startShakeAnimation(linear_tel);
            AnimationUtil.startShakeAnimation(relayout_key);
        } else if (!TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_key)) {
            AnimationUtil.startShakeAnimation(relayout_key);
        } else if (TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_key)) {
            AnimationUtil.startShakeAnimation(linear_tel);
        } else {
            bool = true;
        }
        return bool;
    }
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // Runs for the code given to request(). The key request uses only str_tel, and
        // verification uses str_tel and str_key as last read on the main thread. Any other code
        // falls back to the base implementation.
        DemoAction action = new DemoAction(mContext);
		Object obj;
		switch (requestCode) {
		case REQUEST_UNION_GET_KEY:
            obj = action.requestTelKey(str_tel);
			break;
            case REQUEST_UNION_KEY_VERIFY:
                obj = action.requestTelCodeVerify(str_tel,str_key);
                break;
		default:
			obj = super.doInBackground(requestCode);
			break;
		}
		return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_UNION_GET_KEY:// 单位激活码-获取
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    // On success the countdown keeps running; any other status shows the server
                    // message and sets hasCode, so the next tick re-enables the button.
                    if (CommonUtils.isSuccess(baseResponse.getStatus())) {
                        NToast.makeText(mContext,"您的key已经发送至该手机号，请注意查收！",Toast.LENGTH_SHORT).show();
                    } else {
                        NToast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        hasCode = true;
                    }
                }
                break;
            case REQUEST_UNION_KEY_VERIFY:// 单位激活码-验证
                LoadDialog.hidden(mContext);
                if (result != null) {
                    // The verify result is cast to EmailCodeVerifyResponse, whose data is used as
                    // the member id.
                    EmailCodeVerifyResponse response = (EmailCodeVerifyResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The account and member id are stored in shared preferences and also
                        // passed as extras, with fromWho set to fromUnion for SetPasswordActivity.
                        SharedPrefManager.getInstance(mContext).put("account",str_tel);
                        SharedPrefManager.getInstance(mContext).put("memberId",response.getData());
                        Intent intent = new Intent(mContext, SetPasswordActivity.class);
                        intent.putExtra("fromWho","fromUnion");
                        intent.putExtra("memberId",response.getData());
                        intent.putExtra("account",str_tel);
                        startActivity(intent);
                        // Setting hasCode stops any countdown still running when moving on to the
                        // next screen.
                        hasCode = true;
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only a failed key request ends the countdown early; a failed verification leaves it
        // running.
        if (requestCode == REQUEST_UNION_GET_KEY) {
            hasCode = true;
        }
        super.onFailure(requestCode, state, result);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages (null token) stops the countdown, so no tick updates
        // views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** 与手机号注册共用的布局里有《用户协议》链接 */
    public void userAgreement(View v) {
        startActivity(new Intent(mContext, UserAgreementActivity.class));
    }
}
