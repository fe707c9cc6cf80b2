/*
 * Lets the logged-in user change their password. The header's confirm button runs a local check of
 * the three fields, shows a loading dialog and issues request 409. The background step sends the
 * user's id and session id from BaseApplication, plus the old and new passwords, through
 * DemoAction. On a success status the new password is saved to shared preferences, and a dialog
 * sends the user back to the login screen. Otherwise the server's message is shown as a toast. The
 * checked strings live in fields because checkPassword fills them before the request and later
 * callbacks read them.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.widget.ClearEditText;
import com.cyvadex.jinai.widget.CustomDialog;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Request code passed to request() and matched again in doInBackground and onSuccess to pick
	 * the change-password branch.
	 */
	private final int REQUEST_CHANGEPASSWORD = 409;
	private Context mContext;
	private ClearEditText et_original_password, et_new_password,
			et_new_again_password;
	/**
	 * Trimmed values set by checkPassword; doInBackground sends them and onSuccess stores the new
	 * one, so they must stay unchanged while the request is in flight.
	 */
	private String str_original_password;
	private String str_new_password;
	private String str_new_again_password;
	private CustomDialog.Builder ibuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_changepassword_layout);
		setTitle("修改密码");
		setLeftIvVisibility(View.VISIBLE);
		setRightIvVisibility(R.drawable.base_head_confirm_btn, View.VISIBLE);
		mContext = this;
		initView();

	}

	private void initView() {
		et_original_password = (ClearEditText) findViewById(R.id.et_original_password);
		et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
		et_new_again_password = (ClearEditText) findViewById(R.id.et_new_again_password);
	}

	@Override
	protected void HandleRightNavBtn() {
		// The loading dialog and request start only when every field is filled and both new
		// entries match.
		if (checkPassword()) {
			LoadDialog.show(mContext);
			request(REQUEST_CHANGEPASSWORD);
		}
	}

	// 检测密码输入是否有效
	private boolean checkPassword() {
		// Stays false on every branch except the final else, so any empty field or mismatch
		// returns false.
		boolean isOk = false;
		str_original_password = et_original_password.getText().toString()
				.trim();
		str_new_password = et_new_password.getText().toString().trim();
		str_new_again_password = et_new_again_password.getText().toString()
				.trim();

		// The first seven branches cover each combination with at least one empty field. All empty
		// gives a toast; otherwise only the empty fields shake. For example, original "a", new ""
		// and again "b" shakes just the new-password field.
		if (TextUtils.isEmpty(str_original_password)
				&& TextUtils.isEmpty(str_new_password)
				&& TextUtils.isEmpty(str_new_again_password)) {
			NToast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(str_original_password)
				&& TextUtils.isEmpty(str_new_password)
				&& TextUtils.isEmpty(str_new_again_password)) {
			AnimationUtil.startShakeAnimation(et_new_password);
			AnimationUtil.startShakeAnimation(et_new_again_password);
		} else if (TextUtils.isEmpty(str_original_password)
				&& !TextUtils.isEmpty(str_new_password)
				&& TextUtils.isEmpty(str_new_again_password)) {
			AnimationUtil.startShakeAnimation(et_original_password);
			AnimationUtil.startShakeAnimation(et_new_again_password);
		} else if (TextUtils.isEmpty(str_original_password)
				&& TextUtils.isEmpty(str_new_password)
				&& !TextUtils.isEmpty(str_new_again_password)) {
			AnimationUtil.startShakeAnimation(et_original_password);
			AnimationUtil.startShakeAnimation(et_new_password);
		} else if (TextUtils.isEmpty(str_original_password)
				&& !TextUtils.isEmpty(str_new_password)
				&& !TextUtils.isEmpty(str_new_again_password)) {
			AnimationUtil.startShakeAnimation(et_original_password);
		} else if (!TextUtils.isEmpty(str_original_password)
				&& TextUtils.isEmpty(str_new_password)
				&& !TextUtils.isEmpty(str_new_again_password)) {
			AnimationUtil.startShakeAnimation(et_new_password);
		} else if (!TextUtils.isEmpty(str_original_password)
				&& !TextUtils.isEmpty(str_new_password)
				&& TextUtils.isEmpty(str_new_again_password)) {
			AnimationUtil.startShakeAnimation(et_new_again_password);
		} else if (!StringUtils.equals(str_new_password, str_new_again_password)) {
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			NToast.makeText(mContext, "两次密码输入不一致，请重新输入",
					0).show();
		} else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_CHANGEPASSWORD:
			// Reads the current user from the application twice for id and session id, so a
			// logged-in user must exist when this runs.
			return demo.requestChangePassowrd(((BaseApplication) getApplication()).getUserDetailed()
					.getId(), ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),
					str_original_password, str_new_password);
		default:
			break;
		}
		// Codes other than 409 fall through to the base class.
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden before any branch, so the dialog closes even when the result is null or the
		// status fails.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_CHANGEPASSWORD:

			// A null result shows nothing to the user.
			if (result != null) {
				BaseResponse data = (BaseResponse) result;
				if (CommonUtils.isSuccess(data.getStatus())) {
					// 保存新密码，登录页和下次自动登录用它
					SharedPrefManager.getInstance(mContext).put("password", str_new_password);
					ibuilder = new CustomDialog.Builder(this);
					ibuilder.setTitle(R.string.prompt);
					ibuilder.setMessage(R.string.change_password_success);
					ibuilder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Closes this screen before opening login with the "swichUser"
									// extra set, so back does not return here.
									finish();
									Intent intent = new Intent(mContext, LoginActivity.class);
									intent.putExtra("swichUser", true);
									startActivity(intent);
								}
							});
					ibuilder.create().show();
				} else {
					NToast.makeText(mContext, data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// The base handler still runs after the screen's own handling.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}
}
