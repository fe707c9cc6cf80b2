/*
 * Binds nearby users to rows showing a round avatar, a name, work text, an age, a distance and a
 * sex icon. getView inflates a row only when none is recycled and caches its child views in a
 * ViewHolder kept as the tag. It then sets each field from the user at that position on every
 * bind.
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
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NearbyMessageAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Must be non-null, because getCount and getView index it directly.
	 */
	private List<UserDetailed> mData = null;
	private DisplayImageOptions imageOptions;

	public NearbyMessageAdapter(Context context, List<UserDetailed> data) {
		mContext = context;
		mData = data;
		// The default avatar drawable is shown while loading, for empty paths and on failure; the
		// options are built once and shared by all rows.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.default_avatar) // image连接地址为空时
				.showImageOnFail(R.drawable.default_avatar) // image加载失败
				.cacheInMemory() // 加载图片时会在内存中加载缓存
				.cacheOnDisc().build();
	}

	/**
	 * Replaces the list and redraws the bound rows.
	 */
	public void setmData(List<UserDetailed> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * Always null; getView reads users from mData instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.square_nearby_listview_item, null);

			viewHolder.nearby_iv_head = (CircleImageView) convertView.findViewById(R.id.nearby_iv_head);
			viewHolder.nearby_name = (TextView) convertView.findViewById(R.id.nearby_textView1);
			viewHolder.nearby_company = (TextView) convertView.findViewById(R.id.nearby_textView2);
			viewHolder.nearby_age = (TextView) convertView.findViewById(R.id.nearby_textView3);
			viewHolder.nearby_distance = (TextView) convertView.findViewById(R.id.nearby_textView4);
			viewHolder.nearby_sex = (ImageView) convertView.findViewById(R.id.iv_nearby_sex);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The user is read by position from mData, not through getItem.
		UserDetailed userDetailed = mData.get(position);
		ImageLoader.getInstance().displayImage("http://media.matchsite.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.nearby_iv_head, imageOptions);
		viewHolder.nearby_name.setText(userDetailed.getNickname());
		viewHolder.nearby_company.setText(userDetailed.getWork());
		// The age gets the 岁 suffix and the distance the 米 suffix, so 25 and 300 show "25岁" and
		// "300米". The distance is printed as getDistance returns it.
		viewHolder.nearby_age.setText(userDetailed.getAge() + "岁");
		viewHolder.nearby_distance.setText(userDetailed.getDistance() + "米");
		// Sex "0" picks the boy icon; other values, null included, pick the girl icon.
		if (StringUtils.equals(userDetailed.getSex(), "0")) {

			viewHolder.nearby_sex.setBackgroundResource(R.drawable.likepass_boy);
		} else {
			viewHolder.nearby_sex.setBackgroundResource(R.drawable.likepass_girl);

		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView nearby_iv_head;
		TextView nearby_name;
		TextView nearby_company;
		TextView nearby_age;
		TextView nearby_distance;
		ImageView nearby_sex;

	}

}
