/*
 * Draws the view's image cropped to a circle. Every way of setting an image (drawable, bitmap or
 * resource) stores a Bitmap, and setup() wraps it in a clamped BitmapShader. The shader's matrix
 * scales the bitmap to cover the padded content box and centres it. onDraw paints a single circle
 * with that shader, centred in the content box, with a radius of half the shorter content side.
 * setup() runs again on every image change and every size change, because the matrix depends on
 * both.
 */
package com.cyvadex.jinai.widget.circleImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片按centerCrop缩放后裁成内切圆显示
 */
public class CircleImageView extends ImageView {

	/**
	 * Paint whose shader is the bitmap; the anti-alias flag smooths the circle's edge.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every setup() call instead of allocating a new matrix.
	 */
	private final Matrix mShaderMatrix = new Matrix();
	private Bitmap mBitmap;
	/**
	 * Null while there is no bitmap, in which case onDraw draws nothing.
	 */
	private BitmapShader mBitmapShader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = getBitmapFromDrawable(drawable);
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// getDrawable() is read after the super call, so it returns the drawable just loaded from
		// resId.
		mBitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmapShader == null) {
			return;
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: 100x60 content gives radius 30, so the circle fits the shorter side.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius,
				mBitmapPaint);
	}

	/**
	 * A BitmapDrawable's own bitmap is returned as is. Any other drawable is painted into a new
	 * ARGB_8888 bitmap at its intrinsic size.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// 颜色等没有固有大小的图画到1x1的位图上
		if (drawable instanceof ColorDrawable || width <= 0 || height <= 0) {
			width = 1;
			height = 1;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按当前大小重新计算着色器的centerCrop矩阵
	 */
	private void setup() {
		// XML里的src在父类构造时就设置，此时本类的字段还没初始化，构造完成后再算
		if (mBitmapPaint == null) {
			return;
		}
		if (mBitmap == null) {
			mBitmapShader = null;
			invalidate();
			return;
		}
		// A new shader is built each time because mBitmap may have changed since the last call.
		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		// Before layout the size is 0, and an empty bitmap has no size, so the matrix is skipped.
		// onSizeChanged runs setup again once a real size is known.
		if (contentWidth > 0 && contentHeight > 0 && bitmapWidth > 0 && bitmapHeight > 0) {
			float scale;
			float dx = 0;
			float dy = 0;
			// Compares aspect ratios by cross-multiplying instead of dividing. It is true when the
			// bitmap is relatively wider than the content, so heights are matched and the sides
			// are cropped. Example: bitmap 200x100 in content 100x100 gives 20000 > 10000, scale
			// 1, dx (100-200)*0.5 = -50, so the middle 100 columns show.
			if (bitmapWidth * contentHeight > contentWidth * bitmapHeight) {
				scale = contentHeight / (float) bitmapHeight;
				dx = (contentWidth - bitmapWidth * scale) * 0.5f;
			} else {
				scale = contentWidth / (float) bitmapWidth;
				dy = (contentHeight - bitmapHeight * scale) * 0.5f;
			}
			mShaderMatrix.set(null);
			mShaderMatrix.setScale(scale, scale);
			// Adding the padding moves the image into the content box, matching the circle centre
			// used in onDraw.
			mShaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
			mBitmapShader.setLocalMatrix(mShaderMatrix);
		}
		mBitmapPaint.setShader(mBitmapShader);
		invalidate();
	}
}
