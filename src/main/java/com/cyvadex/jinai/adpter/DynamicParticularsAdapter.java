/*
 * Binds DynamicComment records into rows with the commenter's avatar, nickname, relative time and
 * text. When a comment refers to another comment, it also shows an "@nickname" line. Rows are
 * recycled through a ViewHolder tag, so the "@nickname" container's visibility is set on every
 * bind. Avatar taps go to the optional onManClickListener with the row position. Taps on
 * "@nickname" open a user detail page directly through CommonUtils. After the text is set,
 * stripUnderlines lays NolineClickSpan over any URL spans.
 */
package com.cyvadex.jinai.adpter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.DynamicComment;
import com.cyvadex.jinai.widget.NolineClickSpan;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 动态 - 查看详情 - 评论列表适配器
 * 
 */
public class DynamicParticularsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Read directly by getCount and getView, so it must be non-null. Replace it through setList so
	 * the view refreshes.
	 */
	private List<DynamicComment> mData;
	private onManClickListener mManListener = null;
	private DisplayImageOptions imageOptions;

	public DynamicParticularsAdapter(Context con, List<DynamicComment> listData) {
		mContext = con;
		mData = listData;

		imageOptions = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_avatar)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();

	}

	public void setList(List<DynamicComment> list) {
		mData = list;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_particulars_listview_item, null);
			viewHolder.dynamic_comment_head = (CircleImageView) convertView
					.findViewById(R.id.dynamic_comment_head);
			viewHolder.dynamic_particulars_name = (TextView) convertView
					.findViewById(R.id.dynamic_particulars_name);
			viewHolder.dynamic_particulars_time = (TextView) convertView
					.findViewById(R.id.dynamic_particulars_time);
			viewHolder.dynamic_particulars_content = (TextView) convertView
					.findViewById(R.id.dynamic_particulars_content);
			viewHolder.dynamic_particulars_return = (LinearLayout) convertView
					.findViewById(R.id.dynamic_particulars_return);
			viewHolder.dynamic_particulars_toMessage = (TextView) convertView
					.findViewById(R.id.dynamic_particulars_toMessage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		 // Declared final so the "@nickname" click listener can read this row's comment when the
		 // tap happens.
		 final DynamicComment dynamicComment = mData.get(position);

		viewHolder.dynamic_particulars_name.setText(dynamicComment
				.getDetailed().getNickname());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		viewHolder.dynamic_particulars_time.setText(CommonUtils
				.getStandardTime(sdf.format(dynamicComment.getDate())));
		viewHolder.dynamic_particulars_content.setText(dynamicComment
				.getContent());
		// This only has an effect when the TextView holds its text as a Spannable. For a plain
		// string, stripUnderlines returns without changes.
		stripUnderlines(viewHolder.dynamic_particulars_content);

		ImageLoader.getInstance().displayImage("http://img.example/resources/uploadsources/"+dynamicComment.getDetailed().getHeadimg(),
		 viewHolder.dynamic_comment_head, imageOptions);
		// A referenced comment makes the reply container visible with "@" plus that comment
		// author's nickname. Otherwise the container is hidden, which also clears the state of a
		// recycled row.
		if (dynamicComment.getDynamicComment() != null) {
			viewHolder.dynamic_particulars_return.setVisibility(View.VISIBLE);
			viewHolder.dynamic_particulars_toMessage.setText("@"
					+ dynamicComment.getDynamicComment().getDetailed()
							.getNickname());
			
			viewHolder.dynamic_particulars_toMessage
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The adapter's context must be an Activity whose application is a
					// BaseApplication; otherwise these casts throw on tap. Mode 0 is passed when
					// the referenced user's id equals the logged-in user's id, and mode 1 for
					// anyone else.
					if (dynamicComment.getDynamicComment().getDetailed().getId() == ((BaseApplication)((Activity) mContext).getApplication())
							.getUserDetailed().getId()) {
						CommonUtils.checkUserDetailInformation(mContext, 0, dynamicComment.getDynamicComment().getDetailed().getId());
					} else {
						CommonUtils.checkUserDetailInformation(mContext, 1, dynamicComment.getDynamicComment().getDetailed().getId());
					}
				}
			});
		} else {
			viewHolder.dynamic_particulars_return.setVisibility(View.GONE);
		}

		viewHolder.dynamic_comment_head
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mManListener != null) {
							// The position is captured at bind time, as in the other click
							// handlers, so a recycled row reports its current index.
							mManListener.onManClickListener(arg0, position);

						}
					}
				});

		

		return convertView;
	}

	public void setOnManClickListener(onManClickListener listener) {
		this.mManListener = listener;

	}

	public interface onManClickListener {
		public void onManClickListener(View view, int position);

	}

	private class ViewHolder {
		CircleImageView dynamic_comment_head;
		TextView dynamic_particulars_name;
		TextView dynamic_particulars_time;
		TextView dynamic_particulars_content;
		LinearLayout dynamic_particulars_return;
		TextView dynamic_particulars_toMessage;

	}

	/**
	 * Collects every URLSpan over the whole text and attaches a NolineClickSpan built from the
	 * same URL to the same range, with flags 0. The URLSpan is not removed, so both spans stay on
	 * that range.
	 */
	private void stripUnderlines(TextView textView) {
		if (textView.getText() instanceof Spannable) {
			Spannable s = (Spannable) textView.getText();
			URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
			for (URLSpan span : spans) {
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				NolineClickSpan mNoUnderlineSpan = new NolineClickSpan( span.getURL() );
				s.setSpan(mNoUnderlineSpan, start, end, 0);
			}
		}
	}

}
