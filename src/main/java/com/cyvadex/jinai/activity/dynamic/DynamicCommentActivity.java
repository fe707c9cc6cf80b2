/*
 * Shows one dynamic post (author, avatar, text, images, praise state) above a paged list of its
 * comments, and lets the user praise it, reply to it or to a comment, delete their own comments,
 * copy text and report the post. Every network call in the class goes through request(code):
 * doInBackground picks the DemoAction call for that code, and onSuccess applies the answer on
 * screen. Comment paging shares refreshState, currentPage, totalPage and mData: onRefresh and
 * onLoad set refreshState, doInBackground picks the page from it, and dealListData resets or
 * appends and then advances currentPage. Replies are written in DynamicParticularsDetailActivity,
 * and its result updates the comment count and reloads the list.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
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
import com.cyvadex.jinai.adpter.DynamicExpGridAdapter;
import com.cyvadex.jinai.adpter.DynamicParticularsAdapter;
import com.cyvadex.jinai.adpter.DynamicParticularsAdapter.onManClickListener;
import com.cyvadex.jinai.model.bean.DynamicComment;
import com.cyvadex.jinai.model.bean.DynamicComments;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.DynamicCommentResponse;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.cyvadex.jinai.widget.ActionSheetDialog.SheetItemColor;
import com.cyvadex.jinai.widget.CustomDialog;
import com.cyvadex.jinai.widget.ExpandGridView;
import com.cyvadex.jinai.widget.NoScrollListView;
import com.cyvadex.jinai.widget.NolineClickSpan;
import com.cyvadex.jinai.widget.circleImage.CircleImageView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.Mode;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.OnLoadListener;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
	* 类名称：DynamicCommentActivity
	* 类描述：动态详情评论
	*
 */
public class DynamicCommentActivity extends BaseActivity implements OnClickListener, OnRefreshListener, OnLoadListener {
	//动态详情回复动态详情
	public static String COMMENT_TO_DYNAMIC = "commentToDyanmic";
	//动态详情回复评论
	public static String COMMENT_TO_COMMENT = "commentToComment";
	
	private ScrollView comment_scroll;
	private NoScrollListView comment_listView;
	
	//主界面数据
	private List<DynamicComment> mData;
	/**
	 * Rows of the most recently received page; they are appended to mData, which is the list the
	 * adapter shows.
	 */
	private List<DynamicComment> mNewData;
	private DynamicParticularsAdapter mAdapter;
	/**
	 * Grid adapter over the post's images; its item order also fixes the order of the image URLs
	 * handed to the image browser.
	 */
	private DynamicExpGridAdapter dAdapter;
	
	//动态详情数据
	private CircleImageView dynamic_comment_head;	//头像
	private TextView dynamic_praise_btn;	// 赞
	private TextView dynamic_comment_btn;	// 评论
	private TextView dynamic_count; // 评论头部人数统计textview
	private TextView dynamic_name; // 用户名
	private TextView dynamic_time; // 时间
	private TextView dynamic_content; // 动态内容
	private ExpandGridView dynamic_photo_gridview; // gridview多图显示
	
	private RelativeLayout dynamic_comment_iv_toast;
	/**
	 * Builder for the delete confirmation dialog, rebuilt each time the delete item is chosen.
	 */
	private CustomDialog.Builder ibuilder;
	
	private DynamicDetailed dynamicDetailed;	//动态详情
	/**
	 * Set to the post before a reply screen opens, then replaced by the object that screen
	 * returns; only its comment count is copied back.
	 */
	private DynamicDetailed upDynamicDetailed;  // 更新后的动态信息
	private UserDetailed userDetailed;			//用户数据
	
	private Context mContext;
	private BaseApplication baseApplication;
	private ClipboardManager clipboard;
	/**
	 * The intent that started this activity; it is passed back unchanged as the result on back and
	 * on the left nav button.
	 */
	private Intent intent;
	/**
	 * Default avatar for loading, empty and failed images, with memory and disk caching.
	 */
	private DisplayImageOptions imageOptions;
	
	// 举报原因
	private String reason;
	
	//评论id
	private int commentId;
	
	// request
	private final int REQUEST_RECOMMEND=301;
	/**
	 * Request codes passed to request(); the same value selects the branch in both doInBackground
	 * and onSuccess.
	 */
	private final int REQUEST_INFORM=303;
	private final int REQUEST_DYNAMIC_PRAISE = 304;//动态点赞
	private final int REQUEST_DELETE_DYNAMIC_COMMENT = 305;//删除动态评论
	
	//回复动态时返回值
	private final int REQUEST_CODE_COMMENT_TO_DYNAMIC = 1;
	
	
	//刷新状态 
	private final int REFRESH_PULL_DOWN=0;
	private final int REFRESH_LOAD_MORE=1;
	/**
	 * Starts as load-more, but initData calls onRefresh, so the first list request is always a
	 * page-1 pull-down.
	 */
	private int refreshState=REFRESH_LOAD_MORE;
	private SwipeRefreshLayout mSwipeLayout;
	
	// 多图片数据源
	private List<DynamicImg> imgs=new ArrayList<DynamicImg>();
	
	// 分页总页数
	private int totalPage;
	
	// 当前第几页
	private int currentPage = 1;
	
	//每页显示条目
	private int pageSize = 20;
	/**
	 * Index into mData of the comment last acted on; a successful delete removes exactly this
	 * index, so it must still point at the chosen row when the answer arrives.
	 */
	private int clickPosition;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.dynamic_comment);
		setTitle("动态详情");
		setRightIvVisibility(R.drawable.base_head_more_btn, View.VISIBLE);
		setLeftIvVisibility(View.VISIBLE);
		mContext=this;
		baseApplication=(BaseApplication) getApplication();
		userDetailed=baseApplication.getUserDetailed();
		
		intent=getIntent();
		// The caller must supply this extra: initView dereferences it right away for the avatar,
		// images and text.
		dynamicDetailed= (DynamicDetailed)intent.getSerializableExtra("dynamicDetailed");
		
		clipboard=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		imageOptions=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
		
		// initView must run before initLisener, which attaches listeners to its views, and
		// initListView must too, because initLisener uses mAdapter.
		initData();
		initView();
		initListView();
		initLisener();
	}
	
	
	/**
	 * 
		* @Title: initListView
		* @Description: 初始化ListView数据
	 */
	private void initListView(){
		comment_listView = (NoScrollListView) findViewById(R.id.comment_listView);
		// The adapter is given the mData instance itself, so later changes to mData go through
		// setList or notifyDataSetChanged to be drawn.
		mAdapter  = new DynamicParticularsAdapter(mContext, mData);
		comment_listView.setAdapter(mAdapter);
		comment_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 自己的评论可以删除
				if(mData.get(position).getDetailed().getId()==userDetailed.getId()){
					// The commenter is the signed-in user, so the sheet offers delete as well as
					// reply and copy.
					new ActionSheetDialog(mContext).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("删除", SheetItemColor.Blue, 
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Saved here because the delete runs later: doInBackground
									// reads commentId and onSuccess removes clickPosition.
									commentId=mData.get(position).getId();
									clickPosition = position;
									ibuilder=new CustomDialog.Builder(mContext);
									ibuilder.setTitle(R.string.prompt);
									ibuilder.setMessage("确定删除这条动态评论吗?");
									ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only the confirm button sends the delete; cancel
											// just closes the dialog.
											request(REQUEST_DELETE_DYNAMIC_COMMENT);
											dialog.dismiss();
										}
									});
									ibuilder.setNegativeButton(R.string.cancel, null);
									ibuilder.create().show();
								}
							})
					.addSheetItem("回复", SheetItemColor.Blue, 
							new OnSheetItemClickListener() {
								
								@Override
								public void onClick(int which) {
									clickPosition = position;
									Intent intent = new Intent(mContext, DynamicParticularsDetailActivity.class);
									upDynamicDetailed = dynamicDetailed;
									intent.putExtra("commentToWho", DynamicCommentActivity.COMMENT_TO_COMMENT);
									intent.putExtra("dynamicDetailed", upDynamicDetailed);
									intent.putExtra("dynamicComment", mData.get(clickPosition));
									// Replying to a comment uses the same request code as replying
									// to the post, so onActivityResult handles both the same way.
									startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_DYNAMIC);
								}
							})
					.addSheetItem("复制", SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									clickPosition=position;
									clipboard.setText(mData.get(clickPosition).getContent());
								}
							}).show();
				}else{
					// Someone else's comment: reply and copy only, no delete.
					new ActionSheetDialog(mContext).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("回复", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							clickPosition = position;
							Intent intent = new Intent(mContext, DynamicParticularsDetailActivity.class);
							upDynamicDetailed = dynamicDetailed;
							intent.putExtra("commentToWho", DynamicCommentActivity.COMMENT_TO_COMMENT);
							intent.putExtra("dynamicDetailed", upDynamicDetailed);
							intent.putExtra("dynamicComment", mData.get(clickPosition));
							startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_DYNAMIC);
						}
					})
					.addSheetItem("复制", SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									clickPosition=position;
									clipboard.setText(mData.get(clickPosition).getContent());
								}
							}).show();
				}
			}
		});
	}
	
	
	
	/**
	 * 
		* @Title: initLisener
		* @Description: 初始化监听
	 */
	private void initLisener(){
		//点击评论人头像
		mAdapter.setOnManClickListener(new onManClickListener() {
			@Override
			public void onManClickListener(View v, int position) {
				//用户自己的个人信息
				if(mData.get(position).getDetailed().getId()==userDetailed.getId()){
					// The second argument is 0 for the signed-in user's own profile and 1 for
					// anyone else.
					CommonUtils.checkUserDetailInformation(mContext, 0,mData.get(position).getDetailed().getId());
				}else{
					CommonUtils.checkUserDetailInformation(mContext, 1,mData.get(position).getDetailed().getId());
				}
			}
		});
		
		//点击动态详情头像
		dynamic_comment_head.setOnClickListener(this);
		dynamic_praise_btn.setOnClickListener(this);
		dynamic_comment_btn.setOnClickListener(this);
		dynamic_content.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				clipboard.setText(dynamic_content.getText());
				NToast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				// Returning false leaves the long click unconsumed after the text has been copied.
				return false;
			}
		});
		
	}
	

	/**
	 * @Title: initView
	 * @Description: 初始化组件
	 */
	private void initView() {


		dynamic_comment_head = (CircleImageView) findViewById(R.id.dynamic_comment_head);
		dynamic_praise_btn = (TextView) findViewById(R.id.dynamic_praise_btn);
		dynamic_comment_btn = (TextView) findViewById(R.id.dynamic_comment_btn);
		dynamic_count = (TextView) findViewById(R.id.dynamic_count);
		dynamic_name = (TextView) findViewById(R.id.dynamic_name);
		dynamic_time = (TextView) findViewById(R.id.dynamic_time);
		dynamic_content = (TextView) findViewById(R.id.dynamic_content);
		comment_scroll=(ScrollView) findViewById(R.id.comment_scroll);
		dynamic_comment_iv_toast=(RelativeLayout) findViewById(R.id.dynamic_comment_iv_toast);
		dynamic_photo_gridview = (ExpandGridView) findViewById(R.id.dynamic_photo_gridview);

		//初始化组件
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);

		mSwipeLayout.setColor(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Both pull-down and load-more start enabled; dealListData narrows this to pull-down only
		// on the last page and restores both on a first page with more than pageSize rows.
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		
		// 加载头像图片
		ImageLoader.getInstance().displayImage("http://images.example/resources/uploadsources/"+ dynamicDetailed.getDetailed().getHeadimg(), dynamic_comment_head,imageOptions);

		// 多图展示
		
		imgs=dynamicDetailed.getImgs();

		dynamic_photo_gridview.getLayoutParams();
		//根据多图数量多少来判断显示几列
		if (imgs.size() == 1) {
			// One image gets one column, exactly four get a 2x2 grid, and any other count, zero
			// included, gets three columns.
			dynamic_photo_gridview.setNumColumns(1);
		}else if(imgs.size() == 4){
			dynamic_photo_gridview.setNumColumns(2);
		}else {
			dynamic_photo_gridview.setNumColumns(3);
		}

		
		dAdapter = new DynamicExpGridAdapter(mContext, imgs);
		dynamic_photo_gridview.setAdapter(dAdapter);
		// 图片地址
		final ArrayList<String> imgUrls = new ArrayList<String>();
		// URLs are built in adapter order, so a clicked grid position is also the index into
		// imgUrls.
		for (int i = 0; i < dAdapter.getCount(); i++) {
			imgUrls.add("http://images.example/resources/uploadsources/"
					+ dAdapter.getItem(i).getSrc());
		}

		// 点赞按钮... 判断是否做过了点赞操作
		if (dynamicDetailed.isPraise()) {
			// Draws the praise button from the praise flag the post arrived with; onSuccess
			// redraws it after each toggle.
			dynamic_praise_btn.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.dynamic_item_praise_checked), null, null,
					null);
			dynamic_praise_btn.setText("取消点赞");
		} else {
			dynamic_praise_btn.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.dynamic_item_praise_normal), null, null,
					null);
			dynamic_praise_btn.setText("赞Ta一下");
		}

		// 去除点击背景色
		dynamic_photo_gridview.setSelector(new ColorDrawable(0));
		// 图片点击浏览
		dynamic_photo_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonUtils.imageBrower(mContext, position, imgUrls, false);
			}
		});
		// 呢称
		dynamic_name.setText(dynamicDetailed.getDetailed().getNickname());
		// 发表时间
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The post date is first formatted as yyyy-MM-dd HH:mm:ss, and that string is what
		// getStandardTime converts for display.
		dynamic_time.setText(CommonUtils.getStandardTime(format.format(dynamicDetailed.getDate())));
		// 动态内容
		dynamic_content.setText(dynamicDetailed.getContent());
		// Has to follow setText, since it rewrites the spans of the text already set.
		stripUnderlines(dynamic_content);
		//评论人数
		dynamic_count.setText("("+dynamicDetailed.getCommentCount()
				+ "人)");
		// Scrolls the page back to the top after the header content has been laid out.
		comment_scroll.smoothScrollTo(0, 0);
	}
	

	/**
		* @Title: initData
		* @Description: 初始化请求数据
	 */
	private void initData(){
		
		// Both lists are created before the first request, so dealListData can clear and append to
		// mData.
		mData=new ArrayList<DynamicComment>();
		mNewData=new ArrayList<DynamicComment>();
		
		LoadDialog.show(mContext);
		// Sends the first page request; LoadDialog stays up until onSuccess hides it.
		onRefresh();
	}
	
	
	
	
	@Override
	protected void HandleLeftNavBtn() {
		// Returns RESULT_OK with the launching intent before the base handler runs and the
		// activity finishes.
		setResult(RESULT_OK, intent);
		super.HandleLeftNavBtn();
		finish();
	}
	
	
	@Override
	protected void HandleRightNavBtn() {
			// The right nav button opens the report reasons sheet.
			report();
	}
	
	
	/**
	 * 
		* @Title: report
		* @Description: 举报
	 */
	private void report() {
		// Each item stores its reason in the field before calling request, because doInBackground
		// reads reason when it builds the inform call.
		new ActionSheetDialog(mContext).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("骚扰广告",
						SheetItemColor.Blue, 
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						reason="骚扰广告";
						request(REQUEST_INFORM);
					}
				})
				.addSheetItem("弄虚作假",
						SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reason="弄虚作假";
								request(REQUEST_INFORM);
							}
						})
				.addSheetItem("色情交易",
						SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reason="色情交易";
								request(REQUEST_INFORM);
							}
						})
				.addSheetItem("诈骗钱财",SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reason="诈骗钱财";
								request(REQUEST_INFORM);
							}
						}).show();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_praise_btn:
			//动态点赞
			LoadDialog.show(mContext);
			request(REQUEST_DYNAMIC_PRAISE);
			break;
		case R.id.dynamic_comment_btn:
			//动态评论，跳转到评论界面
			Intent intent = new Intent(mContext, DynamicParticularsDetailActivity.class);
			upDynamicDetailed = dynamicDetailed;
			intent.putExtra("commentToWho", DynamicCommentActivity.COMMENT_TO_DYNAMIC);
			intent.putExtra("dynamicDetailed", upDynamicDetailed);
			// Reply to the post: no dynamicComment extra, and the mode is COMMENT_TO_DYNAMIC.
			startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_DYNAMIC);
			break;
		case R.id.dynamic_comment_head:
			// 用户自己的个人资料
			if(dynamicDetailed.getDetailed().getId()==userDetailed.getId()){
				CommonUtils.checkUserDetailInformation(mContext, 0,dynamicDetailed.getDetailed().getId());
			}else{
				CommonUtils.checkUserDetailInformation(mContext, 1,dynamicDetailed.getDetailed().getId());
			}
			break;

		default:
			break;
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the reply flow's request code is handled; any other result just goes on to the
		// superclass.
		switch (requestCode) {
		case REQUEST_CODE_COMMENT_TO_DYNAMIC:
			if(resultCode == RESULT_OK){
				// The extras are read only on RESULT_OK. Only the comment count is copied into
				// dynamicDetailed, then the list reloads from page 1.
				upDynamicDetailed = (DynamicDetailed)data.getExtras().getSerializable("dynamicDetailed");
				dynamicDetailed.setCommentCount(upDynamicDetailed.getCommentCount());
				dynamic_count.setText("("+dynamicDetailed.getCommentCount()+"人)");
				this.onRefresh();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// A new DemoAction is built for each request, using the activity context.
		DemoAction demoAction=new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_INFORM:
			// Sends the reason chosen in the report sheet, together with the signed-in user's id
			// and session and the post id.
			return demoAction.requestInform(userDetailed.getId(), userDetailed.getSessionid(), dynamicDetailed.getId(), reason);
		case REQUEST_RECOMMEND:
			// Only a pull-down restarts at page 1; currentPage is reset when its answer arrives.
			// A load-more uses whatever page dealListData advanced currentPage to.
			return demoAction.requestDynamicComment(userDetailed.getId(), userDetailed.getSessionid(), dynamicDetailed.getId(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
		case REQUEST_DYNAMIC_PRAISE:
			//点赞与取消点赞，请求的都是dynamicPraise这个接口
			return demoAction.requestDynamicPraise(userDetailed.getId(), userDetailed.getSessionid(), dynamicDetailed.getId());
		case REQUEST_DELETE_DYNAMIC_COMMENT:
			// Uses the commentId stored when delete was chosen, not the row's current position.
			return demoAction.requestDeleteDynamicComment(userDetailed.getId(), userDetailed.getSessionid(), commentId);
		default:
			break;
		}
		// Codes not handled here go to the superclass.
		return super.doInBackground(requestCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden for every answer, including requests that were sent without showing the dialog.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_INFORM:
			// A null result is ignored, but the empty-state check at the end still runs.
			if(result != null){
				BaseResponse response=(BaseResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_RECOMMEND:
			if(result!=null){
				DynamicCommentResponse response=(DynamicCommentResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// On success, dealListData merges the page and stops the indicator itself.
					dealListData(response.getData());
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
					// On a failure status the page is dropped, and only the refresh or load
					// indicator is stopped.
					stopLoad();
				}
			}
			break;
		case REQUEST_DYNAMIC_PRAISE:
			if(result!=null){
				BaseResponse response=(BaseResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// The flag is flipped only after the server confirms, because praise and
					// un-praise both use the same call; the count moves by one in the same
					// direction, e.g. 5 becomes 6 on praise.
					dynamicDetailed.setPraise(!dynamicDetailed.isPraise());
					if (dynamicDetailed.isPraise()) {
						dynamic_praise_btn
								.setCompoundDrawablesWithIntrinsicBounds(
										mContext.getResources()
												.getDrawable(
														R.drawable.dynamic_item_praise_checked),
												null, null, null);
						dynamic_praise_btn.setText("取消点赞");
						dynamicDetailed.setPraiseCount(dynamicDetailed
								.getPraiseCount() + 1);
					} else {
						dynamic_praise_btn
								.setCompoundDrawablesWithIntrinsicBounds(
										mContext.getResources()
												.getDrawable(
														R.drawable.dynamic_item_praise_normal),
												null, null, null);
						dynamic_praise_btn.setText("赞Ta一下");
						dynamicDetailed.setPraiseCount(dynamicDetailed
								.getPraiseCount() - 1);
					}
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case REQUEST_DELETE_DYNAMIC_COMMENT:
			if(result!=null){
				BaseResponse response=(BaseResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// The row is marked deleted and removed by its int index, and the header count
					// drops by one.
					mData.get(clickPosition).setDel(true);
					dynamicDetailed.setCommentCount(dynamicDetailed.getCommentCount()-1);
					dynamic_count.setText("("+dynamicDetailed.getCommentCount()
							+ "人)");
					mData.remove(clickPosition);
					mAdapter.setList(mData);
					// Reloads from page 1, which clears mData and rebuilds it from the server.
					onRefresh();
				}
			}
			break;
			
		default:
			break;
		}
	
		// After every answer, the empty placeholder is shown if mData has no rows, and the list
		// otherwise.
		super.onSuccess(requestCode, result);
		if(mData!=null && mData.size()!=0){
			dynamic_comment_iv_toast.setVisibility(View.GONE);
			comment_listView.setVisibility(View.VISIBLE);
		}else{
			dynamic_comment_iv_toast.setVisibility(View.VISIBLE);
			comment_listView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Only a failed list request needs its pull or load indicator stopped; for other codes the
		// superclass decides.
		if (requestCode == REQUEST_RECOMMEND) {
			stopLoad();
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	public void onLoad() {
		// 设置当前状态为加载状态
		refreshState = REFRESH_LOAD_MORE;
		// Load-more requests currentPage, which dealListData has already moved past the last page
		// it merged.
		request(REQUEST_RECOMMEND);
	}

	@Override
	public void onRefresh() {
		// 设置当前状态为刷新状态
		refreshState = REFRESH_PULL_DOWN;
		// Pull-down always requests page 1, whatever currentPage holds.
		request(REQUEST_RECOMMEND);
	}

	
	private void stopLoad(){
		// refreshState picks which indicator was running: the top one for a pull-down, the bottom
		// one for a load-more.
		if (refreshState == REFRESH_PULL_DOWN) {
			mSwipeLayout.setRefreshing(false);//刷新完毕，更新界面
		}else{
			mSwipeLayout.setLoading(false);
		}
	}

	/**
	 * 
		* @Title: dealListData
		* @Description: 处理评论数据
		* @param comments
	 */
	private void dealListData(DynamicComments comments){
		// A pull-down answer is page 1 again, so paging restarts here rather than when the request
		// is sent.
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		// 第一页
		if (currentPage == 1) {
			// 计算总页数
			int resultCount = comments.getTotal();
			// Rounds up: a total of 45 with pageSize 20 gives 2 + 1 = 3 pages, and 40 gives
			// exactly 2. A total of 0 gives 0 pages, so the last-page check below never matches.
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
			// Re-enables load-more if an earlier last page had disabled it, e.g. 45 rows on
			// refresh after a list that had fit one page.
			if(resultCount>pageSize) {
				mSwipeLayout.setMode(Mode.BOTH);//条目多于一页时，恢复加载模式
			}
			
		}

		
		if(mNewData!=null){
			// Clears only the previous page's list; its rows were already copied into mData by
			// addAll, so the shown list keeps them.
			mNewData.clear();
		}
		
		mNewData=comments.getRows();
		if (refreshState == REFRESH_PULL_DOWN) {
			// A pull-down replaces the whole list; a load-more appends to it.
			mData.clear();
		}
		mData.addAll(mNewData);
		mAdapter.setList(mData);
		
		// On the last page only pull-down stays enabled. With 3 pages, merging page 3 sets this
		// and then currentPage becomes 4.
		if (currentPage == totalPage) {
			mSwipeLayout.setMode(Mode.PULL_FROM_START);//如果已经是最后一页，则只可以刷新，不可上拉加载
		}
		// currentPage now names the next page to load: after page 1 is merged it is 2, which
		// onLoad requests next.
		currentPage++;
		
		//停止加载
		stopLoad();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the comment rows each time the screen comes back to the front.
		mAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onBackPressed() {
		// Sends the launching intent back as the result, as the left nav button does.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	
	/**
	 * 
		* @Title: stripUnderlines
		* @Description: 用无下划线的点击样式覆盖链接
		* @param textView
	 */
	private void stripUnderlines(TextView textView) {
        // Only Spannable text carries spans to rework; otherwise nothing changes.
        if (textView.getText() instanceof Spannable)
        {
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span : spans)
            {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                // Each URLSpan gets a NolineClickSpan with the same URL over the same range; the
                // URLSpan itself stays in place.
                NolineClickSpan mNoUnderlineSpan = new NolineClickSpan(span.getURL());
                // Flags of 0 give the new span the default behaviour when text is inserted at its
                // edges.
                s.setSpan(mNoUnderlineSpan, start, end, 0);
            }
        }        
    }
	
}
