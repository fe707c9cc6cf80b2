/*
 * Supplies a horizontal strip of user photos, one image per cell, each with an optional delete
 * badge. What each cell shows depends on the static type field of UserInformationActivity. When it
 * is 0, cell 0 is a button rather than a photo, and the other photos show delete badges while
 * delete mode is on. Otherwise every entry is a plain photo. setDelete and setmDatas both redraw
 * the strip. Badge taps go, with their position, to the listener registered through
 * setOnDeleteClickListener.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HorizontalListViewOfPhotoAdapter extends BaseAdapter {

	private List<Photo> mDatas;
	
	private LayoutInflater mInflater;
	
	private DisplayImageOptions imageOptions;
	
	private boolean delete = false;
	
	private OnDeleteClickListener mDeleteClickListener = null;
	
	public interface OnDeleteClickListener {
		public void OnDeleteClickListener(View v, int position);
	}
	
	public HorizontalListViewOfPhotoAdapter(Context context, List<Photo> mDatas) {
		this.mDatas = mDatas;
		this.mInflater = LayoutInflater.from(context);
		// Corners are rounded with a radius of 10 pixels, and the same placeholder covers the
		// loading, empty-address and failed states.
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_usercenter_photo)
		.showImageForEmptyUri(R.drawable.default_usercenter_photo)
		.showImageOnFail(R.drawable.default_usercenter_photo)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
	}
	
	public void setmDatas(List<Photo> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	
	/**
	 * Turns delete badges on or off for all photo cells. The redraw is what makes them appear or
	 * disappear, because getView reads this flag on each bind.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
		notifyDataSetChanged();
	}

	public boolean isDelete() {
		return delete;
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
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
			convertView = mInflater.inflate(R.layout.user_information_photo_item, null);
			viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// In this mode the entry at position 0 is never read, so photos start at position 1 while
		// getCount still counts that entry.
		if (UserInformationActivity.type == 0) {
			if (position == 0) {
				// When the list holds exactly 11 entries, the first cell switches from the
				// add-photo drawable to the delete-photo drawable.
				if (mDatas.size() == 11) {
					viewHolder.iv_photo.setImageResource(R.drawable.user_information_delete_photo_btn);
				} else {
					viewHolder.iv_photo.setImageResource(R.drawable.user_information_add_photo_btn);
				}
				viewHolder.iv_delete.setVisibility(View.GONE);
			} else {
				// Setting the default image first clears the picture a recycled cell still holds
				// before the loader fills in the new one.
				viewHolder.iv_photo.setImageResource(R.drawable.default_avatar);
				ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + mDatas.get(position).getSrc(), viewHolder.iv_photo, imageOptions);
				if (delete) {
					viewHolder.iv_delete.setVisibility(View.VISIBLE);
					// A fresh listener is attached on each bind so that the captured position
					// matches the cell's current item; taps do nothing while no listener is
					// registered.
					viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (mDeleteClickListener != null) {
								mDeleteClickListener.OnDeleteClickListener(v, position);
							}
						}
					});
				} else {
					viewHolder.iv_delete.setVisibility(View.GONE);
				}
			}
		} else {
			// Outside type 0, position 0 is also a photo, and no badge is ever shown.
			viewHolder.iv_photo.setImageResource(R.drawable.default_avatar);
			ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + mDatas.get(position).getSrc(), viewHolder.iv_photo, imageOptions);
			viewHolder.iv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView iv_photo;
		private ImageView iv_delete;
	}
	public void setOnDeleteClickListener(OnDeleteClickListener listener) {
		mDeleteClickListener = listener;
	}
	
	

}
