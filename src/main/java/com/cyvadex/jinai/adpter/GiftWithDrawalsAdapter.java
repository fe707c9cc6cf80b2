/*
 * Feeds a grid of GiftGive items that the user can select for withdrawal. The selection is stored
 * per position in checkArray and written back to each cell's checkbox whenever the cell is bound.
 * Tapping the checkbox or the whole cell goes through onCheckChanged. That method records the new
 * state and then notifies the OnCbClickListener, if one is set.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.GiftGive;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 提现礼物网格适配器。点格子或勾选框选中/取消礼物，选中状态按位置保存，
 * 每次变化通过 OnCbClickListener 告知界面累计金额
 */
public class GiftWithDrawalsAdapter extends BaseAdapter {

	private Context mContext;
	private List<GiftGive> mData = null;
	private DisplayImageOptions giftOptions;
	private OnCbClickListener mCbClickListener = null;
	/**
	 * 选中状态，复用的格子按此恢复，不会重复回调
	 */
	private SparseBooleanArray checkArray = new SparseBooleanArray();

	public GiftWithDrawalsAdapter(Context context, List<GiftGive> data) {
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdrawals_grid_item, parent, false);
			viewHolder.iv_gift = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_coin = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.cb_gift = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GiftGive giftGive = mData.get(position);
		viewHolder.tv_name.setText(giftGive.getGift().getName());
		viewHolder.tv_coin.setText(giftGive.getGift().getCoin() + "金豆");
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + giftGive.getGift().getImg(),
				viewHolder.iv_gift, giftOptions);

		// 只用点击监听，恢复勾选状态时不会触发回调
		viewHolder.cb_gift.setChecked(checkArray.get(position));
		viewHolder.cb_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checkbox click has already flipped the box, so isChecked here is the new
				// state.
				onCheckChanged(v, viewHolder.cb_gift.isChecked(), position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the cell flips the box by hand, then reports the new state the same way
				// a direct checkbox tap does.
				viewHolder.cb_gift.toggle();
				onCheckChanged(viewHolder.cb_gift, viewHolder.cb_gift.isChecked(), position);
			}
		});
		return convertView;
	}

	/**
	 * Stores the state before notifying, so the listener and later binds see the same value.
	 * Entries are keyed by position, so a selection stays with a position even if the list behind
	 * it changes.
	 */
	private void onCheckChanged(View v, boolean isChecked, int position) {
		checkArray.put(position, isChecked);
		if (mCbClickListener != null) {
			mCbClickListener.onCbClickListener(v, isChecked, position);
		}
	}

	public void setOnCbClickListener(OnCbClickListener listener) {
		this.mCbClickListener = listener;
	}

	public interface OnCbClickListener {
		public void onCbClickListener(View v, boolean isChecked, int position);
	}

	private static class ViewHolder {
		ImageView iv_gift;
		TextView tv_name;
		TextView tv_coin;
		CheckBox cb_gift;
	}
}
