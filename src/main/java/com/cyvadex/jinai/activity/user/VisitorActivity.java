/*
 * Shows a paged list of the people who visited the current user, with pull-down refresh, pull-up
 * load-more and a swipe menu that deletes a row. Request codes come from initData, the swipe
 * callbacks and the delete menu. doInBackground turns each code into a DemoAction call, and the
 * result comes back to onSuccess or onFailure. refreshState is shared state: it decides which page
 * is fetched and whether dealListData replaces or appends to mData. dealListData also advances
 * currentPage against totalPage. The adapter and both click listeners read the same mData list, so
 * list positions are indexes into it.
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
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.VisitorAdapter;
import com.cyvadex.jinai.model.bean.Attention;
import com.cyvadex.jinai.model.bean.Attentions;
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

/**
 * 谁看了我的界面
 * 
 */
public class VisitorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeMenuListView mListView;
	private VisitorAdapter mAdapter;
	private Context mContext;

	/**
	 * Backing list handed to the adapter; it is cleared on pull-down and appended to on load-more.
	 */
	private List<Attention> mData;
	/**
	 * Rows of the latest response only; dealListData copies them into mData.
	 */
	private List<Attention> mNewData;

	/**
	 * Request codes that route both doInBackground and onSuccess.
	 */
	private final int REQUEST_VISITOR = 407;
	private final int REQUEST_DELETE_VISITOR = 408;

	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;

	/**
	 * Starts as load-more so the first request asks for currentPage 1, appends to the empty list,
	 * and stopLoad clears the loading indicator.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * Next page to fetch; reset to 1 by a pull-down and incremented after each successfully
	 * handled page.
	 */
	private int currentPage = 1;
	private int pageSize = 30;
	/**
	 * Page count derived from the server total, recomputed only when page 1 is handled.
	 */
	private int totalPage;

	/** SwipeRefreshLayout 控件 **/
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * True until the first visitor response succeeds; onFailure uses it to pick between the
	 * full-screen error with retry and just stopping the indicator.
	 */
	private boolean first = true;

	/** 当前点击的Delete的id和位置 **/
	private int toId;
	/**
	 * Set by the delete menu before the request; doInBackground sends toId and onSuccess removes
	 * the row at clickPosition.
	 */
	private int clickPosition;

	private ImageView iv_toast;// 点击重新获取
	private RelativeLayout relayout_toast;// 网络异常显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_visitor_layout);
		setTitle("谁看了我");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		initData();
		initView();
		initListener();

		// Resets the value stored under "notify_new_visitor" to 0 each time this screen is
		// created.
		SharedPrefManager.getInstance(mContext).put("notify_new_visitor", 0);
	}

	/**
	 * Runs before initView, so mData exists when it is handed to the adapter.
	 */
	private void initData() {
		mData = new ArrayList<Attention>();
		mNewData = new ArrayList<Attention>();

		LoadDialog.show(mContext);
		request(REQUEST_VISITOR);
	}

	private void initView() {
		iv_toast = (ImageView) findViewById(R.id.iv_toast);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);

		mListView = (SwipeMenuListView) findViewById(R.id.user_visitor_listView);
		mAdapter = new VisitorAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);

		// Only one item is added, so index 0 in the menu click listener is always delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				// 90 dp converted to pixels for the current screen density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(12);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setDrawableTop(R.drawable.user_visitor_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);// 两边都可以
		mSwipeLayout.setLoadNoFull(false);// 是否可以不足一屏就可以上拉加载
	}

	private void initListener() {
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
				// Captures the row's id and position before requesting, because the request only
				// reads these fields.
				switch (index) {
				case 0:
					toId = mData.get(position).getId();
					clickPosition = position;
					request(REQUEST_DELETE_VISITOR);
					break;
				}
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the details of the row's "from" user, passing 1 and that user's id.
				CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getFrom().getId());
			}
		});
	}

	@Override
	public void onLoad() {
		// refreshState must be set before request so doInBackground picks the page and
		// dealListData appends.
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_VISITOR);
	}

	@Override
	public void onRefresh() {
		// A pull-down makes doInBackground ask for page 1 and makes dealListData replace the list.
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_VISITOR);
	}

	/**
	 * Stops whichever indicator matches the gesture that started the request.
	 */
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_VISITOR:
			// Pull-down always asks for page 1, while load-more asks for currentPage; after two
			// pages are loaded that is page 3.
			return demo.requestVisitor(((BaseApplication) getApplication()).getUserDetailed().getId(), ((BaseApplication) getApplication()).getUserDetailed()
					.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		case REQUEST_DELETE_VISITOR:
			return demo.requestDeleteVisitor(((BaseApplication) getApplication()).getUserDetailed().getId(), ((BaseApplication) getApplication()).getUserDetailed()
					.getSessionid(), String.valueOf(toId));

		}
		// Codes not handled here fall through to the base class.
		return super.doInBackground(requestCode);
	}

	public void onSuccess(int requestCode, Object result) {
		// Hidden on every success, including swipe refreshes that never showed the dialog.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_VISITOR:
			if (result != null) {
				AttentionResponse attentionResponse = (AttentionResponse) result;
				if (CommonUtils.isSuccess(attentionResponse.getStatus())) {
					dealListData(attentionResponse.getData());
				} else {
					NToast.makeText(mContext, attentionResponse.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
			// Set after any visitor response, so later failures only stop the indicator.
			first = false;
			break;
		case REQUEST_DELETE_VISITOR:
			if (result != null) {
				BaseResponse baseResponse = (BaseResponse) result;
				if (CommonUtils.isSuccess(baseResponse.getStatus())) {
					// Removes the row locally so it vanishes at once, then reloads page 1 through
					// onRefresh, which replaces the whole list.
					mData.remove(clickPosition);
					mAdapter.setmData(mData);
					onRefresh();
				} else {
					NToast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

		super.onSuccess(requestCode, result);

		// Chooses between the list and the no-visitors image. setClickable(false) keeps the retry
		// listener from onFailure from firing on that image.
		if (mData != null && mData.size() != 0) {
			relayout_toast.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		} else {
			iv_toast.setImageResource(R.drawable.no_visitors);
			iv_toast.setClickable(false);
			relayout_toast.setVisibility(View.VISIBLE);
			mSwipeLayout.setVisibility(View.GONE);
		}

	}

	public void onFailure(int requestCode, int state, Object result) {
		// Before the first success, the network-failed image doubles as a retry button;
		// isFastClick filters out rapid repeat taps.
		if (first) {
			LoadDialog.hidden(mContext);
			relayout_toast.setVisibility(View.VISIBLE);
			iv_toast.setImageResource(R.drawable.network_failed);
			iv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_VISITOR);
					}
				}
			});
			mSwipeLayout.setVisibility(View.GONE);

		} else {
			super.onFailure(requestCode, state, result);
			stopLoad();
		}
	}

	/**
	 * 处理listview数据
	 * 
	 * @param datas
	 */
	private void dealListData(Attentions datas) {
		// A pull-down restarts paging, so the totals below are recomputed and the list is
		// replaced.
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		if (currentPage == 1) {
			// Ceiling division. A total of 61 with pageSize 30 gives 61 % 30 = 1, so 2 + 1 = 3
			// pages; a total of 60 gives 2 pages; a total of 0 gives 0 pages.
			int resultCount = datas.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Re-enables load-more when there is more than one page, undoing a PULL_FROM_START
			// left by an earlier last page.
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		// Clearing the previous rows list leaves mData intact, because addAll copied its elements.
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = datas.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setmData(mData);

		// On the last page, only pull-down is left. With totalPage 3, handling page 3 makes
		// currentPage 3 and triggers this. With totalPage 0, currentPage 1 never matches.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}

		// Incremented after the check, so the next load-more asks for the following page.
		currentPage += 1;
		stopLoad();
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
