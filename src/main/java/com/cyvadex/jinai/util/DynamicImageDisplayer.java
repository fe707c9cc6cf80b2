/*
 * Shows local images in ImageViews. Decoding runs on a two-thread pool, and bitmaps are kept in an
 * LRU memory cache keyed by path. displayBmp picks the key and serves a cache hit at once.
 * Otherwise it shows a placeholder and queues decodeFile for the thumbnail, then the source,
 * posting the result back to the main thread. getInstance hands out one shared instance and does
 * not keep the Context.
 */
package com.cyvadex.jinai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvadex.jinai.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发布动态时显示本地图片：优先解码缩略图，没有缩略图时把原图按比例缩小后显示。
 * 解码在后台线程进行，结果按路径缓存在内存中。
 */
public class DynamicImageDisplayer {

	private static DynamicImageDisplayer instance;

	/**
	 * 解码后的最大边长(像素)
	 */
	private static final int THUMB_SIZE = 256;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	private LruCache<String, Bitmap> mCache;

	private DynamicImageDisplayer() {
		// 使用可用内存的1/8做缓存，单位KB
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// The cache limit and sizeOf are both in KB. For example a maxMemory of 256 MB gives a
		// 32768 KB cache.
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// For example a 256x256 ARGB_8888 bitmap has 1024 row bytes, so it counts as 1024
				// * 256 / 1024 = 256 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized DynamicImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new DynamicImageDisplayer();
		}
		return instance;
	}

	/**
	 * 显示图片
	 * 
	 * @param iv 显示的控件
	 * @param thumbPath 缩略图路径，可为空
	 * @param sourcePath 原图路径
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath) {
		// The key is the thumbnail path whenever one is given, even if the bitmap is finally
		// decoded from the source because the thumbnail fails.
		final String key = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		if (TextUtils.isEmpty(key)) {
			iv.setImageResource(R.drawable.default_image);
			return;
		}
		// 控件被复用时，只显示最后一次请求的图片
		iv.setTag(key);
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		iv.setImageResource(R.drawable.default_image);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bitmap = decodeFile(thumbPath);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = decodeFile(sourcePath);
				}
				// When both decodes fail, the placeholder stays and nothing is cached, so the next
				// request tries again.
				if (bitmap == null) {
					return;
				}
				mCache.put(key, bitmap);
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// If the view has been reused for another key in the meantime, the result
						// is dropped here but stays in the cache.
						if (key.equals(iv.getTag())) {
							iv.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 按 THUMB_SIZE 计算采样率解码，文件不存在或无法解码返回null
	 */
	private Bitmap decodeFile(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// The sample size doubles while both halved sides stay at least THUMB_SIZE, so the shorter
		// side ends at 256 or more. For 4000x3000, sizes 2, 4 and 8 give 2000x1500, 1000x750 and
		// 500x375; 16 would give 250, so the loop stops at 8.
		while (options.outWidth / (sampleSize * 2) >= THUMB_SIZE && options.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
