/*
 * Holds process-wide state: the logged-in user, the last viewed user and a download flag. It
 * starts the chat SDK and the image loader at launch. setUserDetailed also persists the user
 * through SharedPrefManager, while isTourist and getUserName derive their answers from the
 * in-memory user.
 */
package com.cyvadex.jinai.activity;

import android.app.Application;

import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.util.Constants;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局：当前登录用户、最近查看的用户
 */
public class BaseApplication extends Application {

	/** 当前用户昵称（环信） */
	public static String currentUserNick;

	private UserDetailed userDetailed;
	/** 最近查看资料的用户，返回列表时用来刷新关注状态 */
	private UserDetailed other;
	/** 是否正在下载新版本 */
	private boolean download;

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialised in Application.onCreate, which runs before any activity of the process
		// starts.
		EMChat.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public UserDetailed getUserDetailed() {
		return userDetailed;
	}

	/**
	 * 设置当前用户，同时保存到本地
	 */
	public void setUserDetailed(UserDetailed userDetailed) {
		this.userDetailed = userDetailed;
		// putObject serializes the user, so the saved copy exists only when UserDetailed is
		// Serializable. Passing null stores a serialized null.
		SharedPrefManager.getInstance(this).putObject(Constants.SHAR_USER, userDetailed);
	}

	public UserDetailed getOther() {
		return other;
	}

	public void setOther(UserDetailed other) {
		this.other = other;
	}

	/**
	 * 游客：没有用户或id为0
	 */
	public boolean isTourist() {
		// An id of 0 counts as a tourist even when a user object is present.
		return userDetailed == null || userDetailed.getId() == 0;
	}

	/**
	 * 环信用户名，即用户id
	 */
	public String getUserName() {
		return userDetailed == null ? null : String.valueOf(userDetailed.getId());
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	/**
	 * 退出登录：退出环信，清除内存中的用户（本地保存的用户保留）
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
		userDetailed = null;
		// other is cleared as well, so the next login does not see the previous user's last viewed
		// profile.
		other = null;
	}

	/**
	 * 退出应用：结束所有界面
	 */
	public void exitApp() {
		ActivityPageManager.getInstance().finishAllActivity();
	}
}
