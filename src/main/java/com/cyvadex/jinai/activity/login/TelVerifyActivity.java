/*
 * Runs the phone step of email registration: it sends an SMS code to the number, checks that code
 * and then opens SetPasswordActivity. memberId comes from shared preferences, put there by the
 * email step. A receiver registered in onCreate() and removed in finish() copies the code from an
 * incoming SMS into the code field. A handler and a runnable post to each other once a second to
 * count down on the code button. The hasCode flag is set by the receiver and by several callbacks;
 * the next tick reads it, restores the button and ends the loop.
 */
package com.cyvadex.jinai.activity.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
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
import com.cyvadex.jinai.widget.ClearEditText;

/**
 * @Descrip: 邮箱注册：手机号验证界面
 */
public class TelVerifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tell doInBackground(), onSuccess() and onFailure() which server call is meant.
	 */
	private final int REQUEST_TEL_CODE = 103;
	private final int REQUEST_TEL_VERIFY = 104;
	/**
	 * Used both as the receiver's filter and to check each intent the receiver gets.
	 */
	private final String mACTION = "android.provider.Telephony.SMS_RECEIVED";
	private Context mContext;
	private EditText et_code;
	private ClearEditText et_tel;
	private Button btn_code, btn_next;
	private LinearLayout linear_tel;
	private RelativeLayout relayout_code;
	private String str_tel, str_code, memberId;

	// 验证码是否获得的标志位
	private boolean hasCode = false;
	private final int UPDATE_UI = 0;
	/**
	 * Seconds left in the countdown. The runnable lowers it before each message, so a fresh 60
	 * shows as 59 first, counts down to 1, and at 0 the button becomes clickable again.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_telverify_layout);
		setTitle("手机号认证");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		memberId = SharedPrefManager.getInstance(mContext).get("memberId");
		// 监听短信
		mContext.registerReceiver(smsReceiver, new IntentFilter(mACTION));
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_tel = (ClearEditText) findViewById(R.id.telVerify_et_tel);
		et_code = (EditText) findViewById(R.id.telVerify_et_code);
		btn_code = (Button) findViewById(R.id.telVerify_btn_code);
		btn_next = (Button) findViewById(R.id.telVerify_btn_next);
		linear_tel = (LinearLayout) findViewById(R.id.telVerify_linear_tel);
		relayout_code = (RelativeLayout) findViewById(R.id.telVerify_relayout_code);
	}

	/**
	 * 初始化點擊事件
	 */
	private void initListener() {
		btn_next.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_UI:
				// Takes the value from the message, which hides the field of the same name.
				int time = msg.arg1;
				// Using the flag here also ends the loop, since no further tick is posted, and
				// resets it for the next request.
				if (hasCode) { // 已收到验证码
					btn_code.setText("重新获取");
					btn_code.setClickable(true);
					btn_code.setBackgroundResource(R.drawable.btn_blue_bg);
					hasCode = false;
				} else { // 尚未收到验证码
					if (time > 0) {
						btn_code.setText(time + "");
						btn_code.setClickable(false);
						btn_code.setBackgroundResource(R.drawable.btn_gray_bg);
						// The only place the next tick is scheduled, so the countdown goes on only
						// through this branch.
						handler.postDelayed(runnable, 1000);
					} else {
						btn_code.setText("重新获取");
						btn_code.setClickable(true);
						btn_code.setBackgroundResource(R.drawable.btn_blue_bg);
					}
				}
				break;
			}
		};
	};

	/**
	 * Runs on the handler's thread, so time and the views are changed only on the UI thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			time--;
			Message msg = new Message();
			msg.arg1 = time;
			msg.what = UPDATE_UI;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 短信监听广播接收者
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(mACTION)) {
				Bundle bundle = intent.getExtras();
				StringBuilder sb = new StringBuilder();
				// A long SMS arrives as several PDUs, so the bodies are joined before the marker
				// is searched for.
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] smsMessage = new SmsMessage[pdus.length];

				for (int i = 0; i < pdus.length; i++) {
					smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				for (SmsMessage currentMessage : smsMessage) {
					sb.append(currentMessage.getDisplayMessageBody());
				}
				int index = sb.indexOf("验证码：");
				// The marker is four characters long. For "验证码：123456" at index 0, the code is
				// characters 4 to 9, and the check makes sure all six exist.
				if (index >= 0 && index + 10 <= sb.length()) {
					// 截取“验证码：”之后的六个字符
					et_code.setText(sb.substring(index + 4, index + 10));
					// Makes the next countdown tick restore the button.
					hasCode = true;
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.telVerify_btn_next:
			if (checkEditText()) {
				LoadDialog.show(mContext);
				// 将验证码发送至服务器端匹配相应的操作
				request(REQUEST_TEL_VERIFY);
			}
			break;
		case R.id.telVerify_btn_code:
			str_tel = et_tel.getText().toString().trim();
			if (TextUtils.isEmpty(str_tel)) {
				AnimationUtil.startShakeAnimation(linear_tel);
			} else {
				// 开始倒计时
				time = 60;
				hasCode = false;
				handler.post(runnable);
				LoadDialog.show(mContext);
				// 请求服务器发生验证码到相应的手机
				request(REQUEST_TEL_CODE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入是否为空
	 */
	private boolean checkEditText() {
		str_tel = et_tel.getText().toString().trim();
		str_code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_code)) {
			AnimationUtil.startShakeAnimation(linear_tel);
			AnimationUtil.startShakeAnimation(relayout_code);
			return false;
		} else if (!TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_code)) {
			AnimationUtil.startShakeAnimation(relayout_code);
			return false;
		} else if (TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_code)) {
			AnimationUtil.startShakeAnimation(linear_tel);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_TEL_CODE:
			// Both calls send the memberId from the email step together with the number.
			return action.requestEmailSms(str_tel, memberId);
		case REQUEST_TEL_VERIFY:
			return action.requestEmailSmsVerify(str_tel, memberId, str_code);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_TEL_CODE:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "验证码已经发送至" + str_tel + ",请注意接收", Toast.LENGTH_SHORT).show();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					// The code was not sent, so setting the flag ends the countdown and lets the
					// user try again.
					hasCode = true;
				}
			}
			break;
		case REQUEST_TEL_VERIFY:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The number is stored as the account and passed on with memberId, and fromWho
					// is set to "fromCompany" for the next screen.
					SharedPrefManager.getInstance(mContext).put("account", str_tel);
					Intent intent = new Intent(mContext, SetPasswordActivity.class);
					intent.putExtra("fromWho", "fromCompany");
					intent.putExtra("memberId", memberId);
					intent.putExtra("account", str_tel);
					startActivity(intent);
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
		if (requestCode == REQUEST_TEL_CODE) {
			// A failed send re-enables the code button on the next tick, the same as a server
			// refusal.
			hasCode = true;
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler does not touch views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Paired with the registration in onCreate().
		mContext.unregisterReceiver(smsReceiver);
		super.finish();
	}
}
