/*
 * Shows a date picker anchored to the bottom of the screen, with year, month and day wheels, and
 * formats the choice as year-month-day text for a caller's TextView. initDateTimePicker fills the
 * year list up to the current calendar year and prepares day lists of 28 to 31 entries. The shared
 * days field points to whichever list the day wheel currently shows. Selecting a year or month
 * picks the day list from the month and the leap-year rule, then rebuilds the day wheel, which
 * resets it to day 1. getText indexes years, months and days by each wheel's position, so days
 * must stay in step with the day wheel's adapter.
 */
package com.cyvadex.jinai.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvadex.core.util.DensityUtil;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.widget.wheel.TosAdapterView;
import com.cyvadex.jinai.widget.wheel.TosAdapterView.OnItemSelectedListener;
import com.cyvadex.jinai.widget.wheel.TosGallery;
import com.cyvadex.jinai.widget.wheel.WheelTextView;
import com.cyvadex.jinai.widget.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimePikerPopWindow extends PopupWindow {

	/*
	 * 默认年份从1949 到 当年
	 */
	private static int START_YEAR = 1949, END_YEAR = 2016;
	/**
	 * Static sizes shared by all instances: one for the centred item, one for new rows and the
	 * centred item's neighbours.
	 */
	private static int selectItemTextSize = 22, unSelectItemTextSize = 14;
	private final static int TYPE_YEAR = 0;
	private final static int TYPE_MONTH = 1;
	private final static int TYPE_DAY = 2;
	private int[] years;
	private int[] months;
	private int[] days;
	/**
	 * Ready-made 1..n day arrays for each possible month length; days aliases one of them rather
	 * than holding a copy.
	 */
	private int[] days_31;
	private int[] days_30;
	private int[] days_29;
	private int[] days_28;
	/**
	 * Month numbers as strings for 31-day and 30-day months; the one month in neither list, 2,
	 * falls through to the leap-year check.
	 */
	private List<String> list_big;
	private List<String> list_little;
	private View contentView;
	private View parentView;
	private Context mContext;
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	private TextView tv_confirm;
	private TextView mTextView;
	private OnClickListener mOnClickListener;

	public TimePikerPopWindow(Context context, View parent, TextView textView, OnClickListener clickListener) {
		this.mContext = context;
		this.parentView = parent;
		this.mTextView = textView;
		this.mOnClickListener = clickListener;
		initView();
	}

	private void initView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mLayoutInflater.inflate(R.layout.timepiker_layout, null);
		tv_confirm = (TextView) contentView.findViewById(R.id.pop_wheel_confirm);
		mWheelYear = (WheelView) contentView.findViewById(R.id.year);
		mWheelMonth = (WheelView) contentView.findViewById(R.id.month);
		mWheelDay = (WheelView) contentView.findViewById(R.id.day);
		// initDateTimePicker must run before the wheels are built, because initWheelView reads the
		// years, months and days_31 arrays it fills.
		initPopwindow();
		initDateTimePicker();
		initWheelView(mWheelYear, years, wheelLisener_year, TYPE_YEAR);
		initWheelView(mWheelMonth, months, wheelLisener_month, TYPE_MONTH);
		// The day wheel starts with 31 entries, matching month 1 at index 0.
		initWheelView(mWheelDay, days_31, wheelLisener_day, TYPE_DAY);
		tv_confirm.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化时间数据
	 */
	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		END_YEAR = year;
		// 判断月份，大月还是小月
		String[] months_bigs = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_littles = { "4", "6", "9", "11" };
		list_big = Arrays.asList(months_bigs);
		list_little = Arrays.asList(months_littles);
		years = new int[END_YEAR - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = START_YEAR + i;
		}
		months = new int[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = i + 1;
		}
		days_31 = new int[31];
		for (int i = 0; i < days_31.length; i++) {
			days_31[i] = i + 1;
		}
		days_30 = new int[30];
		for (int i = 0; i < days_30.length; i++) {
			days_30[i] = i + 1;
		}
		days_29 = new int[29];
		for (int i = 0; i < days_29.length; i++) {
			days_29[i] = i + 1;
		}
		days_28 = new int[28];
		for (int i = 0; i < days_28.length; i++) {
			days_28[i] = i + 1;
		}
		// days starts on the 31-day list so that it matches the day wheel's first adapter.
		days = days_31;

	}

	/**
	 * 初始化popwindow
	 */
	private void initPopwindow() {
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A release above the top of pop_wheel_layout dismisses the popup; every touch on
				// the content view is consumed.
				int height = contentView.findViewById(R.id.pop_wheel_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/*
	 * 给popwindow中的滚轮设置数据，并设置字体大小，设置监听事件
	 */
	private void initWheelView(WheelView mWheelView, int[] mData, OnItemSelectedListener mListener, int type) {
		mWheelView.setScrollCycle(false);
		mWheelView.setAdapter(new CommonAdapter(mData, type));
		mWheelView.setSelection(0, true);
		((WheelTextView) mWheelView.getSelectedView()).setTextSize(selectItemTextSize);
		mWheelView.setOnItemSelectedListener(mListener);
		mWheelView.setUnselectedAlpha(0.4f);
		if (type == TYPE_YEAR) {
			// 年份滚轮默认选中第41项
			mWheelView.setSelection(41);
		}
	}

	/**
	 * 监听滚轮的滚动
	 */
	private OnItemSelectedListener wheelLisener_year = new OnItemSelectedListener() {

		public void onNothingSelected(TosAdapterView<?> parent) {
		}

		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(selectItemTextSize);
			// The tag, parsed as an int, is used as the child index, so only the neighbours at
			// that index plus and minus one are shrunk.
			int selectedIndex = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (selectedIndex < (count - 1))
				((WheelTextView) parent.getChildAt(selectedIndex + 1)).setTextSize(unSelectItemTextSize);
			if (selectedIndex > 0)
				((WheelTextView) parent.getChildAt(selectedIndex - 1)).setTextSize(unSelectItemTextSize);
			int year_num = years[position];
			int month_num = months[getCurrentItemPosition(mWheelMonth)];
			// The month comes from the month wheel's current position, so a year change can switch
			// month 2 between 28 and 29 days.
			if (list_big.contains(String.valueOf(month_num))) {
				days = days_31;
			} else if (list_little.contains(String.valueOf(month_num))) {
				days = days_30;
			} else {
				// Gregorian leap rule: 1996 and 2000 give 29 days, 1900 and 1999 give 28.
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
					days = days_29;
				} else {
					days = days_28;
				}
			}
			// Rebuilding the day wheel resets the day to 1 on every year selection, even when the
			// month length stays the same.
			initWheelView(mWheelDay, days, wheelLisener_day, TYPE_DAY);
		}
	};
	private OnItemSelectedListener wheelLisener_month = new OnItemSelectedListener() {
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(selectItemTextSize);
			int selectedIndex = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (selectedIndex < (count - 1))
				((WheelTextView) parent.getChildAt(selectedIndex + 1)).setTextSize(unSelectItemTextSize);
			if (selectedIndex > 0)
				((WheelTextView) parent.getChildAt(selectedIndex - 1)).setTextSize(unSelectItemTextSize);
			// Here the month comes from position and the year from the year wheel's current
			// position, the reverse of the year listener.
			int month_num = months[position];
			int year_num = years[getCurrentItemPosition(mWheelYear)];
			// 这一块需要根据月份的天数来设定day
			if (list_big.contains(String.valueOf(month_num))) {
				days = days_31;
			} else if (list_little.contains(String.valueOf(month_num))) {
				days = days_30;
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
					days = days_29;
				} else {
					days = days_28;
				}
			}
			// As with the year listener, the day goes back to 1 after any month change.
			initWheelView(mWheelDay, days, wheelLisener_day, TYPE_DAY);
		}
	};
	/**
	 * Day changes only resize text; no other state depends on them.
	 */
	private OnItemSelectedListener wheelLisener_day = new OnItemSelectedListener() {
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(selectItemTextSize);
			int selectedIndex = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (selectedIndex < (count - 1))
				((WheelTextView) parent.getChildAt(selectedIndex + 1)).setTextSize(unSelectItemTextSize);
			if (selectedIndex > 0)
				((WheelTextView) parent.getChildAt(selectedIndex - 1)).setTextSize(unSelectItemTextSize);
		}
	};

	/*
	 * 为滚轮设置数据的适配器
	 */
	private class CommonAdapter extends BaseAdapter {
		int mHeight = 60;
		int[] mData = null;
		int type;

		public CommonAdapter(int[] data, int type) {
			// Row height is 60 dp, converted to pixels for the current display.
			mHeight = DensityUtil.dip2px(mContext, mHeight);
			mData = data;
			this.type = type;
		}

		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		public View getItem(int arg0) {
			return getView(arg0, null, null);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView mWheelTextView = null;
			if (convertView == null) {
				mWheelTextView = new WheelTextView(mContext);
				mWheelTextView.setLayoutParams(new TosGallery.LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
				mWheelTextView.setTextSize(unSelectItemTextSize);
				mWheelTextView.setGravity(Gravity.CENTER);
				convertView = mWheelTextView;
			}
			String text = String.valueOf(mData[position]);
			mWheelTextView = (WheelTextView) convertView;
			// type picks the suffix: TYPE_YEAR adds 年, TYPE_MONTH adds 月 and any other type adds
			// 日, so the value 5 shows as 5月 on the month wheel.
			if (type == TYPE_YEAR) {
				mWheelTextView.setText(text + "年");
			} else if (type == TYPE_MONTH) {
				mWheelTextView.setText(text + "月");
			} else {
				mWheelTextView.setText(text + "日");
			}
			return convertView;
		}
	}

	/**
	 * 在手机底部显示选择器
	 */
	public void show() {
		this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Position of the given wheel's selected item, used as an index into that wheel's backing
	 * array.
	 */
	public int getCurrentItemPosition(WheelView mWheelView) {
		return mWheelView.getSelectedItemPosition();
	}

	/**
	 * 将值设置给TextView
	 */
	public void modifyTextView() {
		// The popup is dismissed first; the wheels keep their positions, so getText still reads
		// the final choice.
		dismiss();
		mTextView.setText(getText());
	}

	/**
	 * 获取选择框的内容
	 */
	public String getText() {
		String year = String.valueOf(years[getCurrentItemPosition(mWheelYear)]);
		String month = String.valueOf(months[getCurrentItemPosition(mWheelMonth)]);
		String day = String.valueOf(days[getCurrentItemPosition(mWheelDay)]);
		// The numbers are not padded, e.g. year 1990, month 3 and day 7 give 1990-3-7.
		return new StringBuilder(String.valueOf(year)).append("-").append(month).append("-").append(day).toString();
	}
}
