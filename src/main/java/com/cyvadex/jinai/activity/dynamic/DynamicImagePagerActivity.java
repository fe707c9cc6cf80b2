/*
 * Full-screen image browser that pages through a list of image URLs received as intent extras,
 * opening at a given index. Each page is a detail fragment created by the inner adapter. A text
 * indicator shows the current position out of the total, and it is hidden when the single-image
 * flag is set. The current page survives recreation through the saved state, and closing plays a
 * fade transition.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.widget.DynamicHackyViewPager;

import java.util.ArrayList;

/**
 * description: 【图片浏览器】
 * <p/>
 */
public class DynamicImagePagerActivity extends BaseActivity {
    // 图片浏览页
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Zero-based index of the page to open first.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    // 是否单张
    public static final String EXTRA_SINGLE = "isSingle";

    /**
     * Bundle key for the current page, used so recreation returns to the page being viewed.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private DynamicHackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private boolean isSingle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_show_image_detail_pager, false);
        setHeadVisibility(View.GONE);
        isSingle = getIntent().getBooleanExtra(EXTRA_SINGLE, false);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // May be null when the extra is absent, in which case the adapter reports zero pages.
        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mPager = (DynamicHackyViewPager) findViewById(R.id.pager);

        DynamicImagePagerAdapter mAdapter = new DynamicImagePagerAdapter(getSupportFragmentManager(), images);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        if (isSingle) {
            indicator.setVisibility(View.GONE);
        }
        // Starts at "1". The listener below is registered before setCurrentItem, so a nonzero
        // start page triggers onPageSelected and corrects the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page positions are zero-based while the indicator counts from one, so the third
                // page (arg0 = 2) shows 3.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // A saved position from recreation takes precedence over the index given in the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that this close animation replaces the default one.
        overridePendingTransition(R.anim.activity_close_alpha_enter, R.anim.activity_close_alpha_exit);
    }

    /**
     * FragmentStatePagerAdapter destroys fragments that scroll far off screen and keeps only their
     * saved state, which bounds memory when many images are browsed.
     */
    private class DynamicImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public DynamicImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            // Each page gets a new fragment carrying only its URL. The fragment loads the image
            // itself.
            return DynamicImageDetailFragment.newInstance(url);
        }

    }
}
