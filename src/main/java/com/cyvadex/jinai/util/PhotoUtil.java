/*
 * Launches camera capture or gallery picking from an Activity and turns the returned image into a
 * smaller JPEG file. State carries across the launch: mCameraFile remembers where the camera was
 * told to write. The host's onActivityResult must call handleResult, which resolves a Uri, runs
 * compress and passes the path to the handler. Each file created is recorded in mCacheFiles so
 * clearCache can delete it.
 */
package com.cyvadex.jinai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册照片的拍照/从相册选取。结果回到 Activity 的 onActivityResult(请求码 1111 拍照、2222 相册)，
 * 由 handleResult 把图片缩小压缩成 jpg 文件，再通过 PhotoUtilHandler.getPhotoOver 交出文件路径。
 */
public class PhotoUtil {

	public static final int REQUEST_CODE_CAMERA = 1111;
	public static final int REQUEST_CODE_GALLERY = 2222;

	/**
	 * 压缩后图片的最大边长(像素)
	 */
	private static final int MAX_SIZE = 1280;

	/**
	 * This must be an Activity, because the launch methods cast it to start the activity for a
	 * result.
	 */
	private Context mContext;

	/**
	 * 拍照输出文件，相机应用需要能写入，所以放在外部存储根目录(同裁剪头像的 crop_cache_file.jpg)
	 */
	private File mCameraFile;

	/**
	 * 本类生成的文件，clearCache 时删除
	 */
	private List<File> mCacheFiles = new ArrayList<File>();

	/**
	 * @param context 发起拍照/选图的 Activity，它的 onActivityResult 里调用 handleResult
	 */
	public PhotoUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 拍照
	 */
	public void tackPhoto() {
		// The fixed name means each capture overwrites the last. The file is added on every call,
		// so the list can hold duplicates; clearCache handles them because it checks that a file
		// exists before deleting it.
		mCameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo_cache_file.jpg");
		mCacheFiles.add(mCameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file. That is why
		// handleResult reads the file instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 从相册选择
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 处理拍照/相册的返回结果，成功时回调 handler.getPhotoOver(压缩后的文件路径)，取消或失败时不回调
	 */
	public void handleResult(PhotoUtilHandler handler, int requestCode, int resultCode, Intent data) {
		// A cancelled or failed activity ends here without a callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == REQUEST_CODE_CAMERA) {
			// The exists check covers a camera app that returned OK without writing the file.
			if (mCameraFile != null && mCameraFile.exists()) {
				uri = Uri.fromFile(mCameraFile);
			}
		} else if (requestCode == REQUEST_CODE_GALLERY) {
			if (data != null) {
				// The gallery returns the chosen image's Uri in the result intent.
				uri = data.getData();
			}
		}
		if (uri == null) {
			return;
		}
		String path = compress(uri);
		if (path != null) {
			handler.getPhotoOver(path);
		}
	}

	/**
	 * 删除拍照和压缩产生的文件
	 */
	public void clearCache() {
		for (File file : mCacheFiles) {
			if (file.exists()) {
				file.delete();
			}
		}
		mCacheFiles.clear();
	}

	/**
	 * 把图片缩小到最大边不超过 MAX_SIZE，以 jpg(质量80)写入缓存目录，返回文件路径，失败返回null
	 */
	private String compress(Uri uri) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is then closed and reopened
			// because the decoder has consumed it.
			options.inJustDecodeBounds = true;
			in = mContext.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			// For a 4000x3000 image, 4000 / 1 and 4000 / 2 exceed 1280 but 4000 / 4 = 1000 does
			// not. The sample size is therefore 4, giving about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = mContext.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				return null;
			}
			File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
			// The timestamp gives each compression its own file, so earlier results are not
			// overwritten.
			File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			// The bitmap is recycled as soon as its JPEG bytes have been written.
			bitmap.recycle();
			mCacheFiles.add(file);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the caller gets null, and handleResult then skips the callback.
			return null;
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
		}
	}

	/**
	 * 拍照/选图完成的回调
	 */
	public interface PhotoUtilHandler {
		void getPhotoOver(String filePath);
	}
}
