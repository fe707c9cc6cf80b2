/*
 * Shows the current user's fans as a paged list with pull-down refresh and pull-up load-more; each
 * row has a swipe menu to toggle attention or open a chat. List fetches (405) and attention
 * toggles (406) both go through request(), doInBackground calling DemoAction, then onSuccess or
 * onFailure. refreshState decides which page is fetched and whether new rows replace or extend
 * mData, while currentPage and totalPage track paging. When started with "toDetail", the screen
 * first opens a user's detail and only builds the list on a later onResume.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.SwipeAdapter;
import com.cyvadex.jinai.model.bean.Attention;
import com.cyvadex.jinai.model.bean.Attentions;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AttentionResponse;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenu;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuCreator;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuItem;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuListView;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	private BaseApplication baseApplication;
	private SwipeRefreshLayout mSwipeLayout;
	private SwipeMenuListView mListView;
	private Context mContext;
	private SwipeAdapter mAdapter;
	private SwipeMenu swipeMenu;
	private SwipeMenuView swipeMenuView;
	/**
	 * mData is the full list the adapter shows; mNewData holds only the rows of the most recent
	 * page.
	 */
	private List<Attention> mData, mNewData;
	private UserDetailed userDetailed;
	private RelativeLayout relayout_toast;
	private ImageView iv_toast;

	private final int REQUEST_FANS = 405;
	private final int REQUEST_CLICK_ATTENTION = 406;
	/**
	 * toId and clickPosition are captured on a menu click before request 406, then read by
	 * doInBackground and onSuccess. A second click before the reply overwrites them.
	 */
	private int toId;
	private int clickPosition;
	/**
	 * Set only in the index-0 menu branch, so it is 0 whenever onSuccess reads it.
	 */
	private int index;

	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Starts as load-more, so the first fetch asks for currentPage 1 and appends to the empty
	 * mData.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	private int currentPage = 1; // 默认从第一页开始
	private int pageSize = 30;// 默认每页30条
	private int totalPage;
	/**
	 * Stays true until the first list reply arrives, and decides whether onFailure shows the full
	 * network-failed screen.
	 */
	private boolean first = true;

	private boolean toDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fans_layout);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		toDetail = getIntent().getBooleanExtra("toDetail", false);
		// On this path no views, list or data are built here; onResume builds them after the
		// detail screen returns.
		if (toDetail) {
			// Falls back to -1 when the extra is missing.
			int userDetailId = getIntent().getIntExtra("userDetailId", -1);
			CommonUtils.checkUserDetailInformation(mContext, 1, userDetailId);
		} else {
			setTitle("粉丝");
			setLeftIvVisibility(View.VISIBLE);
			initData();
			initView();
			initListener();
		}
	}

	private void initData() {
		mData = new ArrayList<Attention>();
		mNewData = new ArrayList<Attention>();
		// The dialog is hidden again in onSuccess, or in onFailure while first is true.
		LoadDialog.show(mContext);
		request(REQUEST_FANS);
	}

	private void initView() {
		iv_toast = (ImageView) findViewById(R.id.iv_toast);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
		mListView = (SwipeMenuListView) findViewById(R.id.user_fans_listView);
		mAdapter = new SwipeAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// View types 0 and 1 get the attention item first and the message item second.
				// That order makes menu index 0 the toggle and index 1 the chat, as
				// onMenuItemClick expects.
				switch (menu.getViewType()) {
				case 0:
					// create "attentioned" item
					SwipeMenuItem attentionCancelItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					attentionCancelItem.setBackground(new ColorDrawable(getResources().getColor(
							R.color.orange)));
					// set item width
					attentionCancelItem.setWidth(dp2px(90));
					attentionCancelItem.setTitle("取消关注");
					attentionCancelItem.setTitleSize(12);
					attentionCancelItem.setTitleColor(Color.WHITE);
					attentionCancelItem.setDrawableTop(R.drawable.user_attentioned);
					// add to menu
					menu.addMenuItem(attentionCancelItem);
					break;
				case 1:
					// create "attention" item
					SwipeMenuItem attentionItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					attentionItem.setBackground(new ColorDrawable(getResources().getColor(
							R.color.orange)));
					// set item width
					attentionItem.setWidth(dp2px(90));
					attentionItem.setTitle("关注");
					attentionItem.setTitleSize(12);
					attentionItem.setTitleColor(Color.WHITE);
					attentionItem.setDrawableTop(R.drawable.user_attention_not);
					menu.addMenuItem(attentionItem);
					break;
				}

				// create "message" item
				SwipeMenuItem messageItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				messageItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				// set item width
				messageItem.setWidth(dp2px(90));
				messageItem.setTitle("私信");
				messageItem.setTitleSize(12);
				messageItem.setTitleColor(Color.WHITE);
				messageItem.setDrawableTop(R.drawable.user_attention_message);
				// add to menu
				menu.addMenuItem(messageItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// 设置下拉刷新以及上拉加载更多时的颜色变化
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// show this user's detail information
				CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getFrom()
						.getId());
			}
		});
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {

				switch (index) {
				case 0:
					// click an icon to cancel or add attention
					toId = mData.get(position).getFrom().getId();
					clickPosition = position;
					request(REQUEST_CLICK_ATTENTION);
					swipeMenu = menu;
					swipeMenuView = view;
					FansActivity.this.index = index;
					break;
				case 1:
					// click an icon to write message to this user
					CommonUtils.intentToChat(mData.get(position).getFrom(), mContext);
					break;
				}

				return false;
			}
		});
	}

	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_FANS);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_FANS);
	}

	// 停止下拉刷新和上拉加载更多
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_FANS:
			// Pull-down always asks for page 1; load-more asks for currentPage. After pages 1 and
			// 2 have loaded, currentPage is 3, so the next load-more fetches page 3.
			return demo.requestFans(userDetailed.getId(), userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		case REQUEST_CLICK_ATTENTION:
			return demo.requestAddAttention(userDetailed.getId(), userDetailed.getSessionid(), toId);
		default:
			break;
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden for every request code, including toggles that never showed the dialog.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_FANS:
			if (result != null) {
				AttentionResponse data = (AttentionResponse) result;
				if (CommonUtils.isSuccess(data.getStatus())) {
					dealListData(data.getData());
				} else {
					NToast.makeText(mContext, data.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
			// Set even when the result is null or the status fails, so later failures take the
			// stopLoad path.
			first = false;
			break;
		case REQUEST_CLICK_ATTENTION:
			if (result != null) {
				BaseResponse data = (BaseResponse) result;
				if (CommonUtils.isSuccess(data.getStatus())) {
					SwipeMenuItem item = swipeMenu.getMenuItem(index);
					// The flag still holds the state from before the toggle. If the row was
					// attended, success means the attention was cancelled, so the count drops by
					// one; otherwise it rises by one. The flag is flipped afterwards.
					if (mData.get(clickPosition).getFrom().isAttention()) {
						// attention was cancelled, show the "attention" item
						item.setTitle("关注");
						item.setDrawableTop(R.drawable.user_attention_not);
						// The new count is based on the userDetailed field, which onResume reloads
						// from the application.
						baseApplication.getUserDetailed().setAtteCount(userDetailed.getAtteCount() - 1);
					} else {
						// attention was added, show the "cancel attention" item
						item.setTitle("取消关注");
						item.setDrawableTop(R.drawable.user_attentioned);
						baseApplication.getUserDetailed().setAtteCount(userDetailed.getAtteCount() + 1);
					}

					// refresh the menu item
					swipeMenuView.updateTitle(item, index);
					// Flipping the flag here keeps the next toggle on the same row choosing the
					// opposite branch.
					mData.get(clickPosition).getFrom()
							.setAttention(!mData.get(clickPosition).getFrom().isAttention());
					mAdapter.setmData(mData);
				} else {
					NToast.makeText(mContext, data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		super.onSuccess(requestCode, result);
		// Runs after every successful reply: an empty or missing list swaps the list for the
		// no-fans image, which does not respond to clicks.
		if (mData == null || mData.size() == 0) {
			iv_toast.setImageResource(R.drawable.no_fans);
			iv_toast.setClickable(false);
			relayout_toast.setVisibility(View.VISIBLE);
			mSwipeLayout.setVisibility(View.GONE);
		} else {
			relayout_toast.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Before any list reply, a failure replaces the list with a network-failed image that
		// retries on click, ignoring fast repeat clicks. After that, the base class handles it and
		// only the spinner stops.
		if (first) {
			LoadDialog.hidden(mContext);
			relayout_toast.setVisibility(View.VISIBLE);
			iv_toast.setImageResource(R.drawable.network_failed);
			iv_toast.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_FANS);
					}
				}
			});
			mSwipeLayout.setVisibility(View.GONE);
		} else {
			super.onFailure(requestCode, state, result);
			stopLoad();
		}
	}

	private void dealListData(Attentions attentions) {
		// A pull-down resets paging, so the totals below are recomputed and the old rows are
		// cleared.
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		// 计算总页数
		if (currentPage == 1) {
			// totalPage is the ceiling of total / pageSize. A total of 65 with 30 per page gives 2
			// remainder 5, so 3 pages; a total of 60 gives exactly 2.
			int resultCount = attentions.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Load-more is turned back on only when there is more than one page's worth of
			// results.
			if ((resultCount) > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		// Clearing the previous page's list does not touch mData, which copied its rows through
		// addAll.
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = attentions.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setmData(mData);
		// On the last page, the mode switches to pull-from-start only, which turns off load-more.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		// Advanced after every page, so it always names the next page to fetch.
		currentPage++;
		stopLoad();
	}

	private int dp2px(int dp) {
		// Converts dp to pixels for the current screen density; at density 2.0, 90 dp becomes 180
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	/**
	 * Tells the onResume that follows onCreate apart from later ones.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		// With toDetail, the list is built on the first resume after returning from the detail
		// screen. toDetail is then cleared so the build happens only once.
		if (toDetail && !isFirst) {
			setTitle("粉丝");
			setLeftIvVisibility(View.VISIBLE);
			initData();
			initView();
			initListener();
			toDetail = false;
		}
		isFirst = false;
		// Reloaded on every resume so paging and attention counts use the application's current
		// user.
		userDetailed = baseApplication.getUserDetailed();
	}
}
