/*
 * Shows a dialog-style screen that offers a paid right for a coin price, with the price and
 * duration taken from a Popedom saved in SharedPrefManager under "user_right_of_chat". The
 * purchase button compares the logged-in user's coin balance with that price. If the balance is
 * too low, it shows CommonUtils.notifyGetPerssion and makes this window invisible. Otherwise it
 * passes chatTo to a HandlerOfUserRight request and finishes.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.util.HandlerOfUserRight;

/**购买权限提示对话框
 *
 */
public class UserInformationDialogActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout all_linear;
	private Button perssion_btn;
	private ImageView  close_img;
	private TextView tv_dialog_content;
	private Popedom popedom;
	private Context mContext;
	private UserDetailed userDetailed;
	private BaseApplication baseApplication;
	private UserDetailed chatTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_dialog_layout, false);
		setHeadVisibility(View.GONE);
		mContext = this;
		// Must already be stored; initView reads it at once.
		popedom = (Popedom) SharedPrefManager.getInstance(mContext).getObject("user_right_of_chat");
		chatTo = (UserDetailed) getIntent().getSerializableExtra("chatTo");
		baseApplication = (BaseApplication) getApplication();
		userDetailed  = baseApplication.getUserDetailed();
		initView();
		initListener();
	}
	private void initView() {
		perssion_btn = (Button) findViewById(R.id.user_information_dialog_perssion);
		close_img = (ImageView) findViewById(R.id.user_information_dialog_close);
		all_linear = (LinearLayout) findViewById(R.id.user_information_dialog_linear);
		tv_dialog_content = (TextView) findViewById(R.id.user_information_dialog_content);
		// A day value of 0 is shown as permanent. Coin 50 with day 30 gives the text with 50 and
		// 30 days.
		if (popedom.getDay()==0) {
			tv_dialog_content.setText("使用该功能需要支付"+popedom.getCoin()+"金豆，时效为永久。");
		}else {
			tv_dialog_content.setText("使用该功能需要支付"+popedom.getCoin()+"金豆，时效为"+popedom.getDay()+"天。");
		}
	}
	private void initListener() {
		perssion_btn.setOnClickListener(this);
		close_img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_information_dialog_close:
			finish();
			break;

		case R.id.user_information_dialog_perssion:
			//购买高级权限
			if (userDetailed.getCoin()<popedom.getCoin()) {
				CommonUtils.notifyGetPerssion(mContext);
				all_linear.setVisibility(View.INVISIBLE);
				WindowManager.LayoutParams  lp = getWindow().getAttributes();
				lp.alpha = 0.0f;
				getWindow().setAttributes(lp);
			}else {
				// The request is started and the dialog closes right away, without waiting for a
				// result.
				HandlerOfUserRight handlerOfChat = new HandlerOfUserRight(mContext, userDetailed, popedom, 0); 
				handlerOfChat.request(chatTo);
                finish();
			}
			break;

		default:
			break;
		}
	}
	
}
