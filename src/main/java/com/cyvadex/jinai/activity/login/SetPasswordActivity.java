/*
 * Lets a member choose a password by typing it twice, sends it to the server with device details,
 * and on a success status stores the password and account in shared preferences, then opens
 * LoginActivity and closes. memberId and account arrive as intent extras in onCreate. A click on
 * the button runs checkPassword, which fills str_password_one and str_password_two; only if it
 * passes is the load dialog shown and request(REQUEST_SET_PASSWORD) issued. doInBackground and
 * onSuccess both switch on that code, so the password sent and the one saved are the trimmed text
 * captured at click time, not the live field contents.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.AnimationUtil;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.PhoneUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.model.response.SetpasswordResponse;

import org.apache.commons.lang3.StringUtils;


public class SetPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the launching intent's "memberId" extra and sent as the member whose password is
     * set; it is null if the extra is absent.
     */
    private String memberId;
    /**
     * Never sent to the server; it is only saved under "account" in shared preferences after a
     * successful response.
     */
    private String account;
    private LinearLayout linear_password_one;
    private LinearLayout linear_password_two;
    private EditText et_password_one;
    private EditText et_password_two;
    private Button btn_next;
    private Context mContext;
    /**
     * Trimmed text of both fields. checkPassword writes these and doInBackground and onSuccess
     * read them, so they must be set before the request is issued.
     */
    private String str_password_one;
    private String str_password_two;


    /**
     * Request code shared by request(), doInBackground and onSuccess; any other code falls through
     * to the base class in doInBackground.
     */
    private final int REQUEST_SET_PASSWORD=105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_setpassword_layout);

        setTitle("设置密码");
        setLeftIvVisibility(View.VISIBLE);

        mContext=this;
        memberId=getIntent().getStringExtra("memberId");
        account=getIntent().getStringExtra("account");

        initView();
        initListener();
    }

    private void initView() {
        linear_password_one = (LinearLayout) findViewById(R.id.setpassword_linear_password_one);
        linear_password_two = (LinearLayout) findViewById(R.id.setpassword_linear_password_two);

        et_password_one= (EditText) findViewById(R.id.setpassword_et_password_one);
        et_password_two= (EditText) findViewById(R.id.setpassword_et_password_two);

        btn_next= (Button) findViewById(R.id.setpassword_btn_next);
    }

    private void initListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setpassword_btn_next:
                // The dialog is shown and the request sent only after validation passes; otherwise
                // checkPassword has already shaken a field or shown a toast.
                if (checkPassword()) {
                    LoadDialog.show(mContext);
                    request(REQUEST_SET_PASSWORD);
                }
                break;
        }

    }

    /**
     * Returns true only when both trimmed fields are non-empty and equal. For example "abc " and
     * "abc" pass because trimming happens first, while "abc" and "abd" fail with a mismatch toast.
     */
    private boolean checkPassword(){
        boolean passwordCorrect = false;

        str_password_one = et_password_one.getText().toString().trim();
        str_password_two = et_password_two.getText().toString().trim();

        // shake each empty field; both filled must match
        if(TextUtils.isEmpty(str_password_one) && TextUtils.isEmpty(str_password_two)){
            AnimationUtil.startShakeAnimation(linear_password_one);
            AnimationUtil.startShakeAnimation(linear_password_two);
        }
        else if (!TextUtils.isEmpty(str_password_one) && TextUtils.isEmpty(str_password_two)){
            AnimationUtil.startShakeAnimation(linear_password_two);
        }
        else if (TextUtils.isEmpty(str_password_one) && !TextUtils.isEmpty(str_password_two)){
            AnimationUtil.startShakeAnimation(linear_password_one);
        }
        else if (!StringUtils.equals(str_password_one, str_password_two)){
            NToast.makeText(mContext, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else{
            passwordCorrect = true;
        }
        return passwordCorrect;
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction action=new DemoAction(mContext);
        switch (requestCode){
            case REQUEST_SET_PASSWORD:
                // Only the first password is sent, since the second served only for the equality
                // check; the app version is turned into text and the last argument is an empty
                // string.
                return action.requestSetPassword(str_password_one, memberId,
                        PhoneUtil.getIpAddressFromWifi(mContext),
                        PhoneUtil.getAppMetaData(mContext,"UMENG_CHANNEL"),
                        PhoneUtil.getPhoneVersion(),
                        PhoneUtil.getSystemVersion(),
                        String.valueOf(PhoneUtil.getAppVersion(mContext)),"");
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hidden before any status check, so the dialog closes for a success, an error status and
        // a null result alike.
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_SET_PASSWORD:
                if(result!=null){
                    SetpasswordResponse response= (SetpasswordResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // Saved only after a success status; the stored account is the intent
                        // extra, not anything typed on this screen.
                        SharedPrefManager.getInstance(mContext).put("password", str_password_one);
                        SharedPrefManager.getInstance(mContext).put("account", account);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        // finish() removes this screen from the back stack, so going back from
                        // LoginActivity does not return here.
                        finish();
                    }
                    else{
                        NToast.makeText(mContext,response.getMsg(),Toast.LENGTH_SHORT).show();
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
