/*
 * Runs the first step of email registration, where the user gets an emailed code and then confirms
 * it. Both steps go through the base class's request(): doInBackground() makes the DemoAction call
 * that matches the request code, and onSuccess() or onFailure() handles the answer. The str_email
 * and str_code fields carry the input from the click handlers to the background call, so they must
 * be filled before request() is called. A confirmed code stores memberId in shared preferences and
 * opens TelVerifyActivity. An email the server rejects with data opens a dialog that can lead to
 * CollectionhMailboxActivity, and an OK result from that screen closes this one.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.cyvadex.jinai.model.response.EmailCodeNonentityResponse;
import com.cyvadex.jinai.model.response.EmailCodeVerifyResponse;
import com.cyvadex.jinai.widget.ClearEditText;
import com.cyvadex.jinai.widget.CustomDialog;

/**
 * @Descrip: 邮箱注册
 */
public class RegisteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The first two codes tell doInBackground() and onSuccess() which server call is meant; 103 is
	 * used only with startActivityForResult() and onActivityResult().
	 */
	private final int REQUEST_EMAIL_REGIST = 101;
	private final int REQUEST_EMAIL_KEY_VERIFY = 102;
	private final int REQUEST_TO_COLLECTION = 103;
	private Context mContext;
	private ClearEditText et_email;
	private EditText et_code;
	private Button btn_code, btn_next;
	private LinearLayout linear_email;
	private RelativeLayout relayout_code;
	private CustomDialog.Builder ibuilder;
	/**
	 * Filled from the input fields on the UI thread and read later by doInBackground().
	 */
	private String str_email, str_code;
	
	/**
	 * Shown only when the server rejects the email and the email also fails the local format
	 * check.
	 */
	private RelativeLayout regist_relayout_explain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_companyactivate_layout);
		setTitle("注册");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_email = (ClearEditText) findViewById(R.id.regist_et_email);
		et_code = (EditText) findViewById(R.id.regist_et_code);
		btn_code = (Button) findViewById(R.id.regist_btn_code);
		btn_next = (Button) findViewById(R.id.regist_btn_next);
		linear_email = (LinearLayout) findViewById(R.id.regist_linear_email);
		relayout_code = (RelativeLayout) findViewById(R.id.regist_relayout_code);
		regist_relayout_explain = (RelativeLayout) findViewById(R.id.regist_relayout_explain);
	}

	/**
	 * 初始化點擊事件
	 */
	private void initListener() {
		btn_next.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn_next://点击下一步
			// checkEditText() also fills str_email and str_code, which the verify call reads.
			if (checkEditText()) {
				LoadDialog.show(mContext);
				// 验证邮箱的验证码是否正确
				request(REQUEST_EMAIL_KEY_VERIFY);
			}			
			break;
		case R.id.regist_btn_code://获取验证码按钮
			// Asking for a code needs only the email, so str_code is left as it was.
			str_email = et_email.getText().toString().trim();
			if (TextUtils.isEmpty(str_email)) {
				AnimationUtil.startShakeAnimation(linear_email);
			} else {
				LoadDialog.show(mContext);
				request(REQUEST_EMAIL_REGIST);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TO_COLLECTION:
			if (resultCode == RESULT_OK)
				finish();
			break;
		default:
			break;
		}
	};

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_EMAIL_REGIST:
			return action.requestEmailRegist(str_email);
		case REQUEST_EMAIL_KEY_VERIFY:
			return action.requestEmailCodeVerify(str_email, str_code);
		}
		// Codes not matched above fall back to the base class.
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_EMAIL_REGIST:
			if (result != null) {
				EmailCodeNonentityResponse response = (EmailCodeNonentityResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					regist_relayout_explain.setVisibility(View.INVISIBLE);
					NToast.makeText(mContext, "验证码已经发送至您的邮箱，请注意查收！", Toast.LENGTH_SHORT).show();
				} else {
					// A failure that carries data is taken as an invalid or unknown email; a
					// failure without data only shows the server's message.
					if (CommonUtils.hasData(response.getData())) {
						//匹配用户输入的邮箱的合法性
						Boolean isEmailValid = str_email.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
						if (!isEmailValid) {
							//邮箱不合法，显示说明并晃动输入框
							regist_relayout_explain.setVisibility(View.VISIBLE);
							AnimationUtil.startShakeAnimation(linear_email);
						} else {
							regist_relayout_explain.setVisibility(View.INVISIBLE);
							// 告诉用户当前使用的邮箱在我们的库中不存在
							ibuilder = new CustomDialog.Builder(mContext);
							ibuilder.setTitle(R.string.prompt);
							ibuilder.setMessage("您当前使用的企业邮箱不在我们的数据库里面,为了让您能使用我们的APP,快将您的邮箱资料提交给我们吧...");
							ibuilder.setPositiveButton(R.string.write, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 拿到后缀
									String str_suffix = str_email.split("@")[1];
									// 跳转界面并传递邮箱后缀
									Intent intent = new Intent(mContext, CollectionhMailboxActivity.class);
									intent.putExtra("mailSuffix", str_suffix);
									// If that screen returns RESULT_OK, onActivityResult() closes
									// this one.
									startActivityForResult(intent, REQUEST_TO_COLLECTION);
									dialog.dismiss();
								}
							});
							ibuilder.setNegativeButton(R.string.nowrite, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Declining leaves the registration flow.
									finish();
								}
							});
							ibuilder.create().show();
						}
					} else {
						NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case REQUEST_EMAIL_KEY_VERIFY:
			if (result != null) {
				EmailCodeVerifyResponse response = (EmailCodeVerifyResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// 将memberId缓存在sp中以备随后使用
					SharedPrefManager.getInstance(mContext).put("memberId", response.getData());
					Intent intent = new Intent(mContext, TelVerifyActivity.class);
					startActivity(intent);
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
		// Every failure gets the same message, whatever the state; the dialog is hidden first so
		// the screen is not left blocked.
		LoadDialog.hidden(mContext);
		NToast.makeText(mContext, "网络连接不好，请重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查输入是否为空
	 */
	private boolean checkEditText() {
		str_email = et_email.getText().toString().trim();
		str_code = et_code.getText().toString().trim();
		// Shakes each empty field and returns true only when both the email and the code are
		// non-empty.
		if (TextUtils.isEmpty(str_email) && TextUtils.isEmpty(str_code)) {
			AnimationUtil.startShakeAnimation(linear_email);
			AnimationUtil.startShakeAnimation(relayout_code);
			return false;
		} else if (!TextUtils.isEmpty(str_email) && TextUtils.isEmpty(str_code)) {
			AnimationUtil.startShakeAnimation(relayout_code);
			return false;
		} else if (TextUtils.isEmpty(str_email) && !TextUtils.isEmpty(str_code)) {
			AnimationUtil.startShakeAnimation(linear_email);
			return false;
		} else {
			return true;
		}
	}

}
