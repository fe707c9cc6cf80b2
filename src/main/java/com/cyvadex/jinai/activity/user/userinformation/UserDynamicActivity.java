/*
 * Shows one user's dynamic posts as a paged list, with pull-to-refresh and load-more through
 * SwipeRefreshLayout, and lets the viewer open comments, delete a post or praise it. Every network
 * call goes through the inherited request(code) → doInBackground → onSuccess/onFailure cycle,
 * keyed by the REQUEST_* codes. The listeners store the tapped row in clickPosition and its post
 * id in id before calling request, and the callbacks read those fields. dynamic_data is the one
 * list handed to the adapter: a load-more appends a page to it and a pull-down clears it first.
 * refreshState decides which page is asked for and which spinner stopLoad ends.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.DateUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.dynamic.DynamicCommentActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicParticularsDetailActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicPublishActivity;
import com.cyvadex.jinai.adpter.UserDynamicAdapter;
import com.cyvadex.jinai.model.bean.Dynamic;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.DynamicResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户-动态（用户主页点击动态进入）
 * 
 */
public class UserDynamicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
	private Context mContext;
	private UserDetailed userDetailed;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	private UserDynamicAdapter mAdapter;
	private List<DynamicDetailed> dynamic_data;//存放每页回来的数据 然后追加相加
	private List<DynamicDetailed> mNewData;//每次回来的一页数据
	/**
	 * Post sent to or returned from a comment screen; in onActivityResult it holds the returned
	 * copy whose counts are written back to the list.
	 */
	private DynamicDetailed upDynamicDetailed;
	private final int REQUEST_DYNAMIC = 301;//获取用户动态
	private final int REQUEST_DELETE_DYNAMIC = 302;//删除动态
	private final int REQUEST_DYNAMIC_PRAISE = 304;//用户动态点赞
	private final int REQUEST_UPDATE = 305;//评论页返回后更新动态
	private int toId;
	private BaseApplication baseApplication;
	/**
	 * Index in dynamic_data of the last tapped row; onActivityResult and onSuccess use it to find
	 * the post, so it must still point at that row when the reply arrives.
	 */
	private int clickPosition;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static Activity activityInstance = null;
	public static String COMMENT_TO_COMMENT = "commentToComment";//评论给“评论”
	public static String COMMENT_TO_DYNAMIC = "commentToDyanmic";//评论给“动态”
	private ImageView userDynamic_iv_toast;
	/**
	 * Id of the post targeted by the pending delete or praise request; doInBackground reads it.
	 */
	private int id;
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Starts as load-more, but initData calls onRefresh, so the first request runs as a pull-down
	 * for page 1.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * Page count, computed only when page 1 arrives.
	 */
	private int totalPage;
	private final int REQUEST_CODE_COMMENT_TO_DYNAMIC = 1;//评论给动态
	/**
	 * Next page to ask for on load-more; dealListData increments it after each page it adds.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Stays true until the first list response reaches onSuccess; onFailure uses it to choose
	 * between a full-screen retry image and just stopping the spinner.
	 */
	private boolean first = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_dynamicfragment);
		setTitle("动态");
		setLeftIvVisibility(View.VISIBLE);
		// The edit button, which leads to the publish checks in HandleRightNavBtn, appears only
		// while this static flag is 0.
		if (UserInformationActivity.type==0) {
			setRightIvVisibility(R.drawable.base_head_edit_btn, View.VISIBLE);
		}
		mContext = this;
		activityInstance = this;
		baseApplication = (BaseApplication) getApplication();
		// Owner of the profile being viewed; doInBackground uses its id as toId, so this extra has
		// to be present.
		userDetailed = (UserDetailed) getIntent().getSerializableExtra("userDetailed");
		initData();
		initView();
		initListener();
	}
	private void initData() {
		dynamic_data = new ArrayList<DynamicDetailed>();
		mNewData = new ArrayList<DynamicDetailed>();
		onRefresh();
	}
	private void initView() {
		userDynamic_iv_toast = (ImageView) findViewById(R.id.userDynamic_iv_toast);
		mListView = (ListView) findViewById(R.id.userDynamic_listView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// BOTH turns on pull-down and load-more; dealListData switches to PULL_FROM_START once the
		// last page has been added, which turns load-more off.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
		mAdapter = new UserDynamicAdapter(mContext, dynamic_data);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Stored so a REQUEST_UPDATE result writes its counts back into this same row.
				clickPosition = position;
				upDynamicDetailed = dynamic_data.get(position);
				// The profile owner's details are attached to the post before it is sent; the
				// comment button path below sends the post without them.
				upDynamicDetailed.setDetailed(userDetailed);
				Intent intent = new Intent(mContext, DynamicCommentActivity.class);
				intent.putExtra("dynamicDetailed", upDynamicDetailed);//动态详情
				startActivityForResult(intent, REQUEST_UPDATE);
			}
		});
	}
	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		//按是否已认证分别判断发布动态的权限
		if(!CommonUtils.IsAuthentication(userDetailed)){
			if (userDetailed.getDeadline()==null) {
				CommonUtils.nofityBuyChatRightOfDynamic(mContext, userDetailed);
				return;
			}
			if(StringUtils.isEmpty(userDetailed.getDeadline().getDynamicDeadline())){
				CommonUtils.nofityBuyChatRightOfDynamic(mContext, userDetailed);
				return;
			}
			if (!DateUtil.afterCurrentDate(DateUtil.parse(userDetailed.getDeadline().getDynamicDeadline()))) {
				CommonUtils.nofityBuyChatRightOfDynamic(mContext, userDetailed);
				return;
			}
			Intent intent = new Intent(mContext,DynamicPublishActivity.class);
			intent.putExtra("jumpfrom", "dynamiccenter");//动态中心
			startActivity(intent);
		}
		if(CommonUtils.IsAuthentication(userDetailed)){ 
			if (userDetailed.getDeadline()==null) {
				CommonUtils.nofityBuyChatRightOfDynamic1(mContext, userDetailed);
			}else
				if(StringUtils.isEmpty(userDetailed.getDeadline().getDynamicDeadline())){
					CommonUtils.nofityBuyChatRightOfDynamic1(mContext, userDetailed);
				}else
					if (!DateUtil.afterCurrentDate(DateUtil.parse(userDetailed.getDeadline().getDynamicDeadline()))) {
						CommonUtils.nofityBuyChatRightOfDynamic1(mContext, userDetailed);
					}else{
						Intent intent = new Intent(mContext,DynamicPublishActivity.class);
						intent.putExtra("jumpfrom", "dynamiccenter");//动态中心
						startActivity(intent);
					}
		}
	}
	private void initListener() {
		mAdapter.setOnCommentClickListener(new UserDynamicAdapter.onCommentClickListener() {
			@Override
			public void onCommentClickListener(View v, int position) {
				// A post with no comments goes straight to the write screen, aimed at the post;
				// its result makes the whole list reload. Otherwise the comment list opens under
				// REQUEST_UPDATE, and its result patches counts in place.
				if (dynamic_data.get(position).getCommentCount()==0) {
					Intent intent2 = new Intent(mContext,DynamicParticularsDetailActivity.class);
					upDynamicDetailed = dynamic_data.get(position);
					intent2.putExtra("commentToWho", COMMENT_TO_DYNAMIC);
					intent2.putExtra("dynamicDetailed", upDynamicDetailed);
					startActivityForResult(intent2, REQUEST_CODE_COMMENT_TO_DYNAMIC);
				}else {
					clickPosition = position;
					upDynamicDetailed = dynamic_data.get(position);
					Intent intent = new Intent(mContext, DynamicCommentActivity.class);
					intent.putExtra("dynamicDetailed", upDynamicDetailed);
					startActivityForResult(intent, REQUEST_UPDATE);
				}
			}
		});
		mAdapter.setOnDeleteClickListener(new UserDynamicAdapter.onDeleteClickListener() {
			@Override
			public void onDeleteClickListener(View v, int position) {
				// id and clickPosition must be set before request: doInBackground reads id, and
				// onSuccess reads clickPosition.
				id = dynamic_data.get(position).getId();
				clickPosition = position;
				LoadDialog.show(mContext);
				request(REQUEST_DELETE_DYNAMIC);
			}
		});
		mAdapter.setOnPraiseClickListener(new UserDynamicAdapter.onPraiseClickListener() {
			@Override
			public void onPraiseClickListener(View v, int position) {
				clickPosition = position;
				id = dynamic_data.get(position).getId();
				LoadDialog.show(mContext);
				request(REQUEST_DYNAMIC_PRAISE);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Copies praise count, praise flag and comment count from the returned post into the
		// tapped row. No notify is needed here, because onResume runs after this callback and
		// redraws the list.
		if (requestCode == REQUEST_UPDATE && resultCode == RESULT_OK) {
			upDynamicDetailed = (DynamicDetailed) data.getExtras().getSerializable("dynamicDetailed");
			dynamic_data.get(clickPosition).setPraiseCount(upDynamicDetailed.getPraiseCount());
			dynamic_data.get(clickPosition).setPraise(upDynamicDetailed.isPraise());
			dynamic_data.get(clickPosition).setCommentCount(upDynamicDetailed.getCommentCount());
		}
		// After a first comment is posted, the list reloads from page 1.
		if (requestCode==REQUEST_CODE_COMMENT_TO_DYNAMIC && resultCode==RESULT_OK) {
			onRefresh();
		}
	}
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_DYNAMIC://获取用户动态
			toId = userDetailed.getId();
			 // A pull-down always asks for page 1; a load-more asks for currentPage, which is 3
			 // after two pages have been loaded. The logged-in user's id and session come from
			 // BaseApplication, and toId is the profile owner.
			 return demo.requestUserDynamic(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), toId, refreshState==REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		case REQUEST_DELETE_DYNAMIC://删除动态
			return demo.requestDeleteDynamic(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), id);
		case REQUEST_DYNAMIC_PRAISE://用户动态点赞
			return demo.requestDynamicPraise(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), id);
		}
		return super.doInBackground(requestCode);
	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden for every request code, including the silent list loads.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_DYNAMIC://获取用户动态
			if (result!=null) {
				DynamicResponse response = (DynamicResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// On a success status dealListData merges the page and stops the spinner. On a
					// failure status the server message is shown and the spinner is stopped here.
					dealListData(response.getData());
				}else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}else {
				stopLoad();
			}
			// Cleared after any list response, so later failures only stop the spinner instead of
			// replacing the list with the retry image.
			first=false;
			break;
		case REQUEST_DELETE_DYNAMIC://删除动态
			if (result!=null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The row is removed locally and then onRefresh reloads from page 1, so the
					// paging and totals match the server again.
					dynamic_data.get(clickPosition).setDel(true);
					dynamic_data.remove(clickPosition);
					mAdapter.setmData(dynamic_data);
					onRefresh();
				}else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// Set after every delete response, whatever its status.
			UserInformationActivity.freshDynamic = true;
			break;
		case REQUEST_DYNAMIC_PRAISE://用户动态点赞
			if (result!=null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The branch reads the old flag before it is flipped. With praiseCount 5 and
					// isPraise false, the count becomes 6 and the flag becomes true; a second
					// success brings it back to 5 and false.
					if (dynamic_data.get(clickPosition).isPraise()) {
						dynamic_data.get(clickPosition).setPraiseCount(dynamic_data.get(clickPosition).getPraiseCount()-1);
					}else {
						dynamic_data.get(clickPosition).setPraiseCount(dynamic_data.get(clickPosition).getPraiseCount()+1);
					}
					dynamic_data.get(clickPosition).setPraise(! dynamic_data.get(clickPosition).isPraise());
					mAdapter.notifyDataSetChanged();
				}else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
		// Runs after every request. An empty list shows the no-data image and hides the list;
		// setClickable(false) stops the retry listener that onFailure may have attached.
		if (dynamic_data != null && dynamic_data.size() != 0) {
			userDynamic_iv_toast.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		} else {
			userDynamic_iv_toast.setVisibility(View.VISIBLE);
			userDynamic_iv_toast.setClickable(false);
			userDynamic_iv_toast.setImageResource(R.drawable.dynamic_message_nodata);
			mSwipeLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Before the first list response, a failure hides the list and shows a network-failed
		// image that reissues REQUEST_DYNAMIC when tapped. The retry uses the current
		// refreshState.
		if (first) {
			LoadDialog.hidden(mContext);
			mSwipeLayout.setVisibility(View.GONE);
			userDynamic_iv_toast.setVisibility(View.VISIBLE);
			userDynamic_iv_toast.setImageResource(R.drawable.network_failed);
			userDynamic_iv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that CommonUtils.isFastClick reports as too quick are ignored.
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_DYNAMIC);
					}
				}
			});
		} else {
			super.onFailure(requestCode, state, result);
			stopLoad();
		}
	}
	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
	    request(REQUEST_DYNAMIC);
	}
	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_DYNAMIC);
	}
	/**
	 * Ends whichever indicator matches refreshState: the refresh spinner for a pull-down, the
	 * loading footer for load-more.
	 */
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}
	/**
	 * Computes totalPage by ceiling division on page 1. A total of 23 with pageSize 10 gives 23 %
	 * 10 = 3, so 2 + 1 = 3 pages; a total of 20 gives exactly 2. The page after that is then
	 * loaded as follows. Page 1 leaves currentPage at 2, and page 2 leaves it at 3. Page 3 equals
	 * totalPage, so load-more is switched off and currentPage becomes 4. With a total of 0,
	 * totalPage is 0 and never equals currentPage, so the mode is left as it was.
	 */
	private void dealListData(Dynamic dynamic) {
		if (refreshState==REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		if (currentPage == 1) {
			int resultCount = dynamic.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}
		// Clearing the previous page's list does not affect dynamic_data, which received those
		// elements through addAll.
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = dynamic.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			// A pull-down drops all rows before page 1 is appended, so nothing appears twice.
			dynamic_data.clear();
		}
		dynamic_data.addAll(mNewData);
		mAdapter.setmData(dynamic_data);
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		currentPage++;
		stopLoad();
	}
	@Override
	protected void onResume() {
		// Redraws rows whose counts onActivityResult changed.
		super.onResume();
		//刷新列表显示
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		// Cleared only while it still refers to this instance, so a newer instance keeps its
		// handle.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}
}
