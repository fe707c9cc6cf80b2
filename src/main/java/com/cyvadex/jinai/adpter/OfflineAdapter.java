/*
 * Shows OfflineEvent items in square_offline_item rows: the title, formatted date, address, the
 * counts of men and women, a banner image loaded through the Universal Image Loader, and a status
 * badge. Rows are recycled through a ViewHolder kept in the view tag, and every field is rebound
 * on each getView call. setList replaces the list and redraws.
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
import com.cyvadex.jinai.model.bean.OfflineEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OfflineAdapter extends BaseAdapter{
	private Context mContext;
	private List<OfflineEvent> mData=null;
	private DisplayImageOptions imageOptions;
	
	public OfflineAdapter(Context context,List<OfflineEvent> data)
	{
		this.mContext=context;
		this.mData=data;
		// Every banner falls back to square_offline_default while loading, on an empty path or on
		// failure, and loaded images are kept in memory and disk caches.
		imageOptions=new DisplayImageOptions.Builder().showStubImage(R.drawable.square_offline_default)  
        		.showImageForEmptyUri(R.drawable.square_offline_default)  
        		.showImageOnFail(R.drawable.square_offline_default)  
        		.cacheInMemory()  
                .cacheOnDisc()  
                .build();
	}
	
	public void setList(List<OfflineEvent> data)
	{
		this.mData=data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so a caller that needs the event must read it from its own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if(convertView==null)
		{
			view=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.square_offline_item, null);
			view.iv_ad=(ImageView) convertView.findViewById(R.id.imageView1);
			view.iv_type=(ImageView) convertView.findViewById(R.id.imageView2);
			
			view.tv_name=(TextView) convertView.findViewById(R.id.textView1);
			view.tv_time=(TextView) convertView.findViewById(R.id.textView2);
			view.tv_address=(TextView) convertView.findViewById(R.id.textView3);
			view.tv_boy=(TextView) convertView.findViewById(R.id.textView4);
			view.tv_girl=(TextView) convertView.findViewById(R.id.textView5);
			
			convertView.setTag(view);
		}
		else
		{
			view=(ViewHolder) convertView.getTag();
		}
		OfflineEvent offlineEvent=this.mData.get(position);
		
		view.tv_name.setText(offlineEvent.getTitle());
		view.tv_time.setText(CommonUtils.getStandardTime(offlineEvent.getDate()));
		view.tv_address.setText(offlineEvent.getAddress());
		// The counts are converted with String.valueOf because setText with an int would be read
		// as a string resource id.
		view.tv_boy.setText(String.valueOf(offlineEvent.getMan()));
		view.tv_girl.setText(String.valueOf(offlineEvent.getWoman()));
		
		ImageLoader.getInstance().displayImage("http://cdn.example/resources/uploadsources/"+offlineEvent.getImg(), view.iv_ad,imageOptions);
		
		// Status 1 shows the enrol badge and 2 the review badge. Any other value, including 0 or
		// negatives, shows the enrolment-ended badge.
		if(offlineEvent.getStatus()==1) {
			view.iv_type.setImageResource(R.drawable.square_offline_enroll);
		} else if(offlineEvent.getStatus()==2) {
			view.iv_type.setImageResource(R.drawable.square_offline_review);
		} else {
			view.iv_type.setImageResource(R.drawable.square_offline_enroll_end);
		}
		
		return convertView;
	}
    
	private static class ViewHolder
	{
		ImageView iv_ad;
		ImageView iv_type;		
		TextView tv_name;
		TextView tv_time;
		TextView tv_address;
		TextView tv_boy;
		TextView tv_girl;
	}

}
