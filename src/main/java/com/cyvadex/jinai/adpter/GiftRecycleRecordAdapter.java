/*
 * Feeds a list view with WithdrawGiftGive records, each wrapping a gift giving and the withdrawal
 * that recycled it. Rows show the gift name, its coin value with a unit suffix, the giver's
 * nickname, the withdrawal time and the gift image. The adapter has no click callbacks. setList
 * swaps in a new list and redraws.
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
import com.cyvadex.jinai.model.bean.GiftGive;
import com.cyvadex.jinai.model.bean.WithdrawGiftGive;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼物回收记录列表适配器。每行显示被回收的礼物(图片、名称、金豆数)、赠送人和回收时间
 */
public class GiftRecycleRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<WithdrawGiftGive> mData = null;
	/**
	 * One placeholder and cache setting shared by every gift image in this adapter.
	 */
	private DisplayImageOptions giftOptions;

	public GiftRecycleRecordAdapter(Context context, List<WithdrawGiftGive> data) {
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
	public void setList(List<WithdrawGiftGive> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_recycle_record_gift_item, parent, false);
			viewHolder.iv_gift = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_coin = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv_from = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WithdrawGiftGive withdrawGiftGive = mData.get(position);
		GiftGive giftGive = withdrawGiftGive.getGiftGive();
		// Each record must carry a GiftGive with a Gift, because both are dereferenced here
		// directly.
		viewHolder.tv_name.setText(giftGive.getGift().getName());
		// The coin value is concatenated as it is. For example, a coin value of 50 shows 50
		// followed by the unit.
		viewHolder.tv_coin.setText(giftGive.getGift().getCoin() + "金豆");
		// With no giver, the text is cleared so a recycled row does not keep an earlier name.
		if (giftGive.getFrom() != null) {
			viewHolder.tv_from.setText("来自" + giftGive.getFrom().getNickname());
		} else {
			viewHolder.tv_from.setText("");
		}
		// 回收时间取提现记录的时间
		if (withdrawGiftGive.getWithdraw() != null && withdrawGiftGive.getWithdraw().getDate() != null) {
			// Both the withdrawal and its date must be present. If either is null, the time is
			// left blank.
			viewHolder.tv_time.setText(CommonUtils.getStandardTime(withdrawGiftGive.getWithdraw().getDate()));
		} else {
			viewHolder.tv_time.setText("");
		}
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + giftGive.getGift().getImg(),
				viewHolder.iv_gift, giftOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_gift;
		TextView tv_name;
		TextView tv_coin;
		TextView tv_from;
		TextView tv_time;
	}
}
