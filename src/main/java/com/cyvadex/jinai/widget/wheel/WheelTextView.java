/*
 * Plain TextView subclass used as a wheel row, adding no behaviour.
 */
package com.cyvadex.jinai.widget.wheel;

import android.content.Context;
import android.widget.TextView;

/**
 * 滚轮上的一行文字
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}
}
