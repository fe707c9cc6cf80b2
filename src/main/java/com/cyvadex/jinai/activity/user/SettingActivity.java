/*
 * Settings screen for the signed-in user. Its rows open the password-change, blacklist and about
 * screens, clear the app cache and check for updates, and a button logs out to switch users.
 * onCreate binds the views, fills in the cache-size and version labels, then sends every click
 * through one onClick switch. There are two update paths. The update row asks the Umeng agent and
 * reacts through its listener. The REQUEST_UPDATE_APK response compares version codes and, once
 * the user confirms, starts and binds UpdateService. The binder, isBinded and isDestroy fields
 * carry that service link across callbacks so onDestroy can unbind it and stop it.
 */
package com.cyvadex.jinai.activity.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.DataCleanManager;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.model.response.UpdateVersionResponse;
import com.cyvadex.jinai.service.UpdateService;
import com.cyvadex.jinai.widget.CustomDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	/**
	 * Request code that doInBackground and onSuccess both branch on for the server version check.
	 */
	private final int REQUEST_UPDATE_APK = 1001;

	private RelativeLayout relayout_changePassword;
	private RelativeLayout relayout_clear;
	private RelativeLayout relayout_update;
	private RelativeLayout relayout_about;
	private RelativeLayout relayout_blacklist;
	private TextView tv_clear;
	private TextView tv_version;
	private Button btn_exit;

	/**
	 * Shared by every dialog on this screen, and each click that opens a dialog replaces it with a
	 * new builder. The positive-button callbacks dismiss through this field, so they act on
	 * whichever builder was assigned last.
	 */
	private CustomDialog.Builder ibuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_layout);
		setTitle("设置");
		setLeftIvVisibility(View.VISIBLE);
		// Set before initView and initData because initData passes it to the cache-size and
		// version helpers.
		mContext = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		relayout_changePassword = (RelativeLayout) findViewById(R.id.user_setting_relayout_changePassword);
		relayout_clear = (RelativeLayout) findViewById(R.id.user_setting_relayout_clear);
		relayout_update = (RelativeLayout) findViewById(R.id.user_setting_relayout_update);
		relayout_about = (RelativeLayout) findViewById(R.id.user_setting_relayout_about);
		relayout_blacklist = (RelativeLayout) findViewById(R.id.user_setting_relayout_blacklist);
		tv_clear = (TextView) findViewById(R.id.user_setting_tv_clear);
		tv_version = (TextView) findViewById(R.id.user_setting_tv_version);
		btn_exit = (Button) findViewById(R.id.user_setting_btn_exit);
	}

	/**
	 * Adds the internal and external cache sizes and shows the total with one decimal, so 1.75
	 * plus 0.5 shows as "2.3MB" and 1.2 plus 0.55 as "1.8MB". When the total is 0, the label keeps
	 * its layout text. Any exception from the size or version lookups is printed and the rest of
	 * the block is skipped, so a size failure also leaves the version label unset.
	 */
	private void initData() {
		try {
			double cache = DataCleanManager.getInternalCacheSize(mContext)
					+ DataCleanManager.getExternalCacheSize(mContext);
			if (cache > 0) {
				tv_clear.setText(String.format("%.1f", cache) + "MB");
			}
			tv_version.setText("当前版本：v" + CommonUtils.getAppVersionName(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initListener() {
		relayout_changePassword.setOnClickListener(this);
		relayout_clear.setOnClickListener(this);
		relayout_update.setOnClickListener(this);
		relayout_about.setOnClickListener(this);
		relayout_blacklist.setOnClickListener(this);
		btn_exit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.user_setting_relayout_changePassword:
			intent = new Intent(mContext, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.user_setting_relayout_clear:
			// The cache is cleared only from the positive button; the negative button has no
			// listener and just closes the dialog.
			ibuilder = new CustomDialog.Builder(this);
			ibuilder.setTitle(R.string.prompt);
			ibuilder.setMessage(R.string.clearCache);
			ibuilder.setNegativeButton(R.string.cancel, null);
			ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataCleanManager.cleanInternalCache(mContext);
					DataCleanManager.cleanExternalCache(mContext);
					// The label is set to a fixed zero rather than measured again after cleaning.
					tv_clear.setText("0.0MB");
					ibuilder.setDialogDismiss();
				}
			});
			ibuilder.create().show();
			break;
		case R.id.user_setting_relayout_update:
			UmengUpdateAgent.forceUpdate(mContext);
			// With the automatic popup turned off, the listener below decides what the user sees.
			// An available update opens the agent's dialog, no update shows a toast, and any other
			// status shows nothing.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse arg1) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(mContext, arg1);
						break;
					case 1: // has no update
						NToast.makeText(mContext, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			break;
		case R.id.user_setting_relayout_blacklist:
			intent = new Intent(mContext, BlackListActivity.class);
			startActivity(intent);
			break;
		case R.id.user_setting_relayout_about:
			intent = new Intent(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.user_setting_btn_exit:
			// The logout used for switching users runs only from this dialog's positive button.
			ibuilder = new CustomDialog.Builder(this);
			ibuilder.setTitle(R.string.change_user_title);
			ibuilder.setMessage(R.string.change_user_msg);
			ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stores the current user details under "user" before calling logout(null),
					// then opens the login screen with the swichUser extra set to true.
					SharedPrefManager.getInstance(mContext).putObject("user",
							((BaseApplication) getApplication()).getUserDetailed());

					((BaseApplication) getApplication()).logout(null);
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("swichUser", true);
					startActivity(intent);
					// After the login screen is launched, auto-login is switched off and push is
					// stopped. The dialog is then dismissed, this activity is finished, and
					// ActivityPageManager finishes its current activity.
					SharedPrefManager.getInstance(mContext).put("autoLogin", false);
					JPushInterface.stopPush(mContext);
					ibuilder.setDialogDismiss();
					finish();
					ActivityPageManager.getInstance().finishActivity();
				}
			});
			ibuilder.setNegativeButton(R.string.cancel, null);
			ibuilder.create().show();
			break;
		}
	}

	/**
	 * Returns the server's version response for REQUEST_UPDATE_APK, sending the cached user's id
	 * and session id; any other code goes to the base class.
	 */
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_UPDATE_APK:
			return demo.requestUpdateVersion(((BaseApplication) getApplication()).getUserDetailed().getId(),
					((BaseApplication) getApplication()).getUserDetailed().getSessionid());
		}
		return super.doInBackground(requestCode);
	}

	/**
	 * Hides the loading dialog first for every request code. A null result is ignored, and a
	 * non-success status shows the server's message. On success the integer version codes are
	 * compared: local 5 and server 6 offers the update, while 5 and 5, or a lower server code,
	 * shows the up-to-date notice.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_UPDATE_APK:
			if (result != null) {
				UpdateVersionResponse response = (UpdateVersionResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					int localVersion = CommonUtils.getAppVersion(mContext);
					int currentVersion = response.getData().getCode();
					if (currentVersion > localVersion) {
						update(true);
					} else {
						update(false);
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
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}

	/**
	 * With false, shows a notice that has only a confirm button. With true, shows a prompt whose
	 * "update now" button dismisses it, sets the application's download flag and calls
	 * downLoadUpdate, while "next time" just closes it.
	 */
	private void update(boolean isUpdate) {
		if (!isUpdate) {
			ibuilder = new CustomDialog.Builder(this);
			ibuilder.setTitle(R.string.prompt);
			ibuilder.setMessage(R.string.update_no);
			ibuilder.setPositiveButton(R.string.confirm, null);
			ibuilder.create().show();
		} else {
			ibuilder = new CustomDialog.Builder(this);
			ibuilder.setTitle(R.string.prompt);
			ibuilder.setMessage(R.string.update_yes);
			ibuilder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ibuilder.setDialogDismiss();
					((BaseApplication) getApplication()).setDownload(true);
					downLoadUpdate();
				}
			});
			ibuilder.setNegativeButton(R.string.update_next_time, null);
			ibuilder.create().show();
		}
	}

	/**
	 * On connect, keeps the DownloadBinder, records the bind and starts the download at once. On
	 * disconnect, only the flag is cleared and the binder reference is kept.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UpdateService.DownloadBinder) service;
			isBinded = true;
			binder.start();
		}
	};
	private UpdateService.DownloadBinder binder;
	private boolean isBinded;

	/**
	 * Acts only while isDestroy is still true and the application's download flag is set. Calling
	 * startService before bindService keeps the service running after unbindService.
	 */
	private void downLoadUpdate() {
		if (isDestroy && ((BaseApplication) getApplication()).isDownload()) {
			Intent it = new Intent(this, UpdateService.class);
			startService(it);
			bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Starts true and is set false by onStop, and nothing in this class sets it back to true. Once
	 * the screen has been stopped, downLoadUpdate does nothing.
	 */
	private boolean isDestroy = true;

	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
	}

	/**
	 * Unbinds only if a connection was made, and stops the service only when the binder reports
	 * the download as canceled. Otherwise the started service keeps running after this screen is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			unbindService(conn);
		}
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(this, UpdateService.class);
			stopService(it);
		}
	}
}
