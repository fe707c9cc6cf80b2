/*
 * Renders Order rows in order_details_item, showing the content, a price prefixed with a yuan sign
 * and the add time. Depending on status, a row shows either cancel and obligation actions or a
 * closed-deal label. Rows are recycled through a ViewHolder stored in the tag. Taps on the two
 * action labels go, with the row position, to the cancel and obligation listeners when they are
 * set. setList replaces the list and redraws.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.Order;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Must not be null, since getCount reads its size.
	 */
	private List<Order> mData = null;
	private onCancelClickListener mCancelListener = null;
	private onObligationClickListener mObligationListener = null;

	public OrderAdapter(Context context, List<Order> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void setList(List<Order> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_details_item, null);

			viewHolder.account_tv_activity = (TextView) convertView.findViewById(R.id.account_tv_activity);
			viewHolder.account_tv_order = (TextView) convertView.findViewById(R.id.account_tv_order);
			viewHolder.account_tv_time = (TextView) convertView.findViewById(R.id.account_tv_time);

			viewHolder.order_details_cancel = (TextView) convertView.findViewById(R.id.order_details_cancel);
			viewHolder.order_details_obligation = (TextView) convertView.findViewById(R.id.order_details_obligation);
			viewHolder.order_details_deal_close = (TextView) convertView.findViewById(R.id.order_details_deal_close);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Order order = this.mData.get(position);
		viewHolder.account_tv_activity.setText(order.getContent());
		// A price of 50 shows as "¥50".
		viewHolder.account_tv_order.setText("¥" + String.valueOf(order.getPrice()));
		// getAddTime is already text such as yyyy-MM-dd HH:mm:ss, as RechargeRecordAdapter shows it.
		viewHolder.account_tv_time.setText(order.getAddTime());

		// Status 0 is an open order that shows both action labels. Statuses 1 and 2 hide them and
		// show the close label reading "交易成功" (deal done) or "交易取消" (deal cancelled). All three
		// visibilities are set in each branch because the row may be recycled from one with a
		// different status.
		if (order.getStatus() == 0) {
			viewHolder.order_details_cancel.setVisibility(View.VISIBLE);
			viewHolder.order_details_obligation.setVisibility(View.VISIBLE);
			viewHolder.order_details_deal_close.setVisibility(View.GONE);
		} else if (order.getStatus() == 1) {
			viewHolder.order_details_cancel.setVisibility(View.GONE);
			viewHolder.order_details_obligation.setVisibility(View.GONE);
			viewHolder.order_details_deal_close.setVisibility(View.VISIBLE);
			viewHolder.order_details_deal_close.setText("交易成功");
		} else if (order.getStatus() == 2) {
			viewHolder.order_details_cancel.setVisibility(View.GONE);
			viewHolder.order_details_obligation.setVisibility(View.GONE);
			viewHolder.order_details_deal_close.setVisibility(View.VISIBLE);
			viewHolder.order_details_deal_close.setText("交易取消");
		}

		// Listeners are set on each bind, so the captured position always matches the row
		// currently shown. Labels hidden as GONE cannot be tapped, so only status 0 rows fire
		// them.
		viewHolder.order_details_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCancelListener != null)
					mCancelListener.onCancelClickListener(v, position);
			}
		});

		viewHolder.order_details_obligation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mObligationListener != null)
					mObligationListener.onObligationClickListener(v, position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the six text views, looked up once per inflated row.
	 */
	private class ViewHolder {
		TextView account_tv_activity;
		TextView account_tv_order;
		TextView account_tv_time;

		TextView order_details_cancel;
		TextView order_details_obligation;
		TextView order_details_deal_close;
	}

	public void setOnCancelClickListener(onCancelClickListener listener) {
		this.mCancelListener = listener;
	}

	/**
	 * Callback for the cancel label, given the tapped view and its row position.
	 */
	public interface onCancelClickListener {
		void onCancelClickListener(View v, int position);
	}

	public void setOnObligationClickListener(onObligationClickListener listener) {
		this.mObligationListener = listener;
	}

	/**
	 * Callback for the obligation label, with the same arguments.
	 */
	public interface onObligationClickListener {
		void onObligationClickListener(View v, int position);
	}

}
