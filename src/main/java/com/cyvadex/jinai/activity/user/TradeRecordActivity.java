/*
 * Paged list of the user's trade records with pull-down refresh and load-more. Each gesture sets
 * refreshState and sends REQUEST_TRADE_RECORD, and doInBackground picks the page from that state.
 * dealListData then replaces or appends to mData, works out totalPage when page 1 is answered, and
 * advances currentPage. After each response, the screen switches between the list and a message
 * area depending on whether the latest page had rows. A failure before any successful response
 * shows a network image that retries when tapped.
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
import com.cyvadex.jinai.adpter.TradeRecordAdapter;
import com.cyvadex.jinai.model.bean.TradeRecord;
import com.cyvadex.jinai.model.bean.TradeRecordModel;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.TradeRecordResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	private Context mContext;

	private List<TradeRecord> mData;
	private List<TradeRecord> mNewData;
	private ListView mListView;
	private TradeRecordAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	private UserDetailed userDetailed;

	private TextView tv_toast;
	private RelativeLayout relayout_toast;

	private final int REQUEST_TRADE_RECORD = 9004;

	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Starts as load-more so the first request asks for currentPage 1 and appends to the list.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * The next page to request; it goes up by one after each handled page and is reset to 1 on
	 * pull-down.
	 */
	private int currentPage = 1;
	private int totalPage;
	/**
	 * Sent as the page's limit, and used to derive totalPage from the server's total count.
	 */
	private int pageSize = 30;
	/**
	 * True until the first response for this request code reaches onSuccess. While it is true,
	 * failures show the retry view instead of the base class's handling.
	 */
	private boolean first = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_trade_record_layout);
		setTitle("交易记录");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		// initData sends the first request before initView creates mAdapter and mSwipeLayout,
		// which dealListData and stopLoad use.
		initData();
		initView();
	}

	private void initData() {
		mData = new ArrayList<TradeRecord>();
		mNewData = new ArrayList<TradeRecord>();
		LoadDialog.show(mContext);
		request(REQUEST_TRADE_RECORD);
	}

	private void initView() {
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);

		mListView = (ListView) findViewById(R.id.user_trad_record_listView);
		mAdapter = new TradeRecordAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_TRADE_RECORD);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_TRADE_RECORD);
	}

	/**
	 * Ends whichever indicator the current gesture showed, chosen by refreshState.
	 */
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
		case REQUEST_TRADE_RECORD:
			// A pull-down asks for page 1; dealListData resets currentPage when its answer
			// arrives, then recomputes totalPage and replaces the list.
			return demo.requestTradeRecord(userDetailed.getId(), userDetailed.getSessionid(),
					refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);

		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_TRADE_RECORD:
			if (result != null) {
				TradeRecordResponse response = (TradeRecordResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {

					dealListData(response.getData());
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
			first = false;
			break;
		}
		super.onSuccess(requestCode, result);
		// mNewData holds only the latest page's rows. An empty page, even during load-more, hides
		// the whole list and shows the no-trades message. After a non-success status the previous
		// page decides instead.
		if (mNewData != null && mNewData.size() > 0) {
			mSwipeLayout.setVisibility(View.VISIBLE);
			relayout_toast.setVisibility(View.GONE);
		} else {
			mSwipeLayout.setVisibility(View.GONE);
			relayout_toast.setVisibility(View.VISIBLE);
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tv_toast.setClickable(false);
			tv_toast.setText("您暂时没有过交易");
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Before any success, hides the loading dialog and shows the network-failure image with a
		// tap-to-retry listener; isFastClick filters out repeated taps. Later failures go to the
		// base class and end the spinner.
		if (first) {
			LoadDialog.hidden(mContext);
			relayout_toast.setVisibility(View.VISIBLE);
			mSwipeLayout.setVisibility(View.GONE);
			tv_toast.setText("");
			Drawable drawable = getResources().getDrawable(R.drawable.network_failed);
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			tv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_TRADE_RECORD);
					}
				}
			});

		} else {
			super.onFailure(requestCode, state, result);
			stopLoad();
		}

	}

	/**
	 * Worked example with pageSize 30 and a total of 65: 65 % 30 = 5, so totalPage = 2 + 1 = 3. A
	 * total of 60 gives exactly 2.
	 */
	private void dealListData(TradeRecordModel tradeRecordModel) {
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		if (currentPage == 1) {
			int resultCount = tradeRecordModel.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Restores BOTH when there is more than one page, undoing a PULL_FROM_START set when
			// an earlier list reached its last page.
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		if (mNewData != null) {
			// Clearing the previous page's list leaves mData intact, because addAll already copied
			// those items into mData's own list.
			mNewData.clear();
		}
		mNewData = tradeRecordModel.getRows();

		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setList(mData);
		// Once the last page arrives, load-more is turned off and only pull-down remains. With 3
		// pages, this happens after page 3, and currentPage then moves to 4.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		currentPage++;
		stopLoad();
	}
}
