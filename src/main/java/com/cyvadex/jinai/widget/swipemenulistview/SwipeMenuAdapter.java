/*
 * Wraps a ListAdapter so that each row becomes a SwipeMenuLayout holding the wrapped adapter's
 * view plus a menu bar. Every other ListAdapter call is passed straight to the wrapped adapter, so
 * counts, ids and view types stay the same. A new row's menu is built once, from the row's view
 * type, by the list's current creator. A recycled row keeps its menu and only rebinds its content,
 * which relies on ListView handing back convertViews of the same view type.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装调用方的adapter: 每一行外面套一个带菜单的SwipeMenuLayout.
 * 菜单在生成行时由SwipeMenuListView当前的SwipeMenuCreator按行类型填充
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private ListAdapter mAdapter;
	private Context mContext;
	private SwipeMenuListView mListView;

	SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
		mAdapter = adapter;
		mContext = context;
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		if (convertView instanceof SwipeMenuLayout) {
			layout = (SwipeMenuLayout) convertView;
			// A recycled row may still be scrolled open, so it is reset to closed before reuse.
			layout.closeMenu();
			View oldContent = layout.getContentView();
			// The old content is passed as convertView so the wrapped adapter can rebind it
			// instead of inflating a new view.
			View content = mAdapter.getView(position, oldContent, parent);
			// The content is swapped only when the adapter returned a different view.
			if (content != oldContent) {
				layout.setContentView(content);
			}
		} else {
			View content = mAdapter.getView(position, null, parent);
			SwipeMenu menu = new SwipeMenu(mContext);
			menu.setViewType(mAdapter.getItemViewType(position));
			// Without a creator the menu stays empty, so the row has zero menu width and
			// SwipeMenuListView never starts a swipe on it.
			if (mListView.getMenuCreator() != null) {
				mListView.getMenuCreator().create(menu);
			}
			SwipeMenuView menuView = new SwipeMenuView(menu, mListView);
			layout = new SwipeMenuLayout(mContext, content, menuView);
		}
		// Set on every bind because recycled menu views move between positions; click listeners
		// read this value.
		layout.getMenuView().setPosition(position);
		return layout;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
