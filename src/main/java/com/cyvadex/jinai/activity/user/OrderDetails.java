/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more, and lets the user
 * cancel or pay for a single order. onRefresh and onLoad set refreshState and issue
 * REQUEST_ORDERDETAILS. doInBackground then requests page 1 for a refresh or currentPage for a
 * load-more, and onSuccess hands the rows to dealListData, which rebuilds or extends mData and
 * advances the page. stopLoad ends whichever spinner refreshState names. clickPosition is written
 * by the row click listeners and read by both the cancel request and its result, so both act on
 * the row tapped last. initData starts the first refresh before initView creates the adapter and
 * swipe layout.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.square.PayActivity;
import com.cyvadex.jinai.adpter.OrderAdapter;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.bean.Orders;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.PersonalAccountResponse;
import com.cyvadex.jinai.widget.CustomDialog;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * 
 */
public class OrderDetails extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	private ListView order_details_listView;
	private SwipeRefreshLayout mSwipeLayout;
	private OrderAdapter mAdapter;
	private UserDetailed userDetailed;
	private List<Order> mData;
	private List<Order> mNewData;

	/**
	 * Request codes that doInBackground and onSuccess switch on.
	 */
	private final int REQUEST_ORDERDETAILS = 301, REQUEST_CANCEL_ORDER = 302;
	private final int REFRESH_PULL_DOWN = 0;// 下拉刷新
	private final int REFRESH_LOAD_MORE = 1;// 上拉加载更多
	/**
	 * Records which gesture started the current order request, and is read by doInBackground,
	 * dealListData and stopLoad.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * The next page a load-more will fetch; a refresh resets it to 1 and every handled response
	 * adds one.
	 */
	private int currentPage = 1; // 当前页
	private int pageSize = 30; // 每一页的条数
	/**
	 * Set only when page 1 is handled, from the total count in that response.
	 */
	private int totalPage; // 总页数
	/**
	 * Index into mData of the row whose cancel or pay button was tapped last.
	 */
	private int clickPosition;
	private Context mContext;
	private CustomDialog.Builder ibuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order_details_layout);
		setLeftIvVisibility(View.VISIBLE);
		setTitle("我的订单");
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();

		initData();
		initView();
		initListener();
	}

	private void initData() {
		mData = new ArrayList<Order>();
		mNewData = new ArrayList<Order>();
		// The first load runs as a pull-down refresh, so it requests page 1 and replaces the list.
		onRefresh();
	}

	private void initView() {
		order_details_listView = (ListView) findViewById(R.id.order_details_listView);
		mAdapter = new OrderAdapter(this, mData);
		order_details_listView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.order_details_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Starts with both gestures enabled, and dealListData narrows this once the last page is
		// reached.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	private void initListener() {
		mAdapter.setOnCancelClickListener(new OrderAdapter.onCancelClickListener() {

			@Override
			public void onCancelClickListener(View v, int position) {
				// Saved so the background cancel request and its success handler can find the same
				// order.
				clickPosition = position;
				ibuilder = new CustomDialog.Builder(mContext);
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage("确定取消此订单吗?");
				ibuilder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								LoadDialog.show(mContext);
								request(REQUEST_CANCEL_ORDER);
								dialog.dismiss();
							}
						});
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
			}
		});
		mAdapter.setOnObligationClickListener(new OrderAdapter.onObligationClickListener() {

			@Override
			public void onObligationClickListener(View v, int position) {
				clickPosition = position;
				Intent intent = new Intent(mContext, PayActivity.class);
				// The Order object itself is passed as the intent extra, which requires Order to
				// be a type putExtra accepts.
				intent.putExtra("alipayOrder", mData.get(clickPosition));
				startActivity(intent);

			}
		});
	}

	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_ORDERDETAILS);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_ORDERDETAILS);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_ORDERDETAILS:
			return demo.requestPersonalAccount(userDetailed.getId(),
					userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		case REQUEST_CANCEL_ORDER:
			return demo.requestCancelOrder(userDetailed.getId(),
					userDetailed.getSessionid(), mData.get(clickPosition)
							.getId());
		default:
			return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_ORDERDETAILS:
			if (result != null) {
				PersonalAccountResponse response = (PersonalAccountResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					dealListData(response.getData());
				} else {

					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			stopLoad();
			break;
		case REQUEST_CANCEL_ORDER:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The order is updated in place with status 2 and the adapter redrawn, instead
					// of reloading the list.
					mData.get(clickPosition).setStatus(2);
					mAdapter.setList(mData);
				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// currentPage is not advanced on failure, so the next load-more asks for the same page
		// again.
		stopLoad();
		super.onFailure(requestCode, state, result);
	}

	/**
	 * 停止刷新和加载
	 */
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	/**
	 * 处理刷新和加载
	 * 
	 * @param orders
	 */
	private void dealListData(Orders orders) {
		// A refresh forces page 1, which also makes the total-page count below be recomputed.
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		if (currentPage == 1) {
			int resultCount = orders.getTotal();
			// Ceiling division, so a total of 65 with pageSize 30 gives 65 % 30 = 5, then 2 + 1 =
			// 3 pages, while 60 gives exactly 2.
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = (resultCount / pageSize) + 1;
			}
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}

		// Empties the previous response's list before the reference is replaced, which leaves
		// mData unchanged because addAll copied its elements.
		if (mNewData != null) {
			mNewData.clear();
		}

		mNewData = orders.getRows();

		// A refresh discards the old rows, while a load-more appends to them.
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setList(mData);
		// On the last page only pull-down stays enabled, so with 3 pages the switch happens right
		// after page 3 is added. With a total of 0, totalPage is 0 and never matches.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		// After a refresh this leaves currentPage at 2, ready for the first load-more.
		currentPage++;
		stopLoad();
	}
}
