/*
 * Binds UserDetailed profiles to recommendation rows showing name, age, height, work, address, a
 * sex icon, a badge and an avatar. Universal Image Loader fetches the avatar asynchronously from a
 * fixed base address plus the profile's image name. Taps on the message and gift texts go to
 * optional listeners registered through the setters, with the row position. setList replaces the
 * data and refreshes the list.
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
 * 推荐adapter
 */
public class RecommendAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;
	private List<UserDetailed> mData = null;
	/**
	 * Built once in the constructor and shared by every row. The default avatar serves as the
	 * stub, empty-URI and failure image. Images are cached in memory and on disk and decoded as
	 * RGB_565, which uses half the memory of ARGB_8888. They are subsampled by an integer factor,
	 * and loading waits 100 ms.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Both listeners may stay null; the click handlers check before calling.
	 */
	private onMessageClickListener mMessageListener = null;
	private OnGiftClickListener mOnGiftListener = null;

	public RecommendAdapter(Context context, List<UserDetailed> list) {
		this.mContext = context;
		this.mData = list;
		inflater = LayoutInflater.from(mContext);
		// 显示图片的配置
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar1)
				.showImageForEmptyUri(R.drawable.default_avatar1)
				.showImageOnFail(R.drawable.default_avatar1).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.delayBeforeLoading(100).build();
	}

	public void setList(List<UserDetailed> list) {
		this.mData = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Delegates to List.get, so an out-of-range position throws.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with false applies the parent's layout params without attaching
			// the row, since the adapter returns it itself.
			convertView = inflater.inflate(
					R.layout.main_recommend_fragment_item1, parent, false);

			viewHolder.iv_man = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.iv_sex = (ImageView) convertView
					.findViewById(R.id.imageView3);
			viewHolder.iv_authentication = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHolder.tv_age = (TextView) convertView
					.findViewById(R.id.txt_age);
			viewHolder.tv_height = (TextView) convertView
					.findViewById(R.id.txt_height);
			viewHolder.tv_company = (TextView) convertView
					.findViewById(R.id.txt_company);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.txt_address);
			viewHolder.tv_message = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.tv_gift = (TextView) convertView
					.findViewById(R.id.textView7);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is written on each bind, with both branches setting a value, because
		// recycled rows would otherwise keep another user's data.
		UserDetailed userDetailed = mData.get(position);
		// StringUtils.isEmpty is true for null and "", so either one falls back to the real name.
		viewHolder.tv_name.setText(StringUtils.isEmpty(userDetailed
				.getNickname()) ? userDetailed.getRealname() : userDetailed
				.getNickname());
		viewHolder.tv_company.setText(userDetailed.getWork());
		if (userDetailed.getAddress() != null) {
			viewHolder.tv_address.setText(userDetailed.getAddress().getText());
		} else {
			viewHolder.tv_address.setText("");
		}
		// Age 0 is shown as blank; an age of 28 shows "28岁".
		if (userDetailed.getAge() != 0) {
			viewHolder.tv_age.setText(String.valueOf(new StringBuilder(String
					.valueOf(userDetailed.getAge())).append("岁")));
		} else {
			viewHolder.tv_age.setText("");
		}
		// A null height shows blank; a height of 170 shows "170CM".
		if (userDetailed.getHeight() != null) {
			viewHolder.tv_height.setText(new StringBuilder(String
					.valueOf(userDetailed.getHeight())).append("CM").toString());
		} else {
			viewHolder.tv_height.setText("");
		}
		// equals is called on getSex(), so sex must be non-null here; "0" picks the boy icon and
		// any other value picks the girl icon.
		if (userDetailed.getSex().equals("0")) {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_boy);
		} else {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_girl);
		}
		// The badge shows for every service value except 5; INVISIBLE keeps its space so the row
		// layout does not shift.
		if (userDetailed.getService() != 5) {
			viewHolder.iv_authentication.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_authentication.setVisibility(View.INVISIBLE);
		}
		// String concatenation turns a null headimg into the text "null" in the URL.
		ImageLoader.getInstance().displayImage("http://images.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_man, imageOptions);

		// A fresh listener is set on each bind so the captured position matches the row's current
		// item after recycling.
		viewHolder.tv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageListener != null) {
					mMessageListener.onMessageClickListener(v, position);
				}
			}
		});

		viewHolder.tv_gift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnGiftListener != null) {
					mOnGiftListener.onGiftClickListener(v, position);
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_name, tv_age, tv_address, tv_height, tv_gift,
				tv_message, tv_company;
		private ImageView iv_authentication, iv_sex, iv_man;
	}

	public interface onMessageClickListener {
		void onMessageClickListener(View v, int position);
	}
	
	public interface OnGiftClickListener{
		void onGiftClickListener(View v,int position);
	}

	/**
	 * The field is read at click time, so a listener set after rows are bound still receives
	 * clicks.
	 */
	public void setOnMessageClickListener(onMessageClickListener listener) {
		mMessageListener = listener;
	}
	
	public void setOnGiftClickListener(OnGiftClickListener listener){
		mOnGiftListener = listener;
	}

}
