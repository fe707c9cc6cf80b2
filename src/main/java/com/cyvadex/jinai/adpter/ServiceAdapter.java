/*
 * Feeds a list view with UserDetailed entries for service staff and shows the avatar, display name
 * and monologue text. Views are inflated from service_item once and reused through a ViewHolder in
 * the view tag. Avatar clicks and message-button clicks are reported by row position to the
 * listeners registered through the two setters. When a listener is not set, its clicks do nothing.
 * setmData replaces the list and redraws.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 客服 / 红娘列表适配器，点头像查看资料，点私信按钮发起聊天
 */
public class ServiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserDetailed> mData = null;
	/**
	 * The default avatar shows while loading, for an empty URI and on failure, and loaded images
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	private OnHeadClickListener mHeadClickListener = null;
	private onMessageClickListener mMessageListener = null;

	public ServiceAdapter(Context context, List<UserDetailed> data) {
		this.mContext = context;
		this.mData = data;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setmData(List<UserDetailed> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mData == null ? 0 : mData.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_item, parent, false);
			viewHolder.iv_man = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_monologue = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.btn_message = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserDetailed userDetailed = mData.get(position);
		// Nickname first, or the real name when the nickname is null or empty.
		viewHolder.tv_name.setText(StringUtils.isEmpty(userDetailed.getNickname()) ? userDetailed.getRealname() : userDetailed.getNickname());
		// 内心独白
		viewHolder.tv_monologue.setText(userDetailed.getMonologue());
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_man, imageOptions);

		// Set on every bind, so a recycled row reports its current position rather than the one it
		// was first created for.
		viewHolder.iv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadClickListener != null) {
					mHeadClickListener.onHeadClickListener(v, position);
				}
			}
		});
		// Rebound for the same reason as the avatar handler, so the button always reports the row
		// now shown.
		viewHolder.btn_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMessageListener != null) {
					mMessageListener.onMessageClickListener(v, position);
				}
			}
		});
		return convertView;
	}

	public void setOnHeadClickListener(OnHeadClickListener listener) {
		this.mHeadClickListener = listener;
	}

	public interface OnHeadClickListener {
		public void onHeadClickListener(View v, int position);
	}

	/**
	 * The field is read only when a click happens, so setting the listener after rows are drawn
	 * still takes effect.
	 */
	public void setOnMessageClickListener(onMessageClickListener listener) {
		this.mMessageListener = listener;
	}

	public interface onMessageClickListener {
		public void onMessageClickListener(View v, int position);
	}

	private static class ViewHolder {
		ImageView iv_man;
		TextView tv_name;
		TextView tv_monologue;
		Button btn_message;
	}
}
