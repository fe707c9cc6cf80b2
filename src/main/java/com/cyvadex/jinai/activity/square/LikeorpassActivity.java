/*
 * Shows a stack of user cards fetched page by page and sends a like or pass request for each card
 * swiped away. onCreate loads the first page into mData, and the adapter shows it. When a card
 * leaves, removeFirstObjectInAdapter records its id and object and drops it from mData. The exit
 * callbacks then queue whatever card was last recorded and start a REQUEST_LIKEORPASS.
 * doInBackground takes the oldest queued card for each such request and pairs it with the
 * response, so onSuccess can open LikeOrPassToast for that card when the server answers data "1".
 * The list request and the swipe handlers share the paging state: currentPage, totalPage, likeNum
 * and refreshState.
 */
package com.cyvadex.jinai.activity.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.AsyncTaskManager;
import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.LikePassAdapter;
import com.cyvadex.jinai.model.bean.LikePassLists;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.LikeOrPassResponse;
import com.cyvadex.jinai.model.response.LikePassListResponse;
import com.cyvadex.jinai.widget.SwipeFlingAdapterView;
import com.cyvadex.jinai.widget.SwipeFlingAdapterView.onFlingListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 喜欢或者不喜欢
 */
public class LikeorpassActivity extends Activity implements OnDataListener,OnClickListener{
	private Context mContext;
	private ImageButton likepass_btn_titlebar_back;
	private ImageButton likepass_like_bottom, likepass_pass_bottom;
	private TextView likepass_refresh;
	private ImageView likeorpass_iv_toast;
	private SwipeFlingAdapterView flingContainer;
	private AsyncTaskManager mAsyncTaskManager;
	// 请求码
	private final int REQUEST_LIKEPASSLIST = 101;
	/**
	 * Request code for sending one like or pass; each request of this code consumes one entry of
	 * pendingLikes.
	 */
	private final int REQUEST_LIKEORPASS=102;
	/** 下拉刷新 */
	private final int REFRESH_PULL_DOWN = 0;
	/** 加载更多 */
	private final int REFRESH_LOAD_MORE = 1;
	// 当前刷新状态
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * Cards handed to the adapter; index 0 is the top card, which swipes and card clicks act on.
	 */
	private ArrayList<UserDetailed> mData;
	/**
	 * Rows of the page just received, replaced on each list response.
	 */
	private ArrayList<UserDetailed> mNewData;
	private LinearLayout ll_button;
	// 当前页码数
	private int currentPage = 1;
	// 总页码
	private int totalPage;
	// 分页大小
	private int pageSize = 10;
	private LikePassAdapter mAdapter;
	//第一次标志	
	private boolean first = true;
	/**
	 * Id of the card last removed from the top, copied into the queue by requestLikeOrPass.
	 */
	private int toId;
	//点赞的时候要将点赞对象传到吐司中
	private UserDetailed userDetailed;
	private int type;
	//已点赞人数
	private int likeNum;
	// Each swipe's toId, type and card, waiting for its request to run
	private final LinkedList<Object[]> pendingLikes = new LinkedList<Object[]>();
	// The swiped card for each like-or-pass response
	private final Map<Object, UserDetailed> likedUsers = new IdentityHashMap<Object, UserDetailed>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_likeorpass_layout);
		mContext = this;
		CommonUtils.setSystemBarTint(this);
		initData();
		initView();
		initListener();
	}
	/**
	 * Starts in pull-down state, so the first list request resets currentPage to 1 and clears
	 * mData; the load dialog is hidden again in onSuccess or onFailure.
	 */
	private void initData() {
		mData = new ArrayList<UserDetailed>();
		mNewData = new ArrayList<UserDetailed>();
		refreshState = REFRESH_PULL_DOWN;
		LoadDialog.show(mContext);
		request(REQUEST_LIKEPASSLIST);
	}

	/**
	 * 发起网络请求
	 * @param requestCode
	 */
	private void request(int requestCode) {
		// The manager is fetched again for every request, and this activity is passed as the
		// listener whose doInBackground builds the response for requestCode.
		mAsyncTaskManager = AsyncTaskManager.getInstance(mContext);
		mAsyncTaskManager.request(requestCode, this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
		mAdapter = new LikePassAdapter(mContext, mData);
		flingContainer.setAdapter(mAdapter);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		likepass_like_bottom = (ImageButton) findViewById(R.id.left);
		likepass_pass_bottom = (ImageButton) findViewById(R.id.right);
		likepass_btn_titlebar_back = (ImageButton) findViewById(R.id.likepass_btn_titlebar_back);
		likepass_refresh = (TextView) findViewById(R.id.likepass_refresh);
		likeorpass_iv_toast = (ImageView) findViewById(R.id.likeorpass_iv_toast);
		flingContainer.setFlingListener(new onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				// 移除顶部卡片，并记录被滑走的用户
				if (mData.size() > 0) {
					// Id and object are saved before the removal so that requestLikeOrPass can
					// queue this card; the adapter then gets the shortened list.
					toId = mData.get(0).getId();
					userDetailed=mData.get(0);
					mData.remove(0);
					mAdapter.setList(mData);
				}
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
				// A left exit sends type 1 and a right exit sends type 0. Each swipe queues its own
				// toId, type and card, so doInBackground sends them in order.
				type = 1;
				requestLikeOrPass();
				
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				type = 0;
				// Once likeNum has counted pageSize right swipes, currentPage steps back one page
				// and the count restarts, so this swipe makes likeNum 1.
				if(likeNum==pageSize){
					currentPage-=1;
					likeNum=0;
					}
				likeNum++;
				requestLikeOrPass();
				
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
			}

			@Override
			public void onScroll(float scrollProgressPercent) {
			}
		});
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// 左侧三角形图标
		likepass_like_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flingContainer.getTopCardListener().selectLeft();

			}
		});
		// 右侧三角形图标
		likepass_pass_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flingContainer.getTopCardListener().selectRight();

			}
		});
		
		//返回图标事件监听
		likepass_btn_titlebar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				            
			}
		});
		// 圆圈刷新图标点击事件
		likepass_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadDialog.show(mContext);
				// refreshState keeps its last value here; after the list has emptied it is
				// REFRESH_LOAD_MORE, so doInBackground resets currentPage only if it has run one
				// past totalPage, and dealListData appends instead of clearing.
				request(REQUEST_LIKEPASSLIST);
			}
		});
		// 卡片的点击事件
		flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {
				// Uses the top card rather than itemPosition, passing 0 when that card is the
				// signed-in user and 1 otherwise.
				if(mData.get(0).getId()==((BaseApplication)getApplication()).getUserDetailed().getId()){
					CommonUtils.checkUserDetailInformation(mContext, 0, mData.get(0).getId());
				}else{
					CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(0).getId());
				}
			}
		});
		
	}
	
	/**
	 * Copies toId, type and userDetailed into the queue before the request starts, so a later
	 * swipe that overwrites those fields cannot change what this request sends.
	 */
	private void requestLikeOrPass() {
		synchronized (pendingLikes) {
			pendingLikes.add(new Object[] { toId, type, userDetailed });
		}
		request(REQUEST_LIKEORPASS);
	}

	static void makeToast(Context context, String string){
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}


	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		// 请求的response基类
		BaseResponse response = null;

		switch (requestCode) {
		case REQUEST_LIKEPASSLIST:
			if (refreshState == REFRESH_PULL_DOWN || currentPage == totalPage + 1) {
				// 刷新时currentPage恢复初始值1 （上拉加载时 ，数据减少，currentPage=totalPage+1情况时）防止死循环
				currentPage = 1;
			}
			// 获取点赞列表信息
			response = demo.requestLikePassList(((BaseApplication) getApplication()).getUserDetailed().getId(),
					((BaseApplication) getApplication()).getUserDetailed().getSessionid(), currentPage, pageSize);
			break;
		case REQUEST_LIKEORPASS: {
			Object[] pending;
			synchronized (pendingLikes) {
				// Each REQUEST_LIKEORPASS takes the oldest entry, and requestLikeOrPass adds
				// exactly one entry per request.
				pending = pendingLikes.poll();
			}
			response=demo.requestLikeOrPass(((BaseApplication) getApplication()).getUserDetailed().getId(),
					((BaseApplication) getApplication()).getUserDetailed().getSessionid(), (Integer) pending[0], (Integer) pending[1]);
			synchronized (likedUsers) {
				// Keyed by the response object's identity, so two responses that compare equal
				// still map to their own cards; onSuccess removes the entry.
				likedUsers.put(response, (UserDetailed) pending[2]);
			}
		}
		}
		return response;
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
			LoadDialog.hidden(mContext);
			
			switch (requestCode) {
			// 获取点赞列表，无数据时加载无数据提示界面
			case REQUEST_LIKEPASSLIST:
				if (result != null) {
					LikePassListResponse response = ((LikePassListResponse) result);
					// 请求成功
					if (CommonUtils.isSuccess(response.getStatus())) {
						dealListData(response.getData());
						
						if (mData.size() != 0 && mData != null) {	
							// Example: 7 cards with pageSize 10 give likeNum 3, so the count
							// reaches pageSize after 7 right swipes; 20 cards give 10, so the
							// first right swipe already steps currentPage back.
							likeNum=pageSize-mData.size()%pageSize;
							likepass_refresh.setVisibility(View.GONE);
							ll_button.setVisibility(View.VISIBLE);
							likeorpass_iv_toast.setVisibility(View.GONE);
						} else {
							likepass_refresh.setVisibility(View.GONE);
							ll_button.setVisibility(View.GONE);
							likeorpass_iv_toast.setVisibility(View.VISIBLE);
							// Not clickable here, unlike the network-failure image set up in
							// onFailure, which retries on click.
							likeorpass_iv_toast.setClickable(false);
							likeorpass_iv_toast.setImageResource(R.drawable.likepass_nodatas);
						}
					} else {
						NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
						
					}

				}
				// Cleared even when result is null, so any later failure only shows a toast
				// instead of the retry image.
				first=false;
				break;
				case REQUEST_LIKEORPASS:
					if(result!=null){
						LikeOrPassResponse response = ((LikeOrPassResponse) result);
						UserDetailed liked;
						synchronized (likedUsers) {
							// Removed before the status check, so the map drops the card whether
							// or not the server reports success.
							liked = likedUsers.remove(result);
						}
						// 请求成功
						if (CommonUtils.isSuccess(response.getStatus())) {
							//点赞成功或者不喜欢成功
							if(mData.size()==0||mData==null){
								// With no cards left, the next list request appends rather than
								// clears, and the refresh text becomes the way to start it.
								refreshState=REFRESH_LOAD_MORE;
								ll_button.setVisibility(View.GONE);
								likepass_refresh.setVisibility(View.VISIBLE);
								
							}
							if(StringUtils.equals(response.getData(), "1")){
								//点赞成功
								Intent i=new Intent(this,LikeOrPassToast.class);
								// liked is the card queued with this particular request, passed to
								// LikeOrPassToast under the key likeToWho.
								i.putExtra("likeToWho", liked);
								startActivity(i);
							
								
							}
							
						}else{
							NToast.makeText(mContext, "请检查您的网络环境是否正常" , Toast.LENGTH_SHORT).show();
						}
					}															
		break;
			}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		LoadDialog.hidden(mContext);
		// Before any list response has arrived, a failure replaces the screen with a retry image;
		// after that it only shows a toast.
		if (first) {
			likepass_refresh.setVisibility(View.GONE);
			ll_button.setVisibility(View.GONE);
			likeorpass_iv_toast.setVisibility(View.VISIBLE);
			likeorpass_iv_toast.setImageResource(R.drawable.network_failed);
			likeorpass_iv_toast.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadDialog.show(mContext);
					request(REQUEST_LIKEPASSLIST);
				}
			});
		} else {
			NToast.makeText_2(mContext, R.string.net_fail_toast, Toast.LENGTH_SHORT).show();
			
		}
	}
	/**
	 * 处理点赞列表数据
	 * 
	 * @param like
	 */
	private void dealListData(LikePassLists like) {
		// 第一次加载
		if (currentPage == 1) {
			// Pages are counted only on page 1: a total of 23 with pageSize 10 gives 3, and a
			// total of 20 gives 2.
			int resultCount = like.getTotal();
			// 获取分页总数
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}

		}
		if (mNewData != null) {
			// Clears the previous page's list object; mData copied its references through addAll,
			// so it keeps them.
			mNewData.clear();
		}
		mNewData = (ArrayList<UserDetailed>) like.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			// 下拉刷新
			mData.clear();
		}
		mData.addAll(mNewData);								
		mAdapter.setList(mData);
		// Advanced after every page, so after the first load currentPage is 2 and the next list
		// request asks for page 2 unless doInBackground resets it.
		currentPage++;

	}
	@Override
	public void onClick(View v) {
	}

}
