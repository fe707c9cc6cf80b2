/*
 * Adapter for the visitor list: MemberRow fills each row's user part from the record's getFrom,
 * and textView4 shows the visit time formatted by CommonUtils.getStandardTime. setmData replaces
 * the list and refreshes, and a null list counts as zero rows.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.Attention;

import java.util.List;

/**
 * 访客列表适配器，每行显示来访的人(getFrom)和来访时间
 */
public class VisitorAdapter extends BaseAdapter {

	private Context mContext;
	private List<Attention> mData = null;

	public VisitorAdapter(Context context, List<Attention> data) {
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setmData(List<Attention> data) {
		this.mData = data;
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
		MemberRow row = MemberRow.get(mContext, convertView, parent, R.layout.user_visitor_item);
		row.bind(mData.get(position).getFrom());
		// 来访时间
		TextView tv_time = (TextView) row.view.findViewById(R.id.textView4);
		// A missing date clears the text, so a reused row does not keep the previous visitor's
		// time.
		if (mData.get(position).getDate() != null) {
			tv_time.setText(CommonUtils.getStandardTime(mData.get(position).getDate()));
		} else {
			tv_time.setText("");
		}
		return row.view;
	}
}
