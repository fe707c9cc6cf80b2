/*
 * Binds a list of DynamicNews records into rows showing the sender's avatar, nickname, relative
 * time, a type-dependent reply line and a preview of the dynamic the record refers to. getView
 * reuses inflated rows through a ViewHolder kept as the view's tag, so each bind must reset any
 * text, icon, visibility or listener that an earlier row may have left. Taps on the avatar, the
 * preview and the delete label are passed, with the row position, to whichever listener the three
 * setters installed. While a listener is unset, that tap does nothing.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.cyvadex.jinai.model.bean.DynamicNews;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 动态-评论/赞界面列表适配器
 * 
 */
public class DynamicMessageAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Read directly by getCount and getView, so it must not be null. Replace it through setmData
	 * so the list refreshes.
	 */
	private List<DynamicNews> mData = null;
	private int mRightWidth = 0;
	private onDeleteClickListener mDeleteListener = null;
	private onToCommentClickListener mToCommentListener = null;
	private OnHeadClickListener mHeadClickListener = null;

	/**
	 * Used for avatars. The default avatar shows while loading, for an empty URI and on failure,
	 * and results are cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions1;
	/**
	 * Same settings as imageOptions1, but with the video placeholder. Used for the thumbnail of
	 * the dynamic's first image.
	 */
	private DisplayImageOptions imageOptions2;

	public DynamicMessageAdapter(Context context, List<DynamicNews> data,
			int rightWidth) {

		this.mContext = context;
		this.mData = data;
		this.mRightWidth = rightWidth;

		imageOptions1 = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_avatar)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();

		imageOptions2 = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
		.showStubImage(R.drawable.default_video)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.default_video)
		// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.default_video).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * notifyDataSetChanged makes the ListView call getCount again and rebind the visible rows.
	 * Without it, the view keeps showing the old list.
	 */
	public void setmData(List<DynamicNews> mData) {
		this.mData = mData;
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
		// The position doubles as the id, so an id names a row slot, not a record, and changes
		// when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no row is available for reuse. Inflate one and cache its child
		// views in a new holder; otherwise take the holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_message_item, null);
			viewHolder.iv_man = (CircleImageView) convertView
					.findViewById(R.id.dynamic_iv_head);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.dynamic_message_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.dynamic_message_time);
			viewHolder.tv_return = (TextView) convertView
					.findViewById(R.id.dynamic_message_return);
			viewHolder.tv_content_text = (TextView) convertView
					.findViewById(R.id.dynamic_message_content_text);
			viewHolder.tv_content_img = (ImageView) convertView
					.findViewById(R.id.dynamic_message_content_img);
			viewHolder.tv_delete = (TextView) convertView
					.findViewById(R.id.textView4);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getFrom must return a sender; the nickname and avatar below are read from it without a
		// null check.
		UserDetailed userDetailed = mData.get(position).getFrom();

		viewHolder.tv_name.setText(userDetailed.getNickname());

		viewHolder.tv_name.setTextColor(mContext.getResources().getColor(
				R.color.textColor_violet));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The date is first formatted as "yyyy-MM-dd HH:mm:ss" text, which
		// CommonUtils.getStandardTime then converts for display.
		viewHolder.tv_time.setText(CommonUtils.getStandardTime(sdf.format(mData
				.get(position).getDate())));

		ImageLoader.getInstance().displayImage(
				"http://img.example/resources/uploadsources/"
						+ userDetailed.getHeadimg(), viewHolder.iv_man,
				imageOptions1);

		// The left icon is cleared here because a recycled row may still carry the praise drawable
		// set by the type 1 branch.
		if (mData.get(position).getType() == 0) {
			viewHolder.tv_return.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			viewHolder.tv_return.setText(mData.get(position).getContent());
			viewHolder.tv_return.setTextColor(mContext.getResources().getColor(
					R.color.textColor_black));
		}

		// Type 1 rows show the fixed text "赞了你" in red, with the checked praise icon on the left.
		if (mData.get(position).getType() == 1) {
			viewHolder.tv_return.setText("赞了你");
			viewHolder.tv_return
					.setTextColor(mContext.getResources().getColor(R.color.red));
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.dynamic_item_praise_checked);
			viewHolder.tv_return.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
		}

		// A non-null, non-empty image list shows only the thumbnail of its first element. That
		// element is cast to DynamicImg, so the list must hold DynamicImg objects. A null or empty
		// list shows the dynamic's text instead. Both branches set both visibilities, so a
		// recycled row never shows both views.
		if (mData.get(position).getDynamic().getImgs() != null
				&& mData.get(position).getDynamic().getImgs().size() != 0) {
			viewHolder.tv_content_text.setVisibility(View.GONE);
			viewHolder.tv_content_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://img.example/resources/uploadsources/"
							+ ((DynamicImg) mData.get(position).getDynamic().getImgs()
									.get(0)).getThumbnail(),
					viewHolder.tv_content_img, imageOptions2);

			// The listener is replaced on every bind, and it captures the final position. A
			// recycled row therefore reports its current position, not the one it was first bound
			// to.
			viewHolder.tv_content_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (mToCommentListener != null) {
								mToCommentListener.onToCommentClickListener(
										arg0, position);
							}
						}
					});

		} else {
			viewHolder.tv_content_text.setVisibility(View.VISIBLE);
			viewHolder.tv_content_img.setVisibility(View.GONE);
			viewHolder.tv_content_text.setText(mData.get(position)
					.getDynamic().getContent());

			viewHolder.tv_content_text
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (mToCommentListener != null) {
								mToCommentListener.onToCommentClickListener(
										arg0, position);
							}
						}
					});
		}

		// The listener field is read when the tap happens, not at bind time, so a listener set
		// after the rows are drawn still receives clicks.
		viewHolder.tv_delete
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mDeleteListener != null) {
							mDeleteListener.onDeleteClickListener(arg0,
									position);
						}
					}
				});

		viewHolder.iv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mHeadClickListener != null) {
					mHeadClickListener.onHeadClickListener(arg0, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * These setters may be called at any time. A null argument turns the matching tap into a
	 * no-op.
	 */
	public void setOnDeleteClickListener(onDeleteClickListener listener) {
		this.mDeleteListener = listener;
	}

	public void setOnToCommentClickListener(onToCommentClickListener listener) {
		this.mToCommentListener = listener;
	}

	public void setOnHeadClickListener(OnHeadClickListener listener) {
		this.mHeadClickListener = listener;
	}

	public interface onDeleteClickListener {
		public void onDeleteClickListener(View view, int position);
	}

	public interface onToCommentClickListener {
		public void onToCommentClickListener(View view, int position);
	}

	public interface OnHeadClickListener {
		public void onHeadClickListener(View view, int position);
	}

	private class ViewHolder {
		CircleImageView iv_man;
		TextView tv_name;
		TextView tv_time;
		TextView tv_return;
		TextView tv_content_text;
		ImageView tv_content_img;
		TextView tv_delete;
	}
}
