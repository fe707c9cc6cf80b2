/*
 * Feeds a list view with Shield records and shows, for each one, the user returned by getTo:
 * avatar, sex icon, display name and work. getView inflates blacklist_item only when no recycled
 * view is given, and keeps the child views in a ViewHolder stored in the view's tag. Avatar and
 * remove-button clicks are reported by row position to the listeners registered through the two
 * setters. When no listener is set, those clicks do nothing. setmData swaps in a new list and
 * triggers a redraw.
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
import com.cyvadex.jinai.model.bean.Shield;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 黑名单列表适配器，每行显示被拉黑的人(getTo)，点头像查看资料，点按钮移出黑名单
 */
public class BlackListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Shield> mData = null;
	/**
	 * Built once per adapter and shared by every row. The default avatar shows while loading, for
	 * an empty URI and on failure, and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	private OnHeadClickListener mHeadClickListener = null;
	private OnRemoveClickListener mRemoveClickListener = null;

	public BlackListAdapter(Context context, List<Shield> data) {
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
	public void setmData(List<Shield> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be created before any data arrives.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.blacklist_item, parent, false);
			viewHolder.iv_man = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_company = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.btn_remove = (Button) convertView.findViewById(R.id.button1);
			// With the holder in the tag, a recycled view skips the findViewById lookups below.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserDetailed userDetailed = mData.get(position).getTo();
		// Uses the real name when the nickname is null or empty.
		viewHolder.tv_name.setText(StringUtils.isEmpty(userDetailed.getNickname()) ? userDetailed.getRealname() : userDetailed.getNickname());
		viewHolder.tv_company.setText(userDetailed.getWork());
		// A sex value of "0" shows the boy icon. Any other value, including null, shows the girl
		// icon.
		if ("0".equals(userDetailed.getSex())) {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_boy);
		} else {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_girl);
		}
		// The image address is a fixed prefix followed by the head image name. imageOptions
		// supplies the placeholder if that name is empty or the load fails.
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_man, imageOptions);

		// 每次绑定都重新设置监听，保证回调的是当前行的位置
		viewHolder.iv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadClickListener != null) {
					mHeadClickListener.onHeadClickListener(v, position);
				}
			}
		});
		viewHolder.btn_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRemoveClickListener != null) {
					mRemoveClickListener.onRemoveClickListener(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * The row handlers read this field only when a click happens, so a listener set after rows are
	 * drawn still receives clicks.
	 */
	public void setOnHeadClickListener(OnHeadClickListener listener) {
		this.mHeadClickListener = listener;
	}

	public interface OnHeadClickListener {
		public void onHeadClickListener(View v, int position);
	}

	public void setOnRemoveClickListener(OnRemoveClickListener listener) {
		this.mRemoveClickListener = listener;
	}

	public interface OnRemoveClickListener {
		public void onRemoveClickListener(View v, int position);
	}

	private static class ViewHolder {
		ImageView iv_man;
		ImageView iv_sex;
		TextView tv_name;
		TextView tv_company;
		Button btn_remove;
	}
}
