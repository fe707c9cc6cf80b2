/*
 * Supplies one post's photos to the expanding photo grid, one cell per DynamicImg. Each cell loads
 * its image from a fixed base path plus the item's src. The load options show the default video
 * drawable while loading, for an empty URI and on failure, decode to RGB_565 and subsample by an
 * integer factor. The image view used in a cell depends on the total photo count, matching the
 * column choice DynamicAdapter makes for the grid.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DynamicExpGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<DynamicImg> images;
    private DisplayImageOptions options;

    public DynamicExpGridAdapter(Context mContext, List<DynamicImg> list) {
        super();
        this.mContext = mContext;
        this.images=list;
        options=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_video)
                .showImageForEmptyUri(R.drawable.default_video)
                .showImageOnFail(R.drawable.default_video)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
    /**
     * Keeps the new list by reference and redraws the grid.
     */
    public void setImages(List<DynamicImg> images){
        this.images=images;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list gives a grid with no cells.
        return images==null?0:images.size();
    }

    @Override
    public DynamicImg getItem(int position) {
        // Throws for a position outside the list; the grid only requests positions below getCount.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_dynamic_expand_gridview, null);
            // The holder starts empty; its imageView is chosen again on each bind below.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cell layout has three image views, and one is kept by photo count: 1 keeps
        // iv_image2, 4 keeps iv_image3, and any other count keeps iv_image1. The choice is
        // made each time the cell is bound.
        if(images.size()==1){
            convertView.findViewById(R.id.iv_image1).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_image3).setVisibility(View.GONE);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image2);
        }else if(images.size()==4){
            convertView.findViewById(R.id.iv_image1).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_image2).setVisibility(View.GONE);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image3);
        }else{
            convertView.findViewById(R.id.iv_image2).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_image3).setVisibility(View.GONE);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image1);
        }
        // Set visible on each bind, so the chosen view shows even if an earlier bind of this cell,
        // made with a different photo count, hid it.
        viewHolder.imageView.setVisibility(View.VISIBLE);
        String tag = getItem(position).getSrc();
        viewHolder.imageView.setTag(tag);
        // Loads from the fixed base path plus src into the chosen view, using the RGB_565,
        // subsampled options built in the constructor.
        ImageLoader.getInstance().displayImage("http://img.example/resources/uploadsources/"+getItem(position).getSrc(),viewHolder.imageView,options);
        return convertView;
    }
    /**
     * Holds only the image view picked at the most recent bind.
     */
    private class ViewHolder
    {
        ImageView imageView;
    }
}
