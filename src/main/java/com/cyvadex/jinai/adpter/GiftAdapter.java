/*
 * Feeds a list view with GiftGive records, either gifts received or gifts sent, depending on the
 * type given at construction. For sent gifts each row shows the receiver from getTo with a
 * sent-gift message. Otherwise it shows the giver from getFrom with a received-gift message. Every
 * row also shows the display name, a formatted date, the user avatar and the gift image, loaded
 * with two option sets that have different placeholders. Avatar clicks report the row position to
 * the listener set through setOnHeadClickListener.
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
import com.cyvadex.jinai.activity.user.GiftRecordFragment;
import com.cyvadex.jinai.model.bean.GiftGive;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 礼物记录列表适配器。收到的礼物(默认)显示赠送人(getFrom)，送出的礼物显示接收人(getTo)
 */
public class GiftAdapter extends BaseAdapter {

	private Context mContext;
	private List<GiftGive> mData = null;
	private DisplayImageOptions imageOptions;
	/**
	 * Gift images fall back to the gift placeholder rather than the default avatar used by
	 * imageOptions.
	 */
	private DisplayImageOptions giftOptions;
	private OnHeadClickListener mHeadClickListener = null;
	/**
	 * GiftRecordFragment.TYPE_GIFT_GET(0)：收到的礼物；TYPE_GIFT_SEND(1)：送出的礼物
	 */
	private int type = 0;

	public GiftAdapter(Context context, List<GiftGive> data) {
		// Defaults to type 0, the received-gift view.
		this(context, data, 0);
	}

	public GiftAdapter(Context context, List<GiftGive> data, int type) {
		this.mContext = context;
		this.mData = data;
		this.type = type;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		giftOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_usercenter_gift)
				.showImageForEmptyUri(R.drawable.default_usercenter_gift)
				.showImageOnFail(R.drawable.default_usercenter_gift)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * 保存列表引用并刷新
	 */
	public void setList(List<GiftGive> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_gift_item, parent, false);
			viewHolder.iv_man = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.iv_gift = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GiftGive giftGive = mData.get(position);
		UserDetailed userDetailed;
		// Only TYPE_GIFT_SEND selects the receiver. Any other type value, not just 0, is shown as
		// a received gift.
		if (type == GiftRecordFragment.TYPE_GIFT_SEND) {
			userDetailed = giftGive.getTo();
			viewHolder.tv_content.setText("收到你送的" + giftGive.getGift().getName());
		} else {
			userDetailed = giftGive.getFrom();
			viewHolder.tv_content.setText("送你" + giftGive.getGift().getName());
		}
		// Uses the real name when the nickname is null or empty.
		viewHolder.tv_name.setText(StringUtils.isEmpty(userDetailed.getNickname()) ? userDetailed.getRealname() : userDetailed.getNickname());
		// A null date blanks the time. Setting empty text also clears the time left over from a
		// recycled row.
		if (giftGive.getDate() != null) {
			viewHolder.tv_time.setText(CommonUtils.getStandardTime(giftGive.getDate()));
		} else {
			viewHolder.tv_time.setText("");
		}
		// The avatar and the gift image are requested again on every bind, since a recycled row
		// may still show images from another position.
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_man, imageOptions);
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + giftGive.getGift().getImg(),
				viewHolder.iv_gift, giftOptions);

		// Registered again on every bind, so the captured position matches the row now shown in a
		// recycled view.
		viewHolder.iv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadClickListener != null) {
					mHeadClickListener.onHeadClickListener(v, position);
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

	private static class ViewHolder {
		ImageView iv_man;
		ImageView iv_gift;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
	}
}
