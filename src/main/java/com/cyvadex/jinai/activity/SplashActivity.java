/*
 * Launch screen that waits three seconds and then sends the user on. init saves an online config
 * value, then reads the first-launch flag. On a later launch it restores the saved user into the
 * application, asks for that user's rights, applies the stored list of groups that should not
 * notify, and schedules GO_HOME; on the first launch it schedules GO_GUIDE. The handler sends
 * GO_HOME to goHome, which either logs in to the chat server with the stored credentials or opens
 * HomeActivity as a guest. The rights response is saved to preferences by type, and onDestroy
 * drops any pending message so that no screen is opened after leaving.
 */
package com.cyvadex.jinai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.util.Md5Utils;
import com.easemob.exceptions.EaseMobException;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.UserRightResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

	private final String TAG = "SplashActivity";
	//跳转到首页
	private final int GO_HOME = 1000;
	//跳转到引导页
	private final int GO_GUIDE = 1001;

	// 延迟3秒
	private static final long SPLASH_DELAY_MILLIS = 3000;
	
	/**
	 * Shared by doInBackground and onSuccess to tell which request a callback belongs to.
	 */
	private static final int REQUEST_USER_RIGHT = 101;

	private SharedPrefManager sharedPrefManager;
	
	private boolean isFirstIn = false;
	
	private boolean autoLogin = false;
	
	private UserDetailed userDetailed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome,false);
		setHeadVisibility(View.GONE);

		init();
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message, so backing out during the wait cancels the
		// scheduled navigation.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		sharedPrefManager = new SharedPrefManager(this);
		
		// This read happens before onCreate calls updateOnlineConfig, so it gets whatever value
		// the analytics library already holds.
		String completeValue = MobclickAgent.getConfigParams(this, "completeValue");
		sharedPrefManager.put("completeValue", completeValue);
		
		// A missing flag reads as true, which sends a fresh install to the guide.
		isFirstIn = sharedPrefManager.get("isFirstIn", true);
		
		if(!isFirstIn){
			
			/******从本地获取用户信息****/
			userDetailed = (UserDetailed) sharedPrefManager.getObject("user");
			BaseApplication baseApplication = (BaseApplication) getApplication();
			// The field must be set before the request, because doInBackground reads its id and
			// session.
			if(userDetailed!=null){
				//将用户信息存入全局变量中
				baseApplication.setUserDetailed(userDetailed);
				//获取用户权限
				request(REQUEST_USER_RIGHT);
			}
			
			/*****得到全局的不接受群组*****/
			@SuppressWarnings("unchecked")
			List<String> NoNotifyGroup_list = (List<String>) sharedPrefManager.getObject("no_notify_group_list");
			if(NoNotifyGroup_list!=null){
				EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(NoNotifyGroup_list);
			}
			
			
			// Both paths wait SPLASH_DELAY_MILLIS, 3000 ms, before leaving. The rights request
			// runs during that wait and is made only when the app has been launched before and a
			// user is stored.
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}
	
	/**
	 * 跳转到GuideActivity
	 */
	private void goGuide(){
		Intent mIntent = new Intent(SplashActivity.this,GuideActivity.class);
		startActivity(mIntent);
		finish();
	}

	/**
	 * 自动登录，或以默认用户跳转到HomeActivity
	 */
	private void goHome() {
		// A missing flag reads as false, which takes the guest path.
		autoLogin = sharedPrefManager.get("autoLogin",false);
		if(autoLogin){
			
			UserDetailed user = (UserDetailed) sharedPrefManager.getObject("user");
			// The chat login receives the MD5 of this stored password, with the user id as the
			// account name.
			String password = sharedPrefManager.get("password");
			
			NLog.d(TAG, String.valueOf(user.getId()));
			
			//自动登录
			loginHuanXin(user,password);
		}else{
			// The guest user gets id 0 and service -1 and is passed to HomeActivity as a
			// Serializable extra.
			UserDetailed userDetailed = new UserDetailed();
			userDetailed.setId(0);
			userDetailed.setService(-1);
			Intent mIntent = new Intent(SplashActivity.this,HomeActivity.class);
			mIntent.putExtra("userDetailed", userDetailed);
			startActivity(mIntent);
			finish();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};
	//登录环信服务器
	private void loginHuanXin(final UserDetailed user,String password){
		// onError switches to the UI thread with runOnUiThread before it opens the login screen
		// with swichUser set to true.
		EMChatManager.getInstance().login(String.valueOf(user.getId()), Md5Utils.getMD5String(password), new EMCallBack() {
			@Override
			public void onError(int arg0, String arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
						intent.putExtra("swichUser", true);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {}

			@Override
			public void onSuccess() {
				// Failures while loading groups or conversations are caught and printed, so the
				// screen still moves on to LoginActivity.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					processContactsAndGroups();
				  } catch (Exception e) {
					e.printStackTrace();
				 }

                Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
    			startActivity(intent);
    			finish();
			}
		});
	}

    /**
     * 从服务器获取群组
     * @throws EaseMobException
     */
    private void processContactsAndGroups() throws EaseMobException{
        // A network call that can throw EaseMobException; the caller catches it.
        EMGroupManager.getInstance().getGroupsFromServer();
    }
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(this);
		switch (requestCode) {
		//获取用户的权限
		case REQUEST_USER_RIGHT:
			return demo.requestUserRight(userDetailed.getId(), userDetailed.getSessionid());
		default:
			break;
		}
		return super.doInBackground(requestCode);
	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		//获取用户的权限
		case REQUEST_USER_RIGHT:
			if (result != null) {
				UserRightResponse response = (UserRightResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					List<Popedom> mList = response.getData();

					// Types 1, 2 and 3 are saved under the dynamic, visitor and chat keys, and any
					// other type is ignored. A later entry of the same type overwrites an earlier
					// one. Nothing is stored when the result is null or the status is not a
					// success.
					for (Popedom popedom : mList) {
						if (1 == popedom.getType()) {
							sharedPrefManager.putObject("user_right_of_dynamic",popedom);
						} else if (2 == popedom.getType()) {
							sharedPrefManager.putObject("user_right_of_visitor",popedom);
						} else if(3 == popedom.getType()){
							sharedPrefManager.putObject("user_right_of_chat",popedom);
						}
					}
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
	
	
}
