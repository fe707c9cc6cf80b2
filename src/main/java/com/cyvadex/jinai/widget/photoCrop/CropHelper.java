/*
 * Builds the intents for taking a photo and for picking or cropping an image, and routes their
 * results to a CropHandler. The crop intents point EXTRA_OUTPUT at CropParams.uri, and the caller
 * is expected to pass that same uri to buildCaptureIntent, so one file holds the photo and then
 * the crop. On REQUEST_CAMERA, handleResult starts a crop of that file under REQUEST_CROP. On
 * REQUEST_CROP it makes sure the cropped image sits at the uri, copying it from the Intent's data
 * uri when the cropper returned a different one, then reports success or failure.
 * clearCachedCropFile deletes the file afterwards.
 */
package com.cyvadex.jinai.widget.photoCrop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图并裁剪. 请求码: 相册裁剪127, 拍照128 (调用方的onActivityResult把这两个
 * 请求码的结果交给handleResult). 拍照后会接着启动系统裁剪, 裁剪结果同样以127返回
 */
public class CropHelper {

	/**
	 * Name of the file that CropParams places in the external storage root.
	 */
	public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

	/**
	 * These codes must match the ones the caller passes to startActivityForResult and then
	 * forwards to handleResult.
	 */
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;

	/**
	 * 处理拍照/裁剪的返回结果, 通过handler回调
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// With no handler the result is dropped without any callback.
		if (handler == null) {
			return;
		}
		// Result codes other than RESULT_OK and RESULT_CANCELED, and request codes other than
		// these two, produce no callback at all.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			CropParams cropParams = handler.getCropParams();
			if (cropParams == null) {
				handler.onCropFailed("CropHandler's params MUST NOT be null!");
				return;
			}
			switch (requestCode) {
			case REQUEST_CROP:
				onCropResult(handler, cropParams, data);
				break;
			case REQUEST_CAMERA:
				// 照片已写到cropParams.uri, 接着裁剪这张照片
				Intent intent = buildCropFromUriIntent(cropParams);
				// The crop is started from the handler's Activity, so its result returns to that
				// Activity's onActivityResult as REQUEST_CROP and comes back here.
				Activity context = handler.getContext();
				if (context != null) {
					try {
						context.startActivityForResult(intent, REQUEST_CROP);
					} catch (ActivityNotFoundException e) {
						handler.onCropFailed("No activity can crop the photo: " + e.getMessage());
					}
				} else {
					handler.onCropFailed("CropHandler's context MUST NOT be null!");
				}
				break;
			}
		}
	}

	/**
	 * 裁剪程序按EXTRA_OUTPUT写到cropParams.uri. 若它只在返回的Intent里给出图片的uri,
	 * 先把图片复制到cropParams.uri
	 */
	private static void onCropResult(CropHandler handler, CropParams cropParams, Intent data) {
		// Built from the uri's path, which works for the file-scheme uri that CropParams creates.
		File output = new File(cropParams.uri.getPath());
		// A copy is made only when the returned uri differs from the target. A null Intent or null
		// data means the image should already be at EXTRA_OUTPUT.
		if (data != null && data.getData() != null && !cropParams.uri.equals(data.getData())) {
			try {
				copy(handler.getContext(), data.getData(), output);
			} catch (IOException e) {
				handler.onCropFailed("Copy cropped image failed: " + e.getMessage());
				return;
			}
		}
		// Success is judged only by a file being present at the target path.
		if (output.exists()) {
			handler.onPhotoCropped(cropParams.uri);
		} else {
			handler.onCropFailed("Cropped image not found: " + cropParams.uri);
		}
	}

	/**
	 * Streams the content at from into the file to, overwriting it, 8 KB at a time.
	 */
	private static void copy(Activity context, Uri from, File to) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(from);
		// openInputStream can return null; this is turned into an IOException so the caller
		// reports a failure.
		if (in == null) {
			throw new IOException("Cannot open " + from);
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The nested finally closes the output stream even if closing the input throws.
			try {
				in.close();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * 删除缓存的裁剪文件
	 */
	public static void clearCachedCropFile(Uri uri) {
		// A null uri or path is ignored.
		if (uri == null || uri.getPath() == null) {
			return;
		}
		File file = new File(uri.getPath());
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 拍照, 照片写到uri
	 */
	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	/**
	 * 从相册选图并裁剪, 结果写到params.uri
	 */
	public static Intent buildCropFromGalleryIntent(CropParams params) {
		// handleResult treats the result of this intent as a crop only if it was started with
		// REQUEST_CROP.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType(CropParams.CROP_TYPE);
		return putCropExtras(intent, params);
	}

	/**
	 * 裁剪params.uri里的照片, 结果写回params.uri
	 */
	private static Intent buildCropFromUriIntent(CropParams params) {
		// Crops the file at params.uri, and putCropExtras points the output at the same uri, so
		// the crop replaces the photo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.uri, CropParams.CROP_TYPE);
		return putCropExtras(intent, params);
	}

	private static Intent putCropExtras(Intent intent, CropParams params) {
		// Requests a square 1:1 crop scaled, up if needed, to 300x300 JPEG. return-data false
		// keeps the bitmap out of the result Intent, so the image arrives only through the file at
		// EXTRA_OUTPUT.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", CropParams.DEFAULT_ASPECT);
		intent.putExtra("aspectY", CropParams.DEFAULT_ASPECT);
		intent.putExtra("outputX", CropParams.DEFAULT_OUTPUT);
		intent.putExtra("outputY", CropParams.DEFAULT_OUTPUT);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", CropParams.OUTPUT_FORMAT);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}
}
