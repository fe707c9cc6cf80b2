/*
 * Bottom popup with two linked wheels for picking a province from AddressData.PROVINCES and a city
 * from the matching CITIES row; when limit is true, each wheel gets an extra leading "不限" entry.
 * The constructor builds the view and preselects the province at CITIES index 4, with the city
 * wheel filled from CITIES[4]. Each move of the province wheel rebuilds the city array and its
 * adapter, so mData1 and mData2 always match what the wheels show. getCityId and modifyTextView
 * turn the two selected positions back into an id or a label, and the confirm view runs the
 * caller's click listener.
 */
package com.cyvadex.jinai.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvadex.core.util.DensityUtil;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.util.AddressData;
import com.cyvadex.jinai.widget.wheel.TosAdapterView;
import com.cyvadex.jinai.widget.wheel.TosAdapterView.OnItemSelectedListener;
import com.cyvadex.jinai.widget.wheel.TosGallery;
import com.cyvadex.jinai.widget.wheel.WheelTextView;
import com.cyvadex.jinai.widget.wheel.WheelView;

public class AddressSelectPopWindow extends PopupWindow {
	private Context mContext;
	private View parentView, contentView;
	private View.OnClickListener mOnClickListener;

	private TextView tv_confirm, tv_title;
	private WheelView mWheelView1, mWheelView2;

	/**
	 * Both arrays must match the wheels' contents exactly, because getCityId and modifyTextView
	 * index them by the selected position.
	 */
	private String[] mData1 = AddressData.PROVINCES, mData2;

	/**
	 * Text size for the centred item and for its direct neighbours.
	 */
	private int selectItemTextSize = 18;
	private int unSelectItemTextSize = 12;

	private String title;

	private TextView mTextView;

	/**
	 * When true, each wheel starts with "不限", which shifts every real entry's position up by one.
	 */
	private boolean limit = false;

	public AddressSelectPopWindow(Context mContext, View parentView,
			View.OnClickListener mOnClickListener, String title,
			TextView mTextView) {
		this.mContext = mContext;
		this.parentView = parentView;
		this.mOnClickListener = mOnClickListener;
		this.title = title;
		this.mTextView = mTextView;
		initView();
	}

	public AddressSelectPopWindow(Context mContext, View parentView,
			View.OnClickListener mOnClickListener, String title,
			TextView mTextView, boolean limit) {
		this.mContext = mContext;
		this.parentView = parentView;
		this.mOnClickListener = mOnClickListener;
		this.title = title;
		this.mTextView = mTextView;
		this.limit = limit;
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.wheel_layout, null);

		tv_confirm = (TextView) contentView.findViewById(R.id.pop_wheel_confirm);
		tv_title = (TextView) contentView.findViewById(R.id.pop_wheel_title);
		mWheelView1 = (WheelView) contentView.findViewById(R.id.wheel1);
		mWheelView2 = (WheelView) contentView.findViewById(R.id.wheel2);
		tv_title.setText(title);
		tv_confirm.setOnClickListener(mOnClickListener);
		initPopwindow();
		// With limit, slot 0 holds "不限" and slot i holds PROVINCES[i-1]; for example, i=1 gets
		// PROVINCES[0].
		if (limit) {
			mData1 = new String[AddressData.PROVINCES.length + 1];
			for (int i = 0; i < mData1.length; i++) {
				if (i == 0) {
					mData1[i] = "不限";
				} else {
					mData1[i] = AddressData.PROVINCES[i - 1];
				}
			}
		} else {
			mData1 = AddressData.PROVINCES;
		}
		if (limit) {
			// Position 5 is PROVINCES[4] after the shift, which matches the CITIES[4] list built
			// next; without limit, the same province sits at position 4.
			initWheelView(mWheelView1, mData1, 5, mListener2);
			mData2 = new String[AddressData.CITIES[4].length + 1];
			for (int i = 0; i < mData2.length; i++) {
				if (i == 0) {
					mData2[i] = "不限";
				} else {
					mData2[i] = AddressData.CITIES[4][i - 1];
				}
			}
			initWheelView(mWheelView2, mData2, 0, mListener1);
		} else {
			initWheelView(mWheelView1, mData1, 4, mListener2);
			mData2 = new String[AddressData.CITIES[4].length];
			for (int i = 0; i < mData2.length; i++) {
				mData2[i] = AddressData.CITIES[4][i];
			}
			initWheelView(mWheelView2, mData2, 0, mListener1);
		}
	}

	private void initPopwindow() {
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255, about 69 percent opaque), which dims
		// the area behind the wheel panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On release, a touch above the wheel panel's top edge closes the popup; touches
				// on or below the panel only consume the event.
				int height = contentView.findViewById(R.id.pop_wheel_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view.
				return true;
			}
		});
	}

	/**
	 * Each call sets a new adapter and listener, so calling it again fully replaces the wheel's
	 * items; the view now selected is then enlarged.
	 */
	private void initWheelView(WheelView mWheelView, String[] mData,
			int selection, OnItemSelectedListener mListener) {
		mWheelView.setScrollCycle(false);
		mWheelView.setAdapter(new CommonAdapter(mData));
		// The selected view must be a WheelTextView, which is what CommonAdapter creates.
		mWheelView.setSelection(selection, true);
		((WheelTextView) mWheelView.getSelectedView())
				.setTextSize(selectItemTextSize);
		mWheelView.setOnItemSelectedListener(mListener);
		mWheelView.setUnselectedAlpha(0.4f);
	}

	public void show() {
		// Shows the popup at the bottom of parentView's window, using the full width.
		this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Province wheel listener: resizes the labels, then rebuilds the city wheel for the chosen
	 * province and resets it to position 0.
	 */
	private OnItemSelectedListener mListener2 = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(selectItemTextSize);
			// parseInt throws NumberFormatException unless the tag holds a numeric string; the
			// parsed value is used as a child index.
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			// The bounds checks keep index+1 and index-1 within the current children, so the first
			// and last items shrink only one neighbour.
			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1))
						.setTextSize(unSelectItemTextSize);
			}
			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1))
						.setTextSize(unSelectItemTextSize);
			}

			// Without limit, the position maps directly to CITIES[position], copied element by
			// element into a new array.
			if (!limit) {
				mData2 = new String[AddressData.CITIES[position].length];
				for (int i = 0; i < mData2.length; i++) {
					mData2[i] = AddressData.CITIES[position][i];
				}
				initWheelView(mWheelView2, mData2, 0, mListener1);
			} else {
				// Position p>0 uses CITIES[p-1] behind a leading "不限"; for example, p=5 gives
				// CITIES[4]. Position 0 leaves only "不限".
				if (position != 0) {
					mData2 = new String[AddressData.CITIES[position - 1].length + 1];
					for (int i = 0; i < mData2.length; i++) {
						if (i == 0) {
							mData2[i] = "不限";
						} else {
							mData2[i] = AddressData.CITIES[position - 1][i - 1];
						}
					}
					initWheelView(mWheelView2, mData2, 0, mListener1);

				} else {
					mData2 = new String[] { "不限" };
					initWheelView(mWheelView2, mData2, 0, mListener1);
				}
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	/**
	 * City wheel listener: it only resizes labels and leaves the arrays unchanged.
	 */
	private OnItemSelectedListener mListener1 = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(selectItemTextSize);
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1))
						.setTextSize(unSelectItemTextSize);
			}
			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1))
						.setTextSize(unSelectItemTextSize);
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	/**
	 * Turns each string into a centred WheelTextView row of fixed height.
	 */
	private class CommonAdapter extends BaseAdapter {
		int mHeight = 60;

		String[] mData = null;

		public CommonAdapter(String[] data) {
			super();
			// mHeight starts at 60 and is replaced once by DensityUtil.dip2px's result, which then
			// becomes every row's height.
			mHeight = DensityUtil.dip2px(mContext, mHeight);
			mData = data;
		}

		@Override
		public int getCount() {
			// A null array gives zero rows.
			return (null != mData) ? mData.length : 0;
		}

		@Override
		public View getItem(int arg0) {
			// Builds a fresh view instead of returning the string.
			return getView(arg0, null, null);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;

			// New views are sized and styled once; recycled views keep their earlier size and only
			// receive new text.
			if (null == convertView) {
				convertView = new WheelTextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						TosGallery.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(unSelectItemTextSize);
				textView.setGravity(Gravity.CENTER);
			}

			String text = mData[position];

			// For a recycled view textView is still null here, so convertView is cast instead.
			textView = (null != textView) ? textView : (WheelTextView) convertView;

			textView.setText(text);

			return convertView;
		}

	}

	/**
	 * 获取选中省份和城市的id
	 * 
	 * @return 选中省份或城市的id，不限时为0
	 */
	public int getCityId() {
		// With limit, province 0 returns 0, city 0 returns P_ID for the province, and any other
		// case subtracts one from both positions; for example, positions 5 and 2 read C_ID[4][1].
		if (limit) {
			if (mWheelView1.getSelectedItemPosition() == 0) {
				return 0;
			} else {
				if (mWheelView2.getSelectedItemPosition() == 0) {
					return AddressData.P_ID[mWheelView1.getSelectedItemPosition() - 1];
				} else {
					return AddressData.C_ID[mWheelView1.getSelectedItemPosition() - 1][mWheelView2
							.getSelectedItemPosition() - 1];
				}
			}
		} else {
			// Without limit, both positions index C_ID directly.
			return AddressData.C_ID[mWheelView1.getSelectedItemPosition()][mWheelView2
					.getSelectedItemPosition()];
		}
	}

	/**
	 * 修改对应TextView内容
	 */
	public void modifyTextView() {
		// Closes the popup before writing the label.
		dismiss();
		if (limit) {
			// The province and city names are joined with no separator; with limit, city position
			// 0 shows the province alone.
			if (mWheelView1.getSelectedItemPosition() == 0) {
				mTextView.setText("不限");
			} else {
				if (mWheelView2.getSelectedItemPosition() == 0) {
					mTextView
							.setText(mData1[mWheelView1.getSelectedItemPosition()]);
				} else {
					mTextView.setText(mData1[mWheelView1
							.getSelectedItemPosition()]
							+ mData2[mWheelView2.getSelectedItemPosition()]);
				}
			}
		} else {
			mTextView.setText(mData1[mWheelView1.getSelectedItemPosition()]
					+ mData2[mWheelView2.getSelectedItemPosition()]);
		}
	}
}
