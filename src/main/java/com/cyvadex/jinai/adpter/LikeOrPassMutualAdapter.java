/*
 * Feeds a list view directly with UserDetailed entries, one per row. MemberRow inflates or reuses
 * the likeorpass_mutual_item layout and fills it, so this adapter only holds the list and reports
 * its size. A null list counts as empty.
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
 * 喜欢我 / 我喜欢 / 相互喜欢 列表适配器
 */
public class LikeOrPassMutualAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserDetailed> mData = null;

	public LikeOrPassMutualAdapter(Context context, List<UserDetailed> data) {
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setmData(List<UserDetailed> data) {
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
		MemberRow row = MemberRow.get(mContext, convertView, parent, R.layout.likeorpass_mutual_item);
		// The entry itself is bound, since there is no wrapper record to unwrap here.
		row.bind(mData.get(position));
		return row.view;
	}
}
