package com.cyvadex.jinai.widget.photoCrop;

import android.app.Activity;
import android.net.Uri;

/**
 * 拍照/相册裁剪的回调, 由发起裁剪的界面实现, 在onActivityResult里交给
 * {@link CropHelper#handleResult(CropHandler, int, int, android.content.Intent)}
 */
public interface CropHandler {

	/** 裁剪完成, uri为裁剪结果的文件 (即CropParams.uri) */
	void onPhotoCropped(Uri uri);

	/** 用户取消了拍照或裁剪 */
	void onCropCancel();

	/** 裁剪失败 */
	void onCropFailed(String message);

	/** 本次裁剪使用的参数 */
	CropParams getCropParams();

	/** 用于继续启动裁剪界面的Activity */
	Activity getContext();
}
