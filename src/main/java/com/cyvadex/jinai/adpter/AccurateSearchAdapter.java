/*
 * Adapts a list of user search results, leaving row creation and binding to MemberRow.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;

import java.util.List;

/**
 * 精确搜索结果列表适配器
 */
public class AccurateSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserDetailed> mData = null;

	public AccurateSearchAdapter(Context context, List<UserDetailed> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// MemberRow is given the accurate_search_item layout, the view to recycle and the parent,
		// and is bound to this position's user. Its view is the row that gets shown.
		MemberRow row = MemberRow.get(mContext, convertView, parent, R.layout.accurate_search_item);
		row.bind(mData.get(position));
		return row.view;
	}
}
