/*
 * Asks the user to complete their employer's name after email verification has recognised a
 * company. The trimmed typed name is joined to the recognised company string and saved to the
 * server. submit validates the field and calls request; doInBackground sends the save, and
 * onSuccess updates the application's user, then logs into the Easemob chat with the password kept
 * in shared preferences and opens MainActivity. The fromRegist flag from the intent is passed
 * through to MainActivity.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.util.Md5Utils;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.model.response.BaseResponse;

public class CompanyNameActivitiy extends BaseActivity {

	private final String TAG = "CompanyNameActivitiy";
	private final static int REQUEST_SAVE_COMPANY = 104;

	private TextView tv_notify;
	private TextView tv_suffix;
	private EditText et_name;

	private BaseApplication baseApplication;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_name_layout);
		setTitle("企业名称");
		setLeftIvVisibility(View.VISIBLE);

		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		// Forwarded unchanged to MainActivity after the chat login.
		fromRegist = getIntent().getBooleanExtra("fromRegist", false);
		initView();

	}

	private boolean fromRegist = false;

	private void initView() {
		tv_notify = (TextView) findViewById(R.id.company_tv_notify);
		tv_suffix = (TextView) findViewById(R.id.company_tv_suffix);
		et_name = (EditText) findViewById(R.id.company_et_name);

		// Without a company the labels keep their layout text. doInBackground and onSuccess read
		// getCompany() with no such check, so this screen relies on being opened only for a user
		// whose company is set, as BindEmailActivity does.
		if (baseApplication.getUserDetailed().getCompany() != null) {
			tv_suffix.setText(baseApplication.getUserDetailed().getCompany()
					.getCompany());
			tv_notify.setText("通过邮箱识别您的企业为"
					+ baseApplication.getUserDetailed().getCompany()
							.getCompany() + "，请完善单位名称信息");
		}

	}

	public void submit(View view) {
		// This check uses the trimmed text, as the value sent is trimmed.
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			NToast.makeText(mContext, "请填写您的公司名称!", Toast.LENGTH_SHORT).show();
		} else {
			LoadDialog.show(mContext);
			request(REQUEST_SAVE_COMPANY);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		Object result = null;
		switch (requestCode) {
		case REQUEST_SAVE_COMPANY:
			// The saved name is the trimmed input followed directly by the recognised company
			// string, with no separator: typing " Dept " with company "Group" sends "DeptGroup".
			result = demo.requestSaveCompany(baseApplication.getUserDetailed()
					.getId(), baseApplication.getUserDetailed().getSessionid(),
					et_name.getText().toString().trim()
							+ baseApplication.getUserDetailed().getCompany()
									.getCompany());
			break;
		default:
			result = super.doInBackground(requestCode);
			break;
		}
		return result;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_SAVE_COMPANY:
			BaseResponse baseResponse = (BaseResponse) result;
			if (CommonUtils.isSuccess(baseResponse.getStatus())) {
				// The user's service is set to 0, and work is set to the same joined string sent
				// to the server, rebuilt from the text field.
				baseApplication.getUserDetailed().setService(0);
				baseApplication
						.getUserDetailed()
						.setWork(
								et_name.getText().toString().trim()
										+ baseApplication.getUserDetailed()
												.getCompany().getCompany());
				NToast.makeText(mContext, "认证成功!", Toast.LENGTH_SHORT).show();

				// The chat login runs only after the save succeeds; a failed status just shows the
				// server's message and leaves the user here.
				loginHuanXin();

			} else {
				NToast.makeText(mContext, baseResponse.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * 环信IM登录
	 */
	private void loginHuanXin() {
		// The chat password is the MD5 of the value stored under "password" in shared preferences,
		// not the password held on the user object as in BindEmailActivity.
		String password = SharedPrefManager.getInstance(mContext).get(
				"password");
		EMChatManager.getInstance().login(
				String.valueOf(baseApplication.getUserDetailed().getId()),
				Md5Utils.getMD5String(password), new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(BaseApplication.currentUserNick.trim());
						if (!updatenick) {
							NLog.e(TAG, "update current user nick fail");
						}

						Intent intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("fromRegist", fromRegist);
						startActivity(intent);
						finish();
						// This screen is finished first, then the page manager's finishActivity is
						// called.
						ActivityPageManager.getInstance().finishActivity();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(final int code, final String message) {
						// A failed chat login is only logged; the user stays on this screen with
						// no message.
						NLog.d(TAG, "绑定邮箱登录环信失败：" + message);
					}
				});
	}

}
