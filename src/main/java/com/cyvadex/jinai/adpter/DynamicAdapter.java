/*
 * Binds a list of DynamicDetailed posts to list rows, each showing the author's avatar, nickname,
 * formatted date, text, praise and comment counts, and a nested photo grid. Rows are recycled
 * through a ViewHolder kept as the row's tag, so every bind must reset each visual property a
 * previous post may have changed. Each bind creates a fresh DynamicExpGridAdapter for the post's
 * photos and sets the grid's column count from the photo count. Clicks on the avatar, the arrow
 * button, the praise count and the comment count are passed, with the row position, to whichever
 * of four listeners the caller registered. Tapping a grid photo opens CommonUtils.imageBrower with
 * the full URLs of that post's photos.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.cyvadex.jinai.widget.ExpandGridView;
import com.cyvadex.jinai.widget.NolineClickSpan;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter{
    private List<DynamicDetailed> dData;
    /**
     * Overwritten with the current post's image list on each getView call, so it holds the images
     * of the most recently bound row rather than of any fixed post.
     */
    private List<DynamicImg> imgs=new ArrayList<DynamicImg>();
    private Context mContext;
    /**
     * Replaced by a new grid adapter on each getView call; it refers only to the grid of the most
     * recently bound row.
     */
    private DynamicExpGridAdapter mAdapter;
    private DisplayImageOptions imageOptions;
    private onManClickListener mManListener=null;
    private onArrowsClickListener mArrowsListener=null;
    private onPraiseClickListener mPraiseListener=null;
    private onCommentClickListener mCommentListener=null;
    /**
     * Compared with each post's author id to choose between the delete icon for the user's own
     * posts and the report icon for other posts.
     */
    private int ownId;
    /**
     * Turns a post date into a "yyyy-MM-dd HH:mm:ss" string, which CommonUtils.getStandardTime
     * then converts for display.
     */
    private SimpleDateFormat format;

    public DynamicAdapter(Context mContext, List<DynamicDetailed> list, int ownId) {
        this.mContext = mContext;
        this.dData=list;
        this.ownId=ownId;
        // Avatar loading shows the default avatar while loading, for an empty URI and on failure,
        // caches in memory and on disc, and waits 100 ms before each load starts.
        imageOptions=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory()
                .cacheOnDisc()
                .delayBeforeLoading(100)
                .build();
        format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Keeps the passed list by reference and redraws, so later edits to that list appear after the
     * next notifyDataSetChanged.
     */
    public void setList(List<DynamicDetailed> dData) {
        this.dData = dData;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // dData must be non-null, because neither the constructor nor setList checks it.
        return dData.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers that need a post must index the list they
        // supplied.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only when no recycled row is available; a recycled row
        // reuses the holder from its tag. Each condition below therefore sets a property in both
        // branches, so a reused row does not keep the previous post's icon, colour or visibility.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_dynamic_listview_item, parent,false);
            viewHolder.iv_man=(CircleImageView)convertView.findViewById(R.id.dynamic_iv_head);
            viewHolder.tv_name=(TextView) convertView.findViewById(R.id.dynamic_textView1);
            viewHolder.tv_date=(TextView) convertView.findViewById(R.id.dynamic_textView2);
            viewHolder.tv_content=(TextView) convertView.findViewById(R.id.dynamic_textView4);
            viewHolder.ib_arrows=(ImageButton) convertView.findViewById(R.id.dynamic_imageButton1);
            viewHolder.tv_praise=(TextView) convertView.findViewById(R.id.dynamic_textView6);
            viewHolder.dynamic_textView8=(TextView) convertView.findViewById(R.id.dynamic_textView8);
            viewHolder.tv_comment=(TextView) convertView.findViewById(R.id.dynamic_textView5);
            viewHolder.dynamic_photo_gridview=(ExpandGridView)convertView.findViewById(R.id.dynamic_photo_gridview);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DynamicDetailed mDemo=dData.get(position);
        // Posts whose author id equals ownId get the delete icon; all other posts get the report
        // icon.
        if(mDemo.getDetailed().getId()==ownId){
            viewHolder.ib_arrows.setBackgroundResource(R.drawable.user_information_delete_btn);
        }else{
            viewHolder.ib_arrows.setBackgroundResource(R.drawable.dynamic_item_report_btn);
        }
        viewHolder.tv_name.setText(mDemo.getDetailed().getNickname());
        viewHolder.tv_date.setText(CommonUtils.getStandardTime(format.format(mDemo.getDate())));
        viewHolder.tv_content.setText(mDemo.getContent());
        // Runs after setText, because it rewrites the spans of the text now shown; it has an
        // effect only when that text is Spannable.
        stripUnderlines(viewHolder.tv_content);//给viewHolder.tv_content去掉超链接下划线
        // Content exactly equal to the fixed share-image text hides the content view and shows
        // dynamic_textView8 instead.
        if(TextUtils.equals(mDemo.getContent(), "分享图片")){
            viewHolder.tv_content.setVisibility(View.GONE);//设置分享的文字不可见
            viewHolder.dynamic_textView8.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.dynamic_textView8.setVisibility(View.GONE);
        }

        String tcount=String.valueOf(mDemo.getPraiseCount());
        viewHolder.tv_praise.setText(tcount);
        // A count of zero gets light gray text and any other count gets red text. Both branches
        // set the normal praise icon, and the check below replaces it with the checked icon when
        // isPraise is true. For example, a count of 3 with isPraise false gives a red "3" with the
        // normal icon.
        if(mDemo.getPraiseCount()==0){
            viewHolder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
            viewHolder.tv_praise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_praise_normal), null, null, null);
        }else{
            viewHolder.tv_praise.setTextColor(Color.RED);
            viewHolder.tv_praise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_praise_normal), null, null, null);
        }
        if(mDemo.isPraise()){
            viewHolder.tv_praise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_praise_checked), null, null, null);
        }
        String ccount=String.valueOf(mDemo.getCommentCount());
        viewHolder.tv_comment.setText(ccount);
        // Zero comments gets light gray text and the normal comment icon; any other count gets red
        // text and the dynamic_item_comment_btn icon.
        if(mDemo.getCommentCount()==0){
            viewHolder.tv_comment.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
            viewHolder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_comment_normal), null, null, null);
        }else{
            viewHolder.tv_comment.setTextColor(Color.RED);
            viewHolder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.dynamic_item_comment_btn), null, null, null);
        }
        // The avatar URL is a fixed base path followed by the author's headimg value.
        ImageLoader.getInstance().displayImage("http://img.example/resources/uploadsources/"+mDemo.getDetailed().getHeadimg(),viewHolder.iv_man,imageOptions);
        //动态照片九宫格
        imgs=mDemo.getImgs();
        viewHolder.dynamic_photo_gridview.getLayoutParams();
        // Sets the column count from the photo count: 1 photo gives 1 column, 4 photos give 2
        // columns (a 2×2 block), and any other count, including 0, gives 3. DynamicExpGridAdapter
        // picks its cell image view with the same thresholds.
        if(imgs.size() ==1){
            viewHolder.dynamic_photo_gridview.setNumColumns(1);
        } else if(imgs.size() == 4){
            viewHolder.dynamic_photo_gridview.setNumColumns(2);
        }else{
            viewHolder.dynamic_photo_gridview.setNumColumns(3);
        }
        // A new adapter is made on each bind, wrapping this post's image list directly.
        mAdapter = new DynamicExpGridAdapter(mContext, imgs);
        viewHolder.dynamic_photo_gridview.setAdapter(mAdapter);
        // URLs are built in the grid adapter's item order, so a tapped grid position indexes the
        // matching URL. For example, with three photos a, b and c, tapping position 1 opens the
        // browser at b's URL.
        final ArrayList<String> imgUrls=new ArrayList<String>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            imgUrls.add("http://img.example/resources/uploadsources/"+mAdapter.getItem(i).getSrc());
        }
        // A transparent selector removes the grid's highlight on press.
        viewHolder.dynamic_photo_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        viewHolder.dynamic_photo_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {
                CommonUtils.imageBrower(mContext, position, imgUrls, false);
            }
        });
        // The listener fields are read at click time, not at bind time, so a listener set after
        // rows are shown still receives clicks. position is the row's adapter position captured
        // when the row was bound.
        viewHolder.iv_man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mManListener != null){
                    mManListener.onManClickListener(v,position);
                }
            }
        });

        viewHolder.ib_arrows.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mArrowsListener != null){
                    mArrowsListener.onArrowsClickListener(v,position);
                }
            }
        });

        viewHolder.tv_praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPraiseListener != null){
                    mPraiseListener.onPraiseClickListener(v,position);
                }
            }
        });

        viewHolder.tv_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { if(mCommentListener != null){
                mCommentListener.onCommentClickListener(v,position);
            }
            }
        });
        return convertView;
    }
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        CircleImageView iv_man;
        TextView tv_name;
        TextView tv_date;
        TextView tv_content;
        ImageButton ib_arrows;
        TextView tv_praise;
        TextView tv_comment;
        ExpandGridView dynamic_photo_gridview;
        TextView dynamic_textView8;
    }
    /**
     * Each of these four callbacks receives the clicked view and the position of the row it
     * belongs to.
     */
    public interface onManClickListener{
        public void onManClickListener(View view ,int position);
    }
    public interface onArrowsClickListener{
        public void onArrowsClickListener(View view ,int position);
    }
    public interface onPraiseClickListener{
        public void onPraiseClickListener(View view ,int position);
    }
    public interface onCommentClickListener{
        public void onCommentClickListener(View view ,int position);
    }
    /**
     * Each setter replaces any earlier listener of its kind; passing null makes that click do
     * nothing.
     */
    public void setOnManClickListener(onManClickListener listener){
        mManListener = listener;
    }

    public void setOnArrowsClickListener(onArrowsClickListener listener){
        mArrowsListener = listener;
    }
    public void setOnPraiseClickListener(onPraiseClickListener listener){
        mPraiseListener = listener;
    }
    public void setOnCommentClickListener(onCommentClickListener listener){
        mCommentListener = listener;
    }

    /**
     * Places a NolineClickSpan with the same URL over the exact range of each URLSpan in the text.
     * The existing URLSpans are not removed. Text that is not Spannable is left unchanged.
     */
    private void stripUnderlines(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                NolineClickSpan mNoUnderlineSpan=new NolineClickSpan(span.getURL());
                s.setSpan(mNoUnderlineSpan, start, end, 0);
            }
        }
    }
}
