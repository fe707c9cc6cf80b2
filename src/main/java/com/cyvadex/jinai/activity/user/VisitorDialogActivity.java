/*
 * Dialog-style screen without a header that shows the coin price and duration of the visitor
 * feature and then either buys it or sends the user to the insufficient-coins flow. onCreate loads
 * the Popedom stored under "user_right_of_visitor" and the current user before initView, which
 * builds the price text from that Popedom. Buying is handed to HandlerOfUserRight, and this screen
 * closes without waiting for its result.
 */
package com.cyvadex.jinai.activity.user;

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

/**
 * 查看谁看了我的dialog
 *
 */
public class VisitorDialogActivity extends BaseActivity implements View.OnClickListener{
	
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	private Popedom popedom;
	private Context mContext;
	
	private Button perssion_btn;
	private ImageView close_img;
	private LinearLayout all_linear;
	private TextView dialog_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_visitor_dialog_layout,false);
		setHeadVisibility(View.GONE);
		
		mContext=this;
		//用户权限
		popedom=(Popedom) SharedPrefManager.getInstance(mContext).getObject("user_right_of_visitor");
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		
		initView();
		initListener();
	}

	private void initView() {
		perssion_btn=(Button) findViewById(R.id.user_visitor_dialog_perssion);
		close_img=(ImageView) findViewById(R.id.user_visitor_dialog_close);
		all_linear=(LinearLayout) findViewById(R.id.user_visitor_dialog_linear);
		dialog_content=(TextView) findViewById(R.id.user_visitor_dialog_content);
		
		// A day count of 0 is shown as permanent; otherwise the text reads, e.g., 30 days.
		if (popedom.getDay() == 0) {
			dialog_content.setText("使用该功能需要支付" + popedom.getCoin() + "金豆，时效为永久。");
		} else {
			dialog_content.setText("使用该功能需要支付" + popedom.getCoin() + "金豆，时效为" + popedom.getDay() + "天。");
		}
	}
	
	private void initListener() {
		perssion_btn.setOnClickListener(this);
		close_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_visitor_dialog_perssion://权限按钮
			// If the user's coin balance is below the price, notifyGetPerssion is called. Instead
			// of finishing, the content is hidden and the window alpha set to 0, so this activity
			// stays open but invisible.
			if (userDetailed.getCoin() < popedom.getCoin()) {// 金豆不足
				CommonUtils.notifyGetPerssion(mContext);// 跳转到金豆不足界面
				all_linear.setVisibility(View.INVISIBLE);
				
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=0.0f;
				getWindow().setAttributes(lp);
			}else{
				// Otherwise the user, the Popedom and 1 go to HandlerOfUserRight, its request is
				// started, and the screen finishes right away.
				HandlerOfUserRight handlerOfChat = new HandlerOfUserRight(mContext, userDetailed, popedom, 1);
				handlerOfChat.request();
				finish();
			}
			
			break;
		case R.id.user_visitor_dialog_close:	//点击了关闭按钮
			finish();
			break;
		}
	}
	
}
