/*
 * Shows a header-less dialog screen with a close icon and two buttons for the current user. The
 * permission button compares the user's coin with the popedom's coin. When the user has fewer
 * coins, it calls CommonUtils.notifyGetPerssion and hides this window instead of closing it;
 * otherwise it just closes. The authentication button opens UpdateBaseInformationActivity with
 * "complete" set to true, then closes.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.user.userinformation.UpdateBaseInformationActivity;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;

public class CheckDataDialogActivity extends BaseActivity implements View.OnClickListener {
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	private Popedom popedom;
	private Button authen_btn;
	private Button perssion_btn;
	private ImageView close_img;
	private TextView tv_dialog_content;
	private Context mContext;
	private LinearLayout all_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkdata_dialog_layout, false);
		setHeadVisibility(View.GONE);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		// The user is read once here and used for the coin check in onClick.
		userDetailed = baseApplication.getUserDetailed();

		initView();
		initListener();
	}

	private void initView() {
		perssion_btn = (Button) findViewById(R.id.checkdata_activity_perssion);
		authen_btn = (Button) findViewById(R.id.checkdata_activity_authen);
		close_img = (ImageView) findViewById(R.id.checkdata_activity_close);
		all_linear = (LinearLayout) findViewById(R.id.checkdata_activity_linear);

		tv_dialog_content = (TextView) findViewById(R.id.checkdata_activity_dialog_content);
	}

	private void initListener() {
		perssion_btn.setOnClickListener(this);
		authen_btn.setOnClickListener(this);
		close_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkdata_activity_close:
			finish();
			break;
		case R.id.checkdata_activity_perssion:
			// Comparison is strictly less-than, so equal coin counts close the dialog.
			if (userDetailed.getCoin() < popedom.getCoin()) {
				CommonUtils.notifyGetPerssion(mContext);
				// 隐藏当前对话框内容，使窗口完全透明
				all_linear.setVisibility(View.INVISIBLE);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0f;
				getWindow().setAttributes(lp);
			} else {
				finish();
			}
			break;
		case R.id.checkdata_activity_authen:
			Intent intent = new Intent(mContext, UpdateBaseInformationActivity.class);
			intent.putExtra("complete", true);
			mContext.startActivity(intent);
			// Finishing after starting the next screen keeps this dialog off the back stack.
			finish();
			break;

		default:
			break;
		}
	}

}
