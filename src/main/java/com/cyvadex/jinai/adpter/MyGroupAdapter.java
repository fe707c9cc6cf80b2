/*
 * Feeds a list view with EMGroupDetailed records and draws each row from the group returned by
 * getEmGroup. AllPublicGroupAdapter.getGroupView creates and fills the row, so this adapter shares
 * that method's layout and binding.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvadex.jinai.model.bean.EMGroupDetailed;

import java.util.List;

/**
 * 我的群组列表适配器，每行显示所在群(getEmGroup)的头像、名称和描述
 */
public class MyGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<EMGroupDetailed> mData = null;

	public MyGroupAdapter(Context context, List<EMGroupDetailed> data) {
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setmData(List<EMGroupDetailed> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		return AllPublicGroupAdapter.getGroupView(mContext, mData.get(position).getEmGroup(), convertView, parent);
	}
}
