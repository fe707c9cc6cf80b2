/*
 * Builds the main screen's bottom tab bar. On view creation it inflates the layout, reads the
 * current user from the application and fills a FragmentTabHost with five tabs. Each tab's
 * fragment class, icon and label come from three parallel arrays at the same index. A tab-change
 * listener logs an analytics event for each tab and stores the accepted tab in currentTab; it
 * switches back when the message tab is chosen while the user's status is 0. The host calls
 * updateUnreadLabel, updateChatHistoryUi and setCuttentTab, and these need onCreateView to have
 * run because they use mTabHost or the badge views it created.
 */
package com.cyvadex.jinai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.dynamic.DynamicFragment;
import com.cyvadex.jinai.activity.message.ChatHistoryAllFragment;
import com.cyvadex.jinai.activity.recommend.HomeFragment;
import com.cyvadex.jinai.activity.square.SquareFragment;
import com.cyvadex.jinai.activity.user.UserCenterFragment;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.util.BadgeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ContentFragment extends BaseFragment {

	// 定义FragmentTabHost对象
	public FragmentTabHost mTabHost;

	// 定义一个布局
	private LayoutInflater layoutInflater;

	// 定义数组来存放Fragment界面
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { HomeFragment.class,ChatHistoryAllFragment.class,SquareFragment.class,
			DynamicFragment.class,UserCenterFragment.class};

	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.maintab_recommend_btn,R.drawable.maintab_message_btn, R.drawable.maintab_square_btn,
			R.drawable.maintab_dynamic_btn, R.drawable.maintab_my_btn };

	// Tab选项卡的文字
	public String mTextviewArray[] = { "首页","消息", "广场", "动态", "我" };

	/**
	 * Holds the index of the last tab that was let through, so a refused switch to the message tab
	 * can return to it.
	 */
	public int currentTab = 0;

	// 未读消息textview
	private TextView tv_unReadMsg;
	/**
	 * Both badge views are assigned in getTabItemView, the unread-message one for index 1 and this
	 * one for index 3, and stay null until initTabHost has run.
	 */
	public TextView tv_unReadDynamicMsg;
	private Context mContext;
	private View currentView;
	private UserDetailed userDetailed;
	private BaseApplication baseApplication;
	private SharedPrefManager sharedPrefManager;
	/**
	 * Cached on first lookup by tag; the lookup returns null if the tab's fragment has not been
	 * added yet.
	 */
	private ChatHistoryAllFragment chatHistoryAllFragment;
	public void setCurrentViewPararms(FrameLayout.LayoutParams params) {
		currentView.setLayoutParams(params);
	}
	/**
	 * The cast holds only while the root view's parent gives it FrameLayout params; otherwise it
	 * throws ClassCastException.
	 */
	public FrameLayout.LayoutParams getCurrentViewParams(){
		return (FrameLayout.LayoutParams) currentView.getLayoutParams();
	}
	public View getCurrentView(){
		return currentView;
	}
	public void setCurrentView(View currentView){
		this.currentView = currentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false leaves attaching the view to the fragment framework, while container still
		// supplies the layout params.
		currentView = inflater.inflate(R.layout.slidingpane_content_layout,
				container, false);
		mContext = getActivity();
		baseApplication = (BaseApplication) getActivity().getApplication();
		// The user is read once per view creation, and the tab listener checks this reference.
		userDetailed  = baseApplication.getUserDetailed();
		sharedPrefManager = new SharedPrefManager(mContext);
		initView();
		return currentView;
	}

	/**
	 * 描述：初始化布局
	 */
	private void initView() {
		// Must be set before initTabHost, because getTabItemView inflates every tab indicator with
		// it.
		layoutInflater = LayoutInflater.from(getActivity());
		initTabHost();
	}

	/**
	 * 描述：初始化TabHost控件
	 */
	private void initTabHost() {
		mTabHost = (FragmentTabHost) currentView.findViewById(android.R.id.tabhost);
		// setup must come before addTab, and the tab fragments are placed in R.id.realtabcontent.
		mTabHost.setup(getActivity(),getFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		mTabHost.setBackgroundResource(R.drawable.maintab_toolbar_bg);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// tabId is the label passed to newTabSpec, so each branch is matched by label text
				// rather than by index.
				if (mTextviewArray[0].equals(tabId)) {// 推荐
					currentTab = mTabHost.getCurrentTab();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("home_table_type", "home_table_recommend");
					MobclickAgent.onEvent(mContext, "home_table",map);
				} else if (mTextviewArray[1].equals(tabId)) {// 消息
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("home_table_type", "home_table_msg");
					MobclickAgent.onEvent(mContext, "home_table",map);

					// The lookup runs before the status check, so the fragment is cached even when
					// the switch is refused.
					if(chatHistoryAllFragment == null){
						chatHistoryAllFragment = (ChatHistoryAllFragment) getFragmentManager().findFragmentByTag(mTextviewArray[1]);
					}
					
					// Calling setCurrentTab from inside the listener fires it again for the
					// earlier tab. For example, from tab 0 a refused tap on the message tab shows
					// the toast, then runs the tab 0 branch, which logs one more event and leaves
					// currentTab at 0.
					if(userDetailed.getStatus() == 0){ //登录状态为0账户在审核期间（不对用户开发会话功能 
						NToast.makeText(mContext, "账户审核期间，暂不对您开放此功能!", Toast.LENGTH_SHORT).show();
						mTabHost.setCurrentTab(currentTab);
					}else{
						currentTab = mTabHost.getCurrentTab();
					}

					
				} else if (mTextviewArray[3].equals(tabId)) {// 动态
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("home_table_type", "home_table_dynamic");
					MobclickAgent.onEvent(mContext, "home_table",map);
					currentTab = mTabHost.getCurrentTab();
				} else if(mTextviewArray[2].equals(tabId)){//广场
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("home_table_type", "home_table_squre");
					MobclickAgent.onEvent(mContext, "home_table",map);
					currentTab = mTabHost.getCurrentTab();
				}else if(mTextviewArray[4].equals(tabId)){ //我
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("home_table_type", "home_table_me");
					MobclickAgent.onEvent(mContext, "home_table",map);
					currentTab = mTabHost.getCurrentTab();
				}
			}
		});
	}

	/**
	 * 描述：获取Tab按钮的视图
	 * 
	 * @param index
	 *            按钮的索引值
	 * @return 返回Tab按钮的视图对象
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.maintab_item_view, null);

		ImageView iv_maintab = (ImageView) view.findViewById(R.id.iv_maintab);
		iv_maintab.setImageResource(mImageViewArray[index]);

		TextView tv_maintab = (TextView) view.findViewById(R.id.tv_maintab);
		tv_maintab.setText(mTextviewArray[index]);

		TextView tv_msg_maintab = (TextView) view
				.findViewById(R.id.tv_msg_maintab);

		// Only indicators 1 and 3 keep their count view, and each is stored in a field; the count
		// view of every other tab is removed from layout.
		if (index == 1) {// 索引值为1的按钮显示未读消息的红色条目
			tv_unReadMsg = tv_msg_maintab;
		} else if(index == 3){// 索引值为3的按钮显示未读回复数的条目
			tv_unReadDynamicMsg = tv_msg_maintab;
		}else{
			tv_msg_maintab.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Does nothing unless the message tab is showing.
	 */
	public void updateChatHistoryUi() {
		if (mTabHost.getCurrentTabTag().equals(mTextviewArray[1])) {
			if(chatHistoryAllFragment == null){
				chatHistoryAllFragment = (ChatHistoryAllFragment) getFragmentManager().findFragmentByTag(mTextviewArray[1]);
			}
			chatHistoryAllFragment.onRefresh();
		}
	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		// Counts below 100 are shown as they are and larger ones are capped, so 7 shows "7" and
		// 150 shows "99+". At 0 the view turns INVISIBLE, which keeps its space in the layout.
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			if(count < 100){
				tv_unReadMsg.setText(String.valueOf(count));
			}else{
				tv_unReadMsg.setText("99+");
			}
		} else {
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}
		
		// The launcher badge receives the uncapped count, including 0.
		BadgeUtil.setBadgeCount(mContext,count);

	}

	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		// The chat SDK returns the unread total across all conversations.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the dot follows the latest stored value. A missing key reads as
		// 0 and hides the dot.
		if(sharedPrefManager.get("notify_new_dynamic_news",0) > 0){ //刷新动态未读消息
			tv_unReadDynamicMsg.setVisibility(View.VISIBLE);
		}else{
			tv_unReadDynamicMsg.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * setCurrentTab fires the same listener, so the status-0 check on the message tab also applies
	 * to switches made through this method.
	 */
	public void setCuttentTab(int currenttab){
		mTabHost.setCurrentTab(currenttab);
	}
	
}
