/*
 * Binds videos to list rows showing a cover image, title, date, praise count, comment count and
 * play count. The list comes from the constructor or from setList, which redraws. Praise and
 * comment counts pass through count, which shortens values of ten thousand or more to one decimal
 * with the 万 suffix. Each of those counts picks its text color from whether it is zero. The praise
 * icon also reflects whether the video is already praised.
 */
package com.cyvadex.jinai.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.VideoDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class ITVOfficialContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoDetailed> mDatas = null;
	private DisplayImageOptions imageOptions;

	public ITVOfficialContentAdapter(Context context, List<VideoDetailed> datas) {
		mContext = context;
		mDatas = datas;
		
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_video)
		.showImageForEmptyUri(R.drawable.default_video)
		.showImageOnFail(R.drawable.default_video)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setList(List<VideoDetailed> mData){
		mDatas = mData;
		notifyDataSetChanged();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.itv_official_listview_item, null);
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
		
		final VideoDetailed videoDetailed = mDatas.get(position);
		viewHolder.itv_title.setText(videoDetailed.getName());
        // A new formatter is created on each bind, and the date is shown in full as year-month-day
        // hours:minutes:seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		viewHolder.itv_time.setText(sdf.format(videoDetailed.getDate()));
		
		
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + videoDetailed.getImg(), viewHolder.itv_tv, imageOptions);
		
		int praiseCount = videoDetailed.getPraiseCount();
		viewHolder.itv_praise.setText(count(praiseCount));
		// Zero praises get gray text and any other count gets red. Both branches set the normal
		// praise icon, so only the color differs here.
		if(videoDetailed.getPraiseCount() == 0){
			viewHolder.itv_praise.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
			viewHolder.itv_praise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.itv_details_praise_normal), null, null, null);
		} else {
			viewHolder.itv_praise.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
			viewHolder.itv_praise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.itv_details_praise_normal), null, null, null);
		}
		// Must run after the count branch, because it replaces the icon set there with the praised
		// one whenever the video is praised.
		if(videoDetailed.isPraise()){
			viewHolder.itv_praise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.itv_details_praised), null, null, null);
		}
	
		int comment = videoDetailed.getCommentCount();
		viewHolder.itv_comment.setText(count(comment));
		// Unlike praise, the comment icon changes between the normal and clicked drawables
		// depending on the count.
		if(videoDetailed.getCommentCount() == 0){
			viewHolder.itv_comment.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
			viewHolder.itv_comment.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_comment_normal), null, null, null);
		} else {
			viewHolder.itv_comment.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
			viewHolder.itv_comment.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_comment_click), null, null, null);
		}
		// The play count is shown as the raw number, without the 万 shortening.
		viewHolder.itv_count.setText(String.valueOf(videoDetailed.getPlayCount()));
		
		return convertView;
	}
	
	/**
	 * Values of 10000 and above become tens of thousands rounded half up to one decimal. For
	 * 12345: 1.2345 times 10 is 12.345, plus 0.5 is 12.845, truncated to 12, divided by 10 gives
	 * "1.2万". 10000 gives "1.0万". Smaller values, including negatives, are shown as they are.
	 */
	public String count(int number) {
		 String s;
		 if (number / 10000 >= 1) {
             double a = (int) (((double) number / 10000) * 10 + 0.5) / 10.0;
             s = String.valueOf(a) + "万";
         } else {
             s = String.valueOf(number);
         }
		return s;
	}
	
	private class ViewHolder {
		ImageView itv_tv;
		TextView itv_count;
		TextView itv_title;
		TextView itv_praise;
		TextView itv_comment;
		TextView itv_time;
	}

	
}
