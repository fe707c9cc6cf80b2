/*
 * Binds a list of DynamicDetailed posts to list rows. Each row shows the content text with link
 * underlines removed, a formatted time, a grid of images, praise and comment counts, and a delete
 * action. Praise, comment and delete clicks are passed to listeners that callers register through
 * setters, together with the row position. An image click opens CommonUtils.imageBrower over the
 * full URLs of that row's images. The imgs and mAdapter fields are replaced on every getView call,
 * so they only describe the row bound most recently.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.cyvadex.jinai.widget.ExpandGridView;
import com.cyvadex.jinai.widget.NolineClickSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserDynamicAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor or setmData, so getCount and getView read the
     * caller's list; a null list makes getCount throw.
     */
    private List<DynamicDetailed> dData;
    private Context mContext;
    /**
     * Overwritten with the current row's images in each getView, so it holds the list of the last
     * row bound.
     */
    private List<DynamicImg> imgs = new ArrayList<DynamicImg>();
    /**
     * A fresh grid adapter is built per bound row; getView reads it straight away to collect that
     * row's image URLs.
     */
    private DynamicExpGridAdapter mAdapter;

    public UserDynamicAdapter(Context context, List<DynamicDetailed> data) {
        mContext = context;
        dData = data;
    }

    /**
     * Swaps the backing list, then notifyDataSetChanged makes the attached view ask for getCount
     * and getView again.
     */
    public void setmData(List<DynamicDetailed> data) {
        this.dData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views, found once at inflation and stored as the row's tag.
     */
    private class ViewHolder {
        TextView tv_day;
        TextView tv_content;
        TextView tv_priase;
        TextView tv_comment;
        TextView tv_delete;
        ImageView imageView1;
        View line1;
        View line2;
        ExpandGridView dynamic_photo_gridview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row to inflate; otherwise the row is recycled and its tag
        // already holds the holder, so each property set below overwrites whatever an earlier item
        // left.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_dynamicfragment_item, parent, false);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.textView1);
            holder.tv_day = (TextView) convertView.findViewById(R.id.textView2);
            holder.tv_priase = (TextView) convertView.findViewById(R.id.textView4);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.textView5);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.textView6);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.dynamic_photo_gridview = (ExpandGridView) convertView.findViewById(R.id.dynamic_photo_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides the divider line1: with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == dData.size() - 1) {
            holder.imageView1.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.imageView1.setVisibility(View.GONE);
        }
        DynamicDetailed dynamic = dData.get(position);
        holder.tv_content.setText(dynamic.getContent());
        // Runs after setText because it restyles the spans of the text the view now holds.
        stripUnderlines(holder.tv_content);
        // Content exactly equal to this fixed string is drawn in border gray; all other content is
        // drawn in black.
        if(TextUtils.equals(dynamic.getContent(), "分享图片")){
        	holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.border_gray));
        }else{
        	holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.textColor_black));
        }
        // Renders the date as year-month-day hour:minute:second text for
        // CommonUtils.getStandardTime; format throws IllegalArgumentException if the value is
        // neither a Date nor a Number.
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tv_day.setText(CommonUtils.getStandardTime(dateSdf.format(dynamic.getDate())));
        imgs = dynamic.getImgs();
        holder.dynamic_photo_gridview.getLayoutParams();
        // One image gives 1 column, four give a 2 by 2 grid, and any other count, zero included,
        // gives 3 columns.
        if (imgs.size() == 1) {
            holder.dynamic_photo_gridview.setNumColumns(1);
        } else if (imgs.size() == 4) {
            holder.dynamic_photo_gridview.setNumColumns(2);
        } else {
            holder.dynamic_photo_gridview.setNumColumns(3);
        }

        mAdapter = new DynamicExpGridAdapter(mContext, imgs);
        holder.dynamic_photo_gridview.setAdapter(mAdapter);
        // Built in the grid adapter's order, so the clicked grid index i matches imgUrls index i;
        // it is final so this row's click listener keeps its own list.
        final ArrayList<String> imgUrls = new ArrayList<String>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            imgUrls.add("http://media.example/resources/uploadsources/" + mAdapter.getItem(i).getSrc());
        }
        // ColorDrawable(0) is fully transparent, which hides the grid's default press highlight.
        holder.dynamic_photo_gridview.setSelector(new ColorDrawable(0));
        // gird的item点击事件
        holder.dynamic_photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positions, long id) {
                CommonUtils.imageBrower(mContext, positions, imgUrls, false);
            }
        });
        // 赞的数目
        String priase = String.valueOf(dynamic.getPraiseCount());
        holder.tv_priase.setText(priase);
        // Zero praises shows light gray text and a nonzero count shows red; both branches set the
        // normal praise icon.
        if (dynamic.getPraiseCount() == 0) {
            holder.tv_priase.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
            holder.tv_priase.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.dynamic_item_praise_normal), null, null, null);
        } else {
            holder.tv_priase.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
            holder.tv_priase.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.dynamic_item_praise_normal), null, null, null);
        }
        // Placed after the count branch so that, when isPraise() is true, the checked icon
        // replaces the normal one.
        if (dynamic.isPraise()) {
            holder.tv_priase.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.dynamic_item_praise_checked), null, null, null);
        }
        String comment = String.valueOf(dynamic.getCommentCount());
        holder.tv_comment.setText(comment);
        if (dynamic.getCommentCount() == 0) {
            holder.tv_comment.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
            holder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.user_information_comment_pressed), null, null,
                    null);
        } else {
            holder.tv_comment.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
            holder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.user_information_comment_pressed), null, null,
                    null);
        }
        if (UserInformationActivity.type == 1) {
            holder.tv_delete.setVisibility(View.GONE);
        }
        // Each listener captures this bind's final position, so on a recycled row the callback
        // reports the current item; clicks are ignored while no listener is set.
        holder.tv_priase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPraiseListener != null) {
                    mPraiseListener.onPraiseClickListener(view, position);
                }
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentListener != null) {
                    mCommentListener.onCommentClickListener(v, position);
                }
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDeleteClickListener(v, position);
                }
            }
        });
        return convertView;
    }

    public interface onPraiseClickListener {
        void onPraiseClickListener(View v, int position);
    }

    /**
     * Stays null until setOnPraiseClickListener is called; the click handler checks for null
     * before calling it.
     */
    private onPraiseClickListener mPraiseListener = null;

    public void setOnPraiseClickListener(onPraiseClickListener listener) {
        this.mPraiseListener = listener;
    }

    public interface onCommentClickListener {
        void onCommentClickListener(View v, int position);
    }

    private onCommentClickListener mCommentListener = null;

    public void setOnCommentClickListener(onCommentClickListener listener) {
        this.mCommentListener = listener;
    }

    public interface onDeleteClickListener {
        void onDeleteClickListener(View v, int position);
    }

    private onDeleteClickListener mDeleteListener = null;

    public void setOnDeleteClickListener(onDeleteClickListener listener) {
        this.mDeleteListener = listener;
    }

    /**
     * 去除文本的下划线
     *
     * @param textView
     */
    private void stripUnderlines(TextView textView) {
        // Only Spannable text can be changed in place, so plain text is left alone. Each URLSpan
        // gets a NolineClickSpan built from its URL over the same start and end, with flags 0; the
        // URLSpan itself is not removed.
        if (textView.getText() instanceof Spannable) {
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
