/*
 * Shows the user's blacklist as a paged list and lets the user remove entries. A list request
 * fetches one page of pageSize rows. dealListData then appends or replaces rows in mData, works
 * out the page count, and enables or disables the swipe layout's pull and load modes. Removing an
 * entry sends a server request for the row at removePosition; on success the user is also removed
 * from the Easemob blacklist and from mData. After each response the view switches between the
 * list and an empty or network-failure placeholder.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.BlackListAdapter;
import com.cyvadex.jinai.model.bean.BlackListModel;
import com.cyvadex.jinai.model.bean.Shield;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.BlackListResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	private Context mContext;
	private UserDetailed userDetailed;
	private ListView mListView;
	/**
	 * Request codes passed to request() and switched on in doInBackground and onSuccess.
	 */
	private static final int REQUEST_BLACK_LIST = 1501;
	private static final int REQUEST_ROMOVE_BLACK = 1502;
	private static final int REFRESH_PULL_DOWN = 0;
	private static final int REFRESH_LOAD_MORE = 1;
	/**
	 * Starts as load-more so the first request uses currentPage, which is 1; a pull-down always
	 * asks for page 1.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	private BlackListAdapter mAdapter;
	private List<Shield> mData;
	private List<Shield> mNewData;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Next page to fetch, starting at 1 and advanced after every successful page.
	 */
	private int currentPage = 1;
	private int totalPage;
	private int pageSize = 10;
	/**
	 * Row index chosen for removal. doInBackground and onSuccess read it again, so it must still
	 * point at the same row when the reply arrives.
	 */
	private int removePosition;

	/**
	 * isFirst skips the reload on the first onResume, since onCreate already requests the list.
	 * first stays true until a list response arrives and chooses which failure handling applies.
	 */
	private boolean isFirst = true;
	private TextView tv_toast;
	private boolean first=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_layout);
		setTitle("黑名单");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		initData();
		initView();
		initListener();
	}

	private void initData() {
		mData = new ArrayList<Shield>();
		mNewData = new ArrayList<Shield>();
		LoadDialog.show(mContext);
		request(REQUEST_BLACK_LIST);
	}

	private void initView() {
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		mListView = (ListView) findViewById(R.id.blacklist_listview);
		mAdapter = new BlackListAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Pulling and loading stay off until the first page shows that more than one page exists.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		mSwipeLayout.setLoadNoFull(false);

	}

	private void initListener() {
		mAdapter.setOnHeadClickListener(new BlackListAdapter.OnHeadClickListener() {

			@Override
			public void onHeadClickListener(View v, int position) {
				CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getTo().getId());

			}
		});

		mAdapter.setOnRemoveClickListener(new BlackListAdapter.OnRemoveClickListener() {

			@Override
			public void onRemoveClickListener(View v, int position) {
				// isFastClick suppresses rapid repeated taps, so one tap does not send two
				// removals.
				if (!CommonUtils.isFastClick()) {
					removePosition = position;
					LoadDialog.show(mContext);
					request(REQUEST_ROMOVE_BLACK);
				}

			}
		});
	}

	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_BLACK_LIST);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_BLACK_LIST);
	}

	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_BLACK_LIST:
			// A pull-down refresh always fetches page 1; otherwise the request uses the next page
			// held in currentPage.
			return action.requestBlackList(userDetailed.getId(), userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);

		case REQUEST_ROMOVE_BLACK:
			return action.requestRemoveBlackList(userDetailed.getId(), userDetailed.getSessionid(),
					mData.get(removePosition).getTo().getId());
		default:
			return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_BLACK_LIST:
			if (result != null) {
				BlackListResponse response = (BlackListResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					dealListData(response.getData());
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
			// Set even when result is null or the status failed, so every later failure takes the
			// normal failure path.
			first=false;
			break;
		case REQUEST_ROMOVE_BLACK:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					try {
						// The server removal is mirrored in the Easemob contact blacklist. If that
						// call throws, the exception is only printed and the row is still removed
						// locally.
						EMContactManager.getInstance().deleteUserFromBlackList(
								String.valueOf(mData.get(removePosition).getTo().getId()));
					} catch (EaseMobException e) {

						e.printStackTrace();
					}
					mData.remove(removePosition);
					mAdapter.setmData(mData);
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
		// Runs after every response. A non-empty list is shown; otherwise the list is hidden
		// behind an empty-list message with no icon.
		if (mData != null && mData.size() != 0) {
			tv_toast.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		} else {
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setClickable(false);
			tv_toast.setText("黑名单暂时为空");
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mSwipeLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Before any list response has arrived, a failure replaces the list with a tappable
		// network-failure placeholder that retries the list request. Later failures go to the base
		// handler and stop the spinner.
		if(first){
			LoadDialog.hidden(mContext);
			mSwipeLayout.setVisibility(View.GONE);
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setText("");
			Drawable draw = getResources().getDrawable(R.drawable.network_failed);
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
			tv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!CommonUtils.isFastClick()){
						LoadDialog.show(mContext);
						request(REQUEST_BLACK_LIST);
					}
				}
			});
		}else{
			super.onFailure(requestCode, state, result);
			stopLoad();
		}
		
	}

	private void dealListData(BlackListModel blackListModel) {
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		// The page count is the total rounded up: a total of 23 with pageSize 10 gives 23 / 10 + 1
		// = 3 pages, and a total of 20 gives 2. Both modes turn on only when the total exceeds one
		// page.
		if (currentPage == 1) {
			int resultCount = blackListModel.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		// addAll earlier copied the element references into mData, so clearing the previous page
		// list does not empty mData.
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = blackListModel.getRows();
		// A pull-down replaces the list; load-more appends to it.
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(mNewData);

		mAdapter.setmData(mData);
		// Reaching the last page turns both modes off again. currentPage then moves past the page
		// just shown.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		}
		currentPage++;
		stopLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Later resumes reload page 1, so changes made on other screens show up.
		if (!isFirst) {
			refreshState = REFRESH_PULL_DOWN;
			request(REQUEST_BLACK_LIST);
		} else {
			isFirst = false;
		}

	}

}
