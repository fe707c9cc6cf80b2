/*
 * Binds UserDetailed members to home_normalmember_fragment_item rows, each with an avatar, a sex
 * icon, a display name, a joined age/height/address line and three action labels. getView recycles
 * rows through a ViewHolder stored in the view's tag and rebinds every field on each call. Taps on
 * the follow, message and gift labels go, with the row position, to whichever of the three
 * listeners the host set, and an unset listener makes its tap do nothing. setList swaps the list
 * and redraws.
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

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能：普通会员适配器
 * 
 */
public class NormalMemberAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions imageOptions;
	/**
	 * Must not be null, since getCount reads its size.
	 */
	private List<UserDetailed> mData=null;
	private onMessageClickListener mMessageListener=null;		//短信监听
	private onAttentionClickListener mOnAttentionListener=null;		//关注监听
	private OnGiftClickListener mOnGiftListener=null;			//礼物监听		
	
	public NormalMemberAdapter(Context context,List<UserDetailed> data)
	{
		this.mContext=context;
		this.mData=data;
		// The default avatar covers loading, empty-path and failed cases, and avatars are cached
		// in memory and on disk so scrolling back does not fetch them again.
		imageOptions=new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)  
        		.showImageForEmptyUri(R.drawable.default_avatar)  
        		.showImageOnFail(R.drawable.default_avatar)  
        		.cacheInMemory()  
                .cacheOnDisc()  
                .bitmapConfig(Bitmap.Config.RGB_565)   //减少内存占用
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //按整数倍缩小图片
                .delayBeforeLoading(100)		//延迟100毫秒加载
                .build();
	}
	public void setList(List<UserDetailed> data)
	{
		this.mData=data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if(convertView==null)
		{
			view=new ViewHolder();
			// Inflated with the parent for layout params but not attached, since the list attaches
			// rows itself.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.home_normalmember_fragment_item, parent,false);
			view.iv_man=(ImageView) convertView.findViewById(R.id.imageView1);
			view.iv_sex=(ImageView) convertView.findViewById(R.id.imageView2);
			
			view.tv_name=(TextView) convertView.findViewById(R.id.textView1);
			view.tv_ageAndHeight=(TextView) convertView.findViewById(R.id.textView2);
			view.tv_attention=(TextView) convertView.findViewById(R.id.textView3);
			view.tv_message=(TextView) convertView.findViewById(R.id.textView4);
			view.tv_gift=(TextView) convertView.findViewById(R.id.textView5);
			
			convertView.setTag(view);
		}
		else
		{
			view=(ViewHolder) convertView.getTag();
		}
		
		UserDetailed userDetailed=mData.get(position);
		// Falls back to the real name when the nickname is null or empty.
		if(StringUtils.isEmpty(userDetailed.getNickname()))
			view.tv_name.setText(userDetailed.getRealname());
		else
			view.tv_name.setText(userDetailed.getNickname());
		view.tv_ageAndHeight.setText(getAgeAndHeight(userDetailed));
		// Sex "0" gives the boy icon, and any other value gives the girl icon.
		if(userDetailed.getSex().equals("0")) {
			view.iv_sex.setImageResource(R.drawable.accurate_boy);
		}
		else {
			view.iv_sex.setImageResource(R.drawable.accurate_girl);
		}
		
		ImageLoader.getInstance().displayImage("http://cdn.example/resources/uploadsources/"+userDetailed.getHeadimg(), view.iv_man,imageOptions);
		
		// Selected state, label and colour change together so a recycled row shows only this
		// member: a followed member reads "已关注" in light gray, otherwise the label reads "关注ta" in
		// violet.
		if(userDetailed.isAttention()) {
			view.tv_attention.setSelected(true);
			view.tv_attention.setText("已关注");
			view.tv_attention.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
		} else {
			view.tv_attention.setSelected(false);
			view.tv_attention.setText("关注ta");
			view.tv_attention.setTextColor(mContext.getResources().getColor(R.color.violet));
		}
		
		// Listeners are rebuilt on every bind so each one captures the position this view now
		// shows rather than the one it was created for.
		view.tv_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnAttentionListener!=null)	mOnAttentionListener.onAttentionClickListener(v, position);
			}
		});
		
		view.tv_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMessageListener!=null)		mMessageListener.onMessageClickListener(v, position);
			}
		});
		
		view.tv_gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnGiftListener!=null)	mOnGiftListener.onGiftClickListener(v, position);
			}
		});
		return convertView;
	}
	
	public void setOnMessageClickListener(onMessageClickListener listener)
	{
		this.mMessageListener=listener;
	}
	public interface onMessageClickListener
	{
		void onMessageClickListener(View v,int position);
	}
	
	public void setOnAttentionClickListener(onAttentionClickListener listener)
	{
		this.mOnAttentionListener=listener;
	}
	public interface onAttentionClickListener
	{
		void onAttentionClickListener(View v,int position);
	}
    
	public void setOnGiftClickListener(OnGiftClickListener listener)
	{
		this.mOnGiftListener=listener;
	}
	public interface OnGiftClickListener
	{
		void onGiftClickListener(View v,int position);
	}
    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    private static class ViewHolder
    {
        ImageView iv_man;
        ImageView iv_sex;
        
        TextView tv_name;
        TextView tv_ageAndHeight;
        TextView tv_attention;
        TextView tv_message;
        TextView tv_gift;
    }
	
	/**
	 * Joins up to three parts with " | " only between parts that are present, treating age 0,
	 * height "0" and a null address as missing. Age 25, height "170" and address X give "25岁 |
	 * 170cm | X". Age 0 and height "0" give just X. Age 25, height "0" and no address give "25岁".
	 */
	private String getAgeAndHeight(UserDetailed userDetailed) {
		StringBuffer ageAndheight=new StringBuffer();
		if(userDetailed.getAge()!=0) {
			ageAndheight.append(userDetailed.getAge()+"岁");
		}
		
		if(!userDetailed.getHeight().equals("0")) {
			if(userDetailed.getAge()!=0) {
				ageAndheight.append(" | ");
			}
			ageAndheight.append(userDetailed.getHeight()+"cm");
		}
		
		if(userDetailed.getAddress()!=null) {
			// A separator goes before the address only if height or age was written.
			if(!userDetailed.getHeight().equals("0")) {
				ageAndheight.append(" | ");
			} else {
				if(userDetailed.getAge()!=0) {
					ageAndheight.append(" | ");
				}
			}
			ageAndheight.append(userDetailed.getAddress().getText());
		}
		
		return ageAndheight.toString();
	}

}
