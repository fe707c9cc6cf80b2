/*
 * Shows a paged grid of recommended users with pull-to-refresh and load-more, plus a sliding
 * drawer of filter fields that switches the grid to a filtered search. onCreateView builds data
 * and views once; request codes passed to request are handled in doInBackground, and results
 * arrive in onSuccess or onFailure. Shared state ties these together: refreshState picks page 1
 * versus currentPage and whether rows replace or extend mData, hasCondition picks recommend versus
 * condition queries, and condition collects what the popups chose. A once-a-day popup ad and a
 * chat-right request share the same dispatch.
 */
package com.cyvadex.jinai.activity.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.RecommendAdapter;
import com.cyvadex.jinai.adpter.RecommendAdapter.OnGiftClickListener;
import com.cyvadex.jinai.adpter.RecommendAdapter.onMessageClickListener;
import com.cyvadex.jinai.model.bean.Condition;
import com.cyvadex.jinai.model.bean.Educational;
import com.cyvadex.jinai.model.bean.Industry;
import com.cyvadex.jinai.model.bean.Recommend;
import com.cyvadex.jinai.model.bean.Region;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AdvertisementResponse1;
import com.cyvadex.jinai.model.response.RecommendResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.view.AddressSelectPopWindow;
import com.cyvadex.jinai.view.SelectPopWindow;
import com.cyvadex.jinai.widget.MySlidingDrawer;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own refresh, load and click listener, so the swipe layout and most filter rows call
 * back into the overridden methods below.
 */
public class RecommentFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener, OnClickListener {
	private View rootView;
	private Context mContext;
	// 刷新
	// 网格布局
	private GridView mListView;
	private RecommendAdapter mAdapter;
	private ScrollView mScrollView;
	private List<UserDetailed> mData;
	private List<UserDetailed> mNewData;
	private SwipeRefreshLayout mSwipeLayout;
	private final int REQUEST_USER_RIGHT_OF_CHAT = 306;
	private final int REQUEST_RECOMMEND = 301;
	private final int REQUEST_ADDATTENTION = 302;
	private final int REQEUST_CONDITION = 303;
	private final int REQUEST_AD = 304;
	/**
	 * refreshState holds one of these two; starting at load-more means the first recommend request
	 * asks for currentPage 1 and appends to the empty list.
	 */
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * Counts submitted filter searches; any value above zero routes onRefresh and onLoad to the
	 * condition query, and nothing in this class lowers it.
	 */
	private int hasCondition = 0;
	private int toId;
	private int currentPage = 1;
	/**
	 * Rows per request, and also the divisor dealListData uses to work out totalPage.
	 */
	private int pageSize = 24;
	private int totalPage;
	private int clickPosition;
	private UserDetailed userDetailed;
	private BaseApplication baseApplication;
	private ImageButton ib_service;
	private SharedPrefManager sharedPrefManager;
	private MySlidingDrawer slidingDrawer;
	// 关键字筛选相关
	private String sexs[] = { "不限", "男", "女" };
	private String ages[], professions[], educations[], heights[],
			houses[];
	private TextView tv_sex, tv_age, tv_profession, tv_location, tv_education,
			tv_height, tv_nativePlace;
	private RelativeLayout relayout_sex, relayout_age, relayout_profession,
			relayout_location, relayout_education, relayout_height,
			relayout_nativePlace;
	private RelativeLayout relayout_content, relayout_toast;
	private ImageView btn_search, iv_toast,iv_search_null;
	private Button btn_submit;
	private SelectPopWindow sexSelectPopWindow, ageSelectPopWindow,
			heightSelectPopWindow, educationsSelectPopWindow,
			professionSelectPopWindow;
	private AddressSelectPopWindow addressSelectPopWindow,
			nativeSelectPopwindow;
	/**
	 * Filled in piece by piece by the popup listeners and sent whole with every condition request.
	 */
	private Condition condition = new Condition();
	/**
	 * first goes false after the first recommend response and limits onFailure's retry screen to
	 * the initial load; isFirst only lets onResume skip its first call.
	 */
	private boolean first = true; // 默认设为第一次加载
	private boolean isFirst = true;
	/**
	 * Sent as the right id in the chat-right request; no code here changes it.
	 */
	private int popedomId = -1;

	public SharedPreferences sp;


	public interface RFOnactivityForResult {
		public void rfOnactivityForResult();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated only once; a later call reuses the cached tree, so the grid, loaded rows and
		// popups survive the view being rebuilt.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main_recommend_fragment, null);
			mContext = getActivity();
			baseApplication = (BaseApplication) getActivity().getApplication();
			userDetailed = baseApplication.getUserDetailed();
			sharedPrefManager = SharedPrefManager.getInstance(mContext);

			// initData must run before initView because initListView hands mData to the adapter,
			// and initLisener needs mListView and mAdapter from initView.
			initData();
			initView();
			initLisener();
		}
		// A view can have only one parent, so a cached rootView still attached to its old
		// container is detached before being returned, or adding it again would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	// 初始化数据
	private void initData() {

		// Builds the picker arrays, creates the list holders and fires the first recommend and ad
		// requests.
		Resources res = getResources();
		String profession[] = res.getStringArray(R.array.profession);
		String education[] = res.getStringArray(R.array.mate_education);
		String house[] = res.getStringArray(R.array.house);
		// Each resource array is copied one slot to the right so index 0 can hold the
		// no-preference entry; a resource of n items yields n+1 choices.
		professions = new String[profession.length + 1];
		for (int i = 0; i < professions.length; i++) {
			if (i == 0) {
				professions[0] = "不限";
			} else
				professions[i] = profession[i - 1];
		}
		educations = new String[education.length + 1];
		for (int i = 0; i < educations.length; i++) {
			if (i == 0) {
				educations[0] = "不限";
			} else
				educations[i] = education[i - 1];
		}
		houses = new String[house.length + 1];
		for (int i = 0; i < houses.length; i++) {
			if (i == 0) {
				houses[0] = "不限";
			} else
				houses[i] = house[i - 1];
		}
		// Index i from 1 to 43 holds i + 17, giving 18 at index 1 and 60 at index 43.
		ages = new String[44];// 18-60岁
		ages[0] = "不限";
		for (int i = 1; i < ages.length; i++) {
			ages[i] = (i + 17) + "";
		}
		// Index i from 1 to 61 holds i + 149, giving 150 at index 1 and 210 at index 61.
		heights = new String[62];// 150-210cm
		heights[0] = "不限";
		for (int i = 1; i < heights.length; i++) {
			heights[i] = (i + 149) + "";
		}
		mData = new ArrayList<UserDetailed>();
		mNewData = new ArrayList<UserDetailed>();
		// 获取推荐列表和弹窗广告
		LoadDialog.show(mContext);
		request(REQUEST_RECOMMEND);
		request(REQUEST_AD);
	}



	/**
	 * Only finds views, including the grid and swipe layout through initListView; listeners are
	 * attached afterwards in initLisener.
	 */
	private void initView() {
		iv_toast = (ImageView) rootView.findViewById(R.id.iv_toast);
        iv_search_null = (ImageView) rootView.findViewById(R.id.recommend_iv_search_null);

		relayout_toast = (RelativeLayout) rootView
				.findViewById(R.id.relayout_toast);
		relayout_content = (RelativeLayout) rootView
				.findViewById(R.id.relayout_content);

		// Looked up in the hosting activity's layout, not rootView, so the activity's content view
		// must already be in place when this runs.
		btn_search = (ImageView) getActivity().findViewById(
				R.id.recommend_btn_titlebar_search);
		slidingDrawer = (MySlidingDrawer) rootView
				.findViewById(R.id.slidingDrawer);
		// The drawer handle, whose background swaps between the expand and close images to match
		// the drawer state.
		final Button btn = (Button) rootView.findViewById(R.id.handle);
		// 滑动打开监听
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
						// Brought to the front on open so the drawer draws above its sibling
						// views.
						slidingDrawer.bringToFront();
						btn.setBackgroundResource(R.drawable.recommend_switcher_close_btn);
					}
				});
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						btn.setBackgroundResource(R.drawable.recommend_switcher_expand_btn);
					}
				});

		tv_sex = (TextView) rootView.findViewById(R.id.popwindow_tv_sex);
		tv_age = (TextView) rootView.findViewById(R.id.popwindow_tv_age);
		tv_education = (TextView) rootView
				.findViewById(R.id.popwindow_tv_education);
		tv_height = (TextView) rootView.findViewById(R.id.popwindow_tv_height);
		tv_location = (TextView) rootView
				.findViewById(R.id.popwindow_tv_location);
		tv_nativePlace = (TextView) rootView
				.findViewById(R.id.popwindow_tv_nativePlace);
		tv_profession = (TextView) rootView
				.findViewById(R.id.popwindow_tv_profession);
		relayout_sex = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_sex);
		relayout_age = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_age);
		relayout_education = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_education);
		relayout_height = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_height);
		relayout_location = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_location);
		relayout_nativePlace = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_nativePlace);
		relayout_profession = (RelativeLayout) rootView
				.findViewById(R.id.popwindow_relayout_profession);
		btn_submit = (Button) rootView.findViewById(R.id.popwindow_btn_submit);
		ib_service = (ImageButton) rootView
				.findViewById(R.id.recommend_btn_service);
		mScrollView = (ScrollView) rootView
				.findViewById(R.id.recommend_scrollView);

		initListView();

	}

	private void initLisener() {
		btn_search.setOnClickListener(this);
		// Positions map straight into mData because the adapter was built on that same list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				CommonUtils.checkUserDetailInformation(
						mContext,
						1,
						mData.get(position).getId());

			}
		});

		// Replaces the identical scroll listener set in initListView, pausing image loads while
		// scrolling and flinging.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mAdapter.setOnMessageClickListener(new onMessageClickListener() {

			@Override
			public void onMessageClickListener(View v, int position) {
                CommonUtils.intentToChat(mData.get(position), mContext);
			}
		});
		mAdapter.setOnGiftClickListener(new OnGiftClickListener() {
			@Override
			public void onGiftClickListener(View v, int position) {
				CommonUtils.sendGift(mContext,mData.get(position));
			}
		});
		// All filter rows, the submit button and the service button go to this fragment's onClick,
		// which switches on view id.
		relayout_age.setOnClickListener(this);
		relayout_sex.setOnClickListener(this);
		relayout_education.setOnClickListener(this);
		relayout_height.setOnClickListener(this);
		relayout_location.setOnClickListener(this);
		relayout_nativePlace.setOnClickListener(this);
		relayout_profession.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ib_service.setOnClickListener(this);
	}

	// 初始化网格列表
	private void initListView() {
		// 绑定列表
		mListView = (GridView) rootView.findViewById(R.id.recommend_listView);
		// The adapter receives mData itself, so rows added in dealListData show once setList is
		// called.
		mAdapter = new RecommendAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		// 下拉刷新、加载更多
		mSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// 设置刷新样式的监听
		mSwipeLayout.setOnRefreshListener(this);
		// 设置加载样式的监听
		mSwipeLayout.setOnLoadListener(this);
		// 设置加载的颜色样式
		mSwipeLayout.setColor(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 设置可以加载、刷新
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		// 设置填充布局
		mSwipeLayout.setLoadNoFull(false);
		// 点击无效果
		mListView.setSelector(new ColorDrawable(0));
		// 当快速滑动的时候，停止加载图片
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// 消除拉动的黑影
		mListView.setScrollingCacheEnabled(false);
		mListView.setAnimationCacheEnabled(false);

	}

	@Override
	public void onLoad() {
		// Set before the request so doInBackground sends currentPage and dealListData appends
		// instead of replacing.
		refreshState = REFRESH_LOAD_MORE;
		if (hasCondition > 0) {
			request(REQEUST_CONDITION);
		} else {
			request(REQUEST_RECOMMEND);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// 从别人资料页回来时，刷新关注状态
		if (!isFirst) {
			// Skipped on the first resume; on later ones, the row equal to the profile last viewed
			// takes that profile's attention flag, matched with UserDetailed.equals.
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).equals(baseApplication.getOther())) {
					mData.get(i).setAttention(
							baseApplication.getOther().isAttention());
					mAdapter.setList(mData);
				}
			}
		} else
			isFirst = false;
		// Re-read so later requests use the account now held by the application, which the
		// chat-right response can replace.
		userDetailed = baseApplication.getUserDetailed();

	}

	@Override
	public void onRefresh() {

		// Pull-down makes doInBackground ask for page 1 and dealListData clear mData before
		// adding, with the query chosen by hasCondition as in onLoad.
		refreshState = REFRESH_PULL_DOWN;
		if (hasCondition > 0) {
			request(REQEUST_CONDITION);
		} else {
			request(REQUEST_RECOMMEND);
		}
	}

	private void stopLoad() {
		// Stops only the indicator that matches refreshState; every onSuccess path for list
		// requests ends here, directly or through dealListData.
		if (this.refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each filter row builds its popup on first tap and reuses that same popup on later taps.
		switch (v.getId()) {

		case R.id.recommend_relayout_titlbebar:
			// 平滑到顶部
			mScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.recommend_btn_titlebar_search://高级搜索
			Intent intent = new Intent(mContext, AccurateSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.recommend_btn_service://联系客服
			Intent intent2 = new Intent(mContext, ServiceActivity.class);
			// The extra tells the service screen which service mode to open.
			intent2.putExtra("SERVICE",
					ServiceActivity.CUSTOM_SERVICE);
			startActivity(intent2);

			break;

		case R.id.popwindow_relayout_sex://性别

			if (sexSelectPopWindow == null) {
				// Each SelectPopWindow gets an mOnClickListener keyed by its row id, a title, the
				// choice array, a mode value (1 here, 2 for age and height) and the TextView it
				// updates.
				sexSelectPopWindow = new SelectPopWindow(mContext, rootView,
						new mOnClickListener(relayout_sex.getId()), "性别",
						sexs, 1, tv_sex);
			}
			sexSelectPopWindow.show();
			break;
		case R.id.popwindow_relayout_age://年龄

			if (ageSelectPopWindow == null) {
				ageSelectPopWindow = new SelectPopWindow(mContext, rootView,
						new mOnClickListener(relayout_age.getId()), "年龄", ages,
						2, tv_age);
			}
			ageSelectPopWindow.show();
			break;
		case R.id.popwindow_relayout_height://身高
			if (heightSelectPopWindow == null) {
				heightSelectPopWindow = new SelectPopWindow(mContext,
						rootView, new mOnClickListener(relayout_height.getId()),
						"身高", heights, 2, tv_height);
			}
			heightSelectPopWindow.show();
			break;
		case R.id.popwindow_relayout_location:
			if (addressSelectPopWindow == null) {
				// Address popups report through their own listeners, which store only a region id
				// in condition.
				addressSelectPopWindow = new AddressSelectPopWindow(mContext,
						rootView, onClickListenerOfAddress, "居住在",
						tv_location, true);
			}
			addressSelectPopWindow.show();
			break;
		case R.id.popwindow_relayout_nativePlace:
			if (nativeSelectPopwindow == null) {
				nativeSelectPopwindow = new AddressSelectPopWindow(mContext,
						rootView, onClickListenerOfNativePlace, "籍贯",
						tv_nativePlace, true);
			}
			nativeSelectPopwindow.show();
			break;
		case R.id.popwindow_relayout_education:

			if (educationsSelectPopWindow == null) {
				educationsSelectPopWindow = new SelectPopWindow(mContext,
						rootView, new mOnClickListener(
								relayout_education.getId()), "学历",
						educations, 1, tv_education);
			}
			educationsSelectPopWindow.show();
			break;
		case R.id.popwindow_relayout_profession:
			if (professionSelectPopWindow == null) {
				professionSelectPopWindow = new SelectPopWindow(mContext,
						rootView, new mOnClickListener(
								relayout_profession.getId()), "所属行业",
						professions, 1, tv_profession);
			}
			professionSelectPopWindow.show();
			break;
		case R.id.popwindow_btn_submit://高级搜索点击提交
			// Closes the drawer and shows the dialog before the filtered query starts.
			slidingDrawer.close();
			LoadDialog.show(mContext);
			// Every submit is set to pull-down mode before the request, which resets the page to
			// 1 and replaces the rows shown.
			hasCondition++;
			refreshState = REFRESH_PULL_DOWN;
			request(REQEUST_CONDITION);
			break;
		default:
			break;
		}
	}

	/********************* 网络请求方法 *********************/
	@Override
	public Object doInBackground(int requestCode) throws
			HttpException {
		// A new DemoAction per call; paged queries send page 1 when refreshState is pull-down and
		// currentPage otherwise, so a refresh always restarts at the first page even after
		// currentPage has advanced.
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
			case REQUEST_RECOMMEND:

				return demo.requestRecommend(userDetailed.getId(),
						userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);

			case REQUEST_AD:
				return demo.requestAdvertisement1(
						userDetailed.getId(),
						userDetailed.getSessionid());

			case REQEUST_CONDITION:

				return demo.requestCondition(userDetailed.getId(),
						userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize,
						condition);
			case REQUEST_USER_RIGHT_OF_CHAT://获取用户的聊天权限
				return demo.requestBuyUserRight(userDetailed.getId(),
						userDetailed.getSessionid(), popedomId);
			default:

				// Codes not handled here fall through to the base fragment.
				return super.doInBackground(requestCode);

		}

	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden for every request code before dispatch.
		LoadDialog.hidden(mContext);
		RecommendResponse recommendActionResponse = null;
		SomeOneResponse someOneResponse;
		AdvertisementResponse1 adResponse;
		Date date;
		SimpleDateFormat sf;
		String newDay;
		switch (requestCode) {
			case REQUEST_RECOMMEND:
				if (result != null) {
					recommendActionResponse = (RecommendResponse) result;

					// A failed status shows the server message and stops the indicator without
					// touching mData.
					if (CommonUtils.isSuccess(recommendActionResponse.getStatus())) {
						// 处理返回数据
						dealListData(recommendActionResponse.getData());
					} else {

						NToast.makeText(mContext,
								recommendActionResponse.getMsg(),
								Toast.LENGTH_SHORT).show();
						stopLoad();
					}
				} else {
					stopLoad();
				}

				// 有数据时显示列表，否则显示提示
				if (mData == null || mData.size() == 0) {
					relayout_toast.setVisibility(View.VISIBLE);
					relayout_content.setVisibility(View.GONE);
				} else {
					relayout_toast.setVisibility(View.GONE);
					relayout_content.setVisibility(View.VISIBLE);
				}
				// From here on, onFailure no longer shows the retry screen.
				first = false;
				break;
			case REQUEST_AD://弹窗广告
				if (result != null) {
					adResponse = (AdvertisementResponse1) result;

					if (CommonUtils.isSuccess(adResponse.getStatus())) {
						if (adResponse.getData() != null) {
							// 获取系统日期，每天只弹出一次广告

							date = new Date();
							sf = new SimpleDateFormat("yyyy-MM-dd");
							newDay = sf.format(date);
							sp = PreferenceManager
									.getDefaultSharedPreferences(mContext);
							Editor editor = sp.edit();
							// The last date shown is kept under Day in the default preferences as
							// yyyy-MM-dd text; any stored value that differs from today's string
							// counts as a new day.
							String oldDay = sp.getString("Day", "");
							if (!newDay.equals(oldDay)) {
								// The date is committed before the ad activity starts, so the ad
								// opens at most once per calendar day even if it is closed at
								// once.
								editor.putString("Day", newDay);
								editor.commit();
								Intent intent = new Intent(mContext,
										AdPopwindow.class);
								startActivity(intent);

							}
						}

					} else {
						// A failed ad status is only logged; nothing is shown to the user.
						NLog.d("ad_pop", adResponse.getMsg());
					}
				}
				break;
			case REQEUST_CONDITION: // 高级筛选
				if (result != null) {
					recommendActionResponse = (RecommendResponse) result;
					if (CommonUtils.isSuccess(recommendActionResponse.getStatus())) {

						// Rows are added only when the page is non-empty; an empty result shows
						// the no-match image and hides the grid, while mData keeps its earlier
						// rows.
						if (recommendActionResponse.getData() != null && recommendActionResponse.getData().getRows() != null &&
								recommendActionResponse.getData().getRows().size() != 0) {
							dealListData(recommendActionResponse.getData());
							iv_search_null.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else {
							iv_search_null.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
                            stopLoad();
						}
					} else {
						NToast.makeText(mContext,
								recommendActionResponse.getMsg(),
								Toast.LENGTH_SHORT).show();
						stopLoad();
					}
				} else {
					stopLoad();
				}

				break;
			case REQUEST_USER_RIGHT_OF_CHAT://获取用户的聊天权限
                if (result != null) {
                    someOneResponse = (SomeOneResponse) result;
                    if (CommonUtils.isSuccess(someOneResponse.getStatus())) {
                        // A success replaces both the local and the application-wide user with the
                        // returned data before the chat opens.
                        userDetailed = someOneResponse.getData();
                        baseApplication.setUserDetailed(userDetailed);

                        CommonUtils.chatToOther(userDetailed,mContext);

                    }
                }

                break;


			default:
				break;

		}
		// The base handler runs after this fragment's own handling, for every code.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Only before the first recommend response does a failure replace the content with a retry
		// prompt; after that, failures go to the base handler and the indicator stops.
		if (first) {
			LoadDialog.hidden(mContext);
			Exception exception = (Exception) result;
			// Only HttpException results switch to the retry layout; other failures at this stage
			// just hide the dialog.
			if (exception instanceof HttpException) {
				relayout_toast.setVisibility(View.VISIBLE);
				relayout_toast.setOnClickListener(this);
				iv_toast.setClickable(true);
				iv_toast.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// isFastClick keeps repeated taps from firing duplicate request pairs.
						if (CommonUtils.isFastClick()) {
							return;
						}
						// 连接失败后再次尝试连接服务器
						LoadDialog.show(mContext);
						// Both startup requests are sent again with the dialog shown, as in
						// initData.
						request(REQUEST_AD);

						request(REQUEST_RECOMMEND);

					}
				});
				relayout_content.setVisibility(View.GONE);
			}

		} else {
			super.onFailure(requestCode, state, result);
			stopLoad();
		}

	}

	/**
	 * Merges one page into mData. Example: a total of 50 with pageSize 24 gives 50 % 24 = 2, so
	 * totalPage is 50 / 24 + 1 = 3; after the third page is added currentPage equals 3, the layout
	 * drops to pull-from-start only, and currentPage becomes 4.
	 */
	private void dealListData(Recommend recommend) {
		if (refreshState == REFRESH_PULL_DOWN) {
			// A pull-down restarts the count so the page-one branch below recomputes totalPage.
			currentPage = 1;
		}

		if (currentPage == 1) {
			int resultCount = recommend.getTotal();

			// 处理返回数据，添加新数据
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Turns load-more back on after an earlier last page switched it off, but only when
			// more than one page exists.
			if (resultCount > pageSize) {


				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			}
		}

		// Clearing empties only the previous response's list; mData holds its own references
		// copied by addAll, so its rows stay.
		if (mNewData != null)
			mNewData.clear();

		mNewData = recommend.getRows();
		// Pull-down replaces the shown rows, while load-more appends to them.
		if (refreshState == REFRESH_PULL_DOWN)
			mData.clear();
		mData.addAll(mNewData);
		mAdapter.setList(mData);
		// Reaching the last page turns off loading from the end, so no request goes past
		// totalPage.
		if (currentPage == totalPage) {

			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		}
		// Advanced after every page, so the next load-more asks for the following page.
		currentPage++;
		stopLoad();
	}

	// 地区选择监听
	private OnClickListener onClickListenerOfAddress = new OnClickListener() {

		@Override
		public void onClick(View v) {


			// Builds a Region carrying only the chosen city id and replaces any earlier address in
			// condition; the search itself is sent only on submit.
			Region address = new Region();
			address.setId(addressSelectPopWindow.getCityId());
			condition.setAddress(address);

			addressSelectPopWindow.modifyTextView();
		}
	};

	// 籍贯选择监听监听
	private OnClickListener onClickListenerOfNativePlace = new OnClickListener() {

		@Override
		public void onClick(View v) {


			// Works like the address listener but stores the region as the native-place filter.
			Region nativePlace = new Region();
			nativePlace.setId(nativeSelectPopwindow.getCityId());
			condition.setNativePlace(nativePlace);
			nativeSelectPopwindow.modifyTextView();
		}
	};

	// 关键字筛选界面的控件点击监听类
	private class mOnClickListener implements OnClickListener {

		/**
		 * The id of the filter row whose popup owns this listener; every popup shares this class,
		 * so it picks the case below.
		 */
		private int viewId;

		public mOnClickListener(int viewId) {
			this.viewId = viewId;

		}

		@Override
		public void onClick(View v) {

			switch (viewId) {
				case R.id.popwindow_relayout_sex:

					// Position 0 is the no-preference entry and clears the filter; the entry at
					// position 1 is sent as 0 and the one at position 2 as 1.
					if (sexSelectPopWindow.getCurrentItemPosition() == 0)
						condition.setSex("");
					else
						condition.setSex(String.valueOf(sexSelectPopWindow
								.getCurrentItemPosition() - 1));

					sexSelectPopWindow.modifyTextView();
					break;
				case R.id.popwindow_relayout_age:

					// Text containing 以上 becomes an open range, so 60以上 is sent as 60-; 不限 clears
					// the filter; any other text is sent unchanged.
					if (ageSelectPopWindow.getText().contains("以上"))
						condition.setAge(ageSelectPopWindow.getText().replace(
								"以上", "-"));
					else if (ageSelectPopWindow.getText().equals("不限")) {
						condition.setAge("");
					} else
						condition.setAge(ageSelectPopWindow.getText());

					String age = ageSelectPopWindow.getText();
					// For display, an open range gets the unit before 以上, and a range such as
					// 20-30 is split at its first dash and shown as 20岁-30岁.
					if (age.indexOf("以上") == age.length() - 2)
						tv_age.setText(age.replace("以上", "岁以上"));
					else if (age.equals("不限")) {
						tv_age.setText("不限");
					} else
						tv_age.setText(age.substring(0, age.indexOf("-"))
								+ "岁-"
								+ age.substring(age.indexOf("-") + 1, age
								.length()) + "岁");
					ageSelectPopWindow.setDisMiss();
					break;
				case R.id.popwindow_relayout_height:

					// Height follows the same rules as age with cm as the unit, so 180以上 is sent
					// as 180- and 160-170 is shown as 160cm-170cm.
					if (heightSelectPopWindow.getText().contains("以上"))
						condition.setHeight(heightSelectPopWindow.getText()
								.replace("以上", "-"));
					else if (heightSelectPopWindow.getText().equals("不限")) {
						condition.setHeight("");
					} else
						condition.setHeight(heightSelectPopWindow.getText());

					String height = heightSelectPopWindow.getText();
					if (height.indexOf("以上") == height.length() - 2)
						tv_height.setText(height.replace("以上", "cm以上"));
					else if (height.equals("不限")) {
						tv_height.setText("不限");
					} else
						tv_height.setText(height.substring(0,
								height.indexOf("-"))
								+ "cm-"
								+ height.substring(height.indexOf("-") + 1,
								height.length()) + "cm");
					heightSelectPopWindow.setDisMiss();
					break;
				case R.id.popwindow_relayout_education:
					Educational educational=new Educational();
					// The id is the raw list position, counting the leading no-preference entry,
					// so position 0 sends id 0 and the first resource item sends 1.
					educational.setId(educationsSelectPopWindow.getCurrentItemPosition());
					condition.setEducational(educational);

					educationsSelectPopWindow.modifyTextView();
					break;
				case R.id.popwindow_relayout_profession:
					Industry industry=new Industry();
					// Uses the same position-based id as education, over the professions list.
					industry.setId(professionSelectPopWindow.getCurrentItemPosition());
					condition.setIndustry(industry);

					professionSelectPopWindow.modifyTextView();
					break;

			}
		}
	}

	// 双击标题回到顶部
	private class onDoubleClick implements OnTouchListener {
		/**
		 * Counts ACTION_DOWN events; after the second tap the counter and both times reset whether
		 * or not it came within 1000 ms, so a slow second tap does not start a new pair.
		 */
		int count = 0;
		long firClick = 0;
		long secClick = 0;

		/**
		 * 两次点击间隔小于1000毫秒时视为双击，滑动到顶部
		 */

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();

				} else if (count == 2) {

					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						// 平滑到顶部
						mScrollView.smoothScrollTo(0, 0);

					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}

			}
			// Returns true for every event, consuming the whole gesture.
			return true;
		}

	}
}
