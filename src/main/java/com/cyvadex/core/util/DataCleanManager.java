/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively in bytes and divided by 1024 twice to get MB, e.g. 3,145,728 bytes gives 3.0.
 * External operations report 0 or do nothing unless external storage is mounted.
 */
package com.cyvadex.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小（MB）与清除
 */
public class DataCleanManager {

	public static double getInternalCacheSize(Context context) {
		return getFolderSize(context.getCacheDir()) / 1024.0 / 1024.0;
	}

	public static double getExternalCacheSize(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return getFolderSize(context.getExternalCacheDir()) / 1024.0 / 1024.0;
	}

	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles is null for an unreadable directory, which then counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** 删除目录下的内容，保留目录本身 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Recurses first so a subdirectory is empty before delete, because File.delete
					// removes only empty directories.
					deleteFilesByDirectory(f);
				}
				f.delete();
			}
		}
	}
}
