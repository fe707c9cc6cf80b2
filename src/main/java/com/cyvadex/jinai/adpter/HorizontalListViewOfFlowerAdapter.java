/*
 * Feeds a horizontal list with GiftGiveVo summaries, each showing a gift image and the count for
 * that gift. The inflater is taken from the context once at construction and reused for every
 * item, and the context itself is not stored. setmDatas replaces the list and redraws.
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
import com.cyvadex.jinai.model.bean.GiftGiveVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人资料页收到的礼物横向列表，每项显示礼物图片和收到的数量，例如 x3
 */
public class HorizontalListViewOfFlowerAdapter extends BaseAdapter {

	private List<GiftGiveVo> mDatas;

	private LayoutInflater mInflater;

	private DisplayImageOptions imageOptions;

	public HorizontalListViewOfFlowerAdapter(Context context, List<GiftGiveVo> mDatas) {
		this.mDatas = mDatas;
		this.mInflater = LayoutInflater.from(context);
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_usercenter_gift)
				.showImageForEmptyUri(R.drawable.default_usercenter_gift)
				.showImageOnFail(R.drawable.default_usercenter_gift)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * Takes the new list reference and triggers a redraw. A null list shows no items.
	 */
	public void setmDatas(List<GiftGiveVo> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the layout parameters on the item's XML root are not
			// applied.
			convertView = mInflater.inflate(R.layout.user_information_gift_item, null);
			viewHolder.iv_gift = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GiftGiveVo giftGiveVo = mDatas.get(position);
		// The count gets an x prefix. For example, a count of 3 shows x3.
		viewHolder.tv_count.setText("x" + giftGiveVo.getCount());
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + giftGiveVo.getGift().getImg(),
				viewHolder.iv_gift, imageOptions);
		return convertView;
	}

	/**
	 * This is a non-static inner class, so each holder keeps a reference to its adapter.
	 */
	private class ViewHolder {
		private ImageView iv_gift;
		private TextView tv_count;
	}

}
