/*
 * Binds video comments to list rows. Each row shows the commenter's avatar, nickname, a time
 * string and the comment text. A reply also gets an "@nickname" line naming the author of the
 * comment it answers. Comments arrive through the constructor or through setList, which redraws
 * the list. Tapping the "@" line opens that author's profile through CommonUtils, with a mode that
 * depends on whether the author is the signed-in user. Avatar taps go, with the row position, to
 * the listener set by setOnManClickListener. After the text is set, each link span in it is
 * covered by a span built with NolineClickSpan.
 */
package com.cyvadex.jinai.adpter;

import android.annotation.SuppressLint;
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
import com.cyvadex.jinai.model.bean.VideoCommentDetailed;
import com.cyvadex.jinai.widget.NolineClickSpan;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class ITVOfficialCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoCommentDetailed> mData = null;
	private DisplayImageOptions imageOptions;
	private onManClickListener mManListener = null;

	public ITVOfficialCommentAdapter(Context context, List<VideoCommentDetailed> data) {
		mContext = context;
		mData = data;
		
		// The loading, empty-address and failed avatar states all show the default video drawable.
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_video)
		.showImageForEmptyUri(R.drawable.default_video)
		.showImageOnFail(R.drawable.default_video)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	public void setList(List<VideoCommentDetailed> data) {
		mData = data;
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
		
		// Every comment must carry its author's details, because the name and avatar are read
		// through getDetailed without a check.
		final VideoCommentDetailed videoCommentDetailed = mData.get(position);
		viewHolder.itv_particulars_name.setText(videoCommentDetailed.getDetailed().getNickname());
		/**
		 * 转换所定时间
		 */
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date is formatted with this exact pattern, and that string is what
		// CommonUtils.getStandardTime receives.
		viewHolder.itv_particulars_time.setText(CommonUtils.getStandardTime(formatter.format(videoCommentDetailed.getDate())));
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + videoCommentDetailed.getDetailed().getHeadimg(), viewHolder.itv_comment_head, imageOptions);
		
		viewHolder.itv_particulars_content.setText(videoCommentDetailed.getContent());
		// Must run after setText, because it works on the text the view holds at that moment.
		stripUnderlines(viewHolder.itv_particulars_content);
		
		// Only replies carry a parent comment. The reply row is hidden otherwise, so a recycled
		// row does not keep another comment's "@" line.
		if(videoCommentDetailed.getVideoComment() != null){
			viewHolder.itv_particulars_return.setVisibility(View.VISIBLE);
			viewHolder.itv_particulars_toMessage.setText("@" + videoCommentDetailed.getVideoComment().getDetailed().getNickname());
			viewHolder.itv_particulars_toMessage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mContext must be an Activity whose application is a BaseApplication, as
					// these casts require. If the replied-to author's id matches the signed-in
					// user's id, mode 0 is passed; for any other user, mode 1.
					if(videoCommentDetailed.getVideoComment().getDetailed().getId() == ((BaseApplication)((Activity) mContext).getApplication()).getUserDetailed().getId()) {
						CommonUtils.checkUserDetailInformation(mContext, 0, videoCommentDetailed.getVideoComment().getDetailed().getId());
					} else {
						CommonUtils.checkUserDetailInformation(mContext, 1, videoCommentDetailed.getVideoComment().getDetailed().getId());
					}
				}
			});
		} else {
			viewHolder.itv_particulars_return.setVisibility(View.GONE);
		}
		
		// Attached on every bind so that the reported position belongs to the row's current
		// comment.
		viewHolder.itv_comment_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mManListener != null) {
					mManListener.onManClickListener(arg0, position);
				}
			}
		});
		
		return convertView;
	}
	
	public void setOnManClickListener(onManClickListener listener) {
		mManListener = listener;
	}
	public interface onManClickListener {
		public void onManClickListener(View v, int position);
	}
	
	private class ViewHolder {
		CircleImageView itv_comment_head;
		TextView itv_particulars_name;
		TextView itv_particulars_time;
		TextView itv_particulars_content;
		LinearLayout itv_particulars_return;
		TextView itv_particulars_toMessage;
	}
	
	/**
	 * Leaves the view unchanged unless its text is a Spannable. For each URLSpan, it sets a
	 * NolineClickSpan built from the same URL over the same start and end, with flags 0. The
	 * URLSpan itself stays on the text underneath.
	 */
	private void stripUnderlines(TextView textView) {
        if(textView.getText() instanceof Spannable){
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                NolineClickSpan mNoUnderlineSpan = new NolineClickSpan(span.getURL());
                s.setSpan(mNoUnderlineSpan, start, end, 0);
            }
        }
}

}
