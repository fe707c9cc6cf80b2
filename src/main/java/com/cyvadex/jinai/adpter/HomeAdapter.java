/*
 * Binds a list of user profiles to list view rows. Each row shows an avatar, a display name, a
 * combined age, height and place line, work text, a sex icon and a verification icon. The caller
 * supplies the list at construction and can replace it later with setList, which triggers a
 * redraw; getView reads the list directly on every bind. Avatars load asynchronously through the
 * shared ImageLoader, using one options object built in the constructor. Tapping an avatar opens
 * the image browser on that single picture, through a list field that every tap reuses.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserDetailed> mData = null;
	
	private DisplayImageOptions imageOptions;
	
	/**
	 * Shared by all avatar taps: each click empties it and adds only the tapped avatar's address
	 * before passing it to the image browser, so after any click it holds exactly one entry.
	 */
	private ArrayList<String> imgUrl = new ArrayList<String>();
	
	public HomeAdapter(Context context, List<UserDetailed> data) {
		mContext = context;
		mData = data;
		
		// The loading, empty-address and failed states all show the default avatar. RGB_565 uses 2
		// bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at a size reduced by an integer
		// factor, so cached avatars take less memory.
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)  
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	public void setList(List<UserDetailed> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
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
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_item, null);
			viewHolder.iv_man = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.imageView3);
			viewHolder.iv_authentication = (ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_ageAndHeight = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv_company = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The name shows the nickname unless StringUtils finds it null or empty, in which case it
		// falls back to the real name.
		final UserDetailed userDetailed = mData.get(position);
		
		//昵称
		viewHolder.tv_name.setText(StringUtils.isEmpty(userDetailed.getNickname()) ? userDetailed.getRealname() : userDetailed.getNickname());
		//年龄
		viewHolder.tv_ageAndHeight.setText(getAgeAndHeight(userDetailed));
		//工作
		viewHolder.tv_company.setText(userDetailed.getWork());
		
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg(), viewHolder.iv_man, imageOptions);
		viewHolder.iv_play.setVisibility(View.GONE);
		// The listener is attached again on every bind because a recycled row would otherwise keep
		// a listener that captured the previous user.
		viewHolder.iv_man.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				imgUrl.clear();
				imgUrl.add("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg());
				CommonUtils.imageBrower(mContext, 0, imgUrl, true);
			}
		});
		// Only a sex value equal to "0" shows the boy icon; every other value shows the girl icon.
		if(userDetailed.getSex().equals("0")){
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_boy);
		} else {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_girl);
		}
		
		// Only a service value of 5 shows the unverified badge; every other value shows the
		// verified one.
		if(userDetailed.getService() == 5){
			viewHolder.iv_authentication.setImageResource(R.drawable.authentication_no);
		} else {
			viewHolder.iv_authentication.setImageResource(R.drawable.authentication_yes);
		}
		return convertView;
	}
	
	/**
	 * Joins up to three parts, such as "25岁|170cm|X". A part is dropped when the age is 0, when
	 * the height is the string "0", or when there is no address. A bar goes only between parts
	 * that are present. For age 0, height "0" and a place, the result is just the place text.
	 */
	private String getAgeAndHeight(UserDetailed userDetailed){
		StringBuffer ageAndHeight = new StringBuffer();
		if(userDetailed.getAge() != 0){
			ageAndHeight.append(userDetailed.getAge() + "岁");
		}
		if(!userDetailed.getHeight().equals("0")){
			if(!(userDetailed.getAge() == 0)){
				ageAndHeight.append("|");
			}
			ageAndHeight.append(userDetailed.getHeight() + "cm");
		}
		// A bar is needed before the place when either earlier part was written. The height check
		// comes first, and the age is checked only when the height was skipped.
		if(userDetailed.getAddress() != null){
			if(!userDetailed.getHeight().equals("0")){
				ageAndHeight.append("|");
			} else {
				if(!(userDetailed.getAge() == 0)){
					ageAndHeight.append("|");
				}
			}
			ageAndHeight.append(userDetailed.getAddress().getText());
		}
		return ageAndHeight.toString();
	}

	
	
	private static class ViewHolder {
		ImageView iv_man;
		ImageView iv_play;
		ImageView iv_sex;
		ImageView iv_authentication;
		TextView tv_name;
		TextView tv_ageAndHeight;
		TextView tv_company;
	}
}
