/*
 * Lets a signed-in user verify a work email in two network steps: ask for a code to be mailed to
 * the address, then send the address and code to bind it. Each button click checks its input,
 * shows the loading dialog and calls request with a code; doInBackground maps that code to a
 * DemoAction call, and onSuccess switches on it again to handle the reply. The typed email and
 * code are kept in fields between the click and the background call. A successful bind replaces
 * the application's user, then either logs into the Easemob chat and opens MainActivity, or opens
 * CompanyNameActivitiy when the user already has a company. For an address the server does not
 * accept, a dialog offers CollectionhMailboxActivity to submit the domain.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.util.Md5Utils;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.util.AnimationUtil;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.recommend.ServiceActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.EmailCodeNonentityResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.widget.ClearEditText;
import com.cyvadex.jinai.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "BindEmailActivity";

	/**
	 * Request codes passed to request() and matched again in doInBackground and onSuccess, so the
	 * two values must stay distinct.
	 */
	private final int REQUEST_EMAIL_REGIST = 101;
	private final int REQUEST_EMAIL_KEY_VERIFY = 102;

	private BaseApplication baseApplication;
	/**
	 * Taken from the application in onCreate; its id and session id are sent with both requests,
	 * and a successful bind replaces it with the server's copy.
	 */
	private UserDetailed userDetailed;

	private ClearEditText et_email;
	private EditText et_code;
	private Button btn_code;
	private Button btn_next;
	private Button btn_ignore;
	private TextView tv_contactUs;

	private RelativeLayout bindEmail_relayout_explain;

	private LinearLayout linear_email;
	private RelativeLayout relayout_code;

	/**
	 * Filled on the UI thread by onClick or checkEditText just before request(), then read by
	 * doInBackground and by the whitelist dialog; str_code is only ever set by checkEditText.
	 */
	private String str_email;
	private String str_code;

	private CustomDialog.Builder ibuilder;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email_layout);
		setTitle("企业邮箱认证");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;

		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		initView();
		initListener();
	}

	private void initView() {
		et_email = (ClearEditText) findViewById(R.id.bindEmail_et_email);
		et_code = (EditText) findViewById(R.id.bindEmail_et_code);
		btn_code = (Button) findViewById(R.id.bindEmail_btn_code);
		btn_next = (Button) findViewById(R.id.bindEmail_btn_next);
		btn_ignore = (Button) findViewById(R.id.bindEmail_butn_ignore);
		tv_contactUs = (TextView) findViewById(R.id.bindEmail_tv_contactUs);
		linear_email = (LinearLayout) findViewById(R.id.bindEmail_linear_email);
		relayout_code = (RelativeLayout) findViewById(R.id.bindEmail_relayout_code);
		bindEmail_relayout_explain = (RelativeLayout) findViewById(R.id.bindEmail_relayout_explain);

		tv_contactUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// When opened from registration the back arrow is hidden and the ignore button is kept;
		// otherwise the ignore button is removed. The flag is later forwarded to
		// CompanyNameActivitiy and MainActivity.
		fromRegist = getIntent().getBooleanExtra("fromRegist", false);
		if (fromRegist == true) {
			setLeftIvVisibility(View.INVISIBLE);
		} else {
			btn_ignore.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		btn_next.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	/**
	 * Defaults to false and is overwritten from the intent in initView.
	 */
	private boolean fromRegist = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindEmail_btn_code:
			// Only emptiness is checked here; the address format is checked only after the server
			// rejects it.
			str_email = et_email.getText().toString().trim();
			if (TextUtils.isEmpty(str_email)) {
				AnimationUtil.startShakeAnimation(linear_email);
			} else {
				LoadDialog.show(mContext);
				// The analytics event is logged as soon as the request starts, whatever the server
				// later answers.
				request(REQUEST_EMAIL_REGIST);

				// MobclickAgent 自定义事件
				Map<String, String> map = new HashMap<String, String>();
				map.put("bind_email_submit", "bind_email_submit");
				MobclickAgent.onEvent(mContext, "bind_email", map);
			}
			break;
		case R.id.bindEmail_btn_next:
			// checkEditText re-reads both fields, so any edit to the email made after the code was
			// sent is what gets verified.
			if (checkEditText()) {
				LoadDialog.show(mContext);
				request(REQUEST_EMAIL_KEY_VERIFY);
			}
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
		case REQUEST_EMAIL_REGIST:
			result = demo.requestBindEmailKey(userDetailed.getId(),
					userDetailed.getSessionid(), str_email);
			break;
		case REQUEST_EMAIL_KEY_VERIFY:
			result = demo.requestBindEmail(userDetailed.getId(),
					userDetailed.getSessionid(), str_email, str_code);
			break;
		default:
			result = super.doInBackground(requestCode);
			break;
		}
		return result;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The dialog is hidden first for every request code, including codes this switch does not
		// handle.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_EMAIL_REGIST:
			if (result != null) {
				EmailCodeNonentityResponse response = (EmailCodeNonentityResponse) result;
				// On success the code has been mailed; the button is relabelled "resend" and the
				// explanation panel is hidden.
				if (CommonUtils.isSuccess(response.getStatus())) {
					bindEmail_relayout_explain.setVisibility(View.INVISIBLE);
					btn_code.setText("重新发送");
					NToast.makeText(mContext, "验证码已经发送至您的邮箱，请注意查收！",
							Toast.LENGTH_SHORT).show();
				} else if (CommonUtils.hasData(response.getData())) {
					Boolean emailMatches = str_email
							.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
					if (!emailMatches) {
						bindEmail_relayout_explain.setVisibility(View.VISIBLE);
						AnimationUtil.startShakeAnimation(linear_email);
					} else {
						bindEmail_relayout_explain.setVisibility(View.INVISIBLE);
						ibuilder = new CustomDialog.Builder(mContext);
						ibuilder.setTitle(R.string.prompt);
						ibuilder.setMessage("您当前使用的企业邮箱不在我们的数据库里面,为了让您能使用我们的APP,快将您的邮箱资料提交给我们吧...");
						ibuilder.setPositiveButton(R.string.write,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// MobclickAgent 自定义事件
										Map<String, String> map = new HashMap<String, String>();
										map.put("white_email_list_dialog_type",
												"white_email_list_dialog_ok");
										MobclickAgent.onEvent(mContext,
												"white_email_list", map);

										String str_suffix = str_email.split("@")[1];
										Intent intent = new Intent(mContext,
												CollectionhMailboxActivity.class);
										intent.putExtra("mailSuffix", str_suffix);
										startActivity(intent);
										dialog.dismiss();
									}
								});
						ibuilder.setNegativeButton(R.string.nowrite,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// MobclickAgent 自定义事件
										Map<String, String> map = new HashMap<String, String>();
										map.put("white_email_list_dialog_type",
												"white_email_list_dialog_cancel");
										MobclickAgent.onEvent(mContext,
												"white_email_list", map);
										dialog.dismiss();

										// Choosing not to submit closes this screen as well as the
										// dialog.
										finish();
									}
								});
						ibuilder.create().show();
					}
				} else {
					// A failed status with no data just shows the server's message.
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_EMAIL_KEY_VERIFY:
			if (result != null) {
				SomeOneResponse response = (SomeOneResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The returned user replaces both the local field and the application's copy.
					// currentUserNick is set before loginHuanXin because its success callback
					// reads it.
					userDetailed = response.getData();
					baseApplication.setUserDetailed(response.getData());
					BaseApplication.currentUserNick = userDetailed.getNickname();

					// With no company the flow finishes here through the chat login; with a
					// company the user goes on to complete the company name, and this screen stays
					// open.
					if (userDetailed.getCompany() == null) {
						NToast.makeText(mContext, "认证成功!", Toast.LENGTH_SHORT)
								.show();
						loginHuanXin();
					} else {
						Intent intent = new Intent(mContext,
								CompanyNameActivitiy.class);
						intent.putExtra("fromRegist", fromRegist);
						startActivity(intent);
					}

				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		// Called after the switch for every request code, after the handling above.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		LoadDialog.hidden(mContext);
		// The same message is shown for every request code and failure state.
		NToast.makeText(mContext, "网络连接不好，请重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both fields are checked without returning early, so two empty rows shake together; the
	 * result is false if either is empty.
	 */
	private boolean checkEditText() {
		str_email = et_email.getText().toString().trim();
		str_code = et_code.getText().toString().trim();
		boolean tag = true;
		if (TextUtils.isEmpty(str_email)) {
			tag = false;
			AnimationUtil.startShakeAnimation(linear_email);
		}
		if (TextUtils.isEmpty(str_code)) {
			tag = false;
			AnimationUtil.startShakeAnimation(relayout_code);
		}
		return tag;
	}

	/**
	 * 环信IM登录
	 */
	private void loginHuanXin() {
		// Logs into the chat with the user id as text and the MD5 of the password held in
		// userDetailed. On success the nickname is pushed, MainActivity is opened with fromRegist,
		// and both this screen and the page manager's current activity are finished. onError only
		// logs, so the user stays here with no message.
		EMChatManager.getInstance().login(String.valueOf(userDetailed.getId()),
				Md5Utils.getMD5String(userDetailed.getPassword()),
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										BaseApplication.currentUserNick.trim());
						if (!updatenick) {
							NLog.e(TAG, "update current user nick fail");
						}
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("fromRegist", fromRegist);
						startActivity(intent);
						finish();
						ActivityPageManager.getInstance().finishActivity();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(final int code, final String message) {
						NLog.d(TAG, "绑定邮箱登录环信失败：" + message);
					}
				});
	}

	/**
	 * 联系客服，在线客服
	 */
	public void contactUs(View view) {
		Intent intent = new Intent(mContext, ServiceActivity.class);
		intent.putExtra("SERVICE", ServiceActivity.CUSTOM_SERVICE);
		startActivity(intent);
	}

	/**
	 * 认证环节跳过按钮
	 */
	public void skip(View view) {
		// Unlike the chat-login path, this only finishes this screen and does not call the page
		// manager.
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("fromRegist", fromRegist);
		startActivity(intent);
		finish();
	}
}
