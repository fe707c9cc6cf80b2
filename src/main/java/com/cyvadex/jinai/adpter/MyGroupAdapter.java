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
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的群组列表适配器，每行显示所在群(getEmGroup)的头像、名称和描述
 */
public class MyGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<EMGroupDetailed> mData = null;
	private DisplayImageOptions imageOptions;

	public MyGroupAdapter(Context context, List<EMGroupDetailed> data) {
		this.mContext = context;
		this.mData = data;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_group_head)
				.showImageForEmptyUri(R.drawable.default_group_head)
				.showImageOnFail(R.drawable.default_group_head)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mygroup_fragment_item, parent, false);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_description = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EMGroup group = mData.get(position).getEmGroup();
		viewHolder.tv_name.setText(group.getName());
		viewHolder.tv_description.setText(group.getDescription());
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
