/*
 * Second step of phone registration. It takes the account and memberId passed in the intent, asks
 * for a password and an optional invite code, and sends them to the server with device details. On
 * success it opens FillInformationActivity with the returned user data, the account, the memberId
 * and the plain password. An isInvite flag is added only when an invite code was entered. A
 * checkbox toggles the password field between hidden and visible.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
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

public class RegistSetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_password,et_inviteCode;
	private Button btn_next;
	private Context mContext;
	private String account, password;
	private RelativeLayout relayout_password;
	private String memberId,inviteCode;
	/**
	 * Request code matched in doInBackground and onSuccess.
	 */
	private final int REQUEST_SET_PASSWORD = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regist_setpassword_layout);
		setTitle("设置密码");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// Both values are read from the intent extras and are null if the caller did not put them.
		memberId = getIntent().getStringExtra("memberId");
		account = getIntent().getStringExtra("account");
		initView();
		initListener();
	}

	private CheckBox cb_eye;
	private void initView() {
		relayout_password = (RelativeLayout) findViewById(R.id.regist_setpassword_relayout_password);
		et_password = (EditText) findViewById(R.id.regist_setpassword_et_password);
		et_inviteCode= (EditText) findViewById(R.id.regist_setpassword_et_invitecode);
		btn_next = (Button) findViewById(R.id.regist_setpassword_btn_next);
		cb_eye = (CheckBox) findViewById(R.id.regist_setpassword_cb_eye);
	}

	private void initListener() {
		btn_next.setOnClickListener(this);
		cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Changing the input type can move the cursor, so the selection is put back at
					// the end of the text after each toggle.
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					et_password.setSelection(et_password.getText().length());
				}
				else{
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password.setSelection(et_password.getText().length());
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.regist_setpassword_btn_next:
			if (checkPassword()) {
				LoadDialog.show(mContext);
				request(REQUEST_SET_PASSWORD);
			}
			break;
		}
	}

	/**
	 * Only the password is required, and whitespace-only counts as empty; the invite code is
	 * trimmed and stored but may be empty.
	 */
	private boolean checkPassword() {
		boolean flag = true;
		password = et_password.getText().toString().trim();
		inviteCode= et_inviteCode.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			AnimationUtil.startShakeAnimation(relayout_password);
			flag = false;
		}
		return flag;
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_SET_PASSWORD:
			// Gathers the Wi-Fi IP address, the UMENG_CHANNEL meta-data value, and the platform,
			// OS and app version strings sent along with the password.
			String ipAddress = PhoneUtil.getIpAddressFromWifi(mContext);
			String channelName = PhoneUtil.getAppMetaData(mContext,
					"UMENG_CHANNEL");
			String platform = PhoneUtil.getPhoneVersion();
			String osCode = PhoneUtil.getSystemVersion();
			String appVersion = String.valueOf(PhoneUtil.getAppVersion(mContext));
			return demo.requestSetPassword(password, memberId, ipAddress,
					channelName, platform, osCode, appVersion,inviteCode);
		default:
			return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_SET_PASSWORD:
			if (result != null) {
				SetpasswordResponse setPasswordResponse = (SetpasswordResponse) result;
				if (CommonUtils.isSuccess(setPasswordResponse.getStatus())) {
					Intent intent = new Intent(mContext,
							FillInformationActivity.class);
					intent.putExtra("userDetail",
							setPasswordResponse.getData());
					intent.putExtra("account", account);
					intent.putExtra("memberId", memberId);
					intent.putExtra("password",password);
					// isInvite is put only for a non-empty code, so otherwise the receiver finds
					// the extra absent rather than false.
					if(!StringUtils.isEmpty(inviteCode)){
						intent.putExtra("isInvite", true);
					}
					startActivity(intent);
				} else {
					// On refusal the server message is shown and the screen stays, so the user can
					// try again.
					NToast.makeText(mContext, setPasswordResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * Failures are left wholly to BaseActivity's handling.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}
}
