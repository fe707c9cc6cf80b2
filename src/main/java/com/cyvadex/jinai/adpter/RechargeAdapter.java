/*
 * Shows the recharge amounts as selectable rows in user_gold_recharge_item and tracks one selected
 * row. setSelectedPosition stores the choice and invalidates the list. getView then gives the
 * matching row the gray background, the selected state and the check mark, while every other row
 * gets white and no mark. The first row also carries a hot icon.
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
import com.cyvadex.jinai.model.bean.RechargeMoney;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

	private Context mContext;
	private List<RechargeMoney> mData;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first amount is selected before any call to setSelectedPosition.
	 */
	private int selectedPosition = 0;

	public RechargeAdapter(Context context, List<RechargeMoney> data) {
		mContext = context;
		mData = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Invalidating makes the list rebind every visible row, which is how the old selection
		// loses its highlight.
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_gold_recharge_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tv_gold_num = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_give = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.iv_hot = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.iv_hook = (ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.relayout = (RelativeLayout) convertView.findViewById(R.id.relayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RechargeMoney rechargeMoney = mData.get(position);
		// A null entry leaves the texts as they were, but the selection styling below is still
		// applied.
		if (rechargeMoney != null) {

			// Both the amount and price labels show getMoney, so 100 gives "100元" in each.
			viewHolder.tv_gold_num.setText(rechargeMoney.getMoney() + "" + "元");

			if (position == 0) {
				viewHolder.iv_hot.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_hot.setVisibility(View.INVISIBLE);
			}

			// With a bonus of 20 the label reads "送20元". Zero or less hides it as INVISIBLE, which
			// keeps its space so rows stay aligned.
			if(rechargeMoney.getGiveMoney() > 0) {
				viewHolder.tv_give.setVisibility(View.VISIBLE);
				viewHolder.tv_give.setText("送" + rechargeMoney.getGiveMoney() + "" + "元");
			} else {
				viewHolder.tv_give.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_price.setText(rechargeMoney.getMoney() + "" + "元");
		}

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
