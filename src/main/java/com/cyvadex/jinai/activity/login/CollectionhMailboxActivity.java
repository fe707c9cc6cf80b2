/*
 * Collects a company name and phone number for an email domain the server does not recognise and
 * submits them with that domain. The domain comes in the "mailSuffix" extra, is shown after an
 * "@", and is sent with the "@" prefixed. The submit button validates both fields into the phone
 * and company fields, then request, doInBackground and onSuccess carry out the submission. On
 * success the screen either returns RESULT_OK to a caller that started it for a result, or opens
 * MainActivity and asks the page manager to finish all activities.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.util.AnimationUtil;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录/注册页面之 -> 企业白名单的收集信息，提交企业邮箱资料
 * 
 */
public class CollectionhMailboxActivity extends BaseActivity implements
		View.OnClickListener {

	private final int REQUEST_SUBMIT_EMAIL = 102;

	private EditText collection_et_phone;
	private EditText collection_et_company;
	private TextView collection_tv_suffix;
	private Button regist_btn_next;

	private RelativeLayout collection_relayout_phone;
	private RelativeLayout collection_relayout_company;

	private String phone;
	private String company;
	private String suffix;

	private Context mContext;

	private Intent intents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_collection_mailbox_layout);
		setTitle("提交企业邮箱资料");
		setLeftIvVisibility(View.VISIBLE);

		mContext = this;
		intents = getIntent();
		// 从启动本页的Intent中获得邮箱后缀
		suffix = (String) intents.getSerializableExtra("mailSuffix");
		initView();
		initListener();
	}

	private void initView() {
		collection_et_phone = (EditText) findViewById(R.id.collection_et_phone);
		collection_et_company = (EditText) findViewById(R.id.collection_et_company);
		collection_tv_suffix = (TextView) findViewById(R.id.collection_tv_suffix);
		regist_btn_next = (Button) findViewById(R.id.regist_btn_next);

		collection_relayout_phone = (RelativeLayout) findViewById(R.id.collection_relayout_phone);
		collection_relayout_company = (RelativeLayout) findViewById(R.id.collection_relayout_company);

		// For a suffix of "b.c" the label reads "@b.c".
		collection_tv_suffix.setText("@" + suffix);
	}

	private void initListener() {
		regist_btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn_next:
			if (checkEditText()) {
				LoadDialog.show(mContext);
				// The analytics event is logged when the request starts, not when it succeeds.
				request(REQUEST_SUBMIT_EMAIL);

				// MobclickAgent 自定义事件
				Map<String, String> map = new HashMap<String, String>();
				map.put("white_email_submit", "white_email_submit");
				MobclickAgent.onEvent(mContext, "white_email_list", map);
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
		case REQUEST_SUBMIT_EMAIL:
			// Sends "@" plus the suffix (e.g. "@b.c") with the company and phone values that
			// checkEditText stored just before request().
			result = demo.requestCollectionEmail("@" + suffix, company, phone);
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
		case REQUEST_SUBMIT_EMAIL:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					Toast.makeText(mContext, "资料已提交,请等待短信通知,谢谢!",
							Toast.LENGTH_SHORT).show();
					// getCallingActivity is non-null only when this screen was started for a
					// result. BindEmailActivity uses plain startActivity, so a launch from there
					// takes the MainActivity path below.
					if (getCallingActivity() != null) {
						// 从注册页打开（startActivityForResult）：交回结果，由注册页关闭
						setResult(RESULT_OK);
						finish();
						// break only leaves the switch, so super.onSuccess still runs on this
						// path.
						break;
					}
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
					// Runs after MainActivity has been started and this screen has been finished.
					ActivityPageManager.getInstance().finishAllActivity();
				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * Each empty field's row shakes, and the result is true only when both fields are non-empty.
	 * For example, company "" and phone "123" shake only the company row and return false.
	 */
	private boolean checkEditText() {
		boolean tag = false;
		company = collection_et_company.getText().toString().trim();
		phone = collection_et_phone.getText().toString().trim();

		if (TextUtils.isEmpty(company) && TextUtils.isEmpty(phone)) {
			AnimationUtil.startShakeAnimation(collection_relayout_phone);
			AnimationUtil.startShakeAnimation(collection_relayout_company);
		} else if (TextUtils.isEmpty(company) && !TextUtils.isEmpty(phone)) {
			AnimationUtil.startShakeAnimation(collection_relayout_company);
		} else if (!TextUtils.isEmpty(company) && TextUtils.isEmpty(phone)) {
			AnimationUtil.startShakeAnimation(collection_relayout_phone);
		} else {
			tag = true;
		}
		return tag;
	}
}
