/*
 * Binds a list of users to rows showing an avatar, a sex icon, a nickname, an age and work text.
 * getView reads each user through getItem and inflates a row only when none is recycled. It keeps
 * the row's child views in a ViewHolder stored as its tag and sets every field on each bind, so a
 * reused row shows only the current user.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class LikePassAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions imageOptions;
	/**
	 * Must be non-null, because getCount and getItem read it directly.
	 */
	private ArrayList<UserDetailed> dData;

	public LikePassAdapter(Context context, ArrayList<UserDetailed> dData) {
		super();
		this.mContext = context;
		this.dData = dData;
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_video) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.default_video) // image连接地址为空时
				.showImageOnFail(R.drawable.default_video) // image加载失败
				.cacheInMemory() // 加载图片时会在内存中加载缓存
				.cacheOnDisc().build();
	}

	/**
	 * Replaces the list with the one given, which the adapter holds itself, and redraws.
	 */
	public void setList(ArrayList<UserDetailed> dData) {
		this.dData = dData;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		return dData.size();
	}

	@Override
	public UserDetailed getItem(int position) {

		// Throws IndexOutOfBoundsException for a position outside the list.
		return dData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserDetailed userDetailed = getItem(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflated against parent for its layout params but not attached, since the list adds
			// the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.square_likeorpass_item, parent, false);

			viewHolder.iv_likepass_photo = (ImageView) convertView.findViewById(R.id.iv_likepass_photo);
			viewHolder.tv_likepass_name = (TextView) convertView.findViewById(R.id.tv_likepass_name);
			viewHolder.tv_likepass_company = (TextView) convertView.findViewById(R.id.tv_likepass_company);
			viewHolder.iv_likepass_sex = (ImageView) convertView.findViewById(R.id.iv_likepass_sex);
			viewHolder.tv_likepass_age = (TextView) convertView.findViewById(R.id.tv_likepass_age);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage("http://media.matchsite.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_likepass_photo, imageOptions);
		// Sex "0" gets the boy icon; any other value gets the girl icon, including null, which
		// StringUtils.equals accepts.
		if (StringUtils.equals(userDetailed.getSex(), "0")) {

			viewHolder.iv_likepass_sex.setBackgroundResource(R.drawable.likepass_boy);
		} else {
			viewHolder.iv_likepass_sex.setBackgroundResource(R.drawable.likepass_girl);

		}
		viewHolder.tv_likepass_name.setText(userDetailed.getNickname());
		// The age gets the 岁 suffix, so an age of 25 shows "25岁".
		viewHolder.tv_likepass_age.setText(new StringBuilder(String.valueOf(userDetailed.getAge())).append("岁")
				.toString());
		viewHolder.tv_likepass_company.setText(userDetailed.getWork());

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_likepass_photo;
		TextView tv_likepass_name;
		TextView tv_likepass_company;
		ImageView iv_likepass_sex;
		TextView tv_likepass_age;

	}

}
