/*
 * Shows one of three user leaderboards, chosen by the type passed to the constructor: 1 ranks by
 * fans count, 2 by coin, 3 by gift coin count. Each row shows an avatar, a name (the nickname, or
 * the real name when the nickname is null), the work field, an age/height/address summary, and the
 * ranked number with its label. The first three positions also get a badge image and a highlight
 * color on the label. Rows are recycled through a ViewHolder, so badge visibility and label color
 * are set again on every bind. With any other type value, the number and label views keep what the
 * inflated or recycled row held.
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 广场 - 各种排行榜列表适配器
 * 
 */
public class GodRankListContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserDetailed> mData = null;
	/**
	 * Fixed at construction. Selects which count, label text and badge set getView uses.
	 */
	private int type;
	private String tv_num;
	private DisplayImageOptions imageOptions;

	public GodRankListContentAdapter(Context con, List<UserDetailed> listData,
			int type) {
		mContext = con;
		mData = listData;
		this.type = type;

		imageOptions = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_avatar)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Swapping the list refreshes the rows. The rank styling stays the same because it depends
	 * only on position.
	 */
	public void setList(List<UserDetailed> list) {
		mData = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.square_godranklist_content_item, null);
			viewHolder.iv_man = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.iv_rank = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.tv_company = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.tv_num_name = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.tv_age = (TextView) convertView
					.findViewById(R.id.textView5);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions 0 to 2 show the badge; the type branches below pick its image. Every later row
		// hides it again, because a recycled row may come from the top three.
		if (position < 3) {
			viewHolder.iv_rank.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_rank.setVisibility(View.GONE);
		}

		UserDetailed user = mData.get(position);

		// Only null falls back to the real name; an empty nickname is shown as is.
		viewHolder.tv_name.setText(user.getNickname() != null ? user
				.getNickname() : user.getRealname());


		viewHolder.tv_company.setText(user
				.getWork());

		ImageLoader.getInstance().displayImage("http://img.example/resources/uploadsources/"+user.getHeadimg(), viewHolder.iv_man,
				imageOptions);

		// getAgeAndHeight is computed twice with the same result. An empty summary clears the
		// view; otherwise " , " is prefixed. For example, age 25, height "170" and an address give
		// " , 25岁|170cm|" followed by the address text.
		if (StringUtils.isEmpty(getAgeAndHeight(user))) {
			viewHolder.tv_age.setText("");
		} else {
			viewHolder.tv_age.setText(" , " + getAgeAndHeight(user));
		}
		// 粉丝数排行
		if (type == 1) {
			if (position == 0) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_popularity_no1);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num1_textColor));
			} else if (position == 1) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_popularity_no2);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num2_textColor));
			} else if (position == 2) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_popularity_no3);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num3_textColor));
			} else {
				// Rows from position 3 on reset the label to black, undoing a highlight color left
				// by a recycled top-three row.
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.textColor_black));
			}
			viewHolder.tv_num_name.setText("粉丝");
			// The number shown is the fans count, converted with String.valueOf.
			viewHolder.tv_num.setText(String.valueOf(user.getFansCount()));
		} else
		// 金豆排行
		if (type == 2) {
			if (position == 0) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_point_no1);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num1_textColor));
			} else if (position == 1) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_point_no2);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num2_textColor));
			} else if (position == 2) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_point_no3);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num3_textColor));
			} else {
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.textColor_black));
			}
			viewHolder.tv_num_name.setText("金豆");
			// Same layout as the fans branch, but with the "金豆" label, the coin value and the
			// point badges.
			viewHolder.tv_num.setText(String.valueOf(user.getCoin()));
		} else
		// 礼物价值排行
		if (type == 3) {
			if (position == 0) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_gift_no1);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num1_textColor));
			} else if (position == 1) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_gift_no2);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num2_textColor));
			} else if (position == 2) {
				viewHolder.iv_rank
						.setImageResource(R.drawable.square_gift_no3);
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.square_num3_textColor));
			} else {
				viewHolder.tv_num_name
						.setTextColor(mContext.getResources().getColor(
								R.color.textColor_black));
			}
			viewHolder.tv_num_name.setText("价值");
			// Same layout again, with the "价值" label, the gift coin count and the gift badges.
			viewHolder.tv_num.setText(String.valueOf(user.getGiftCoinCount()));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_company;
		TextView tv_num;
		ImageView iv_man;
		ImageView iv_rank;
		TextView tv_num_name;
		TextView tv_age;
	}

	/**
	 * Builds the "age|height|address" summary and leaves out any part that is absent. Age 0 means
	 * no age, and height text equal to "0" means no height; getHeight must not be null or equals
	 * throws. The separator before the address is added when height or age was written. Traces:
	 * age 30, height "0", no address gives "30岁"; age 0, height "0", with an address gives just
	 * the address text.
	 */
	private String getAgeAndHeight(UserDetailed item) {
		StringBuffer sb = new StringBuffer();
		if (item.getAge() != 0) {
			sb.append(new StringBuilder(String.valueOf(item.getAge())).append(
					"岁")
					.toString());
		}
		if (!item.getHeight().equals("0")) {
			if (item.getAge() != 0) {
				sb.append("|");
			}
			sb.append(new StringBuilder(String.valueOf(item.getHeight()))
					.append("cm").toString());
		}
		if (item.getAddress() != null) {
			if (!item.getHeight().equals("0")) {
				sb.append("|");
			} else if (item.getAge() != 0) {
				sb.append("|");
			}
			sb.append(item.getAddress().getText());
		}
		return sb.toString();
	}
}
