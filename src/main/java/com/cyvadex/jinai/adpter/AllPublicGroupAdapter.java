/*
 * Adapts a list of groups into rows that show a head image, a name and a description. The
 * row-building code sits in a static method so that another group list can reuse it with its own
 * context and data. setmData swaps the list and refreshes the display, and a null list shows as no
 * rows. Head images load through one static, cached set of display options.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现公群 / 搜索群组列表适配器，每行显示群头像、群名称和群描述
 */
public class AllPublicGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<EMGroup> mData = null;
	/**
	 * Shared by every row of every instance. The default group head is used while loading, for an
	 * empty URI and on failure.
	 */
	private static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_group_head)
			.showImageForEmptyUri(R.drawable.default_group_head)
			.showImageOnFail(R.drawable.default_group_head)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

	public AllPublicGroupAdapter(Context context, List<EMGroup> data) {
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setmData(List<EMGroup> data) {
		// Stores the given list reference itself and triggers a redraw.
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, for example after setmData(null), counts as zero rows.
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
		return getGroupView(mContext, mData.get(position), convertView, parent);
	}

	/**
	 * 群的一行：头像、名称、描述。我的群组列表(MyGroupAdapter)也用它
	 */
	static View getGroupView(Context context, EMGroup group, View convertView, ViewGroup parent) {
		// A ViewHolder is attached to each newly inflated row, so recycled rows skip the
		// findViewById lookups.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attach set to false keeps the item layout's parameters
			// without adding the row twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.mygroup_fragment_item, parent, false);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_description = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(group.getName());
		viewHolder.tv_description.setText(group.getDescription());
		// The head image address is the fixed upload prefix with the group's head image name
		// appended.
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + group.getHeadimg(),
				viewHolder.iv_head, imageOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_description;
	}
}
