/*
 * Shows one image from a URL passed as the fragment argument, with pinch zoom and a button that
 * copies the loaded image out of the image loader's disc cache into a fixed folder on external
 * storage. onCreate reads the URL and builds the load options, and onCreateView inflates the
 * layout and wires up the views. onActivityCreated then starts the load. Its callbacks toggle the
 * progress bar and the save button, and they record the loaded URI that the save button later uses
 * to find the cached file. Tapping the photo closes the host activity.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvadex.core.util.FileHelper;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DynamicImageDetailFragment extends BaseFragment {
    private static final String TAG = "DynamicImageDetailFragment";
    /**
     * Fixed target folder. The saved file is named after the disc-cache file with ".png" appended,
     * so a cache file named "abc" becomes "/sdcard/zhenqiao/img/abc.png".
     */
    private static final String savePath = "/sdcard/zhenqiao/img/";
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private Button btn_saveImg;

    // PhotoViewAttacher是PhotoView的辅助类
    private PhotoViewAttacher mAttacher;

    private DisplayImageOptions imageOptions;

    private Context mContext;

    /**
     * Set only in onLoadingComplete. The save button reads it to look up the cached file for this
     * image.
     */
    private String imgUri;

    private View rootView;

    public static DynamicImageDetailFragment newInstance(String imageUrl) {
        final DynamicImageDetailFragment f = new DynamicImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Disc caching is what lets the save button find the file afterwards. RGB_565 stores two
        // bytes per pixel instead of four, and IN_SAMPLE_INT downsamples large images by a
        // whole-number factor while decoding.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dynamic_show_image_detail_fragment, container, false);
        initView();
        // The click listener built in initView reads mContext only when clicked, so assigning it
        // after initView still works.
        mContext = getActivity();
        return rootView;
    }

    private void initView() {
        mImageView = (ImageView) rootView.findViewById(R.id.image);
        btn_saveImg= (Button) rootView.findViewById(R.id.saveImg_btn);
        btn_saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the file the image loader wrote to its disc cache for the URI recorded
                // when loading finished.
                File imgFile=ImageLoader.getInstance().getDiscCache().get(imgUri);
                InputStream inputStream= FileHelper.readFile(imgFile.getPath());
                if(inputStream!=null){
                    // The toast appears only when writeFile reports success, and nothing is shown
                    // when the read or the write fails.
                    if (FileHelper.writeFile(savePath+imgFile.getName()+".png",inputStream)) {
                        NToast.makeText(mContext,"图片已保存(sdcard>zhenqiao>img)",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The attacher adds zoom and pan handling to the plain ImageView. It must be told through
        // update() whenever the displayed bitmap changes.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                try {
                    // getActivity() returns null once the fragment is detached, so the call is
                    // wrapped to keep a late tap from crashing.
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                // A failed load leaves nothing in the disc cache to copy, so the save button is
                // hidden.
                btn_saveImg.setVisibility(View.INVISIBLE);
                // The callback can arrive after the fragment has left its activity, and a toast
                // needs a context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Recomputes the zoom matrix for the newly set drawable, which otherwise keeps the
                // bounds of the empty view.
                mAttacher.update();
                imgUri=imageUri;
                btn_saveImg.setVisibility(View.VISIBLE);
                NLog.d(TAG, ImageLoader.getInstance().getDiscCache().get(imageUri).getPath());
            }
        });
    }

}
