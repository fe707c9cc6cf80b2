/*
 * Lists TopicComment entries with the commenter's avatar, nickname, formatted time and content.
 * When a comment replies to another comment, the content is built as HTML with a colored bold
 * "@nickname:" for the replied-to author. Both user strings are escaped through htmlEscape. Avatar
 * taps go to an optional listener with the row position, and setList swaps the data and redraws.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.TopicComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicDetailAdapter extends BaseAdapter {
	private List<TopicComment> mData = null;

	private Context mContext;

	private onManClickListener mManListener = null;

	/**
	 * The placeholder image covers loading, empty URI and failure; images are cached in memory and
	 * on disk.
	 */
	private DisplayImageOptions imageOptions;

	public TopicDetailAdapter(Context context, List<TopicComment> list) {
		this.mContext = context;
		this.mData = list;
		// 显示图片的配置
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.square_offline_default)
				.showImageForEmptyUri(R.drawable.square_offline_default)
				.showImageOnFail(R.drawable.square_offline_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	public void setList(List<TopicComment> list) {
		this.mData = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// getCount calls size() on mData, so the list must be non-null.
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
			// Inflated with a null root, so the layout's root layout_ attributes are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.square_topicdetail_item, null);
			viewHolder.iv_man = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.textView3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TopicComment comment = mData.get(position);
		// getDetailed() must be non-null for every comment, since its nickname and image name are
		// read directly.
		viewHolder.tv_name.setText(comment.getDetailed().getNickname());
		// The raw date from getDate() is formatted by CommonUtils.getStandardTime before display.
		viewHolder.tv_time.setText(CommonUtils.getStandardTime(comment.getDate()));
		// The avatar URL is a fixed base address plus the image name; a null name becomes the text
		// "null".
		ImageLoader.getInstance().displayImage("http://images.example/resources/uploadsources/"
				+ comment.getDetailed().getHeadimg(), viewHolder.iv_man,
				imageOptions);
		// A comment with no parent comment is set as plain text, so any markup characters in it
		// show literally. Otherwise the else branch builds HTML, and only the fixed 回复 prefix and
		// font tags stay unescaped.
		if (comment.getTopicComment() == null) {
			viewHolder.tv_content.setText(comment.getContent());
		} else {
			// user text is escaped so it cannot inject markup
			Spanned content = Html.fromHtml("回复" + "<font color=#3399FF><b>@"
					+ htmlEscape(comment.getTopicComment().getDetailed().getNickname())
					+ ":</b></font>" + htmlEscape(comment.getContent()));
			// With replied-to nickname "nick" and content "hi", the row shows 回复@nick:hi, with
			// "@nick:" colored and bold.
			viewHolder.tv_content.setText(content);
		}

		// The listener is rebound on every bind so the captured position follows the row's current
		// item.
		viewHolder.iv_man.setOnClickListener(new View.OnClickListener() {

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
	 * Null passes through unchanged. Otherwise TextUtils.htmlEncode escapes markup characters, so
	 * "a<b" becomes "a&lt;b".
	 */
	private static String htmlEscape(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	private class ViewHolder {
		TextView tv_name, tv_time, tv_content;
		ImageView iv_man;
	}

	public interface onManClickListener {
		void onManClickListener(View v, int position);
	}

	/**
	 * Read at click time; null means avatar taps do nothing.
	 */
	public void setOnManClickListener(onManClickListener listener) {
		mManListener = listener;
	}

}
