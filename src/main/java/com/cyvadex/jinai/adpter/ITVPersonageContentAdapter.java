/*
 * Binds a list of personal videos to rows showing a name, a formatted time, a cover image, praise,
 * comment and play counts. getView reuses rows through a ViewHolder kept as the row tag, so every
 * field is set on each bind. Praise and comment counts go through count(), which abbreviates large
 * values with 万. Each of those counts picks its text colour, and for comments its icon, by whether
 * it is zero. The praise icon is then overridden when the video is marked as praised.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.PersonageVideoDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class ITVPersonageContentAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount and getView read it directly.
	 */
	private List<PersonageVideoDetailed> mDatas = null;
	private Context mContext;
	private DisplayImageOptions imageOptions;

	public ITVPersonageContentAdapter(Context context, List<PersonageVideoDetailed> mDatas) {

		this.mContext = context;
		this.mDatas = mDatas;
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_video) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.default_video) // image连接地址为空时
				.showImageOnFail(R.drawable.default_video) // image加载失败
				.cacheInMemory() // 加载图片时会在内存中加载缓存
				.cacheOnDisc().build();
	}

	public int getCount() {

		return mDatas.size();
	}

	/**
	 * Always null; rows are taken from mDatas by position.
	 */
	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Stores the given list and triggers a redraw of the bound rows.
	 */
	public void setList(List<PersonageVideoDetailed> mDatas) {

		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A row is inflated and its children looked up only when none is recycled; otherwise the
		// cached holder is taken from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.itv_personage_listview_item, null);
			viewHolder.itv_tv = (ImageView) convertView.findViewById(R.id.itv_tv);
			viewHolder.itv_title = (TextView) convertView.findViewById(R.id.itv_title);
			viewHolder.itv_time = (TextView) convertView.findViewById(R.id.itv_time);
			viewHolder.itv_praise = (TextView) convertView.findViewById(R.id.itv_praise);
			viewHolder.itv_comment = (TextView) convertView.findViewById(R.id.itv_comment);
			viewHolder.itv_count = (TextView) convertView.findViewById(R.id.itv_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PersonageVideoDetailed microVideoDetailed = mDatas.get(position);
		viewHolder.itv_title.setText(microVideoDetailed.getDetailed().getNickname());

		// The date becomes yyyy-MM-dd HH:mm:ss text first, and that text is what
		// CommonUtils.getStandardTime receives.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		viewHolder.itv_time.setText(CommonUtils.getStandardTime(simpleDateFormat.format(microVideoDetailed.getDate())));
		// The video's image path is appended to a fixed resource URL.
		ImageLoader.getInstance().displayImage("http://media.matchsite.example/resources/uploadsources/" + microVideoDetailed.getImg(),
				viewHolder.itv_tv, imageOptions);

		int count = microVideoDetailed.getPraiseCount();
		viewHolder.itv_praise.setText(count(count));
		// Zero praise gets the light gray colour and any other count the red one. Both branches
		// set the same normal icon, so only the colour differs. The colour is set in both branches
		// so a reused row loses the previous video's colour.
		if (microVideoDetailed.getPraiseCount() == 0) {
			viewHolder.itv_praise.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
			viewHolder.itv_praise.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.itv_details_praise_normal), null, null, null);
		} else {
			viewHolder.itv_praise.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
			viewHolder.itv_praise.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.itv_details_praise_normal), null, null, null);

		}
		// Runs after the count branch, so a praised video shows the praised icon whatever its
		// count; unpraised rows keep the normal icon set just above.
		if (microVideoDetailed.isPraise()) {
			viewHolder.itv_praise.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.itv_details_praised), null, null, null);

		}
		int count2 = microVideoDetailed.getCommentCount();
		viewHolder.itv_comment.setText(count(count2));
		// Like praise, but the icon changes too: normal at zero, click icon otherwise, so 0
		// comments shows gray text with the normal icon.
		if (microVideoDetailed.getCommentCount() == 0) {
			viewHolder.itv_comment.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
			viewHolder.itv_comment.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.dynamic_item_comment_normal), null, null, null);
		} else {
			viewHolder.itv_comment.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
			viewHolder.itv_comment.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.dynamic_item_comment_click), null, null, null);

		}

		// The play count is shown whole, without the 万 abbreviation used for the other two counts.
		viewHolder.itv_count.setText(String.valueOf(microVideoDetailed.getPlayCount()));
		return convertView;
	}

	private class ViewHolder {
		ImageView itv_tv;
		TextView itv_title;
		TextView itv_time;
		TextView itv_praise;
		TextView itv_comment;
		TextView itv_count;

	}
	/**
	 * Formats a count for display. 25000: 25000/10000 is 2, which is > 1, and 25000/10000.0*10+0.5
	 * = 25.5 truncates to 25, giving "2.5万". 12345 gives 12.845 truncated to 12, so "1.2万".
	 * Integer division yields 0 below 10000, so those counts print whole, e.g. "9500".
	 */
	public String count(int count) {
		// Exactly 10000 gives 10.5, truncated to 10, so "1.0万"; 99999 gives 100.499, so 100 and
		// "10.0万". Negative counts divide to zero or below and print whole.
		String bn;
		if (count / 10000 >= 1) {
			bn = (double) ((int) (count / 10000.0 * 10 + 0.5)) / 10 + "";
			bn += "万";
		} else {
			bn = count + "";
		}
		return bn;

	}
}
