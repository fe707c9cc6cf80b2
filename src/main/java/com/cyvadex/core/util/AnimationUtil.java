/*
 * Shakes a view sideways with a 10 px translation driven by a 5-cycle interpolator over 500 ms.
 * The view swings between -10 and 10 px five times, 100 ms per cycle.
 */
package com.cyvadex.core.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 输入有误时左右抖动控件
 */
public class AnimationUtil {

	public static void startShakeAnimation(View view) {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
	}
}
