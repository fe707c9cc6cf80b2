/*
 * Binds a list of CoinPrice entries to recharge rows, each showing amount, bonus and price, and
 * highlights one selected row. The selection lives in selectedPosition. It starts at 0 and changes
 * only through setSelectedPosition. getView reads it on every bind, so each row's selected state,
 * background and check mark follow it. Views are reused through a ViewHolder stored as the row's
 * tag.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.CoinPrice;

import java.util.List;

public class GoldRechargeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<CoinPrice> mData;
	/**
	 * Index of the highlighted row. 0 makes the first entry start selected, and the value is not
	 * checked against the list size.
	 */
	private int selectedPosition = 0;

	public GoldRechargeAdapter(Context context, List<CoinPrice> data) {
		this.mContext = context;
		mData = data;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the new index, then invalidates the data set so the list rebuilds its rows and
	 * getView repaints every highlight from the new value.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetInvalidated();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a fresh row. A recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_gold_recharge_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_gold_num = (TextView) convertView
					.findViewById(R.id.textView1);

			viewHolder.tv_give = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.textView3);

			viewHolder.iv_hot = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.iv_hook = (ImageView) convertView
					.findViewById(R.id.imageView4);

			viewHolder.relayout = (RelativeLayout) convertView
					.findViewById(R.id.relayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CoinPrice cp = mData.get(position);
		// A null entry leaves text and icons as the recycled row had them. Only the selection
		// styling below still applies.
		if (cp != null) {
			viewHolder.tv_gold_num.setText(String.valueOf(cp.getCount())
					+ "金豆");
			// Only the first entry gets the hot badge. INVISIBLE rather than GONE keeps the
			// badge's space, so rows stay aligned.
			if (position == 0) {
				viewHolder.iv_hot.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_hot.setVisibility(View.INVISIBLE);
			}

			// The bonus label appears only for a positive give value: give 50 shows it with 50,
			// while give 0 hides it.
			if (cp.getGive() > 0) {
				viewHolder.tv_give.setVisibility(View.VISIBLE);
				viewHolder.tv_give.setText("送" + cp.getGive() + "金豆");
			} else {
				viewHolder.tv_give.setVisibility(View.INVISIBLE);
			}

			viewHolder.tv_price.setText(String.valueOf(cp.getPrice()) + "元");
		}

		// Both branches set selected state, background and hook, so a recycled row never keeps the
		// highlight of the row it showed before.
		if (selectedPosition == position) {
			viewHolder.relayout.setSelected(true);

			viewHolder.relayout.setBackgroundResource(R.color.gray_gold_rechagre);

			viewHolder.iv_hook.setVisibility(View.VISIBLE);
		} else {
			viewHolder.relayout.setSelected(false);

			viewHolder.relayout.setBackgroundResource(R.color.white);

			viewHolder.iv_hook.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_gold_num;
		TextView tv_give;
		TextView tv_price;
		ImageView iv_hot;
		ImageView iv_hook;
		RelativeLayout relayout;
	}
}
