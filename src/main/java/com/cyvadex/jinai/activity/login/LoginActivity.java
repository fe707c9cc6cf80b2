/*
 * Signs a user in with phone account and password, first against the app server and then into the
 * chat SDK, and opens MainActivity only after both succeed. The credentials come either from the
 * form through login, or, on a plain launch with autoLogin set, from the saved account and
 * password in onCreate. Both paths put them into str_account and str_password and start
 * REQUEST_LOGIN. onSuccess stores the user and credentials and hands off to loginHuanXin, whose
 * callbacks switch to the UI thread with runOnUiThread before touching views. The loading dialog
 * stays up across both logins and is hidden on every end path.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.util.Md5Utils;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.AnimationUtil;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.util.PhoneUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.LoginResponse;

/**
 * 手机号登录。
 * 不带extra打开且已设置自动登录（autoLogin）时，用本地保存的账号密码直接登录（SplashActivity自动登录后进入这里）；
 * 带swichUser（切换用户、改密码、被挤下线）或fromHome（游客首页）时只显示登录表单。
 */
public class LoginActivity extends BaseActivity {

	private final String TAG = "LoginActivity";

	private final int REQUEST_LOGIN = 121;

	private EditText et_account;
	private EditText et_password;
	private Context mContext;
	private SharedPrefManager sharedPrefManager;

	private String str_account;
	private String str_password;
	/** 用户在表单里点的登录（进入MainActivity时重新获取权限） */
	private boolean fromForm = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		setTitle("登录");
		mContext = this;
		sharedPrefManager = SharedPrefManager.getInstance(mContext);

		boolean swichUser = getIntent().getBooleanExtra("swichUser", false);
		boolean fromHome = getIntent().getBooleanExtra("fromHome", false);
		// The back icon is shown only when the page is opened from the guest home.
		if (fromHome) {
			setLeftIvVisibility(View.VISIBLE);
		}

		et_account = (EditText) findViewById(R.id.login_et_account);
		et_password = (EditText) findViewById(R.id.login_et_password);
		// 上次登录（或注册、重设密码）保存的账号密码
		String account = sharedPrefManager.get("account");
		String password = sharedPrefManager.get("password");
		// Saved values fill the form in every entry mode, including switch-user, so a switching
		// user first sees the previous account.
		if (!TextUtils.isEmpty(account)) {
			et_account.setText(account);
		}
		if (!TextUtils.isEmpty(password)) {
			et_password.setText(password);
		}

		// Auto login needs all of these: no swichUser, no fromHome, autoLogin true, and both saved
		// values non-empty. For example, after a switch-user entry the form waits even if
		// autoLogin is still true. fromForm stays false on this path, so MainActivity receives
		// swichUser false.
		if (!swichUser && !fromHome && sharedPrefManager.get("autoLogin", false)
				&& !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			str_account = account;
			str_password = password;
			LoadDialog.show(mContext);
			request(REQUEST_LOGIN);
		}
	}

	/**
	 * 登录按钮
	 */
	public void login(View v) {
		str_account = et_account.getText().toString().trim();
		str_password = et_password.getText().toString().trim();
		// The account is checked first, so when both fields are empty only the account field
		// shakes.
		if (TextUtils.isEmpty(str_account)) {
			AnimationUtil.startShakeAnimation(et_account);
		} else if (TextUtils.isEmpty(str_password)) {
			AnimationUtil.startShakeAnimation(et_password);
		} else {
			// fromForm is set before the request so the extra later given to MainActivity marks a
			// manual login.
			fromForm = true;
			LoadDialog.show(mContext);
			request(REQUEST_LOGIN);
		}
	}

	/**
	 * 注册
	 */
	public void regist(View v) {
		Intent intent = new Intent(mContext, RegistActivity.class);
		startActivity(intent);
	}

	/**
	 * 企业邮箱注册
	 */
	public void companyRegist(View v) {
		Intent intent = new Intent(mContext, RegisteActivity.class);
		startActivity(intent);
	}

	/**
	 * 单位激活
	 */
	public void unionActivate(View v) {
		Intent intent = new Intent(mContext, UnionactivateActivity.class);
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	public void forgetPassword(View v) {
		Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_LOGIN:
			// Besides the credentials, the request sends the Wi-Fi IP, a channel value from the
			// app meta-data, the phone and system version values from PhoneUtil, and the app
			// version as a string.
			return demo.requestLogin(str_account, str_password,
					PhoneUtil.getIpAddressFromWifi(mContext),
					PhoneUtil.getAppMetaData(mContext, "UMENG_CHANNEL"),
					PhoneUtil.getPhoneVersion(),
					PhoneUtil.getSystemVersion(),
					String.valueOf(PhoneUtil.getAppVersion(mContext)));
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQUEST_LOGIN:
			if (result != null) {
				LoginResponse response = (LoginResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					UserDetailed userDetailed = response.getData();
					// 保存用户（setUserDetailed同时存入"user"）和下次自动登录用的账号密码
					((BaseApplication) getApplication()).setUserDetailed(userDetailed);
					sharedPrefManager.put("account", str_account);
					sharedPrefManager.put("password", str_password);
					// autoLogin is set before the chat login is attempted, so it is stored
					// whatever that step returns.
					sharedPrefManager.put("autoLogin", true);
					loginHuanXin(userDetailed);
				} else {
					// 密码错误等：显示服务器的提示，留在本页
					LoadDialog.hidden(mContext);
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result only closes the dialog, with no message.
				LoadDialog.hidden(mContext);
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * 登录环信（用户名为用户id，密码为登录密码的MD5），成功后进入MainActivity
	 */
	private void loginHuanXin(final UserDetailed user) {
		// The chat user name is the numeric user id as text and the chat password is the MD5 of
		// the entered password; e.g. user 42 logs in as "42".
		EMChatManager.getInstance().login(String.valueOf(user.getId()), Md5Utils.getMD5String(str_password), new EMCallBack() {
			@Override
			public void onSuccess() {
				// Loading groups and conversations is best effort: an exception is printed and
				// login carries on.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed nickname update is only logged and does not block entering
				// MainActivity.
				if (!EMChatManager.getInstance().updateCurrentUserNick(user.getNickname())) {
					NLog.e(TAG, "update current user nick fail");
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadDialog.hidden(mContext);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						// 手动登录（可能换了用户）时MainActivity重新获取用户权限
						intent.putExtra("swichUser", fromForm);
						startActivity(intent);
						finish();
						// 关掉游客首页等之前的界面
						ActivityPageManager.getInstance().finishAllActivity();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadDialog.hidden(mContext);
						// On chat failure the user stays on this page with the SDK message; the
						// server login data saved above stays stored.
						NToast.makeText(mContext, "登录聊天服务器失败：" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
