/*
 * Feeds a list view with Attention records and draws each row from the user returned by getTo.
 * MemberRow inflates or reuses the row and fills it, so this class only holds the current list and
 * reports its size. A null list counts as zero rows.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.Attention;

import java.util.List;

/**
 * 我的关注列表适配器，每行显示被关注的人(getTo)
 */
public class AttentionAdapter extends BaseAdapter {

	private Context mContext;
	private List<Attention> mData = null;

	public AttentionAdapter(Context context, List<Attention> data) {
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
		MemberRow row = MemberRow.get(mContext, convertView, parent, R.layout.user_attention_item);
		// Binds the target user of the record, not the fields of the Attention record itself.
		row.bind(mData.get(position).getTo());
		return row.view;
	}
}
