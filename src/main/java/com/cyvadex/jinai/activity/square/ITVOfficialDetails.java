/*
 * Plays one official video and shows its comments, with like, reply, copy and delete-own-comment
 * actions. Every server call goes through request with a code; doInBackground builds the call from
 * the current fields, and onSuccess or onFailure applies the result. Comments load in pages of
 * pageSize through the swipe layout: a pull-down reloads page 1 and replaces the list, while
 * load-more appends the next page. A Handler loop moves the seek bar once per second. The like,
 * play and comment counts are kept in videoDetailed and returned to the caller when the user
 * leaves.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.cyvadex.jinai.adpter.ITVOfficialCommentAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.bean.VideoCommentDetailed;
import com.cyvadex.jinai.model.bean.VideoComments;
import com.cyvadex.jinai.model.bean.VideoDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.VideoCommentResponse;
import com.cyvadex.jinai.util.CustomVideoView;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.cyvadex.jinai.widget.ActionSheetDialog.SheetItemColor;
import com.cyvadex.jinai.widget.NoScrollListView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.Mode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ITV官方视频详情：播放、点赞、评论列表、评论/回复、删除自己的评论
 */
public class ITVOfficialDetails extends BaseActivity implements OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	/**
	 * Values of the commentToWho extra given to the comment screen: one comments on the video, the
	 * other replies to a comment.
	 */
	public static final String COMMENT_TO_ITV = "commentToItv";
	public static final String COMMENT_TO_COMMENT = "commentToComment";

	private final int REQUEST_VIDEO_COMMENT = 303;
	private final int REQUEST_DELETE_COMMENT = 305;
	private final int REQUEST_VIDEO_PRAISE = 306;
	private final int REQUEST_VIDEO_PLAY = 307;

	// 评论视频和回复评论共用
	private final int REQUEST_CODE_COMMENT_TO_ITV = 1;

	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Tells dealListData, stopLoad and doInBackground whether the current comment request replaces
	 * the list or appends to it.
	 */
	private int refreshState = REFRESH_PULL_DOWN;
	/**
	 * Next page to fetch; dealListData resets it to 1 on a pull-down and increments it after every
	 * successful page.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Number of pages, computed from the total count whenever page 1 is handled.
	 */
	private int totalPage;

	private static final String VIDEO_HOST = "http://media.example/resources/uploadsources/";

	private Context mContext;
	private UserDetailed userDetailed;
	private VideoDetailed videoDetailed;

	private FrameLayout fl_video;
	private CustomVideoView itv_details_tv;
	private ImageView itv_details_iv;
	private ImageButton itv_details_play;
	private RelativeLayout btm;
	private Button issrt, quanping, xiaoping;
	private SeekBar seekbar;
	private LinearLayout itv_details_bottom;
	private View itv_details_view;
	private TextView itv_details_praise_btn, itv_details_time, itv_comment_num;
	private ScrollView itv_comment_scroll;
	private NoScrollListView itv_comment_listView;
	private RelativeLayout itv_comment_iv_toast;
	private SwipeRefreshLayout mSwipeLayout;

	// 竖屏时视频区域高度：屏幕高度的1/3
	private int smallVideoHeight;

	private List<VideoCommentDetailed> mData;
	private ITVOfficialCommentAdapter mAdapter;
	/**
	 * Saved before the delete request so onSuccess removes the right row; doInBackground reads
	 * commentId for the request itself.
	 */
	private int clickPosition;
	private int commentId;

	private ClipboardManager clipboard;

	private Handler mHandler = new Handler();
	/**
	 * 播放时每秒刷新一次进度条
	 */
	private Runnable updateSeekBar = new Runnable() {
		@Override
		public void run() {
			if (itv_details_tv.isPlaying()) {
				// Maps playback time onto the bar. For example, 30000 ms into a 120000 ms video
				// with a bar max of 100 gives progress 25.
				seekbar.setProgress(itv_details_tv.getCurrentPosition() * seekbar.getMax()
						/ itv_details_tv.getDuration());
			}
			// Reposts itself every second whether or not the video plays. It stops only through
			// removeCallbacks in startVideo or onDestroy.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itv_details);
		setTitle("ITV");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		videoDetailed = (VideoDetailed) getIntent().getSerializableExtra("videoDetailed");
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		mData = new ArrayList<VideoCommentDetailed>();
		initView();
		initListener();
		LoadDialog.show(mContext);
		// Loads the first comment page; onSuccess hides the load dialog.
		onRefresh();
	}

	private void initView() {
		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		itv_details_tv = (CustomVideoView) findViewById(R.id.itv_details_tv);
		itv_details_iv = (ImageView) findViewById(R.id.itv_details_iv);
		itv_details_play = (ImageButton) findViewById(R.id.itv_details_play);
		btm = (RelativeLayout) findViewById(R.id.btm);
		issrt = (Button) findViewById(R.id.issrt);
		quanping = (Button) findViewById(R.id.quanping);
		xiaoping = (Button) findViewById(R.id.xiaoping);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		itv_details_bottom = (LinearLayout) findViewById(R.id.itv_details_bottom);
		itv_details_view = findViewById(R.id.itv_details_view);
		itv_details_praise_btn = (TextView) findViewById(R.id.itv_details_praise_btn);
		itv_details_time = (TextView) findViewById(R.id.itv_details_time);
		itv_comment_num = (TextView) findViewById(R.id.itv_comment_num);
		itv_comment_scroll = (ScrollView) findViewById(R.id.itv_comment_scroll);
		itv_comment_listView = (NoScrollListView) findViewById(R.id.itv_comment_listView);
		itv_comment_iv_toast = (RelativeLayout) findViewById(R.id.itv_comment_iv_toast);

		// 官方视频没有作者：不显示头像和关注
		findViewById(R.id.itv_comment_head).setVisibility(View.GONE);
		findViewById(R.id.itv_details_attention).setVisibility(View.GONE);
		((TextView) findViewById(R.id.itv_name)).setText(videoDetailed.getName());
		((TextView) findViewById(R.id.itv_time)).setText(CommonUtils.getStandardTime(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(videoDetailed.getDate())));

		// For a screen 1920 pixels tall, the portrait video area is 640 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		smallVideoHeight = dm.heightPixels / 3;
		setVideoHeight(smallVideoHeight);
		// The control bar starts hidden; tapping the video toggles it.
		btm.setVisibility(View.GONE);

		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_video).showImageForEmptyUri(R.drawable.default_video)
				.showImageOnFail(R.drawable.default_video).cacheInMemory().cacheOnDisc().build();
		// The cover image address is the shared media host followed by the video's image name.
		ImageLoader.getInstance().displayImage(VIDEO_HOST + videoDetailed.getImg(), itv_details_iv, imageOptions);

		updatePraise();
		updatePlayCount();
		updateCommentNum();

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Both gestures are enabled at first; dealListData reduces the mode to pull-down only once
		// the last page is in.
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		// Scrolls to the top when the screen opens.
		itv_comment_scroll.smoothScrollTo(0, 0);
		mAdapter = new ITVOfficialCommentAdapter(mContext, mData);
		itv_comment_listView.setAdapter(mAdapter);
	}

	private void initListener() {
		itv_details_play.setOnClickListener(this);
		itv_details_praise_btn.setOnClickListener(this);
		findViewById(R.id.itv_details_comment_btn).setOnClickListener(this);
		fl_video.setOnClickListener(this);
		issrt.setOnClickListener(this);
		quanping.setOnClickListener(this);
		xiaoping.setOnClickListener(this);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 松手时跳到对应位置
				itv_details_tv.seekTo(seekbar.getProgress() * itv_details_tv.getDuration() / seekbar.getMax());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// 播放完回到未播放的样子
		itv_details_tv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				itv_details_play.setVisibility(View.VISIBLE);
				itv_details_iv.setVisibility(View.VISIBLE);
				btm.setVisibility(View.GONE);
				issrt.setText("播放");
				seekbar.setProgress(0);
				// Because the play button is visible again, the next tap on the control button
				// goes through startVideo, which sets the path again and sends another play-count
				// request.
				itv_details_tv.seekTo(0);
			}
		});

		itv_comment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dealItemClick(position);
			}
		});

		mAdapter.setOnManClickListener(new ITVOfficialCommentAdapter.onManClickListener() {
			@Override
			public void onManClickListener(View v, int position) {
				int id = mData.get(position).getDetailed().getId();
				// Passes 0 when the comment author is the logged-in user and 1 otherwise.
				CommonUtils.checkUserDetailInformation(mContext, id == userDetailed.getId() ? 0 : 1, id);
			}
		});
	}

	/**
	 * 评论的操作：回复、复制，自己的评论还可以删除
	 */
	private void dealItemClick(final int position) {
		// Reply and copy are always offered; delete is added only below, for the user's own
		// comments.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("回复", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(mContext, ITVOfficialCommentActivity.class);
						intent.putExtra("commentToWho", COMMENT_TO_COMMENT);
						intent.putExtra("videoDetailed", videoDetailed);
						intent.putExtra("videoCommentDetailed", mData.get(position));
						startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_ITV);
					}
				}).addSheetItem("复制", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						clipboard.setText(mData.get(position).getContent());
					}
				});
		if (mData.get(position).getDetailed().getId() == userDetailed.getId()) {
			actionSheetDialog.addSheetItem("删除", SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// The position and comment id are captured now because the request runs later
					// and reads these fields.
					clickPosition = position;
					commentId = mData.get(position).getId();
					LoadDialog.show(mContext);
					request(REQUEST_DELETE_COMMENT);
				}
			});
		}
		actionSheetDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itv_details_play:
			startVideo();
			break;
		case R.id.fl_video:
			// 点击视频显示/隐藏控制条
			btm.setVisibility(btm.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.issrt:
			btm.setVisibility(View.GONE);
			// Three cases: pause while playing; go through startVideo when the cover's play button
			// is still visible (not started yet, or finished); otherwise resume the paused video.
			if (itv_details_tv.isPlaying()) {
				itv_details_tv.pause();
				issrt.setText("播放");
			} else if (itv_details_play.getVisibility() == View.VISIBLE) {
				startVideo();
			} else {
				itv_details_tv.start();
				issrt.setText("暂停");
			}
			break;
		case R.id.quanping:
			setFullScreen(true);
			break;
		case R.id.xiaoping:
			setFullScreen(false);
			break;
		case R.id.itv_details_praise_btn:
			LoadDialog.show(mContext);
			request(REQUEST_VIDEO_PRAISE);
			break;
		case R.id.itv_details_comment_btn:
			Intent intent = new Intent(mContext, ITVOfficialCommentActivity.class);
			intent.putExtra("commentToWho", COMMENT_TO_ITV);
			intent.putExtra("videoDetailed", videoDetailed);
			startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_ITV);
			break;
		}
	}

	/**
	 * 第一次播放：隐藏封面，开始播放并刷新进度条，播放次数加一
	 */
	private void startVideo() {
		itv_details_play.setVisibility(View.GONE);
		itv_details_iv.setVisibility(View.GONE);
		// A new controller is attached on each start, so replaying after completion sets up the
		// view again.
		MediaController mc = new MediaController(this);
		// 用自己的控制条，系统的隐藏
		mc.setVisibility(View.INVISIBLE);
		mc.setAnchorView(itv_details_tv);
		itv_details_tv.setMediaController(mc);
		itv_details_tv.setVideoPath(VIDEO_HOST + videoDetailed.getSrc());
		itv_details_tv.requestFocus();
		itv_details_tv.start();
		issrt.setText("暂停");
		// Removing before posting keeps a single seek-bar loop running, even when startVideo is
		// called again.
		mHandler.removeCallbacks(updateSeekBar);
		mHandler.post(updateSeekBar);
		// The play count goes up only after the server confirms, in onSuccess.
		request(REQUEST_VIDEO_PLAY);
	}

	/**
	 * 全屏横屏播放，或回到竖屏
	 */
	private void setFullScreen(boolean full) {
		// Full screen hides the title bar, the bottom bar, the divider and the comment area;
		// leaving full screen shows them again.
		int visibility = full ? View.GONE : View.VISIBLE;
		setHeadVisibility(visibility);
		itv_details_bottom.setVisibility(visibility);
		itv_details_view.setVisibility(visibility);
		mSwipeLayout.setVisibility(visibility);
		quanping.setVisibility(full ? View.INVISIBLE : View.VISIBLE);
		xiaoping.setVisibility(full ? View.VISIBLE : View.GONE);
		if (full) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// MATCH_PARENT fills the screen in landscape; leaving full screen restores the
			// one-third height computed in initView.
			setVideoHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setVideoHeight(smallVideoHeight);
		}
	}

	private void setVideoHeight(int height) {
		fl_video.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
	}

	private void updatePraise() {
		if (videoDetailed.isPraise()) {
			itv_details_praise_btn.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.itv_details_praised), null, null, null);
			itv_details_praise_btn.setText("取消点赞");
		} else {
			itv_details_praise_btn.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.dynamic_item_praise_normal), null, null, null);
			itv_details_praise_btn.setText("赞Ta一下");
		}
	}

	/**
	 * 播放次数，一万以上显示为"x.x万"
	 */
	private void updatePlayCount() {
		int count = videoDetailed.getPlayCount();
		// 15678 gives 15.678 + 0.5 = 16.178, truncated to 16, then divided by 10.0, showing
		// "1.6万". Below 10000 the number is shown as is.
		if (count >= 10000) {
			itv_details_time.setText((int) (count / 1000.0 + 0.5) / 10.0 + "万");
		} else {
			itv_details_time.setText(String.valueOf(count));
		}
	}

	private void updateCommentNum() {
		int count = videoDetailed.getCommentCount();
		itv_comment_num.setText(String.valueOf(count));
		// Zero comments use the grey text and icon; any other count uses the highlighted ones.
		if (count == 0) {
			itv_comment_num.setTextColor(getResources().getColor(R.color.textColor_lightGray));
			itv_comment_num.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.itv_details_comment_normal), null, null, null);
		} else {
			itv_comment_num.setTextColor(getResources().getColor(R.color.actionsheet_red));
			itv_comment_num.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.itv_details_comment_click), null, null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_COMMENT_TO_ITV && resultCode == RESULT_OK) {
			// 评论界面带回评论数加一后的视频
			videoDetailed = (VideoDetailed) data.getSerializableExtra("videoDetailed");
			updateCommentNum();
			// Reloads page 1 so the new comment or reply appears.
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_VIDEO_COMMENT);
	}

	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_VIDEO_COMMENT);
	}

	/**
	 * Ends whichever indicator the current request started.
	 */
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	private void dealListData(VideoComments videoComments) {
		if (refreshState == REFRESH_PULL_DOWN) {
			// A pull-down always restarts from page 1, whatever page load-more had reached.
			currentPage = 1;
		}
		if (currentPage == 1) {
			int resultCount = videoComments.getTotal();
			// Rounds up: a total of 25 with 10 per page gives 3 pages, and a total of 0 gives 0
			// pages.
			totalPage = (resultCount + pageSize - 1) / pageSize;
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(Mode.BOTH);
			}
		}
		// 下拉刷新替换列表，加载更多追加
		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		mData.addAll(videoComments.getRows());
		mAdapter.setList(mData);
		// On the last page, or with no pages, load-more is switched off and only pull-down
		// remains.
		if (currentPage >= totalPage) {
			mSwipeLayout.setMode(Mode.PULL_FROM_START);
		}
		currentPage++;
		stopLoad();
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_VIDEO_COMMENT:
			return demo.requestVideoComment(userDetailed.getId(), userDetailed.getSessionid(), videoDetailed.getId(),
					refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		case REQUEST_DELETE_COMMENT:
			return demo.requestVideoDeleteComment(userDetailed.getId(), userDetailed.getSessionid(), commentId);
		case REQUEST_VIDEO_PRAISE:
			return demo.requestVideoPraise(userDetailed.getId(), userDetailed.getSessionid(), videoDetailed.getId());
		case REQUEST_VIDEO_PLAY:
			return demo.requestVideoPlay(userDetailed.getId(), userDetailed.getSessionid(), videoDetailed.getId());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		if (result != null) {
			switch (requestCode) {
			case REQUEST_VIDEO_COMMENT:
				VideoCommentResponse commentResponse = (VideoCommentResponse) result;
				if (CommonUtils.isSuccess(commentResponse.getStatus())) {
					dealListData(commentResponse.getData());
				} else {
					stopLoad();
					NToast.makeText(mContext, commentResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_DELETE_COMMENT:
				BaseResponse deleteResponse = (BaseResponse) result;
				if (CommonUtils.isSuccess(deleteResponse.getStatus())) {
					// The row is removed at once for quick feedback, then the refresh reloads page
					// 1 from the server.
					mData.remove(clickPosition);
					mAdapter.setList(mData);
					onRefresh();
					// The count is lowered locally so the badge and the result returned to the
					// caller match the deletion.
					videoDetailed.setCommentCount(videoDetailed.getCommentCount() - 1);
					updateCommentNum();
				} else {
					NToast.makeText(mContext, deleteResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_VIDEO_PRAISE:
				BaseResponse praiseResponse = (BaseResponse) result;
				if (CommonUtils.isSuccess(praiseResponse.getStatus())) {
					// 点赞/取消点赞切换
					videoDetailed.setPraise(!videoDetailed.isPraise());
					// The count moves with the new state: an unliked video with 5 likes becomes
					// liked with 6, and unliking brings it back to 5.
					videoDetailed.setPraiseCount(videoDetailed.getPraiseCount() + (videoDetailed.isPraise() ? 1 : -1));
					updatePraise();
				} else {
					NToast.makeText(mContext, praiseResponse.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_VIDEO_PLAY:
				if (CommonUtils.isSuccess(((BaseResponse) result).getStatus())) {
					videoDetailed.setPlayCount(videoDetailed.getPlayCount() + 1);
					updatePlayCount();
				}
				break;
			}
		}
		super.onSuccess(requestCode, result);
		// Runs after every successful request, so the empty placeholder always follows the current
		// size of mData.
		if (mData.size() == 0) {
			itv_comment_iv_toast.setVisibility(View.VISIBLE);
			itv_comment_listView.setVisibility(View.GONE);
		} else {
			itv_comment_iv_toast.setVisibility(View.GONE);
			itv_comment_listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (requestCode == REQUEST_VIDEO_COMMENT) {
			// Only the comment request drives the swipe indicators, so only its failure stops
			// them.
			stopLoad();
		}
		super.onFailure(requestCode, state, result);
	}

	/**
	 * 返回时把最新的播放、点赞、评论数带回列表
	 */
	private void backWithResult() {
		// Both the title-bar back button and the system back key come here, so the caller always
		// gets the latest counts with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("videoDetailed", videoDetailed);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void HandleLeftNavBtn() {
		backWithResult();
	}

	@Override
	public void onBackPressed() {
		backWithResult();
	}

	@Override
	protected void onDestroy() {
		// Without this, the self-posting seek-bar loop would keep running after the screen is
		// gone.
		mHandler.removeCallbacks(updateSeekBar);
		super.onDestroy();
	}
}
