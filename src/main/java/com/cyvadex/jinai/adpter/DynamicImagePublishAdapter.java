/*
 * Backs the grid used to choose images for a new post, showing the chosen images followed by one
 * add cell, up to nine cells. Each cell is inflated fresh, with no view reuse. Taps on a cell's
 * image and on its delete icon go to the registered select and delete listeners along with the
 * cell position. The add cell hides its delete icon, so only its image tap reaches the select
 * listener, at a position equal to the list size.
 */
package com.cyvadex.jinai.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.cyvadex.jinai.util.DynamicImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DynamicImagePublishAdapter extends BaseAdapter {
    private List<DynamicImg> mDataList=new ArrayList<DynamicImg>();
    private Context mContext;
    private onDelClickListener mDelListener=null;
    private onSelectClickListener mSelListener=null;
    public DynamicImagePublishAdapter(Context context,List<DynamicImg> list) {
        this.mContext = context;
        this.mDataList = list;
    }
    @Override
    public int getCount() {
        // The cell count is the number of images plus one add cell, except that exactly nine
        // images gives nine cells and no add cell. For example, 0 images give 1 cell, 5 give 6,
        // and 9 give 9; a null list gives only the add cell.
        return (mDataList == null) ? 1 : (mDataList.size() == 9 ? 9 : 1 + mDataList.size());
    }
    @Override
    public Object getItem(int position) {
        // Returns null for the add cell and for any position outside the list.
        return (mDataList != null && position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and ignores convertView, so no state carries over from
        // one cell to another.
        View view=View.inflate(mContext, R.layout.dynamic_item_gridview, null);
        ImageView imageIv = (ImageView) view.findViewById(R.id.imageView2);
        ImageView delete_img=(ImageView) view.findViewById(R.id.delete_img);
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelListener != null) {
                    mDelListener.onDelClickListener(v, position);
                }
            }
        });
        imageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelListener != null) {
                    mSelListener.onSelectClickListener(v, position);
                }
            }
        });
        // The add cell is the one whose position equals the list size; with nine images no
        // position reaches that value, so no add cell appears.
        if (isShowAddItem(position)) {
            imageIv.setImageResource(R.drawable.publish_add_btn);
            imageIv.setBackgroundResource(R.color.bg_gray);
            delete_img.setVisibility(View.GONE);
        } else {
            final DynamicImg item =mDataList.get(position);
            // Displays the image through the shared DynamicImageDisplayer, passing both the
            // thumbnail and the source path.
            DynamicImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.getThumbnail(), item.getSrc());
        }
        return view;
    }
    public interface onDelClickListener{
        public void onDelClickListener(View view ,int position);
    }
    public interface onSelectClickListener{
        public void onSelectClickListener(View view ,int position);
    }

    public void setOnDelClickListener(onDelClickListener listener){
        mDelListener = listener;
    }
    public void setOnSelectClickListener(onSelectClickListener listener){
        mSelListener = listener;
    }
    private boolean isShowAddItem(int position) {
        // Treats a null list as empty, so the add cell is then at position 0.
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }
}
