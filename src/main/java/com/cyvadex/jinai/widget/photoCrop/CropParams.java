/*
 * Holds the output uri shared by photo capture and cropping: the file named
 * CropHelper.CROP_CACHE_FILE_NAME in the external storage root. It also holds the fixed settings
 * that CropHelper puts on every crop intent.
 */
package com.cyvadex.jinai.widget.photoCrop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 裁剪参数. uri是拍照的输出文件, 也是裁剪结果的输出文件:
 * 外部存储根目录下的 crop_cache_file.jpg (上传头像时直接读这个文件)
 */
public class CropParams {

	public static final String CROP_TYPE = "image/*";
	public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();
	/** 头像裁成正方形 */
	public static final int DEFAULT_ASPECT = 1;
	public static final int DEFAULT_OUTPUT = 300;

	public Uri uri;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CropHelper.CROP_CACHE_FILE_NAME));
	}
}
