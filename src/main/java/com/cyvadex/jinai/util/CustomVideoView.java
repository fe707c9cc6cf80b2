/*
 * A VideoView whose measuring ignores the video's aspect ratio and takes the size the parent
 * offers.
 */
package com.cyvadex.jinai.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView。系统 VideoView 会按视频宽高比缩小自身，
 * 这里始终使用父布局给出的尺寸，切换全屏/小屏时视频跟随 fl_video 的大小。
 */
public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST and 0 for
		// UNSPECIFIED. The view therefore fills its space, and the video may be stretched.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
