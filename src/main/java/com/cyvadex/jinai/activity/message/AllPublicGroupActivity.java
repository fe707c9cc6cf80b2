/*
 * Lists joinable public groups in two swipeable tabs, official and private, each backed by an
 * AllPublicGroupFragment, and opens group search from the right title button. The tab strip gets
 * its titles and count from MyPagerAdapter through the ViewPager, which is why the strip is bound
 * only after the adapter is set.
 */
package com.cyvadex.jinai.activity.message;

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

/**
 * 加入群：官方群 / 私群两页公开群（AllPublicGroupFragment），标题栏右边进入群搜索
 */
public class AllPublicGroupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_public_group_layout);
		setTitle("加入群");
		setLeftIvVisibility(View.VISIBLE);
		setRightTvVisibility("搜索", View.VISIBLE);
		initView();
	}

	private void initView() {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPager);
		// The text size is a dimension resource converted to whole pixels.
		tabs.setTextSize(getResources().getDimensionPixelOffset(R.dimen.textSize_mid));
		tabs.setTextColor(getResources().getColor(R.color.textColor_black));
		tabs.setTextSelectColor(getResources().getColor(R.color.textColor_violet));
	}

	/**
	 * 群搜索
	 */
	@Override
	protected void HandleRightNavBtn() {
		Intent intent = new Intent(this, PublicGroupSearchActivity.class);
		startActivity(intent);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * TITLES sets both the page count and the tab titles. Adding a title adds a page, but
		 * getItem maps only position 0 to official and every other position to private.
		 */
		private final String[] TITLES = { "官方群", "私群" };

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
			// 第0页官方群（official 1），第1页私群（official 0）
			return AllPublicGroupFragment.newInstance(position == 0 ? 1 : 0);
		}
	}
}
