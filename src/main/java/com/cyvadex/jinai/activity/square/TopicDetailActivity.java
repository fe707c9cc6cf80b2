/*
 * Shows one topic's header and a paged list of its comments, and lets the user reply to the topic
 * or a comment, copy a comment, or delete their own. onCreate takes a Topic or a topicId from the
 * intent, builds the views, starts the first comment-list request and, when no Topic was passed, a
 * topic detail request. Requests are keyed by integer codes that both doInBackground and onSuccess
 * switch on, so each code pairs one server call with one way of handling its result. refreshState
 * decides whether a list response replaces or extends mData, and which spinner stopLoad ends.
 * currentPage and totalPage track paging, and the delete action leaves its target in fields for
 * the background call and the success handler.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.cyvadex.jinai.adpter.TopicDetailAdapter;
import com.cyvadex.jinai.adpter.TopicDetailAdapter.onManClickListener;
import com.cyvadex.jinai.model.bean.Topic;
import com.cyvadex.jinai.model.bean.TopicComment;
import com.cyvadex.jinai.model.bean.TopicCommentModel;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.TopicCommentResponse;
import com.cyvadex.jinai.model.response.TopicDetailResponse;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.cyvadex.jinai.widget.ActionSheetDialog.SheetItemColor;
import com.cyvadex.jinai.widget.NoScrollListView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.Mode;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.OnLoadListener;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseActivity implements
		OnRefreshListener, OnLoadListener {
	/**
	 * Codes passed to request. doInBackground uses them to pick the server call, and onSuccess
	 * uses them to pick how the result is handled.
	 */
	private final int REQUEST_COMMENT_LIST = 508;
	private final int REQEUST_COMMENT_DETAIL = 5081;
	private final int REQUEST_DELETE_COMMENT = 5082;
	/**
	 * Replying to a comment reuses this code, so one onActivityResult branch reloads the list
	 * after either kind of comment.
	 */
	private final int REQUEST_CODE_COMMENT_TO_TOPIC = 1;
	/**
	 * Values of the commentToWho extra that tell TopicDeliverCommentActivity whether the new
	 * comment answers the topic or another comment.
	 */
	public static String COMMENT_TO_TOPIC = "commentToTopic";
	public static String COMMENT_TO_COMMENT = "commentTocomment";
	private Context mContext;

	private ImageView iv_ad, iv_toast;
	private TextView tv_title, tv_content, tv_time, tv_num, tv_comment;
	private SwipeRefreshLayout mSwipeLayout;
	private ScrollView mScrollView;
	private NoScrollListView mListView;

	/**
	 * mData backs the adapter across pages, while mNewData holds only the rows of the latest page.
	 */
	private List<TopicComment> mData;
	private List<TopicComment> mNewData;
	private TopicDetailAdapter mAdapter;

	private BaseApplication baseApplication;

	/**
	 * commentId and deletePosition are set together by the delete sheet item. The background
	 * delete call reads commentId, and onSuccess reads deletePosition.
	 */
	private int topicId, commentId, deletePosition;

	private Topic topic;

	private ClipboardManager clipboard;

	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Starts as load-more, so the first list request asks for currentPage, which is 1.
	 */
	private int refreshState = REFRESH_LOAD_MORE;

	private int currentPage = 1;// 列表当前页数
	private int pageSize = 30;// 列表数量
	/**
	 * Computed only when a page-1 response arrives.
	 */
	private int totalPage;// 总页数

	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_topicdetail_layout);
		setTitle("话题详情");
		setLeftIvVisibility(View.VISIBLE);
		// May be null, in which case the topicId extra identifies the topic and the header waits
		// for the detail request.
		topic = (Topic) getIntent().getSerializableExtra("topic");
		topicId = getIntent().getIntExtra("topicId", -1);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.topicdetail_scrollView);
		iv_ad = (ImageView) findViewById(R.id.topicdetail_iv_ad);
		tv_title = (TextView) findViewById(R.id.topicdetail_tv_title);
		tv_content = (TextView) findViewById(R.id.topicdetail_tv_content);
		tv_time = (TextView) findViewById(R.id.topicdetail_tv_time);
		tv_num = (TextView) findViewById(R.id.topicdetail_tv_num);
		tv_comment = (TextView) findViewById(R.id.topicdetail_tv_comment);
		iv_toast = (ImageView) findViewById(R.id.iv_toast);

		mListView = (NoScrollListView) findViewById(R.id.topicdetail_listView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
		mSwipeLayout.setColor(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		mScrollView.smoothScrollTo(0, 0);
	}

	private void initData() {
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.square_offline_default)
				.showImageForEmptyUri(R.drawable.square_offline_default)
				.showImageOnFail(R.drawable.square_offline_default)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// imageOptions is built just above because updateView passes it to the image loader.
		if (null != topic) {
			updateView(topic);
		}
		mData = new ArrayList<TopicComment>();
		mNewData = new ArrayList<TopicComment>();
		mAdapter = new TopicDetailAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		// One dialog covers the first requests; onSuccess hides it on each response.
		LoadDialog.show(mContext);
		request(REQUEST_COMMENT_LIST);
		// The detail request runs only without a Topic extra, so it relies on the topicId extra.
		if (null == topic) {
			request(REQEUST_COMMENT_DETAIL);
		}
	}

	private void updateView(Topic topic) {
		// The image address is a fixed prefix followed by the topic's img value.
		ImageLoader.getInstance().displayImage(
				"http://images.example/resources/uploadsources/" + topic.getImg(), iv_ad,
				imageOptions);
		tv_title.setText(topic.getTitle());
		tv_content.setText(topic.getContent());
		tv_time.setText(CommonUtils.getStandardTime(topic.getDate()));
		tv_num.setText("(" + topic.getCommentCount() + "人)");
	}

	private void initListener() {
		// A plain tap, not a long press, opens the action sheet for that comment.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				dealItemLongClick(position);
			}
		});

		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TopicDeliverCommentActivity.class);
				intent.putExtra("commentToWho", COMMENT_TO_TOPIC);
				intent.putExtra("topic", topic);
				startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_TOPIC);
			}
		});

		mAdapter.setOnManClickListener(new onManClickListener() {
			@Override
			public void onManClickListener(View v, int position) {
				// Mode 0 is passed when the tapped author is the logged-in user, and 1 for anyone
				// else.
				if (mData.get(position).getDetailed().getId() == baseApplication
						.getUserDetailed().getId()) {
					CommonUtils.checkUserDetailInformation(mContext, 0,
							mData.get(position).getDetailed().getId());
				} else {
					CommonUtils.checkUserDetailInformation(mContext, 1,
							mData.get(position).getDetailed().getId());
				}
			}
		});
	}

	/**
	 * Reply and copy are offered for every comment. Delete is added only when the comment's author
	 * id equals the logged-in user's id.
	 */
	private void dealItemLongClick(final int position) {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("回复", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(mContext,
										TopicDeliverCommentActivity.class);
								intent.putExtra("commentToWho",
										COMMENT_TO_COMMENT);
								// The cast selects the Serializable overload of putExtra.
								intent.putExtra("topicComment",
										(Serializable) mData.get(position));
								intent.putExtra("topic", topic);
								startActivityForResult(intent,
										REQUEST_CODE_COMMENT_TO_TOPIC);
							}
						}).addSheetItem("复制", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								clipboard.setText(mData.get(position)
										.getContent());
							}
						});
		if (mData.get(position).getDetailed().getId() == baseApplication
				.getUserDetailed().getId()) {
			actionSheetDialog.addSheetItem("删除", SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The position is kept in a field so onSuccess removes the same row
							// once the server confirms.
							deletePosition = position;
							commentId = mData.get(deletePosition).getId();
							LoadDialog.show(mContext);
							request(REQUEST_DELETE_COMMENT);
						}
					});
		}
		actionSheetDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Both a new topic comment and a reply come back here, and only RESULT_OK reloads.
		case REQUEST_CODE_COMMENT_TO_TOPIC:
			if (resultCode == RESULT_OK) {
				// Pull-down state makes the request ask for page 1 and makes dealListData replace
				// mData.
				refreshState = REFRESH_PULL_DOWN;
				LoadDialog.show(mContext);
				request(REQUEST_COMMENT_LIST);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoad() {
		// The state must be set before request, because doInBackground and dealListData both read
		// it.
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_COMMENT_LIST);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_COMMENT_LIST);
	}

	/**
	 * Ends whichever indicator matches the gesture recorded in refreshState.
	 */
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	/**
	 * Example: total 65 with pageSize 30 gives 65 % 30 = 5, so totalPage = 2 + 1 = 3. After the
	 * third page, currentPage equals 3, load-more is turned off and currentPage becomes 4. A total
	 * of 60 gives exactly 2 pages.
	 */
	private void dealListData(TopicCommentModel topicCommentModel) {
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		if (currentPage == 1) {
			int resultCount = topicCommentModel.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// A pull-down that lands on page 1 restores both gestures when more than one page
			// exists, undoing an earlier switch to pull-from-start.
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(Mode.BOTH);
			}
		}

		if (mNewData != null) {
			// This empties the previous page's list, whose rows were already copied into mData by
			// addAll.
			mNewData.clear();
		}
		mNewData = topicCommentModel.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			// Pull-down replaces the list; load-more appends the new page after the rows already
			// shown.
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setList(mData);

		// On the last page only pull-down stays enabled, so no request asks past totalPage.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(Mode.PULL_FROM_START);
		}
		// Advanced after each page handled, so it names the next page to ask for.
		currentPage++;
		stopLoad();
	}

	@Override
	protected void HandleLeftNavBtn() {
		finish();
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Each call sends the logged-in user's id and session id with its own parameters.
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_COMMENT_LIST:
			// Pull-down asks for page 1; dealListData resets currentPage to 1 when it answers and
			// recomputes totalPage before it replaces the list.
			// A Topic passed in the intent overrides the topicId extra. Without one, the extra is
			// used, and it defaults to -1 when absent.
			if (null != topic) {
				topicId = topic.getId();
			}
			return demo.requestTopicCommentList(baseApplication
					.getUserDetailed().getId(), baseApplication
					.getUserDetailed().getSessionid(), topicId, refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,
					pageSize);
		case REQEUST_COMMENT_DETAIL:
			return demo.requestTopicDetail(baseApplication.getUserDetailed()
					.getId(), baseApplication.getUserDetailed().getSessionid(),
					topicId);
		case REQUEST_DELETE_COMMENT:
			return demo.requestDeleteComment(baseApplication.getUserDetailed()
					.getId(), baseApplication.getUserDetailed().getSessionid(),
					commentId);
		}
		// Codes not listed here are left to the base class.
		return super.doInBackground(requestCode);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Only list requests have a refresh or load spinner to stop.
		if (requestCode == REQUEST_COMMENT_LIST) {
			stopLoad();
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hides the dialog for every code, including a detail response that arrives while the list
		// is still pending.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_COMMENT_LIST:
			if (null != result) {
				TopicCommentResponse response = (TopicCommentResponse) result;
				// On a failed status or a null result the spinner is still stopped, so the gesture
				// does not stay stuck.
				if (CommonUtils.isSuccess(response.getStatus())) {
					dealListData(response.getData());
				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			} else {
				stopLoad();
			}
			break;
		case REQEUST_COMMENT_DETAIL:
			if (null != result) {
				TopicDetailResponse response = (TopicDetailResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					topic = response.getData();
					updateView(topic);
				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_DELETE_COMMENT:
			if (null != result) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The row is removed at once, then onRefresh reloads page 1, which replaces
					// mData and resets paging.
					mData.remove(deletePosition);
					mAdapter.setList(mData);
					onRefresh();
				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
		super.onSuccess(requestCode, result);
		// This runs after every success, including detail and delete, so the empty-state image
		// tracks mData whatever request finished.
		if (null == mData || mData.size() == 0) {
			iv_toast.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			iv_toast.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
}
