/*
 * Downloads the app's installation package on a background thread, shows progress as a
 * notification, then asks the system to open the installer. A bound client calls
 * DownloadBinder.start, which uses the volatile downloading flag to turn away calls made while a
 * download is running. download writes the file and updates the shared notification through
 * showProgress and showMessage. Whatever the outcome, it clears the flags, resets the
 * application's download state and stops the service. canceled becomes true only when an
 * IOException ends the download.
 */
package com.cyvadex.jinai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.cyvadex.core.common.BaseAction;
import com.cyvadex.core.util.NLog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的服务。SettingActivity 先 startService 再 bindService，连接后调用 DownloadBinder.start()。
 * 下载进度显示在通知栏，完成后打开安装界面；下载失败时 isCanceled() 为 true。下载结束后服务自行停止。
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";

	/**
	 * 安装包地址
	 */
	public static final String APK_URL = BaseAction.getURL("/jinaiapp/download/jinai.apk");

	/**
	 * One id is shared, so progress, failure and fallback messages replace each other instead of
	 * stacking.
	 */
	private static final int NOTIFY_ID = 1001;
	private static final String CHANNEL_ID = "update";

	private DownloadBinder binder = new DownloadBinder();
	private NotificationManager mNotificationManager;

	/**
	 * These flags are volatile because the download thread writes them and the binder's caller
	 * reads them from another thread.
	 */
	private volatile boolean downloading = false;
	private volatile boolean canceled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26. The channel is created before any notify call,
		// and newBuilder uses the same CHANNEL_ID.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Starting the service only keeps it alive apart from the binding; the work begins in
		// DownloadBinder.start. START_NOT_STICKY means the system does not recreate the service
		// after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		/**
		 * 开始下载，正在下载时不重复开始
		 */
		public void start() {
			// A call made while a download runs returns without starting a second thread. canceled
			// is reset so a retry after a failure starts clear.
			if (downloading) {
				return;
			}
			downloading = true;
			canceled = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}

		/**
		 * 下载是否已取消(失败)
		 */
		public boolean isCanceled() {
			return canceled;
		}
	}

	private void download() {
		// Uses the app's external files directory when one is available, else the internal cache
		// directory. The fixed file name means each download overwrites the previous package.
		File apkFile = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getCacheDir(), "jinai.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Shows 0% at once, so the notification appears before the connection is opened.
			showProgress(0);
			conn = (HttpURLConnection) new URL(APK_URL).openConnection();
			conn.setConnectTimeout(Constants.CONNECT_TIME_OUT);
			conn.setReadTimeout(Constants.READ_TIME_OUT);
			// A non-200 response throws here so it takes the same failure path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length. The progress block is then skipped and
			// the notification stays at 0% until the end.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[Constants.READ_DATA_LENGTH];
			int length;
			long count = 0;
			int lastProgress = 0;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				count += length;
				if (total > 0) {
					// count is a long, so count * 100 cannot overflow for large files. For example
					// 3,000,000 of 10,000,000 bytes gives 30.
					int progress = (int) (count * 100 / total);
					// 每增加5%更新一次通知
					if (progress >= lastProgress + 5) {
						// lastProgress takes the actual percent, not lastProgress + 5. A jump from
						// 3% to 12% shows 12, and the next update waits for 17.
						lastProgress = progress;
						showProgress(progress);
					}
				}
			}
			out.flush();
			// Removes the ongoing progress notification before the installer opens.
			mNotificationManager.cancel(NOTIFY_ID);
			install(apkFile);
		} catch (IOException e) {
			NLog.e(TAG, "下载失败：" + e.getMessage());
			canceled = true;
			// The partial file is deleted so a broken package is not left behind.
			apkFile.delete();
			showMessage("下载失败");
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Cleared in finally, so start can run a new download after either success or failure.
			downloading = false;
			((BaseApplication) getApplication()).setDownload(false);
			stopSelf();
		}
	}

	private Notification.Builder newBuilder() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("正在下载新版本");
		return builder;
	}

	private void showProgress(int progress) {
		Notification.Builder builder = newBuilder();
		// Ongoing keeps the user from swiping the progress notification away. showMessage replaces
		// it with an auto-cancel notification under the same id.
		builder.setContentText(progress + "%").setProgress(100, progress, false).setOngoing(true);
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void showMessage(String message) {
		Notification.Builder builder = newBuilder();
		builder.setContentText(message).setAutoCancel(true);
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * 打开系统安装界面
	 */
	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because startActivity is called from a Service, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			// 系统不允许以 file:// 地址打开(Android 7.0 起)或没有安装程序
			NLog.e(TAG, "无法打开安装界面：" + e.getMessage());
			showMessage("下载完成：" + apkFile.getPath());
		}
	}
}
