/*
 * Lists nearby users in a list that can be pulled down to refresh or pulled up to load more.
 * onRefresh and onLoad set refreshState and start REQUEST_LOCATION. doInBackground then asks for
 * page 1 on refresh and for currentPage otherwise, sending literal coordinates rather than the
 * longitude and latitude fields. onSuccess passes the rows to dealListData, which replaces or
 * appends mData, updates paging and stops the indicator. refreshState must not change until the
 * response is handled, because stopLoad and dealListData both read it.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.NearbyMessageAdapter;
import com.cyvadex.jinai.model.bean.Nearby;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.LocationResponse;
import com.cyvadex.jinai.widget.NoScrollListView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearbyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private Context mContext;
	private NearbyMessageAdapter mAdapter;
	private List<UserDetailed> mData;
	private List<UserDetailed> mNewData;
	private DisplayImageOptions imageOptions;
	/**
	 * Signed-in user from BaseApplication, read once in onCreate and used for every request.
	 */
	private UserDetailed userDetailed;
	private  double longitude;
	private  double latitude;
	private NoScrollListView mListView;
	private ImageView nearby_toast;
	// 请求码
	private final int REQUEST_LOCATION = 101;
	/** 下拉刷新 */
	private final int REFRESH_PULL_DOWN = 0;
	/** 加载更多 */
	private final int REFRESH_LOAD_MORE = 1;
	// 当前刷新状态
	private int refreshState = REFRESH_LOAD_MORE;
	// 当前页码数
	private int currentPage = 1;
	// 总页码
	private int totalPage;
	// 分页大小
	private int pageSize = 100;
	private SwipeRefreshLayout mSwipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_nearby_layout);
		setTitle("附近的人");
		setLeftIvVisibility(View.VISIBLE);
		setRightIvVisibility(R.drawable.base_head_more_btn, View.VISIBLE);
		mContext = this;
		userDetailed=((BaseApplication)getApplication()).getUserDetailed();
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory().cacheOnDisc().build();
		initData();
		initView();
		
	}
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mListView = (NoScrollListView) findViewById(R.id.nearby_listview);
		nearby_toast=(ImageView) findViewById(R.id.nearby_toast);
		mAdapter = new NearbyMessageAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.nearby_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		// mData must exist before initView hands it to the adapter, which is why initData runs
		// first.
		mData = new ArrayList<UserDetailed>();
		mNewData = new ArrayList<UserDetailed>();
		LoadDialog.show(mContext);
		onRefresh();
	}
	@Override
	public void onLoad() {
		// 上拉加载时
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_LOCATION);
	}
	@Override
	public void onRefresh() {
		// 下拉刷新
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_LOCATION);
	}
	/**
	 * 刷新动画结束
	 */
	private void stopLoad() {
		// Stops the indicator that matches refreshState, so it relies on refreshState still
		// holding the value set when the request began.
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
		case REQUEST_LOCATION:
			// 获取附近的人信息
			return demo.requestLocation(userDetailed.getId(), userDetailed.getSessionid(),userDetailed.getSex(),
					114.077396,22.55249, refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
	// 获取附近的人
	case REQUEST_LOCATION:
		if (result != null) {
			LocationResponse response = (LocationResponse) result;
			// 请求成功
			if (CommonUtils.isSuccess(response.getStatus())) {
				// 处理返回的数据
				dealListData(response.getData());
			} else {
				NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				// A failed status skips dealListData, which otherwise stops the indicator, so it
				// is stopped here.
				stopLoad();
			}

		}
		break;

		default:
			break;
			}
		super.onSuccess(requestCode, result);
		// Checked after every response, so an empty result, or an error before any rows have
		// loaded, shows nearby_toast in place of the list.
		if (mData != null && mData.size() != 0) {
			// 有数据
			nearby_toast.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// 无数据
			nearby_toast.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		stopLoad();
	}
	
	
	/**
	 * 处理附近的人列表数据
	 * 
	 * @param like
	 */
	private void dealListData(Nearby like) {
		// 刷新时currentPage恢复初始值1
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		// 第一次加载
		if (currentPage == 1) {
			// With pageSize 100, a total of 250 gives 3 pages and a total of 200 gives 2.
			int resultCount = like.getTotal();
			// 获取分页总数
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Load-more is re-enabled on page 1 only when there is more than one page.
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}

		}
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = like.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			// 下拉刷新
			mData.clear();
		}

		mData.addAll(mNewData);
		mAdapter.setmData(mData);
		// 加载到了最后一页
		if (currentPage == totalPage) {
			// 刷新 设置模式为只能下拉
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		 // Advanced after the last-page check, so currentPage names the next page to request.
		 currentPage++;
		stopLoad();
	}
}
