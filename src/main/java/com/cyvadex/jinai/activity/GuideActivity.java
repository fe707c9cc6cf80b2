/*
 * Shows a three-page swipeable intro. The button on the last page records that the intro was seen
 * and opens HomeActivity as a guest. initView fills mViews before attaching GuidePagerAdapter,
 * which serves pages straight from that list by position, so the list order is the page order.
 */
package com.cyvadex.jinai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次启动时显示三页，最后一页进入应用
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private List<View> mViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout, false);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mViews = new ArrayList<View>();
		// Pages are inflated with a null parent because the pager adds each one to its own
		// container in instantiateItem.
		mViews.add(inflater.inflate(R.layout.guide_page_one, null));
		mViews.add(inflater.inflate(R.layout.guide_page_two, null));
		View lastPage = inflater.inflate(R.layout.guide_page_three, null);
		mViews.add(lastPage);

		// 最后一页的按钮进入应用
		lastPage.findViewById(R.id.guide_btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new GuidePagerAdapter());
	}

	/**
	 * 记下已看过引导页，然后和SplashActivity未自动登录时一样，以游客身份进入HomeActivity
	 */
	private void goHome() {
		// The flag is written before navigating, so it is stored even though this activity
		// finishes right after.
		SharedPrefManager.getInstance(this).put("isFirstIn", false);

		UserDetailed userDetailed = new UserDetailed();
		// An id of 0 with service -1 is the guest profile handed to HomeActivity; no login request
		// is made here.
		userDetailed.setId(0);
		userDetailed.setService(-1);
		Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
		intent.putExtra("userDetailed", userDetailed);
		startActivity(intent);
		// finish takes the intro off the back stack, so Back from HomeActivity does not return to
		// it.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view itself, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views live as long as the activity and are only attached or detached, never
			// re-inflated, so a page keeps its state when scrolled away.
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}
	}
}
