/*
 * Feeds the gift-shop grid with Gift items and shows each gift's image, name and price in coins.
 * Cells are inflated once and reused through a ViewHolder kept in the view tag, and images load
 * with the gift placeholder. The adapter has no click handling of its own. setmData replaces the
 * list and redraws.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼物商城网格适配器，每格显示礼物图片、名称和价格(金豆)
 */
public class GiftShopAdapter extends BaseAdapter {

	private Context mContext;
	private List<Gift> mData = null;
	private DisplayImageOptions giftOptions;

	public GiftShopAdapter(Context context, List<Gift> data) {
		this.mContext = context;
		this.mData = data;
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
	public void setmData(List<Gift> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_information_gift_shop_item, parent, false);
			viewHolder.iv_gift = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_coin = (TextView) convertView.findViewById(R.id.textView2);
			// With the holder in the tag, recycled cells skip the view lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Gift gift = mData.get(position);
		viewHolder.tv_name.setText(gift.getName());
		// The price text is the coin count followed by a unit suffix. For example, a coin count of
		// 10 shows 10 and then the suffix.
		viewHolder.tv_coin.setText(gift.getCoin() + "金豆");
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + gift.getImg(),
				viewHolder.iv_gift, giftOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_gift;
		TextView tv_name;
		TextView tv_coin;
	}
}
