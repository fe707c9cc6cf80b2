/*
 * Runs a listener's doInBackground on a thread pool and posts the outcome back to the main thread.
 * A normal return becomes onSuccess with the result. An HttpException becomes onFailure with
 * HTTP_ERROR_CODE and the exception. One shared instance holds the pool and a main-looper Handler,
 * so callbacks run on the UI thread in the order they were posted.
 */
package com.cyvadex.core.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvadex.core.async.http.HttpException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求管理：doInBackground在线程池中执行，onSuccess/onFailure回到主线程
 */
public class AsyncTaskManager {

	/** 网络请求失败（HttpException） */
	public static final int HTTP_ERROR_CODE = -200;

	private static AsyncTaskManager instance;

	/**
	 * Cached pool: each request reuses an idle thread or starts a new one, so slow requests do not
	 * queue up behind one another.
	 */
	private ExecutorService mExecutor = Executors.newCachedThreadPool();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncTaskManager();
		}
		return instance;
	}

	public void request(final int requestCode, final OnDataListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The same requestCode is handed to the callback, so one listener can tell its
					// concurrent requests apart.
					final Object result = listener.doInBackground(requestCode);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(requestCode, result);
						}
					});
				} catch (final HttpException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(requestCode, HTTP_ERROR_CODE, e);
						}
					});
				}
			}
		});
	}
}
