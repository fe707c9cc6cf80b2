/*
 * Shows a popup anchored to the bottom of the screen with one or two wheels of strings, and turns
 * the selection into text for a caller's TextView. The constructor stores its arguments and builds
 * the whole view at once, so all the data must be supplied then. In two-wheel mode, each selection
 * on the first wheel rebuilds the second wheel from the entries after it. getText then joins both
 * picks into a range string. The caller's click listener is attached to the confirm view, and
 * modifyTextView and getText read the wheels' current positions.
 */
package com.cyvadex.jinai.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvadex.core.util.DensityUtil;
import com.cyvadex.core.util.NLog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.widget.wheel.TosAdapterView;
import com.cyvadex.jinai.widget.wheel.TosAdapterView.OnItemSelectedListener;
import com.cyvadex.jinai.widget.wheel.TosGallery;
import com.cyvadex.jinai.widget.wheel.WheelTextView;
import com.cyvadex.jinai.widget.wheel.WheelView;

public class SelectPopWindow extends PopupWindow {
	private final static String TAG = "SelectPopWindow";
	private View contentView;
	private View parentView;
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private Context mContext;
	private TextView tv_confirm;
	private TextView tv_title;
	private TextView mTextView;
	private String[] mData1;
	private String[] mData2;
	private String title;
	/**
	 * Text sizes passed to setTextSize for the centred item and for its immediate neighbours; the
	 * adapter also creates every new row at the smaller size.
	 */
	private int selectItemTextSize = 18;
	private int unSelectItemTextSize = 12;
	/**
	 * ONEWHEEL hides the second wheel, and any other value is built as two wheels, but getText
	 * only produces text for ONEWHEEL or TWOWHEEL and returns an empty string otherwise.
	 */
	private int mWheelNum;
	private View.OnClickListener mOnClickListener;
	
	public final static int ONEWHEEL = 1;
	public final static int TWOWHEEL = 2;

	public SelectPopWindow(Context context, View parent, View.OnClickListener onClickListener, String title, String[] wheel1, int wheelNum, TextView textView) {
		this.mContext = context;
		this.parentView = parent;
		this.mData1 = wheel1;
		this.title = title;
		this.mTextView=textView;
		this.mWheelNum = wheelNum;
		this.mOnClickListener = onClickListener;

		initView();
	}

	private void initView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mLayoutInflater.inflate(R.layout.wheel_layout, null);
		tv_confirm = (TextView) contentView.findViewById(R.id.pop_wheel_confirm);
		tv_title = (TextView) contentView.findViewById(R.id.pop_wheel_title);
		mWheelView1 = (WheelView) contentView.findViewById(R.id.wheel1);
		mWheelView2 = (WheelView) contentView.findViewById(R.id.wheel2);
		tv_title.setText(title);
		tv_confirm.setOnClickListener(mOnClickListener);
		initPopwindow();
		// 根据滚轮数量初始化滚轮
		if (mWheelNum == ONEWHEEL) {
			mWheelView2.setVisibility(View.GONE);
			// With one wheel, mListener1 only resizes text, so no other state depends on the
			// selection.
			initWheelView(mWheelView1, mData1, mListener1);
		} else {
			// The first wheel gets mListener2 so that its changes refill the second wheel; the
			// second wheel holds only the "不限" entry until the first wheel moves.
			initWheelView(mWheelView1, mData1, mListener2);
			mData2 = new String[] { "不限" };
			initWheelView(mWheelView2, mData2, mListener1);
		}
	}

	/*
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
				// Touch coordinates are relative to contentView, so a release above the top edge
				// of pop_wheel_layout dismisses the popup, e.g. y 120 when that top is 300.
				// Returning true consumes every touch on the content view.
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
	 * 给滚轮设置数据、字体大小和监听事件
	 */
	private void initWheelView(WheelView mWheelView, String[] mData, OnItemSelectedListener mListener) {
		mWheelView.setScrollCycle(false);
		mWheelView.setAdapter(new CommonAdapter(mData));
		// Resets the wheel to its first item and enlarges that item directly; the cast holds
		// because CommonAdapter only creates WheelTextView rows.
		mWheelView.setSelection(0, true);
		((WheelTextView) mWheelView.getSelectedView()).setTextSize(selectItemTextSize);
		mWheelView.setOnItemSelectedListener(mListener);
		mWheelView.setUnselectedAlpha(0.4f);
	}

	/*
	 * 滚轮选中时放大选中项的字体，缩小相邻项的字体
	 */
	private OnItemSelectedListener mListener1 = new OnItemSelectedListener() {

		public void onNothingSelected(TosAdapterView<?> parent) {
		}

		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(selectItemTextSize);
			// The view's tag, parsed as an int, is used as its index among the parent's children,
			// so only the children at that index plus and minus one are shrunk; rows farther away
			// keep whatever size they already had.
			int selectedIndex = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (selectedIndex < (count - 1))
				((WheelTextView) parent.getChildAt(selectedIndex + 1)).setTextSize(unSelectItemTextSize);
			if (selectedIndex > 0)
				((WheelTextView) parent.getChildAt(selectedIndex - 1)).setTextSize(unSelectItemTextSize);

		}
	};

	private OnItemSelectedListener mListener2 = new OnItemSelectedListener() {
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

			/*
			 * 两个滚轮时，根据第一个滚轮的选择更新第二个滚轮的数据
			 */
			if (mWheelNum == TWOWHEEL) {
				// A "不限" first entry selected at child index 0 leaves the second wheel with only
				// "不限".
				if (selectedIndex == 0 && "不限".equals(mData1[selectedIndex])) {
					NLog.d(TAG, mData1[selectedIndex]);
					mData2 = new String[] { "不限" };
				} else {
					// Otherwise the second wheel lists "不限" followed by every first-wheel entry
					// after position. For mData1 {"不限","20","25","30"} and position 1 the array
					// has 3 slots: {"不限","25","30"}.
					mData2 = new String[mData1.length - position];
					for (int i = 0; i < mData2.length; i++) {
						if (i == 0) {
							mData2[0] = "不限";
						} else {
							mData2[i] = mData1[position + i];
						}
					}
				}
			}
			// Rebuilding the second wheel resets it to its first entry on every first-wheel
			// selection.
			initWheelView(mWheelView2, mData2, mListener1);
		}
	};

	/**
	 * Adapter used by both wheels; each row is a centred WheelTextView of fixed height that shows
	 * mData[position] as given.
	 */
	private class CommonAdapter extends BaseAdapter {
		int mHeight = 60;

		String[] mData = null;

		public CommonAdapter(String[] data) {
			// Row height is 60 dp converted to pixels for the current display.
			mHeight = DensityUtil.dip2px(mContext, mHeight);
			mData = data;
		}

		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		/**
		 * Builds a fresh view on each call rather than returning the stored string.
		 */
		public View getItem(int arg0) {
			return getView(arg0, null, null);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView mWheelTextView = null;
			// Only newly created rows get layout params and the small text size; a recycled
			// convertView keeps the size a listener last gave it.
			if (convertView == null) {
				mWheelTextView = new WheelTextView(mContext);
				mWheelTextView.setLayoutParams(new TosGallery.LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
				mWheelTextView.setTextSize(unSelectItemTextSize);
				mWheelTextView.setGravity(Gravity.CENTER);
				convertView = mWheelTextView;
			}
			String text = mData[position];
			mWheelTextView = (WheelTextView) convertView;
			mWheelTextView.setText(text);
			return convertView;
		}
	}

	public void show() {
		// Shows the full-width popup at the bottom of parentView's window.
		this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 返回第一个滚轮当前选中的位置
	 */
	public int getCurrentItemPosition() {
		return mWheelView1.getSelectedItemPosition();
	}

	/**
	 * 将选择的内容设置给TextView
	 */
	public void modifyTextView() {
		dismiss();
		mTextView.setText(getText());
	}

	/**
	 * 获取选择的内容
	 */
	public String getText() {
		String strText = "";
		if (mWheelNum == ONEWHEEL) {
			strText = mData1[mWheelView1.getSelectedItemPosition()];
		} else if(mWheelNum == TWOWHEEL){
			// With two wheels and the second wheel on its "不限" entry, the result is "不限" or the
			// first value plus "以上". Otherwise the two values are joined with "-", so "20" and
			// "30" give "20-30".
			if (mWheelView2.getSelectedItemPosition() == 0) {
				if (mData1[mWheelView1.getSelectedItemPosition()].equals("不限")) {
					strText = "不限";
				} else {
					strText = mData1[mWheelView1.getSelectedItemPosition()] + "以上";
				}
			} else {
				strText = mData1[mWheelView1.getSelectedItemPosition()] + "-" + mData2[mWheelView2.getSelectedItemPosition()];
			}
		}
		return strText;
	}

	public void setDisMiss() {
		dismiss();
	}

}
