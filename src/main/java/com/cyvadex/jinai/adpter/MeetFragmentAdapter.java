/*
 * Binds users to rows showing an avatar, a nickname, an age, work text, and optional industry and
 * school tags. getView reuses rows through a ViewHolder stored as the row tag and fills every
 * field on each bind. Each tag is cleared and hidden first and shown only when its text is
 * present, with a background chosen by the user's sex.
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

public class MeetFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions imageOptions;
	/**
	 * Must be non-null, because getCount and getItem read it directly.
	 */
	private ArrayList<UserDetailed> dData;

	public MeetFragmentAdapter(Context context, ArrayList<UserDetailed> dData) {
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

			// Inflated against parent for its layout params but not attached; the list adds the
			// row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.meet_fragment_item, parent, false);

			viewHolder.iv_likepass_photo = (ImageView) convertView.findViewById(R.id.iv_likepass_photo);
			viewHolder.tv_likepass_name = (TextView) convertView.findViewById(R.id.tv_likepass_name);
			viewHolder.tv_likepass_company = (TextView) convertView.findViewById(R.id.tv_likepass_company);
			viewHolder.tv_likepass_age = (TextView) convertView.findViewById(R.id.tv_likepass_age);
			viewHolder.tv_meet_item_industry = (TextView) convertView.findViewById(R.id.meet_item_industry);
			viewHolder.tv_meet_item_school = (TextView) convertView.findViewById(R.id.meet_item_school);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage("http://media.matchsite.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_likepass_photo, imageOptions);
		viewHolder.tv_likepass_name.setText(userDetailed.getNickname());
		viewHolder.tv_likepass_age.setText(new StringBuilder(String.valueOf(userDetailed.getAge())).append("岁")
				.toString());
		viewHolder.tv_likepass_company.setText(userDetailed.getWork());

		// Clearing and hiding before the checks keeps a recycled row from showing the previous
		// user's industry when this user has none.
		viewHolder.tv_meet_item_industry.setText("");
		viewHolder.tv_meet_item_industry.setVisibility(View.GONE);
		// The tag is shown only when the industry object and its text are both non-null and the
		// text is non-empty. A missing industry or empty text leaves it hidden.
		if (userDetailed.getIndustry() != null) {
			if (userDetailed.getIndustry().getText() != null && userDetailed.getIndustry().getText().length() != 0) {
				viewHolder.tv_meet_item_industry.setText(userDetailed.getIndustry().getText());
				// Sex "0" picks textview_radius2; anything else, null included, picks
				// textview_radius1.
				if (StringUtils.equals(userDetailed.getSex(), "0")) {

					viewHolder.tv_meet_item_industry.setBackgroundResource(R.drawable.textview_radius2);
				} else {
					viewHolder.tv_meet_item_industry.setBackgroundResource(R.drawable.textview_radius1);

				}
				viewHolder.tv_meet_item_industry.setVisibility(View.VISIBLE);
			}
		}
		// Same reset as for industry, so a user without a school shows no stale tag from a reused
		// row.
		viewHolder.tv_meet_item_school.setText("");
		viewHolder.tv_meet_item_school.setVisibility(View.GONE);
		// A null or empty school leaves the tag hidden; "" fails the length check.
		if (userDetailed.getSchool() != null && userDetailed.getSchool().length() != 0) {
			viewHolder.tv_meet_item_school.setText(userDetailed.getSchool());

			if (StringUtils.equals(userDetailed.getSex(), "0")) {

				viewHolder.tv_meet_item_school.setBackgroundResource(R.drawable.textview_radius2);
			} else {
				viewHolder.tv_meet_item_school.setBackgroundResource(R.drawable.textview_radius1);

			}

			viewHolder.tv_meet_item_school.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_likepass_photo;
		TextView tv_likepass_name;
		TextView tv_likepass_company;
		TextView tv_likepass_age;
		TextView tv_meet_item_industry;
		TextView tv_meet_item_school;

	}

}
