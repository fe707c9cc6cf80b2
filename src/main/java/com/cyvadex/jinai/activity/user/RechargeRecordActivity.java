/*
 * Shows the account's transaction records page by page, with pull-down refresh and pull-up
 * load-more. refreshState chooses the page to ask for: a pull-down always asks for page 1, and any
 * other load asks for currentPage. dealListData works out totalPage when page 1 arrives, then
 * replaces or extends mData and advances currentPage. It switches the swipe layout to pull-down
 * only once the last page is loaded. first decides whether a failure shows a tappable retry view
 * or goes to the base handler.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.RechargeRecordAdapter;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.bean.Orders;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.PersonalAccountResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人账户交易记录页面
 *
 */
public class RechargeRecordActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private final int REQUEST_RECHARGE_RECORD = 9004;
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;

	private ListView mListView;

	/**
	 * Starts as load-more, so the first request fetches currentPage 1 and appends it.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * Next page to fetch; dealListData advances it after each successful page and resets it to 1
	 * on a pull-down.
	 */
	private int currentPage = 1;
	private int pageSize = 30;
	/**
	 * Set only when page 1 arrives.
	 */
	private int totalPage;

	private boolean first = true;
	private UserDetailed userDetailed;

	private Context mContext;
	private RelativeLayout relayout_toast;
	private TextView tv_toast;
	private List<Order> mData;
	/**
	 * Rows of the most recent page only; onSuccess uses it to pick between the list and the empty
	 * message.
	 */
	private List<Order> mNewData;

	private SwipeRefreshLayout mSwipeLayout;
	private RechargeRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_trade_record_layout);
		setTitle("历史记录");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		initData();
		initView();
	}

	/**
	 * 初始化填充数据
	 */
	private void initData() {
		mData = new ArrayList<Order>();
		mNewData = new ArrayList<Order>();

		LoadDialog.show(mContext);
		request(REQUEST_RECHARGE_RECORD);
	}

	/**
	 * 资源加载 初始化创建相关View
	 */
	private void initView() {
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
		mListView = (ListView) findViewById(R.id.user_trad_record_listView);

		mAdapter = new RechargeRecordAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// 加载颜色是循环播放的，只要没有完成刷新就会一直循环
		mSwipeLayout.setColor(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Both gestures start enabled; dealListData narrows this to pull-down only at the last
		// page.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

		mSwipeLayout.setLoadNoFull(false);

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_RECHARGE_RECORD);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_RECHARGE_RECORD);
	}

	/**
	 * Ends whichever indicator refreshState says is running; the other is left alone.
	 */
	private void stopLoad() {
		// 更新数据 更新完成后调用该方法结束刷新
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
		// 请求个人账户交易记录
		case REQUEST_RECHARGE_RECORD:
			return demo.requestPersonalAccount(userDetailed.getId(),
					userDetailed.getSessionid(),
					refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);

		switch (requestCode) {
		// 请求个人账户交易记录
		case REQUEST_RECHARGE_RECORD:
			if (result != null) {
				PersonalAccountResponse personalAccountResponse = (PersonalAccountResponse) result;
				if (CommonUtils.isSuccess(personalAccountResponse.getStatus())) {
					dealListData(personalAccountResponse.getData());
				} else {
					NToast.makeText(mContext, personalAccountResponse.getMsg(),
							Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
			// Cleared even when the status fails, so later failures go to the base handler.
			first = false;
			break;
		}
		super.onSuccess(requestCode, result);
		// Visibility follows only the latest page's rows, not the whole of mData.
		if (mNewData != null && mNewData.size() > 0) {
			mSwipeLayout.setVisibility(View.VISIBLE);
			relayout_toast.setVisibility(View.GONE);
		} else {
			mSwipeLayout.setVisibility(View.GONE);
			relayout_toast.setVisibility(View.VISIBLE);
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			tv_toast.setClickable(false);
			tv_toast.setText("您暂时没有过交易");
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Until a first response arrives, failure replaces the list with a network image that
		// retries the request when tapped.
		if (first) {
			LoadDialog.hidden(mContext);
			relayout_toast.setVisibility(View.VISIBLE);
			mSwipeLayout.setVisibility(View.GONE);
			tv_toast.setText("");
			Drawable drawable = getResources().getDrawable(
					R.drawable.network_failed);
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
					null, null);
			tv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_RECHARGE_RECORD);
					}
				}
			});
		} else {
			// Later failures use the base handler and stop the running indicator.
			super.onFailure(requestCode, state, result);
			stopLoad();
		}
	}

	/**
	 * 处理列表数据加载
	 */
	private void dealListData(Orders tradeRecordModel) {
		// Resetting to 1 first makes a pull-down recompute totalPage.
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		// 加载第一页时计算总页数
		if (currentPage == 1) {
			int resultCount = tradeRecordModel.getTotal();
			// Rounds up: a total of 65 with pageSize 30 gives 2 + 1 = 3 pages, 60 gives 2, and 0
			// gives 0.
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}

		if (mNewData != null) {
			mNewData.clear();
		}

		mNewData = tradeRecordModel.getRows();

		if (refreshState == REFRESH_PULL_DOWN) {
			// A pull-down replaces the list; load-more appends to it.
			mData.clear();
		}

		mData.addAll(mNewData);
		mAdapter.setList(mData);

		// With 65 records, loading page 3 disables load-more; a total of 0 gives totalPage 0,
		// which currentPage 1 never equals, so the mode is unchanged.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		// Advanced even after a pull-down, so the next load-more fetches page 2.
		currentPage++;
		stopLoad();
	}
}
