/*
 * Shows one personal micro-video with its author, play, praise and comment counts, lets the user
 * play it inline or full screen, and lists its comments with paging. The video object arrives as a
 * serialized intent extra, is changed in place as actions succeed, and is handed back to the
 * caller when the screen closes. Network work goes through the base class: request(code) leads to
 * doInBackground, which maps each code to a DemoAction call, and results come back to onSuccess or
 * onFailure under the same code. Shared fields such as refreshState, currentPage, clickPosition
 * and commentId carry context from a user action to the later result handler, so they must be set
 * before request is called.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.adpter.ITVPersonageCommentAdapter;
import com.cyvadex.jinai.model.bean.PersonageVideoComment;
import com.cyvadex.jinai.model.bean.PersonageVideoCommentDetailed;
import com.cyvadex.jinai.model.bean.PersonageVideoDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.PersonageVideoCommentResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.util.CustomVideoView;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.cyvadex.jinai.widget.ActionSheetDialog.SheetItemColor;
import com.cyvadex.jinai.widget.CustomDialog;
import com.cyvadex.jinai.widget.NoScrollListView;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.Mode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ITVPersonageDetails extends BaseActivity implements OnClickListener,
		com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.OnRefreshListener,
		com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.OnLoadListener {

	/**
	 * Value of the "commentToWho" extra when the comment screen is opened to comment on the video
	 * itself.
	 */
	public static String COMMENT_TO_ITV = "commentToItv";

	/**
	 * Value of the "commentToWho" extra when the comment screen is opened to reply to one comment,
	 * which is then sent along as "personageVideoCommentDetailed".
	 */
	public static String COMMENT_TO_COMMENT = "commentToComment";

	/**
	 * Request codes passed to request(); doInBackground and onSuccess switch on the same values,
	 * so each must stay distinct.
	 */
	private final int REQUEST_ADDATTENTION = 302;
	private final int REQUEST_MICROVIDEOCOMMENT = 303;
	private final int REQUEST_SOMEONE = 304;
	private final int REQUEST_DELETE_ITV_COMMENT = 305;

	private final int REQUEST_PERSONAGEVIDEO_PRAISE = 306;
	private final int REQUEST_PERSONAGEVIDEO_PLAY = 307;

	/**
	 * Activity request code for the comment screen, shared by new comments and replies;
	 * onActivityResult handles both alike.
	 */
	private final int REQUEST_CODE_COMMENT_TO_ITV = 1;
	
	

	/**
	 * Paging modes: a pull-down reloads from page 1 and replaces the list, a load-more appends the
	 * page in currentPage.
	 */
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;

	/**
	 * Starts as load-more, but initData calls onRefresh at once, so the first comment request runs
	 * as a pull-down.
	 */
	private int refreshState = REFRESH_LOAD_MORE;
	/**
	 * Next page to request; dealListData resets it to 1 on a pull-down and increments it after
	 * each page is merged.
	 */
	private int currentPage = 1;
	private int pageSize = 10;

	/**
	 * Copy of the video sent to the comment screen and, on return, the updated object read from
	 * its result.
	 */
	private PersonageVideoDetailed upPersonageVideoDetailed;

	private LinearLayout itv_details_bottom;
	private RelativeLayout itv_comment_iv_toast;
	private Button quanping, xiaoping, issrt;
	private CircleImageView itv_comment_head;
	private TextView itv_details_praise_btn, itv_details_comment_btn, itv_comment_num;
	private ImageView itv_details_iv;
	private TextView itv_name, itv_time, itv_details_time;
	private Button itv_details_attention;
	/**
	 * Whether the current user follows the video's author; filled from the REQUEST_SOMEONE reply
	 * and flipped after each successful follow request.
	 */
	private boolean isAttention;
	/**
	 * Button label for the not-followed state, padded with full-width spaces.
	 */
	private String attention = "　关注　";

	private NoScrollListView itv_comment_listView;
	private ScrollView itv_comment_scroll;

	private View itv_details_view;
	private FrameLayout fl_video;

	private CustomVideoView itv_details_tv;
	private RelativeLayout btm;
	private ImageButton itv_details_play;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Comments currently shown; the adapter is given this same list, so changes reach the screen
	 * after setList or notifyDataSetChanged.
	 */
	private List<PersonageVideoCommentDetailed> mData;
	/**
	 * Rows of the latest page from the server, appended to mData by dealListData.
	 */
	private List<PersonageVideoCommentDetailed> mNewData;

	private ITVPersonageCommentAdapter mAdapter;
	private PersonageVideoDetailed personageVideoDetailed;
	/**
	 * Position of the comment last acted on from the action sheet; the delete result reads it to
	 * remove that row.
	 */
	private int clickPosition;
	/**
	 * Server id of the comment chosen for deletion, read by doInBackground for
	 * REQUEST_DELETE_ITV_COMMENT.
	 */
	private int commentId;

	private SeekBar seekbar;

	private Intent intents;
	/**
	 * Play count in units of ten thousand, rounded to one decimal place for display.
	 */
	private double number2;
	private int number;

	private ClipboardManager clipboard;
	private DisplayImageOptions imageOptions;

	private CustomDialog.Builder builder;

	/**
	 * Page count from the last first-page reply, compared with currentPage to turn off load-more.
	 */
	private int totalPage;

	private Context mContext;

	private UserDetailed userDetailed;

	/**
	 * Comment count as text; compared with "0" to pick the grey or red style of the counter.
	 */
	private String count1;

	private upDateSeekBar update;
	/**
	 * Keeps the seek-bar loop in upDateSeekBar running while true.
	 */
	private boolean flag = true;
	/**
	 * Runs on each tick of upDateSeekBar and maps the playback position onto the bar's range; for
	 * example 30000 ms of a 120000 ms video with a bar max of 100 gives progress 25. While the
	 * video is paused the bar is left as it is.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (itv_details_tv == null) {
				flag = false;
			} else {
				if (itv_details_tv.isPlaying()) {

					flag = true;
					int position = itv_details_tv.getCurrentPosition();
					int mMax = itv_details_tv.getDuration();
					int sMax = seekbar.getMax();
					seekbar.setProgress(position * sMax / mMax);

				}

			}
		};

	};

	/**
	 * Reads the video from the intent before anything else, since initData and initView both
	 * dereference personageVideoDetailed and the logged-in user.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itv_details);
		mContext = this;
		intents = getIntent();
		personageVideoDetailed = (PersonageVideoDetailed) intents.getSerializableExtra("personageVideoDetailed");

		setTitle("个人微视频");
		setLeftIvVisibility(View.VISIBLE);
		
		clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

		// Logged-in user from the application object; its id and session id go with every request
		// and decide which comments offer delete.
		userDetailed = ((BaseApplication) this.getApplication()).getUserDetailed();

		update = new upDateSeekBar();

		// initData opens the loading dialog and starts the comment and author requests; initView
		// then builds the adapter and views that their results update, and initLisener needs that
		// adapter.
		initData();
		initView();
		initLisener();

	}

	/**
	 * Creates both comment lists before the first request so dealListData can add to them.
	 */
	private void initData() {
		mData = new ArrayList<PersonageVideoCommentDetailed>();
		mNewData = new ArrayList<PersonageVideoCommentDetailed>();

		LoadDialog.show(mContext);
		// Loads page 1 of comments; the REQUEST_SOMEONE call fetches the author's profile to
		// decide whether the follow button appears.
		onRefresh();
		request(REQUEST_SOMEONE);
	}

	/**
	 * Binds views, sizes the video frame, fills the header from the passed video and attaches
	 * playback listeners, then builds the comment list.
	 */
	private void initView() {
		itv_details_play = (ImageButton) findViewById(R.id.itv_details_play);
		itv_details_bottom = (LinearLayout) findViewById(R.id.itv_details_bottom);
		itv_details_view = (View) findViewById(R.id.itv_details_view);
		fl_video = (FrameLayout) findViewById(R.id.fl_video);

		itv_details_tv = (CustomVideoView) findViewById(R.id.itv_details_tv);
		itv_comment_head = (CircleImageView) findViewById(R.id.itv_comment_head);
		itv_details_attention = (Button) findViewById(R.id.itv_details_attention);
		itv_details_praise_btn = (TextView) findViewById(R.id.itv_details_praise_btn);
		itv_details_comment_btn = (TextView) findViewById(R.id.itv_details_comment_btn);
		itv_name = (TextView) findViewById(R.id.itv_name);
		itv_time = (TextView) findViewById(R.id.itv_time);
		itv_details_time = (TextView) findViewById(R.id.itv_details_time);
		itv_comment_num = (TextView) findViewById(R.id.itv_comment_num);

		itv_comment_scroll = (ScrollView) findViewById(R.id.itv_comment_scroll);
		itv_comment_iv_toast = (RelativeLayout) findViewById(R.id.itv_comment_iv_toast);

		btm = (RelativeLayout) findViewById(R.id.btm);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		issrt = (Button) findViewById(R.id.issrt);
		quanping = (Button) findViewById(R.id.quanping);
		xiaoping = (Button) findViewById(R.id.xiaoping);
		// Seeking happens only when the user releases the thumb; see surfaceSeekBar.
		seekbar.setOnSeekBarChangeListener(new surfaceSeekBar());

		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mSurfaceViewWidth = dm.widthPixels;
		int mSurfaceViewHeight = dm.heightPixels;

		LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.width = mSurfaceViewWidth;
		// Portrait video frame takes a third of the screen height, e.g. 640 px on a 1920 px tall
		// screen; the xiaoping branch of onClick restores the same size.
		lp.height = (mSurfaceViewHeight * 1 / 3);
		fl_video.setLayoutParams(lp);
		btm.setVisibility(View.GONE);

		itv_details_iv = (ImageView) findViewById(R.id.itv_details_iv);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(Mode.BOTH);

		mSwipeLayout.setLoadNoFull(false);

		// Praise button starts in the state carried by the passed video; onSuccess flips it after
		// each successful praise request.
		if (personageVideoDetailed.isPraise()) {
			itv_details_praise_btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.itv_details_praised), null, null, null);
			itv_details_praise_btn.setText("取消点赞");
		} else {
			itv_details_praise_btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.dynamic_item_praise_normal), null, null, null);
			itv_details_praise_btn.setText("赞Ta一下");
		}

		itv_details_attention.setVisibility(View.GONE);
		itv_name.setText(personageVideoDetailed.getDetailed().getNickname() );

		// Author avatar and video cover load from the server's upload folder using the relative
		// names on the video object.
		ImageLoader.getInstance().displayImage(
				"http://media.example/resources/uploadsources/" + personageVideoDetailed.getDetailed().getHeadimg(),
				itv_comment_head, imageOptions);
		ImageLoader.getInstance().displayImage(
				"http://media.example/resources/uploadsources/" + personageVideoDetailed.getImg(),
				itv_details_iv, imageOptions);

		// Play overlay: hides the cover and button, starts the stream and the seek-bar loop, then
		// records a play on the server.
		itv_details_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itv_details_play.setVisibility(View.GONE);
				itv_details_iv.setVisibility(View.GONE);
				String remotepath = "http://media.example/resources/uploadsources/" + personageVideoDetailed.getSrc();

				// An empty source, or the literal text "null", skips playback while the cover
				// stays hidden.
				if (!TextUtils.isEmpty(personageVideoDetailed.getSrc())) {
					if (!personageVideoDetailed.getSrc().equals("null")) {
						showLocalVideo(remotepath);
						issrt.setText("暂停");
						// Each start launches upDateSeekBar on a new thread; it then keeps
						// rescheduling itself through mHandler.
						new Thread(update).start();
						itv_details_tv.seekTo(0);
					}
				}
				// The play report is sent even when no playback started; its success raises the
				// shown count by one.
				request(REQUEST_PERSONAGEVIDEO_PLAY);
			}

		});

		// At the end of the video the cover and play button return, so the next press of issrt
		// goes through the full start path again.
		itv_details_tv.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				itv_details_play.setVisibility(View.VISIBLE);
				itv_details_iv.setVisibility(View.VISIBLE);
				btm.setVisibility(View.GONE);
				issrt.setText("播放");
				seekbar.setProgress(0);
				itv_details_tv.seekTo(0);
			}
		});

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		itv_time.setText(CommonUtils.getStandardTime(format.format(personageVideoDetailed.getDate())));

		// Play count display: at 20000 or more (integer quotient above 1) it is shown in tens of
		// thousands with one decimal, e.g. 25340 gives 2.534, then (int)(25.34 + 0.5) / 10.0 = 2.5
		// with the ten-thousand suffix; smaller counts show as plain digits.
		number = personageVideoDetailed.getPlayCount();
		number2 = 0;
		if (((number / 10000)) > 1) {
			number2 = ((double) number) / 10000;
			number2 = (int) (number2 * 10 + 0.5) / 10.0;
			itv_details_time.setText(number2 + "万");

		} else {
			itv_details_time.setText(number + "");
		}

		// Grey counter with the normal icon for no comments, red with the highlighted icon
		// otherwise; onActivityResult repeats this rule.
		count1 = String.valueOf(personageVideoDetailed.getCommentCount());
		itv_comment_num.setText(count1);

		if (count1.equals("0")) {
			itv_comment_num.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
			itv_comment_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.itv_details_comment_normal), null, null, null);
		} else {
			itv_comment_num.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
			itv_comment_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.itv_details_comment_click), null, null, null);
		}

		initListView();

	}

	/**
	 * Builds the comment list and the per-row action sheet; the author of a comment gets delete,
	 * reply and copy, anyone else only reply and copy.
	 */
	private void initListView() {
		itv_comment_scroll.smoothScrollTo(0, 0);
		itv_comment_listView = (NoScrollListView) findViewById(R.id.itv_comment_listView);
		mAdapter = new ITVPersonageCommentAdapter(mContext, mData);
		itv_comment_listView.setAdapter(mAdapter);
		itv_comment_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Ownership is decided by comparing the comment author's id with the logged-in
				// user's id.
				if (mData.get(position).getDetailed().getId() == userDetailed.getId()) {

					new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
							.addSheetItem("删除", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

									// commentId and clickPosition are stored before the confirm
									// dialog so the delete request and its result know which row
									// is meant.
									commentId = mData.get(position).getId();

									clickPosition = position;

									builder = new CustomDialog.Builder(mContext);
									builder.setTitle(R.string.prompt);
									builder.setMessage("确定删除这条评论吗?");
									builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											request(REQUEST_DELETE_ITV_COMMENT);
											dialog.dismiss();
										}
									});
									builder.setNegativeButton(R.string.cancel, null);
									builder.create().show();

								}
							})
							.addSheetItem("回复", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									clickPosition = position;
									Intent intent = new Intent(mContext, ITVPersonageCommentActivity.class);

									// The reply screen gets the video and the comment being
									// answered; its result comes back to onActivityResult under
									// REQUEST_CODE_COMMENT_TO_ITV.
									upPersonageVideoDetailed = personageVideoDetailed;

									intent.putExtra("commentToWho", COMMENT_TO_COMMENT);
									intent.putExtra("personageVideoDetailed", upPersonageVideoDetailed);

									intent.putExtra("personageVideoCommentDetailed", (Serializable) mData.get(clickPosition));
									startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_ITV);

								}
							}).addSheetItem("复制", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									clickPosition = position;
									// Copy puts the comment's text on the system clipboard.
									clipboard.setText(mData.get(clickPosition).getContent());
								}
							}).show();

				} else {

					new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
							.addSheetItem("回复", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									clickPosition = position;
									Intent intent = new Intent(mContext, ITVPersonageCommentActivity.class);

									upPersonageVideoDetailed = personageVideoDetailed;

									intent.putExtra("commentToWho", COMMENT_TO_COMMENT);
									intent.putExtra("personageVideoDetailed", upPersonageVideoDetailed);

									intent.putExtra("personageVideoCommentDetailed", (Serializable) mData.get(clickPosition));
									startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_ITV);
								}
							}).addSheetItem("复制", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									clickPosition = position;
									clipboard.setText(mData.get(clickPosition).getContent());
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Top-left back button returns the possibly changed video to the caller with RESULT_OK, as
	 * onBackPressed does.
	 */
	protected void HandleLeftNavBtn() {
		intents.putExtra("personageVideoDetailed", personageVideoDetailed);
		setResult(RESULT_OK, intents);
		finish();
	}

	/**
	 * After a comment or reply is posted, takes the video object returned by the comment screen,
	 * updates the counter, adopts it as the current video and reloads comments from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_COMMENT_TO_ITV:
			if (resultCode == RESULT_OK) {
				// Assumes the comment screen always returns an intent with
				// "personageVideoDetailed" when it reports RESULT_OK.
				upPersonageVideoDetailed = (PersonageVideoDetailed) data.getExtras()
						.getSerializable("personageVideoDetailed");

				upPersonageVideoDetailed.setCommentCount(upPersonageVideoDetailed.getCommentCount());
				count1 = String.valueOf(upPersonageVideoDetailed.getCommentCount());

				itv_comment_num.setText(count1);
				if (count1.equals("0")) {
					itv_comment_num.setTextColor(mContext.getResources().getColor(R.color.textColor_lightGray));
					itv_comment_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
							R.drawable.itv_details_comment_normal), null, null, null);

				} else {
					itv_comment_num.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
					itv_comment_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
							R.drawable.itv_details_comment_click), null, null, null);

				}

				personageVideoDetailed = upPersonageVideoDetailed;
				onRefresh();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Must run after initListView, because it sets a listener on mAdapter.
	 */
	private void initLisener() {

		mAdapter.setOnManClickListener(new ITVPersonageCommentAdapter.onManClickListener() {

			@Override
			public void onManClickListener(View v, int position) {
				Intent intent = new Intent(mContext, UserInformationActivity.class);

				// Opens the comment author's profile; INFORMATION_OF_WHO is 0 for the logged-in
				// user's own profile and 1 for anyone else.
				if (mData.get(position).getDetailed().getId() == userDetailed.getId()) {
					intent.putExtra("INFORMATION_OF_WHO", 0);
				} else {
					intent.putExtra("INFORMATION_OF_WHO", 1);
				}
				intent.putExtra("userDetail_id", mData.get(position).getDetailed().getId());
				startActivity(intent);

			}
		});

		itv_comment_head.setOnClickListener(this);
		itv_details_attention.setOnClickListener(this);
		itv_details_praise_btn.setOnClickListener(this);
		itv_details_comment_btn.setOnClickListener(this);
		quanping.setOnClickListener(this);
		xiaoping.setOnClickListener(this);
		issrt.setOnClickListener(this);
		fl_video.setOnClickListener(this);
	}

	/**
	 * Central click handler for the header, praise, comment, follow and player controls.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.itv_comment_head:
			intent = new Intent(mContext, UserInformationActivity.class);

			if (personageVideoDetailed.getDetailed().getId() == userDetailed.getId()) {
				intent.putExtra("INFORMATION_OF_WHO", 0);
			} else {
				intent.putExtra("INFORMATION_OF_WHO", 1);
			}
			intent.putExtra("userDetail_id", personageVideoDetailed.getDetailed().getId());
			startActivity(intent);

			break;
		// The praise button only sends the request; the icon, label and count change in onSuccess
		// once the server agrees.
		case R.id.itv_details_praise_btn:
			LoadDialog.show(mContext);
			request(REQUEST_PERSONAGEVIDEO_PRAISE);
			break;

		case R.id.itv_details_comment_btn:
			intent = new Intent(mContext, ITVPersonageCommentActivity.class);

			upPersonageVideoDetailed = personageVideoDetailed;

			intent.putExtra("commentToWho", COMMENT_TO_ITV);
			intent.putExtra("personageVideoDetailed", upPersonageVideoDetailed);
			startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_ITV);
			break;

		// Tapping the video area toggles the bottom control bar.
		case R.id.fl_video:
			if (btm.getVisibility() == View.VISIBLE) {
				btm.setVisibility(View.GONE);
			} else {
				btm.setVisibility(View.VISIBLE);
			}
			break;
		// Play/pause button: pauses a playing video; otherwise either does a full start when the
		// cover is showing or resumes the paused video.
		case R.id.issrt:
			btm.setVisibility(View.GONE);
			if (itv_details_tv.isPlaying()) {
				itv_details_tv.pause();
				issrt.setText("播放");

			} else {
				// A visible play overlay means playback has not started yet or has completed, so
				// the stream must be set up again.
				if (itv_details_play.getVisibility() == View.VISIBLE) {
					itv_details_play.setVisibility(View.GONE);
					itv_details_iv.setVisibility(View.GONE);
					String remotepath = "http://media.example/resources/uploadsources/" + personageVideoDetailed.getSrc();

					if (!TextUtils.isEmpty(personageVideoDetailed.getSrc())) {
						if (!personageVideoDetailed.getSrc().equals("null")) {
							showLocalVideo(remotepath);
							issrt.setText("暂停");
							new Thread(update).start();
						}
					}

					request(REQUEST_PERSONAGEVIDEO_PLAY);
				} else {
					itv_details_tv.start();
					issrt.setText("暂停");
				}
			}
			break;
		// Full screen: hides every view but the video, sets the full-screen window flag and
		// landscape, then stretches the frame to the measured screen size.
		case R.id.quanping:
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setHeadVisibility(View.GONE);
				itv_details_bottom.setVisibility(View.GONE);
				itv_details_view.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.GONE);
				quanping.setVisibility(View.INVISIBLE);
				xiaoping.setVisibility(View.VISIBLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				// 获取屏幕的宽高
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mSurfaceViewWidth = dm.widthPixels;
				int mSurfaceViewHeight = dm.heightPixels;

				LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				lp.width = mSurfaceViewWidth;
				lp.height = mSurfaceViewHeight;
				fl_video.setLayoutParams(lp);
			}
			break;
		// Back to portrait: shows the hidden views again, clears the full-screen flag and sets the
		// frame back to a third of the screen height.
		case R.id.xiaoping:
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setHeadVisibility(View.VISIBLE);
				itv_details_bottom.setVisibility(View.VISIBLE);
				itv_details_view.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				quanping.setVisibility(View.VISIBLE);
				xiaoping.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// 获取屏幕的宽高
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mSurfaceViewWidth = dm.widthPixels;
				int mSurfaceViewHeight = dm.heightPixels;

				LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				lp.width = mSurfaceViewWidth;
				lp.height = (mSurfaceViewHeight * 1 / 3);
				fl_video.setLayoutParams(lp);
			}

			break;
		// The follow button sends the same request whether following or not; onSuccess decides the
		// new look from isAttention.
		case R.id.itv_details_attention:
			LoadDialog.show(mContext);
			request(REQUEST_ADDATTENTION);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the server call for a request code and returns its response object, which the base
	 * class hands to onSuccess with the same code.
	 */
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_MICROVIDEOCOMMENT:
			// A pull-down always asks for page 1; load-more asks for currentPage.
			return demo.requestPersonageVideoComment(userDetailed.getId(), userDetailed.getSessionid(),
					personageVideoDetailed.getId(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);

		case REQUEST_ADDATTENTION:
			return demo.requestAddAttention(userDetailed.getId(), userDetailed.getSessionid(),
					personageVideoDetailed.getDetailed().getId());

		case REQUEST_SOMEONE:
			return demo.requestSomeOne(userDetailed.getId(), userDetailed.getSessionid(), personageVideoDetailed
					.getDetailed().getId());

		case REQUEST_DELETE_ITV_COMMENT:
			return demo.requestPerVideoDeleteComment(userDetailed.getId(), userDetailed.getSessionid(), commentId);

		case REQUEST_PERSONAGEVIDEO_PRAISE:
			return demo.requestPerVideoPraise(userDetailed.getId(), userDetailed.getSessionid(),
					personageVideoDetailed.getId());

		case REQUEST_PERSONAGEVIDEO_PLAY:
			return demo.requestPerVideoPlay(userDetailed.getId(), userDetailed.getSessionid(),
					personageVideoDetailed.getId());
		}

		// Codes not handled here go to the base class.
		return super.doInBackground(requestCode);
	}

	/**
	 * Hides the loading dialog, applies each successful reply to the screen and the shared video
	 * object, and shows server messages on failure statuses.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_MICROVIDEOCOMMENT:
			if (result != null) {
				PersonageVideoCommentResponse response = (PersonageVideoCommentResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// Paging and the refresh indicator are handled in dealListData; on a failure
					// status only the indicator is stopped.
					dealListData(response.getData());

				} else {
					stopLoad();
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case REQUEST_ADDATTENTION:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					if (!isAttention) {
						itv_details_attention.setBackgroundResource(R.drawable.attentioned);
						itv_details_attention.setText("取消关注");
						itv_details_attention.setPadding(20, 15, 20, 15);
						userDetailed.setAtteCount(userDetailed.getAtteCount() + 1);
					} else {
						itv_details_attention.setBackgroundResource(R.drawable.attention);
						itv_details_attention.setText(attention);
						itv_details_attention.setPadding(20, 15, 20, 15);
						userDetailed.setAtteCount(userDetailed.getAtteCount() - 1);
					}
					// Flips only on a successful reply. The branch above chose the button look
					// from the state before this flip.
					isAttention = !isAttention;
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case REQUEST_SOMEONE:
			if (result != null) {
				SomeOneResponse response = (SomeOneResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The follow button stays hidden when the author is the logged-in user.
					if (userDetailed.getId() == response.getData().getId()) {
						itv_details_attention.setVisibility(View.GONE);
					} else {
						isAttention = response.getData().isAttention();
						itv_details_attention.setVisibility(View.VISIBLE);
						if (!isAttention) {
							itv_details_attention.setBackgroundResource(R.drawable.attention);
							itv_details_attention.setText(attention);
							itv_details_attention.setPadding(20, 15, 20, 15);
						} else {
							itv_details_attention.setBackgroundResource(R.drawable.attentioned);
							itv_details_attention.setText("取消关注");
							itv_details_attention.setPadding(20, 15, 20, 15);
						}
					}
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_DELETE_ITV_COMMENT:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {

					// Row removal uses clickPosition stored when delete was chosen; the comment
					// count on the video drops by one as well.
					mData.get(clickPosition).setDel(true);

					count1 = String.valueOf(personageVideoDetailed.getCommentCount() - 1);
					itv_comment_num.setText(count1);
					personageVideoDetailed.setCommentCount(personageVideoDetailed.getCommentCount() - 1);

					mData.remove(clickPosition);

					mAdapter.setList(mData);
					onRefresh();

				}
			}
			break;

		case REQUEST_PERSONAGEVIDEO_PRAISE:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {

					// Praise state is flipped first, and the count is then raised or lowered to
					// match the new state.
					personageVideoDetailed.setPraise(!personageVideoDetailed.isPraise());

					if (personageVideoDetailed.isPraise()) {
						itv_details_praise_btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
								.getDrawable(R.drawable.itv_details_praised), null, null, null);
						itv_details_praise_btn.setText("取消点赞");
						personageVideoDetailed.setPraiseCount(personageVideoDetailed.getPraiseCount() + 1);
					} else {
						itv_details_praise_btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
								.getDrawable(R.drawable.dynamic_item_praise_normal), null, null, null);
						itv_details_praise_btn.setText("赞Ta一下");
						personageVideoDetailed.setPraiseCount(personageVideoDetailed.getPraiseCount() - 1);
					}

				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case REQUEST_PERSONAGEVIDEO_PLAY:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {

					// The stored play count grows by one and is formatted with the same rule as in
					// initView.
					number = personageVideoDetailed.getPlayCount() + 1;
					personageVideoDetailed.setPlayCount(number);

					if (((number / 10000)) > 1) {
						double number2 = ((double) number) / 10000;
						number2 = (int) (number2 * 10 + 0.5) / 10.0;
						itv_details_time.setText(number2 + "万");
					} else {
						itv_details_time.setText(number + "");
					}
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
		// After every success, an empty comment list shows the empty-state view instead of the
		// list.
		if (mData == null || mData.size() == 0) {
			itv_comment_iv_toast.setVisibility(View.VISIBLE);
			itv_comment_listView.setVisibility(View.GONE);
		} else {
			itv_comment_iv_toast.setVisibility(View.GONE);
			itv_comment_listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For the comment list, a failure still stops the refresh or load indicator so the swipe
	 * gesture can be used again.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (requestCode == REQUEST_MICROVIDEOCOMMENT) {
			stopLoad();
		}
		super.onFailure(requestCode, state, result);
	}

	/**
	 * Load-more callback from the swipe layout; the request uses currentPage.
	 */
	@Override
	public void onLoad() {
		refreshState = REFRESH_LOAD_MORE;
		request(REQUEST_MICROVIDEOCOMMENT);
	}

	/**
	 * Pull-down callback; also used after posting or deleting a comment to reload from page 1.
	 */
	@Override
	public void onRefresh() {
		refreshState = REFRESH_PULL_DOWN;
		request(REQUEST_MICROVIDEOCOMMENT);
	}

	/**
	 * Stops whichever indicator matches refreshState, so refreshState must not change while a
	 * request is in flight.
	 */
	private void stopLoad() {
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);
		} else {
			mSwipeLayout.setLoading(false);
		}
	}

	/**
	 * Merges one page of comments into mData and keeps the paging state in step.
	 */
	private void dealListData(PersonageVideoComment personageVideoComment) {
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		if (currentPage == 1) {
			int resultCount = personageVideoComment.getTotal();
			// Page count rounds up: a total of 23 with page size 10 gives 3 pages; a total of 20
			// gives 2.
			if (resultCount % this.pageSize == 0) {
				totalPage = resultCount / this.pageSize;
			} else {
				totalPage = resultCount / this.pageSize + 1;
			}
			if (resultCount > pageSize) {
				mSwipeLayout.setMode(Mode.BOTH);
			}
		}

		// Clears the previous page's rows before the field is pointed at the new rows.
		if (mNewData != null) {
			mNewData.clear();
		}
		mNewData = personageVideoComment.getRows();

		if (refreshState == REFRESH_PULL_DOWN) {
			mData.clear();
		}
		// A pull-down replaces the list; load-more appends to it.
		mData.addAll(mNewData);
		mAdapter.setList(mData);
		// On the last page the layout allows only pull-down, so no further load-more is offered.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(Mode.PULL_FROM_START);
		}
		currentPage++;
		stopLoad();
	}

	/**
	 * Redraws the comment list when the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a path in the video folder from the text after the last "/", or from the whole string
	 * when there is none; e.g. ".../a/b.mp4" becomes "<video folder>/b.mp4".
	 */
	public String getLocalFilePath(String remoteUrl) {
		String localPath;
		if (remoteUrl.contains("/")) {
			localPath = PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/"
					+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath = PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + remoteUrl;
		}
		return localPath;
	}

	/**
	 * Plays the given path in the custom video view with a hidden media controller attached, and
	 * starts playback at once.
	 */
	private void showLocalVideo(String localPath) {
		MediaController mc = new MediaController(this);
		mc.setVisibility(View.INVISIBLE);
		mc.setAnchorView(itv_details_tv);
		itv_details_tv.setMediaController(mc);
		itv_details_tv.setVideoPath(localPath);
		itv_details_tv.requestFocus();
		itv_details_tv.start();
	}

	/**
	 * Seek-bar listener: seeks only when a drag ends.
	 */
	private final class surfaceSeekBar implements OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Maps the bar back to milliseconds, e.g. progress 40 of 100 on a 120000 ms video
			// seeks to 48000 ms.
			int value = seekbar.getProgress() * itv_details_tv.getDuration() / seekbar.getMax();
			itv_details_tv.seekTo(value);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	}

	// 进度条线程
	class upDateSeekBar implements Runnable {
		/**
		 * Sends one empty message per tick; the first run happens on the thread that started it,
		 * later runs happen on mHandler's thread through postDelayed.
		 */
		public void run() {
			mHandler.sendMessage(Message.obtain());
			// The loop only stops once flag is false, which the handler sets when the video view
			// is null and onDestroy sets when the screen goes away. Pausing does not stop the loop; the handler just skips the bar
			// update while nothing is playing.
			if (flag) {
				mHandler.postDelayed(update, 1000); // 每隔1秒发送一个msg给mHandler
			}
		}
	}

	/**
	 * Clearing flag and all pending callbacks and messages stops the seek-bar loop from running
	 * after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		flag = false;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Hardware back also returns the current video with RESULT_OK so the caller can show updated
	 * praise, play and comment counts.
	 */
	@Override
	public void onBackPressed() {
		intents.putExtra("personageVideoDetailed", personageVideoDetailed);
		setResult(RESULT_OK, intents);
		finish();
	}

}
