/*
 * Lists the gifts the user has received, 30 per page, with pull-down refresh and pull-up loading
 * through a SwipeRefreshLayout. onRefresh and onLoad set refreshState and fire REQUEST_GIFT, and
 * doInBackground asks for page 1 or for currentPage. onSuccess passes the data to dealListData,
 * which either resets or appends to mData and decides whether loading more stays possible.
 * stopLoad ends whichever indicator refreshState points at after a success, a non-success status
 * or a failure. After every response, either the empty-state text or the list is shown, depending
 * on whether mData holds any gifts.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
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
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.adpter.GiftAdapter;
import com.cyvadex.jinai.model.bean.GiftGive;
import com.cyvadex.jinai.model.bean.GiftModel;
import com.cyvadex.jinai.model.response.GiftResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private Context mContext;

	private ListView mListView;
	private List<GiftGive> mData;
	private List<GiftGive> mNewData;
	private GiftAdapter mAdapter;

	private final int REQUEST_GIFT = 407;

	// 上拉下拉状态
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Set by onRefresh and onLoad before each request. dealListData and stopLoad read it to choose
	 * between reset and append, and to decide which indicator to stop.
	 */
	private int refreshState = REFRESH_LOAD_MORE;

	private int currentPage = 1;
	private int pageSize = 30;
	private int totalPage;
	private TextView tv_toast;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_gift_layout);
		setTitle("收到礼物");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		initData();
		initView();
		initListener();
		// Opening this screen stores 0 under "notify_new_gift" in shared preferences.
		SharedPrefManager.getInstance(mContext).put("notify_new_gift", 0);
	}

	private void initData() {
		mData = new ArrayList<GiftGive>();
		mNewData = new ArrayList<GiftGive>();
		LoadDialog.show(mContext);
		request(REQUEST_GIFT);
	}

	private void initView() {
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		mListView = (ListView) findViewById(R.id.user_gift_listView);
		mAdapter = new GiftAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	private void initListener() {
		mAdapter.setOnHeadClickListener(new GiftAdapter.OnHeadClickListener() {

			@Override
			public void onHeadClickListener(View v, int position) {

				final Intent intent = new Intent(mContext, UserInformationActivity.class);
				intent.putExtra("INFORMATION_OF_WHO", 1);
				// Opens the profile of the user who sent the gift in the tapped row, using the id
				// of its getFrom() user.
				intent.putExtra("userDetail_id", mData.get(position).getFrom().getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_GIFT);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_GIFT);
	}

	/**
	 * Must match the gesture that started the request: a pull-down stops the refresh spinner, and
	 * anything else stops the load-more indicator.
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
		Object results = null;
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_GIFT:
			// The page argument is 1 on pull-down and currentPage otherwise, with 30 rows per
			// page.
			results = demo.requestGetGift(((BaseApplication) getApplication()).getUserDetailed().getId(), ((BaseApplication) getApplication()).getUserDetailed().getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,
					pageSize);
			break;
		default:
			results = super.doInBackground(requestCode);
			break;
		}
		return results;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_GIFT:
			if (result != null) {
				GiftResponse response = (GiftResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					GiftModel giftModel = response.getData();
					dealListData(giftModel);
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
			break;
		default:
			break;
		}
		super.onSuccess(requestCode, result);
		// Runs for every request code, after the superclass, so the empty text also appears when
		// the first load returns a non-success status and mData is still empty.
		if (mData != null && mData.size() != 0){
			tv_toast.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		}else{
			tv_toast.setVisibility(View.VISIBLE);
			mSwipeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (requestCode == REQUEST_GIFT) {
			stopLoad();
		}
		super.onFailure(requestCode, state, result);
	}

	/**
	 * On pull-down the page resets to 1 and the old rows are dropped; otherwise the rows are
	 * appended. Example with a total of 65: 65 % 30 = 5, so totalPage = 2 + 1 = 3. Pages 1, 2 and
	 * 3 add 30, 30 and 5 rows. While page 3 is handled, currentPage equals totalPage, so the mode
	 * becomes PULL_FROM_START and only pull-down remains.
	 */
	private void dealListData(GiftModel giftModel) {
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		int resultCount = 0;
		if (currentPage == 1) {
			resultCount = giftModel.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// When there is more than one page, both directions are turned back on, which undoes
			// an earlier switch to PULL_FROM_START once a refresh starts over at page 1.
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = giftModel.getRows();

		// A pull-down replaces the list; a load-more keeps the earlier rows and adds the new page
		// after them.
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setList(mData);

		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		currentPage++;
		// Runs only after the list and paging state are updated, so the indicator stops once the
		// new rows are in the adapter.
		stopLoad();

	}

}
