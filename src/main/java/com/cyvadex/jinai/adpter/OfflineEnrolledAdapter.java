/*
 * Lists the UserDetailed members enrolled in an offline event, each with an avatar, a nickname and
 * a follow button. For each row getView compares the member with the signed-in user held by
 * BaseApplication. The user's own row gets a disabled "自己" button, followed members get a disabled
 * "已关注" one, and others get an enabled "关注" one. Button taps go to the single registered attention
 * listener along with the row position.
 */
package com.cyvadex.jinai.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OfflineEnrolledAdapter extends BaseAdapter{
	private Context mContext;
	private DisplayImageOptions imageOptions;
	/**
	 * Must not be null, since getCount reads its size.
	 */
	private List<UserDetailed> mData=null;
	private onAttentionClickListener mAttentionListener=null;

	
	public OfflineEnrolledAdapter(Context context,List<UserDetailed> data)
	{
		this.mContext=context;
		this.mData=data;
		imageOptions=new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)  
        		.showImageForEmptyUri(R.drawable.default_avatar)  
        		.showImageOnFail(R.drawable.default_avatar)  
        		.cacheInMemory()  
                .cacheOnDisc()  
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
		// Returns null, so the host reads members from its own list.
		return null;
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.square_offline_enrolled_item, null);
			view.iv_man=(ImageView) convertView.findViewById(R.id.imageView1);
			
			view.tv_name=(TextView) convertView.findViewById(R.id.textView1);
			view.btn_attention=(Button) convertView.findViewById(R.id.button1);
			
			convertView.setTag(view);
		}
		else
		{
			view=(ViewHolder) convertView.getTag();
		}
		
		UserDetailed userDetailed=this.mData.get(position);
		ImageLoader.getInstance().displayImage("http://cdn.example/resources/uploadsources/"+userDetailed.getHeadimg(), view.iv_man,imageOptions);
		
		view.tv_name.setText(userDetailed.getNickname());
		
		// The context must be an Activity whose Application is BaseApplication holding the current
		// user, or the casts fail.
		if(userDetailed.getId()==((BaseApplication)((Activity)mContext).getApplication()).getUserDetailed().getId())
		{
			// Each branch sets background, text and enabled state together so a recycled button
			// never keeps another row's state.
			view.btn_attention.setBackgroundResource(R.color.yellow);
			view.btn_attention.setText("自己");
			view.btn_attention.setEnabled(false);
		}
		else
		{
			if(userDetailed.isAttention()) {
				view.btn_attention.setBackgroundResource(R.drawable.square_attention_no);
				view.btn_attention.setText("已关注");
				view.btn_attention.setEnabled(false);
			} else {
				view.btn_attention.setBackgroundResource(R.drawable.square_attention_yes);
				view.btn_attention.setText("关注");
				view.btn_attention.setEnabled(true);
			}
		}
		
		// A disabled button does not deliver clicks, so only "关注" rows reach the listener, and the
		// final position ties the tap to the row now shown.
		view.btn_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAttentionListener!=null) mAttentionListener.onAttentionClickListener(v, position);
			}
		});
		
		return convertView;
	}
	
	public void setOnAttentionClickListener(onAttentionClickListener listener)
	{
		this.mAttentionListener=listener;
	}
	public interface onAttentionClickListener
	{
		void onAttentionClickListener(View v,int position);
	}
	
	private class ViewHolder
	{
		ImageView iv_man;
		
		TextView tv_name;
		
		Button btn_attention;
	}
	
}
