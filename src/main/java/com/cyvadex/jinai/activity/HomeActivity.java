/*
 * Shows a paged list of recommended users with pull-to-refresh at the top and load-more at the
 * bottom. onCreate takes the user from the intent, and initView wires up the swipe layout and
 * adapter, shows a loading dialog and sends the first request. Both gestures set refreshState and
 * then call request(REQUEST_RECOMMEND). The base class then runs doInBackground and reports
 * through onSuccess or onFailure. dealListData either replaces or appends rows, works out the page
 * count from the first page, turns off load-more on the last page and advances currentPage.
 */
package com.cyvadex.jinai.activity;

import android.content.Context;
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
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.activity.login.RegistActivity;
import com.cyvadex.jinai.adpter.HomeAdapter;
import com.cyvadex.jinai.model.bean.Recommend;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.RecommendResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements
SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{

	private Context mContext;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;
	private HomeAdapter mAdapter;
	private List<UserDetailed> mData;
	private List<UserDetailed> mNewData;
	private UserDetailed userDetailed;
	private final int REQUEST_RECOMMEND = 301;
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Starts as load-more so that the first request asks for currentPage 1 and appends to the
	 * empty list.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * The 1-based number of the next page to fetch; it is raised only after a page is handled.
	 */
	private int currentPage = 1;
	private int pageSize = 25;
	private int totalPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		setTitle("真巧");
		// SplashActivity sends a user with id 0 and service -1 when there is no auto-login.
		userDetailed = (UserDetailed) getIntent().getSerializableExtra("userDetailed");
		mContext = this;
		initView();
		
	}
	private void initView() {

		mListView = (ListView) findViewById(R.id.home_listView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		mData = new ArrayList<UserDetailed>();
		mNewData = new ArrayList<UserDetailed>();
		mAdapter = new HomeAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		LoadDialog.show(mContext);
		request(REQUEST_RECOMMEND);
	}

	/**
	 * The View parameter matches the signature of a click handler set from an XML layout.
	 */
	public void regist(View view){
		Intent intent = new Intent(mContext,RegistActivity.class);
		startActivity(intent);
	}
	public void login(View view){
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.putExtra("fromHome", true);
		startActivity(intent);
	}
	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_RECOMMEND);
	}
	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_RECOMMEND);
	}
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_RECOMMEND:
			// A pull-down always asks for page 1. currentPage is reset only when the response
			// reaches dealListData.
			return demo.requestRecommend(userDetailed.getId(), userDetailed.getSessionid(),refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,pageSize);
		default:
			break;
		}
		return super.doInBackground(requestCode);
	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden on every success, including refreshes where no dialog was shown.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_RECOMMEND:
			if (result != null) {
				RecommendResponse response = (RecommendResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					dealListData(response.getData());
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			} else {
				stopLoad();
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (requestCode == REQUEST_RECOMMEND) {
			stopLoad();
		}
		super.onFailure(requestCode, state, result);
	}
	private void dealListData(Recommend  data) {
		if (refreshState == REFRESH_PULL_DOWN) {
			// Resetting to 1 makes the page count get worked out again, and the increment at the
			// end then points at page 2.
			currentPage = 1;
		}
		stopLoad();
		if (currentPage == 1) {
			// Ceiling division: a total of 60 with pageSize 25 gives 60 % 25 = 10, so 2 + 1 = 3
			// pages, and a total of 50 gives exactly 2. A total of 0 gives 0 pages, which
			// currentPage never equals.
			int resultCount = data.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Turns load-more back on after an earlier last page had set the mode to
			// PULL_FROM_START.
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		if (mNewData != null) {
			// Clearing the earlier batch does not touch mData, because addAll copied its element
			// references into mData.
			mNewData.clear();
		}
		mNewData = data.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		// A pull-down replaces the list and a load-more appends to it.
		mData.addAll(mNewData);
		mAdapter.setList(mData);
		CommonUtils.setListViewHeightBasedOnChildren(mListView);
		
		// With 3 pages, handling page 3 sets the mode to pull-only and then moves currentPage to
		// 4.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		currentPage++;
	}
	/**
	 * Stops whichever indicator the current gesture started, chosen by refreshState.
	 */
	private void stopLoad(){
		if(refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		}else{
			mSwipeLayout.setLoading(false);
		}
	}
	@Override
	public void onBackPressed() {
		// After the activity finishes, the whole application is asked to exit.
		super.onBackPressed();
		((BaseApplication) getApplication()).exitApp();
	}
	
}
