/*
 * Feeds a list view with trade records, inflating one row per record that shows its content, its
 * date and its signed coin change. The list is held in mData and replaced by setList, which calls
 * notifyDataSetChanged so the view asks getCount and getView again. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.TradeRecord;

import java.util.List;

/**
 * 交易记录(金豆收支)列表适配器。每行显示内容、时间和金豆变化，收入前加"+"，例如 +20、-50
 */
public class TradeRecordAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * May be null; getCount then reports 0, so the list asks for no rows and getItem and getView
	 * are not called on it.
	 */
	private List<TradeRecord> mData = null;

	public TradeRecordAdapter(Context context, List<TradeRecord> data) {
		this.mContext = context;
		this.mData = data;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setList(List<TradeRecord> list) {
		// Keeps the caller's list itself, so later edits to that list appear on screen only after
		// another notifyDataSetChanged.
		this.mData = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_trade_record_item, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.time = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.coin = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TradeRecord tradeRecord = mData.get(position);
		viewHolder.title.setText(tradeRecord.getContent());
		viewHolder.time.setText(tradeRecord.getDate());
		// Only positive values get a plus sign: 20 shows "+20", -50 shows "-50" and 0 shows "0".
		if (tradeRecord.getCoin() > 0) {
			viewHolder.coin.setText("+" + tradeRecord.getCoin());
		} else {
			viewHolder.coin.setText(String.valueOf(tradeRecord.getCoin()));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title, time, coin;
	}

}
