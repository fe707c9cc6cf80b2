/*
 * Shows the user's gift history as two swipeable tabs, one per GiftRecordFragment, each created
 * with its type constant. onCreate sets up the title bar, and initView connects a ViewPager to the
 * tab strip through MyPagerAdapter. The right-hand title text opens GiftRecycleRecordActivity.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.widget.PagerSlidingTabStrip;

public class GiftRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_record_layout);
        setLeftIvVisibility(View.VISIBLE);
        setTitle("礼物记录");
        setRightTvVisibility("回收记录", View.VISIBLE);
        initView();
    }

    private void initView() {
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        // getDimensionPixelOffset turns the dimension resource into a whole number of pixels
        // before it reaches the strip's text size.
        tabs.setTextSize(getResources().getDimensionPixelOffset(R.dimen.textSize_mid));
        tabs.setTextColor(getResources().getColor(R.color.textColor_black));
        tabs.setTextSelectColor(getResources().getColor(R.color.textColor_violet));
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        // The superclass handler runs first, then the recycle-record screen is started for the
        // right-side text that onCreate made visible.
        Intent i = new Intent(this ,GiftRecycleRecordActivity.class);
        startActivity(i);
    }

    /**
     * Page titles come from TITLES by position, and getCount returns its length, so the pager only
     * asks for positions 0 and 1.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = { "收到礼物","送出礼物"};

        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {

            return TITLES[position];
        }
        @Override
        public int getCount() {

            return TITLES.length;
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position is
            // already in the FragmentManager. Position 0 builds the TYPE_GIFT_GET list and
            // position 1 the TYPE_GIFT_SEND list, and any other position would return null.
            GiftRecordFragment itemFragment = null;

            switch(position){
                case 0:
                    itemFragment = GiftRecordFragment.newInstance(GiftRecordFragment.TYPE_GIFT_GET);
                    break;
                case 1:
                    itemFragment = GiftRecordFragment.newInstance(GiftRecordFragment.TYPE_GIFT_SEND);
                    break;
            }
            return itemFragment;
        }
    }

}
