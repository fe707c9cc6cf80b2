/*
 * Binds a list of Order objects to list rows, where each row shows an order's content, time and
 * price. Recycled rows keep their looked-up views in a ViewHolder stored as the row's tag. setList
 * swaps the backing list and asks the list to redraw. getCount reads the list size, so the list
 * must be set before the list view asks for rows. The price text gets a label prefix chosen by the
 * order's status.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.Order;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Backing rows, held by reference; getCount calls size() on it, so it must never be null while
	 * attached.
	 */
	private List<Order> mData = null;

	public RechargeRecordAdapter(Context context, List<Order> orders) {
		this.mContext = context;
		this.mData = orders;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Stores the caller's list reference itself, then notifies so the list view re-reads getCount
	 * and rebinds visible rows.
	 */
	public void setList(List<Order> list) {
		this.mData = list;
		notifyDataSetChanged();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up child views only when no recycled row is offered; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null root means the layout's root layout_ attributes are not
			// applied.
			convertView = inflater.inflate(R.layout.user_trade_record_item, null);
			viewHolder.title = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.time = (TextView)convertView.findViewById(R.id.textView2);
			viewHolder.coin = (TextView)convertView.findViewById(R.id.textView3);
			viewHolder.relayout = (RelativeLayout)convertView.findViewById(R.id.user_record_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Order tradeRecord = mData.get(position);
		// A null entry leaves the row's widgets as they were, so a recycled row keeps the previous
		// order's text.
		if(tradeRecord!=null){
			// Status 1 shows the bare price, 0 prefixes "未支付", and any other value prefixes
			// "取消订单". For example, if getPrice() yields 30 with status 0, the row shows "未支付30".
			if(tradeRecord.getStatus()==1){
				viewHolder.title.setText(tradeRecord.getContent());
				viewHolder.time.setText(tradeRecord.getAddTime());
				viewHolder.coin.setText(String.valueOf(tradeRecord.getPrice()));
			}
			else if(tradeRecord.getStatus()==0){
				viewHolder.title.setText(tradeRecord.getContent());
				viewHolder.time.setText(tradeRecord.getAddTime());
				viewHolder.coin.setText("未支付"+String.valueOf(tradeRecord.getPrice()));
			}
			else{
				viewHolder.title.setText(tradeRecord.getContent());
				viewHolder.time.setText(tradeRecord.getAddTime());
				viewHolder.coin.setText("取消订单"+String.valueOf(tradeRecord.getPrice()));
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView title, time, coin;
		RelativeLayout relayout;
	}

}
