/*
 * Hosts two tabs of joined groups, official and private, each a MyGroupFragment, plus an add
 * button that drops down a menu to create a group, join one or review applications. The unread
 * application count is read from shared preferences under "unread_group_apply" and drives both the
 * header dot and a badge on the review button. The popup is inflated on the first tap of the add
 * button and reused afterwards. While it shows, the window is dimmed to 0.8 alpha, and its dismiss
 * listener restores full opacity.
 */
package com.cyvadex.jinai.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.widget.PagerSlidingTabStrip;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout mRelayout_add;
	/**
	 * Non-null once the popup has been built, which is how onClick chooses between building and
	 * reusing it.
	 */
	private View popupWindow;
	public PopupWindow mPopupWindow;
    private ImageView iv_back,iv_notify;
    private SharedPrefManager sharedPrefManager;
    private Button btn_ask_group;
    /**
     * Badge icon loaded when the popup is built. The reuse branch in onClick relies on
     * initPopuptWindow having set it.
     */
    private Drawable drawable;
    

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygroup_layout);
		
		setHeadVisibility(View.GONE);
		mContext = this;
		sharedPrefManager = SharedPrefManager.getInstance(mContext);
		initView();
		initLisenter();
	}

	private void initView() {
		iv_notify = (ImageView) findViewById(R.id.mygroup_iv_notify);
		mRelayout_add = (RelativeLayout) findViewById(R.id.mygroup_relayout_add);
		iv_back = (ImageView) findViewById(R.id.mygroup_back_iv);
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(myPagerAdapter);
		tabs.setViewPager(viewPager);
		// Opens on index 1, which getItem maps to the private-group list.
		viewPager.setCurrentItem(1);
		tabs.setTextSize(getResources().getDimensionPixelOffset(R.dimen.textSize_mid));
		tabs.setTextColor(getResources().getColor(R.color.textColor_black));
		tabs.setTextSelectColor(getResources().getColor(R.color.textColor_violet));

		// onResume sets this dot again and can also hide it.
		if (getUnreadNewApply()>0) {
			iv_notify.setVisibility(View.VISIBLE);
		}
	}

	private void initLisenter() {
		mRelayout_add.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	public void initPopuptWindow(View v) {
		// 获取自定义布局文件的视图
		popupWindow = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.message_add_popwindow, null);
		// 创建PopupWindow实例,宽度和高度
		mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.DropdownPopupAnimation);
		// 点击其他地方消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 以v为锚点显示PopupWindow
		mPopupWindow.showAsDropDown(v);
		mPopupWindow.setFocusable(true);
		// Dims the activity behind the popup; the dismiss listener set below resets alpha to 1.
		backgroundAlpha(0.8f);

		
		Button btn_new_group = (Button) popupWindow.findViewById(R.id.message_add_popwindow_new_group);
		Button btn_join_group = (Button) popupWindow.findViewById(R.id.message_add_popwindow_join_group);
	    btn_ask_group = (Button) popupWindow.findViewById(R.id.message_add_popwindow_ask_group);
		// The badge is checked here when the popup is first built. Later openings reuse the same
		// buttons and check the count again before showing.
		drawable = mContext.getResources().getDrawable(R.drawable.main_tab_notic_newmsg);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());  
		if (getUnreadNewApply()>0) {
			btn_ask_group.setCompoundDrawables(null, null, drawable, null);
		}
		btn_new_group.setOnClickListener(this);
		btn_join_group.setOnClickListener(this);
		btn_ask_group.setOnClickListener(this);
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_add_popwindow_new_group:
			mPopupWindow.dismiss();
			// Creating a group requires an authenticated user. Otherwise a notice is shown and
			// nothing opens; the popup has already been dismissed.
			if(!CommonUtils.IsAuthentication(((BaseApplication)getApplication()).getUserDetailed())){
				CommonUtils.notifyNoAuthentication(mContext);
				return;
			}
			Intent intent_new_group = new Intent(mContext, NewGroupActivity.class);
			startActivity(intent_new_group);
			break;

		case R.id.message_add_popwindow_join_group:
			mPopupWindow.dismiss();
			Intent intent_join_group = new Intent(mContext, AllPublicGroupActivity.class);
			startActivity(intent_join_group);
			break;
			
		case R.id.message_add_popwindow_ask_group:
			mPopupWindow.dismiss();
			Intent intent_ask_group = new Intent(mContext, NewApplyActivity.class);
			startActivity(intent_ask_group);
			break;
			
		case R.id.mygroup_back_iv:
			finish();
			break;
			
		case R.id.mygroup_relayout_add://弹出添加群组菜单
			if (popupWindow==null) {
				initPopuptWindow(v);
			} else {
				// Re-checks the count on each opening, so the badge is removed once the count
				// drops to 0 and is added when it rises above 0.
				btn_ask_group.setCompoundDrawables(null, null, getUnreadNewApply()>0 ? drawable : null, null);
				mPopupWindow.showAsDropDown(v);
				backgroundAlpha(0.8f);
			}
			break;

		default:
			break;
		}
	}
	
	
	private int getUnreadNewApply(){
		// Defaults to 0 when the key was never written, which keeps the dot and the badge hidden.
		int unRead = sharedPrefManager.get("unread_group_apply", 0);
		return unRead;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so the dot follows count changes made while another
		// screen was open.
		if (getUnreadNewApply()>0) {
			iv_notify.setVisibility(View.VISIBLE);
		} else {
			iv_notify.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Two pages whose titles come from TITLES; getCount follows that array's length.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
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
			Fragment fragment = null;
			switch (position) {
			case 0:
				// Tab 0 shows official groups through argument 1 and tab 1 shows private groups
				// through 0, so titles and arguments must stay aligned.
				fragment = MyGroupFragment.newInstance(1);
				break;
			case 1:
				fragment = MyGroupFragment.newInstance(0);
				break;
			}
			return fragment;
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	    // Changes the alpha of this activity's whole window; passing 1f undoes the dimming.
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha; //0.0-1.0
	    getWindow().setAttributes(lp);
	}

}
