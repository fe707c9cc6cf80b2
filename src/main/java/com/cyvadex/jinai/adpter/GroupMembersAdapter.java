/*
 * Shows group members as rows with avatar, sex icon, name, age and work. Each member is an
 * EMGroupDetailed wrapping a UserDetailed. When type is 0, each row also gets a check box. Check
 * state is not kept here: it is read from the caller's boolean array by position. Each toggle is
 * reported through OnCbClickListener so the caller can update that array and pass it back with
 * setCheckArray or setmData, which both trigger a rebind. Avatar taps go to OnHeadClickListener
 * with the row position.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {
	private Context mContext = null;

	private List<EMGroupDetailed> mData = null;

	private OnCbClickListener mCbClickListener = null;

	private OnHeadClickListener mHeadClickListener = null;

	/**
	 * Runs parallel to mData: entry i is the checked state of row i. When type is 0 it needs at
	 * least getCount() entries.
	 */
	private boolean[] isCheckArray;

	/**
	 * Only 0 turns on selection check boxes. Any other value, including the default -1, hides
	 * them.
	 */
	private int type = -1;

	private DisplayImageOptions imageOptions;

	public GroupMembersAdapter(Context context, boolean[] isCheckArray,
			List<EMGroupDetailed> data, int type) {
		mContext = context;
		mData = data;
		this.isCheckArray = isCheckArray;
		this.type = type;
		// The default avatar covers loading, an empty address and a failed load. Loaded images are
		// cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Replaces the list and the check array together so their indexes stay aligned, then rebinds
	 * all rows.
	 */
	public void setmData(List<EMGroupDetailed> data, boolean[] isCheckedArray) {
		this.mData = data;
		this.isCheckArray = isCheckedArray;
		notifyDataSetChanged();
	}

	public void setCheckArray(boolean[] isCheckedArray) {
		this.isCheckArray = isCheckedArray;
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grouppick_item, null);

			holder = new ViewHolder();
			holder.iv_man = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.iv_sex = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			holder.tv_ageAndHeight = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.cb_Box = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row's visible fields come from the UserDetailed wrapped in the member entry.
		UserDetailed ud = mData.get(position).getDetailed();

		holder.tv_name.setText(ud.getNickname());
		holder.tv_ageAndHeight.setText(String.valueOf(ud.getAge()) + "岁");
		holder.tv_company.setText(ud.getWork());
		// The stored head image name is appended to a fixed base address to form the avatar
		// address.
		ImageLoader.getInstance().displayImage(
				"http://img.example/resources/uploadsources/" + ud.getHeadimg(), holder.iv_man,
				imageOptions);

		// Sex code "0" gets the boy icon. Every other value, including null, gets the girl icon.
		if ("0".equals(ud.getSex())) {
			holder.iv_sex.setImageResource(R.drawable.accurate_boy);
		} else {
			holder.iv_sex.setImageResource(R.drawable.accurate_girl);
		}

		// A new listener on each bind captures this call's position, so a recycled row reports the
		// index it now shows.
		holder.iv_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHeadClickListener != null) {
					mHeadClickListener.onHeadClickListener(v, position);
				}
			}
		});

		if (type != 0) {
			holder.cb_Box.setVisibility(View.INVISIBLE);
		} else {

			// the group owner cannot be selected
			if (mData.get(position).getEmGroup().getOwner().getId() == mData
					.get(position).getDetailed().getId()) {
				holder.cb_Box.setVisibility(View.INVISIBLE);
			} else {
				holder.cb_Box.setVisibility(View.VISIBLE);
			}

			// The listener is attached before setChecked. Restoring the state below therefore
			// calls the callback whenever it differs from the recycled view's previous state.
			holder.cb_Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (mCbClickListener != null) {
						mCbClickListener.onCbClickListener(buttonView,
								isChecked, position);
					}
				}
			});

			// Restores this row's state from the caller's array so checks survive view recycling.
			holder.cb_Box.setChecked(isCheckArray[position]);
		}

		return convertView;
	}

	private static class ViewHolder {
		HorizontalListView horizontalListView;
		ImageView iv_man;
		ImageView iv_sex;
		TextView tv_name;
		TextView tv_ageAndHeight;
		TextView tv_company;
		CheckBox cb_Box;
	}

	public void setOnCbClickListener(OnCbClickListener listener) {
		mCbClickListener = listener;
	}

	public interface OnCbClickListener {
		public void onCbClickListener(View view, boolean isChecked, int position);
	}

	public void setOnHeadClickListener(OnHeadClickListener listener) {
		mHeadClickListener = listener;
	}

	public interface OnHeadClickListener {
		public void onHeadClickListener(View view, int position);
	}

}
