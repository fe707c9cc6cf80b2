/*
 * Binds an Alipay account to the logged-in user: the user enters a phone number and name, asks the
 * server for a verification code, then submits the code together with both fields. Button clicks
 * call request() with one of two request codes, doInBackground builds the matching DemoAction call
 * from the user's id and session id, and onSuccess or onFailure handles the reply. A Runnable and
 * a Handler drive a 60-second countdown on the get-code button and share the time and hasCode
 * fields. When a code request fails or is rejected, hasCode makes the next tick end the countdown
 * early.
 */
package com.cyvadex.jinai.activity.user;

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
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.BindingAlipayResponse;
import com.cyvadex.jinai.widget.ClearEditText;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to request() and switched on in doInBackground, onSuccess and
	 * onFailure.
	 */
	private static final int REQUEST_UNION_GET_KEY = 201;
	private static final int REQUEST_UNION_KEY_VERIFY = 202;
	private static final int UPDATE_UI = 0;
	private Context mContext;
	private BaseApplication baseApplication;

	private RelativeLayout relayout_tel, relayout_name, relayout_key;
	private ClearEditText et_tel, et_name;
	private EditText et_key;
	private Button btn_activate, btn_get_key;

	private LinearLayout linear_tel;
	private String str_tel, str_key, str_name;

	/**
	 * When true, the next countdown tick restores the get-code button instead of counting. It is
	 * set after a failed or rejected code request and cleared on that tick.
	 */
	private boolean hasCode = false;;
	/**
	 * Seconds left in the get-code countdown. Each tick decrements it, and it goes back to 60 when
	 * the countdown ends.
	 */
	private int time = 60;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case UPDATE_UI:
				// While counting, the button shows the remaining seconds and is disabled and
				// greyed, and the runnable is scheduled again one second later. For example, the
				// first tick after a click shows 59s.
				if (!hasCode) {
					if (time > 0) {
						btn_get_key.setText(time + "s");
						btn_get_key.setClickable(false);
						btn_get_key.setBackgroundResource(R.drawable.btn_gray_bg);
						handler.postDelayed(runnable, 1000);

					} else {
						btn_get_key.setText("重新获取");
						btn_get_key.setClickable(true);
						btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
						time = 60;

					}
				} else {
					btn_get_key.setText("重新获取");
					btn_get_key.setClickable(true);
					btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
					hasCode = false;
					time = 60;
				}

				break;
			}
		}

	};

	/**
	 * One countdown step: it decrements time and sends UPDATE_UI. handleMessage decides whether to
	 * post this runnable again, so the loop lives there.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			Message message = new Message();
			message.arg1 = time;
			message.what = UPDATE_UI;
			handler.sendMessage(message);
		}
	};
	/**
	 * Read from the launching intent. True means the screen just closes after binding; false means
	 * it goes on to WithdrawalsActivity.
	 */
	private boolean isChangeType=false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_binding_layout);
		setTitle("绑定支付宝账号");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		isChangeType=getIntent().getBooleanExtra("isChangeType", false);
		initView();
		initListener();
	}

	private void initView() {
		et_tel = (ClearEditText) findViewById(R.id.login1_unionactivate_et_tel);
		et_name = (ClearEditText) findViewById(R.id.login1_unionactivate_et_name);
		et_key = (EditText) findViewById(R.id.login1_unionactivate_et_key);
		btn_activate = (Button) findViewById(R.id.login1_unionactivate_btn_activate);
		btn_get_key = (Button) findViewById(R.id.regist1_btn_code);
		linear_tel = (LinearLayout) findViewById(R.id.login1_unionactivate_linear_tel);
		relayout_key = (RelativeLayout) findViewById(R.id.login1_unionactivate_relayout_key);
	}

	private void initListener() {
		btn_activate.setOnClickListener(this);
		btn_get_key.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist1_btn_code:
			str_tel = et_tel.getText().toString().trim();
			str_name = et_name.getText().toString().trim();
			// Phone and name must both be filled before a code is requested. The countdown is
			// posted at once, before the server replies, and its first tick disables the button
			// against repeated taps.
			if (!TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_name)) {
				handler.post(runnable);
				LoadDialog.show(mContext);
				request(REQUEST_UNION_GET_KEY);
			} else {
				AnimationUtil.startShakeAnimation(linear_tel);
			}
			break;

		case R.id.login1_unionactivate_btn_activate:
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
	 * Returns true only when phone, name and code are all non-empty. For any other mix it shakes
	 * each empty field, or shows a toast when all three are empty. The trimmed values go into the
	 * str_ fields that the verify request reads.
	 */
	private boolean checkEditText() {
		boolean isRight = false;

		str_tel = et_tel.getText().toString().trim();
		str_name = et_name.getText().toString().trim();
		str_key = et_key.getText().toString().trim();

		if (TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_name) && TextUtils.isEmpty(str_key)) {
			NToast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_name) && TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(et_name);
			AnimationUtil.startShakeAnimation(relayout_key);
		} else if (TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_name) && TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(et_tel);
			AnimationUtil.startShakeAnimation(relayout_key);
		} else if (TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_name) && !TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(et_tel);
			AnimationUtil.startShakeAnimation(et_name);

		} else if (TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_name) && !TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(et_tel);
		} else if (!TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_name) && !TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(et_name);
		} else if (!TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_name) && TextUtils.isEmpty(str_key)) {
			AnimationUtil.startShakeAnimation(relayout_key);
		} else {
			isRight = true;
		}
		return isRight;
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_UNION_GET_KEY:
			// Only the user id and session id are sent for a code; the phone and name typed here
			// are not part of this call.
			return action.requestCodeAlipay(((BaseApplication) getApplication()).getUserDetailed().getId(),
					((BaseApplication) getApplication()).getUserDetailed().getSessionid());
		case REQUEST_UNION_KEY_VERIFY:
			// Sends the trimmed code, phone and name that checkEditText captured just before this
			// request.
			return action.requestBindingAlipay(baseApplication.getUserDetailed().getId(),
					baseApplication.getUserDetailed().getSessionid(), str_key, str_tel, str_name);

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
					// An 11-character phone is masked to its first three and last three
					// characters, so 12345678901 becomes 123***901. Any other length gets a
					// generic notice instead.
					if (str_tel.length() == 11) {
						String toastInfo = "验证码已发送至手机号" + str_tel.subSequence(0, 3) + "***" + str_tel.substring(8, 11);
						NToast.makeText(mContext, toastInfo, Toast.LENGTH_SHORT).show();
					} else {

						NToast.makeText(mContext, "请注意查收验证码！", Toast.LENGTH_SHORT).show();
					}

				} else {
					// A rejected code request shows the server message and sets hasCode, so the
					// countdown stops on its next tick.
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					hasCode = true;
				}

			}
			break;

		case REQUEST_UNION_KEY_VERIFY:
			LoadDialog.hidden(mContext);
			if (result != null) {
				BindingAlipayResponse response = (BindingAlipayResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "账号绑定成功！", Toast.LENGTH_SHORT).show();
					// Stores the bound account and name in the shared user object, so other
					// screens see them without reloading.
					baseApplication.getUserDetailed().setAlipayAccount(str_tel);
					baseApplication.getUserDetailed().setAlipayName(str_name);
					if (isChangeType) {
						finish();
					} else {
						Intent intent=new Intent(mContext, WithdrawalsActivity.class);
						startActivity(intent);
						finish();
						hasCode = true;
					}
				} else {

					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();

				}

			}
			break;

		}
		super.onSuccess(requestCode, result);
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the runnable stops touching the button once the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Only a failed code request stops the countdown; a failed verify leaves it running.
		if (requestCode == REQUEST_UNION_GET_KEY) {
			hasCode = true;
		}
		super.onFailure(requestCode, state, result);

	}
}
