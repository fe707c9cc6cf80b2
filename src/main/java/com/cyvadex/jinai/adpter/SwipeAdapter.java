/*
 * Feeds a list view with Attention records and draws each row from the follower returned by
 * getFrom, using MemberRow. Rows are split into two view types by whether that follower's
 * isAttention flag is set, so recycled views are reused only within the same type.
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
 * 粉丝列表适配器，每行显示关注我的人(getFrom)。
 * 行类型: 0 已回关(菜单为"取消关注")，1 未回关(菜单为"关注")，FansActivity 的 SwipeMenuCreator 按此类型建菜单
 */
public class SwipeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Attention> mData = null;

	public SwipeAdapter(Context context, List<Attention> data) {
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
	public int getViewTypeCount() {
		// Must match the two values that getItemViewType can return, 0 and 1.
		return 2;
	}

	/**
	 * 已关注对方返回0，未关注返回1
	 */
	@Override
	public int getItemViewType(int position) {
		// The type is read from the current flag, so after the flag changes and
		// notifyDataSetChanged runs, the row can move to the other type.
		return mData.get(position).getFrom().isAttention() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberRow row = MemberRow.get(mContext, convertView, parent, R.layout.user_fans_item);
		row.bind(mData.get(position).getFrom());
		return row.view;
	}
}
