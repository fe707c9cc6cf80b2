/*
 * Checks a phone number by SMS code as the first step of resetting a password. Tapping the
 * get-code button starts a 60-second countdown on the button and requests a code; the verify
 * button checks both fields and sends the number and code. When verification succeeds, the
 * returned memberId is saved and passed with the number to SetPasswordActivity. The countdown
 * works as a loop: a Runnable decrements time and sends UPDATE_UI to the Handler, which posts the
 * Runnable again one second later. Setting hasCode ends the loop at the next tick and re-enables
 * the button.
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private final int REQUEST_UNION_GET_KEY = 2011;
	private final int REQUEST_UNION_KEY_VERIFY = 2012;
	private Button btn_activate,btn_get_key;
	private ClearEditText et_tel;
	private EditText et_key;
	private LinearLayout linear_tel;
	private RelativeLayout relayout_key;
	private String str_tel,str_key;
	private Context mContext;
	private final int UPDATE_UI = 0;
	/**
	 * When true, the next tick stops the countdown and restores the button. The handler clears it
	 * again after that reset.
	 */
	private boolean hasCode = false;
	/**
	 * Seconds left in the countdown; set back to 60 whenever the countdown ends, by timeout or
	 * early stop.
	 */
	private int time = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_verify_tel_layout);
		setTitle("手机验证");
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
		btn_get_key.setText("获取验证码");
		et_key.setHint("验证码");
		btn_activate.setText("验证");
	}
	private void initListener() {
		btn_activate.setOnClickListener(this);
		btn_get_key.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn_code:
			str_tel = et_tel.getText().toString().trim();
			if(TextUtils.isEmpty(str_tel)){
				AnimationUtil.startShakeAnimation(linear_tel);
			}else{
				// Cleared before starting, so this countdown runs unless a later failure sets it.
				hasCode = false;
				// The countdown starts at once, before the send result arrives. The Runnable
				// decrements first, so the first tick shows "59s".
				handler.post(runnable);
				LoadDialog.show(mContext);
				request(REQUEST_UNION_GET_KEY);
			}
			break;
		case R.id.login_unionactivate_btn_activate:
			if(checkEditText()){
				LoadDialog.show(mContext);
				request(REQUEST_UNION_KEY_VERIFY);	
			}
			break;
		}
		
	}
	
	private boolean checkEditText(){
		str_tel = et_tel.getText().toString().trim();
		str_key = et_key.getText().toString().trim();
		boolean flag = false;
		// Shakes whichever rows are empty and returns true only when both the number and the code
		// are non-empty.
		if(TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_key)){
			AnimationUtil.startShakeAnimation(linear_tel);
			AnimationUtil.startShakeAnimation(relayout_key);
			flag = false;
		}else if(!TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_key)){
			AnimationUtil.startShakeAnimation(relayout_key);
			flag = false;
		}else if(TextUtils.isEmpty(str_tel) && !TextUtils.isEmpty(str_key)){
			AnimationUtil.startShakeAnimation(linear_tel);
			flag = false;
		}else{
			flag = true;
		}
		return flag;
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_UNION_GET_KEY:
			return demo.requestTelCode(str_tel);
		case REQUEST_UNION_KEY_VERIFY:
			return demo.requestTelSmsCodeVerify(str_tel,str_key);
		}
		return super.doInBackground(requestCode);
	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_UNION_GET_KEY:
			if(result != null){
				BaseResponse response = (BaseResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					CharSequence s = "";
					// Masks an 11-character number to its first three and last three characters,
					// so "13800001234" is shown as "138***234". Numbers of any other length get a
					// generic notice.
					if(str_tel.length() == 11){
						s = str_tel.subSequence(0, 3);
						 String num = str_tel.substring(8, 11);
						NToast.makeText(mContext, "验证码已发送至手机号" + s + "***" + num, Toast.LENGTH_SHORT).show();
					}else{
						NToast.makeText(mContext, "请注意查收验证码！", Toast.LENGTH_SHORT).show();
					}
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					// A rejected send stops the countdown at the next tick so the user can ask
					// again.
					hasCode = true;
				}

			}
			break;
		case REQUEST_UNION_KEY_VERIFY:
			LoadDialog.hidden(mContext);
			if(result != null){
				EmailCodeVerifyResponse response = (EmailCodeVerifyResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					SharedPrefManager.getInstance(mContext).put("memberId", response.getData());
					Intent intent = new Intent(mContext, SetPasswordActivity.class);
					intent.putExtra("memberId", response.getData());
					intent.putExtra("account", str_tel);
					startActivity(intent);
					// Marks the countdown to stop, so the button is restored by the time the user
					// returns from SetPasswordActivity.
					hasCode = true;
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if(requestCode == REQUEST_UNION_GET_KEY){
			// A failed code request also ends the countdown early.
			hasCode = true;
		}
		super.onFailure(requestCode, state, result);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending tick and messages so no callback touches the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		handler.removeMessages(UPDATE_UI);
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){ 
		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			switch (msg.what) { 
			case UPDATE_UI: 

				// Each tick either keeps counting or resets the button. Starting at 60, the ticks
				// show 59s down to 1s; the tick that sees 0 re-enables the button.
				if(!hasCode){
					if(time > 0){
						btn_get_key.setText(time + "s");
						btn_get_key.setClickable(false);			
						btn_get_key.setBackgroundResource(R.drawable.btn_gray_bg);
						// Schedules the next decrement one second later; this repost is what keeps
						// the chain going.
						handler.postDelayed(runnable, 1000); 
					}else{
						btn_get_key.setText("重新获取");
						btn_get_key.setClickable(true);		
						btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
						time = 60;
					}
				}else{
					btn_get_key.setText("重新获取");
					btn_get_key.setClickable(true);		
					btn_get_key.setBackgroundResource(R.drawable.btn_blue_bg);
					hasCode = false;
					time = 60;
				}

				
				
				break;

			default: 
				break; 
			} 
		} 
	};
	Runnable runnable = new Runnable(){ 
		@Override 
		public void run() { 

			// Decrements before sending. arg1 carries the value, but the handler reads the time
			// field directly.
			time --; 

			Message msg = new Message(); 
			msg.arg1 = time; 
			msg.what = UPDATE_UI; 
			handler.sendMessage(msg); 
		} 
	};

}
