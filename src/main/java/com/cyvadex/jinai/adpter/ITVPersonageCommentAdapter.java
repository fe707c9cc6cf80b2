/*
 * Binds a list of video comments to list rows, each showing the commenter's name, a formatted
 * time, an avatar and the comment text. getView inflates a row only when none is recycled and
 * keeps its child views in a ViewHolder stored as the row's tag, so every field must be set again
 * on each bind. A comment that replies to another gets a visible "@name" strip that opens that
 * user's details. The avatar forwards taps to an optional onManClickListener set through
 * setOnManClickListener, and links in the content are rewrapped by stripUnderlines after the text
 * is set.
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
import com.cyvadex.jinai.model.bean.PersonageVideoCommentDetailed;
import com.cyvadex.jinai.widget.NolineClickSpan;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class ITVPersonageCommentAdapter extends BaseAdapter {
	/**
	 * Rows are read straight from this list by position, so it must be non-null; getCount throws
	 * otherwise.
	 */
	private List<PersonageVideoCommentDetailed> mData = null;
	private Context mContext;
	private DisplayImageOptions imageOptions;

	public ITVPersonageCommentAdapter(Context context, List<PersonageVideoCommentDetailed> data) {

		this.mContext = context;
		this.mData = data;
		// Built once here and reused for every avatar load in getView.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_video) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.default_video) // image连接地址为空时
				.showImageOnFail(R.drawable.default_video) // image加载失败
				.cacheInMemory() // 加载图片时会在内存中加载缓存
				.cacheOnDisc().build();
	}

	/**
	 * The given list is stored as is, not copied, and the attached list view is told to redraw.
	 */
	public void setList(List<PersonageVideoCommentDetailed> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns null for every position, so callers that need a comment read it from the list they
	 * passed in.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final because the avatar listener created below captures it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A null convertView means no row can be recycled, so one is inflated and its children are
		// looked up once; otherwise the holder stored as its tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.itv_comment_listview_item, null);
			viewHolder.itv_comment_head = (CircleImageView) convertView.findViewById(R.id.itv_comment_head);
			viewHolder.itv_particulars_name = (TextView) convertView.findViewById(R.id.itv_particulars_name);
			viewHolder.itv_particulars_time = (TextView) convertView.findViewById(R.id.itv_particulars_time);
			viewHolder.itv_particulars_content = (TextView) convertView.findViewById(R.id.itv_particulars_content);
			viewHolder.itv_particulars_return = (LinearLayout) convertView.findViewById(R.id.itv_particulars_return);
			viewHolder.itv_particulars_toMessage = (TextView) convertView.findViewById(R.id.itv_particulars_toMessage);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final PersonageVideoCommentDetailed microVideoCommentDetailed = mData.get(position);
		viewHolder.itv_particulars_name.setText(microVideoCommentDetailed.getDetailed().getNickname());

		// The comment's date is first formatted as yyyy-MM-dd HH:mm:ss text, and that string is
		// what CommonUtils.getStandardTime receives.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		viewHolder.itv_particulars_time
				.setText(CommonUtils.getStandardTime(simpleDateFormat.format(microVideoCommentDetailed.getDate())));
		// The commenter's avatar path is appended to a fixed resource URL; the options built in
		// the constructor decide what shows while it loads or if it fails.
		ImageLoader.getInstance().displayImage(
				"http://media.matchsite.example/resources/uploadsources/" + microVideoCommentDetailed.getDetailed().getHeadimg(),
				viewHolder.itv_comment_head, imageOptions);
		viewHolder.itv_particulars_content.setText(microVideoCommentDetailed.getContent());
		// Must follow setText, since it works on the spans of the text just set.
		stripUnderlines(viewHolder.itv_particulars_content);

		System.out.println(microVideoCommentDetailed.getPerVideoComment() == null);
		// A non-null parent comment marks a reply. Both branches set visibility because a recycled
		// row may still show the strip from an earlier reply.
		if (microVideoCommentDetailed.getPerVideoComment() != null) {
			viewHolder.itv_particulars_return.setVisibility(View.VISIBLE);
			viewHolder.itv_particulars_toMessage.setText(
					"@" + microVideoCommentDetailed.getPerVideoComment().getDetailed().getNickname());
			// A new listener is set on each bind so that a recycled row opens the user of its
			// current comment.
			viewHolder.itv_particulars_toMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Compares the replied-to user's id with the signed-in user's id held by the
					// application, passing mode 0 when they match and 1 otherwise. mContext must
					// be an Activity whose application is a BaseApplication, or the casts throw.
					if (microVideoCommentDetailed.getPerVideoComment().getDetailed().getId() == ((BaseApplication) ((Activity) mContext)
							.getApplication()).getUserDetailed().getId()) {
						CommonUtils.checkUserDetailInformation(mContext, 0,
								microVideoCommentDetailed.getPerVideoComment().getDetailed().getId());
					} else {
						CommonUtils.checkUserDetailInformation(mContext, 1,
								microVideoCommentDetailed.getPerVideoComment().getDetailed().getId());
					}

				}
			});
		} else {
			viewHolder.itv_particulars_return.setVisibility(View.GONE);
		}
		// Rebound on every bind so the listener receives this row's position; taps are ignored
		// while no listener is set.
		viewHolder.itv_comment_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mManListener != null) {
					mManListener.onManClickListener(v, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		CircleImageView itv_comment_head;
		TextView itv_particulars_name;
		TextView itv_particulars_time;
		TextView itv_particulars_content;
		LinearLayout itv_particulars_return;
		TextView itv_particulars_toMessage;

	}

	private onManClickListener mManListener = null;

	public void setOnManClickListener(onManClickListener listener) {
		mManListener = listener;
	}

	public interface onManClickListener {
		public void onManClickListener(View v, int position);

	}
	/**
	 * Adds a NolineClickSpan carrying the same URL over the range of each URLSpan; the URLSpans
	 * themselves stay on the text. Text that is not a Spannable is left unchanged.
	 */
	private void stripUnderlines(TextView textView) {
		if(textView.getText() instanceof Spannable){
			Spannable s = (Spannable) textView.getText();
			URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
			for (URLSpan span: spans) {
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				NolineClickSpan mNoUnderlineSpan = new NolineClickSpan(span.getURL());
				s.setSpan(mNoUnderlineSpan, start, end, 0);
			}
		}
	}


}
