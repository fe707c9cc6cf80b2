/*
 * Runs the first step of phone registration: it requests an SMS code for the entered number, then
 * verifies the number and code and moves on to RegistSetPasswordActivity with the account and the
 * returned memberId. Button clicks store the trimmed inputs in str_tel and str_key and call
 * request with a request code. Each code is handled in doInBackground, and its result in onSuccess
 * or onFailure. A 60-second countdown on the get-code button runs through handler and runnable.
 * The hasCode flag, set by a failed send or a successful verification, ends that countdown early
 * and re-enables the button.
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

public class RegistActivity extends BaseActivity implements
		View.OnClickListener {

	private ClearEditText et_tel;
	private EditText et_key;
	private Button btn_get_key;
	private Button btn_activate;
	private Context mContext;
	private String str_tel;
	private String str_key;
	private RelativeLayout relayout_key;
	private LinearLayout linear_tel;

	/**
	 * Request codes shared by request, doInBackground and onSuccess to tell the two server calls
	 * apart.
	 */
	private final int REQUEST_UNION_GET_KEY = 201;
	private final int REQUEST_UNION_KEY_VERIFY = 202;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_unionactivate_layout);
		setTitle("手机号注册");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		initView();
		initListener();
	}

	private void initView() {
		et_tel = (ClearEditText) findViewById(R.id.login_unionactivate_et_tel);
		et_key = (EditText) findViewById(R.id.login_unionactivate_et_key);
		btn_activate = (Button) findViewById(R.id.login_unionactivate_btn_activate);
		linear_tel = (LinearLayout) findViewById(R.id.login_unionactivate_linear_tel);
		relayout_key = (RelativeLayout) findViewById(R.id.login_unionactivate_relayout_key);
		btn_get_key = (Button) findViewById(R.id.regist_btn_code);
	}
	private void initListener() {
		btn_activate.setOnClickListener(this);
		btn_get_key.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.regist_btn_code://发送验证码
				str_tel=et_tel.getText().toString().trim();
				if (TextUtils.isEmpty(str_tel)) {
					AnimationUtil.startShakeAnimation(linear_tel);
				}else {
					// Cleared so a stop flag left over from an earlier round does not end the new
					// countdown at its first tick.
					hasCode = false;
					// Starts the countdown at once: the first tick drops time from 60 to 59 and
					// locks the button before the server answers.
					handler.post(runnable);
					LoadDialog.show(mContext);
					request(REQUEST_UNION_GET_KEY);
				}
				break;
			case R.id.login_unionactivate_btn_activate://确定 （进入设置密码界面）
				if (checkEditText()) {
					LoadDialog.show(mContext);
					request(REQUEST_UNION_KEY_VERIFY);
				}
				break;
		}
	}

	private boolean checkEditText() {
		str_tel = et_tel.getText().toString().trim();
		str_key = et_key.getText().toString().trim();
		boolean flag = false;
		// Shakes whichever of the two rows is empty; returns true only when both hold non-blank
		// text.
		if (TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(linear_tel);
			AnimationUtil.startShakeAnimation(relayout_key);
		} else if (!TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(relayout_key);
		} else if (TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(linear_tel);
		}else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Seconds left on the countdown; set back to 60 whenever the button is re-enabled.
	 */
	private int time = 60;
	private final int UPDATE_UI = 0;
	/**
	 * Tells the next tick to stop the countdown and restore the button. It is set when the server
	 * refuses the send, when the send request fails, and after a successful verification.
	 */
	private boolean hasCode = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_UI:
					// The stop check comes first, so hasCode ends the countdown at the next tick
					// even with seconds left.
					if (hasCode) {
						btn_get_key.setText("重新获取");
						btn_get_key.setClickable(true);
						btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
						hasCode = false;
						time = 60;
					} else {
						if (time > 0) {
							btn_get_key.setText(time + "s");
							btn_get_key.setClickable(false);
							btn_get_key.setBackgroundResource(R.drawable.btn_gray_bg);
							// Schedules the next tick one second later; each tick re-posts
							// runnable until time reaches 0, about 60 seconds in all.
							handler.postDelayed(runnable, 1000);
						} else {
							btn_get_key.setText("重新获取");
							btn_get_key.setClickable(true);
							btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
							time = 60;
						}
					}
					break;
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			time--;
			// msg.arg1 carries the remaining seconds, but handleMessage reads the time field
			// directly instead.
			Message msg = new Message();
			msg.arg1 = time;
			msg.what = UPDATE_UI;
			handler.sendMessage(msg);
		}
	};

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
			case REQUEST_UNION_GET_KEY:
				// str_tel was filled on the UI thread before request was called.
				return demo.requestTelKey(str_tel);
			case REQUEST_UNION_KEY_VERIFY:
				return demo.requestTelCodeVerify(str_tel, str_key);
			default:
				return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
			case REQUEST_UNION_GET_KEY:
				if (result != null) {
					BaseResponse response = (BaseResponse) result;
					if (CommonUtils.isSuccess(response.getStatus())) {
						// For an 11-character number the toast keeps the first three and last
						// three: "12345678901" becomes "123***901". Other lengths get a generic
						// notice.
						if (str_tel.length() == 11) {
							String tel_hide = "验证码已发送至手机号"
									+ str_tel.subSequence(0, 3) + "***"
									+ str_tel.substring(8, 11);
							NToast.makeText(mContext, tel_hide, Toast.LENGTH_SHORT).show();
						} else {
							NToast.makeText(mContext, "请注意查收验证码！", Toast.LENGTH_SHORT).show();
						}
					}else {
						NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
						// A refused send ends the countdown at its next tick, so the user can ask
						// again at once.
						hasCode = true;
					}
				}
				break;
			case REQUEST_UNION_KEY_VERIFY:
				LoadDialog.hidden(mContext);
				if (result != null) {
					EmailCodeVerifyResponse response = (EmailCodeVerifyResponse) result;
					if (CommonUtils.isSuccess(response.getStatus())) {
						Intent intent = new Intent(mContext,
								RegistSetPasswordActivity.class);
						intent.putExtra("account", str_tel);
						intent.putExtra("memberId", response.getData());
						startActivity(intent);
						// Also ends the countdown, so the button is usable again if the user
						// returns to this screen.
						hasCode = true;

					}else {
						NToast.makeText(mContext,response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (requestCode == REQUEST_UNION_GET_KEY) {
			// Only the code request ends the countdown on failure; a failed verification leaves it
			// running.
			hasCode = true;
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so runnable does not keep posting after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Its public View-parameter signature fits an android:onClick handler declared in XML; it
	 * opens the user agreement.
	 */
	public void userAgreement(View v){
		Intent intent = new Intent(mContext,UserAgreementActivity.class);
		startActivity(intent);
	}
}
