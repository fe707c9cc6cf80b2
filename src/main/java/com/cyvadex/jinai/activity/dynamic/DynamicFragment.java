/*
 * Shows a paged, pull-to-refresh feed of posts with like, comment, delete, block and report
 * actions. Each user action first records its target in fields such as clickPosition, dynamicId,
 * toId and reason, then calls request with a code. doInBackground turns that code into a server
 * call, and onSuccess or onFailure applies the answer to dynamic_data and the adapter.
 * refreshState decides both which page is asked for and whether dealListData replaces or extends
 * the list. Row listeners and title-bar buttons are wired only once the first feed answer reaches
 * onSuccess.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.DateUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.DynamicAdapter;
import com.cyvadex.jinai.model.bean.Dynamic;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.DynamicResponse;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.CustomDialog;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @described 动态
 */
public class DynamicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, View.OnClickListener {

    /**
     * Value sent as the "commentToWho" extra; only COMMENT_TO_DYNAMIC is passed from this class.
     */
    public static String COMMENT_TO_COMMENT = "commentToComment";//回复评论
    public static String COMMENT_TO_DYNAMIC = "commentToDyanmic";//回复动态
    /**
     * Request code for the publish screen; a RESULT_OK under this code makes the next onResume
     * reload page 1.
     */
    public static final int REQUEST_ISSUE = 306;
    /**
     * Author id of the post whose arrow was tapped; the block request and the chat blacklist call
     * both read it.
     */
    private int toId;
    /**
     * Id of the post last acted on; the report, like and delete requests read it in
     * doInBackground.
     */
    private int dynamicId;
    private ImageView dynamic_iv_notice;
    private ImageButton dynamic_btn_titlebar_comment;
    private ImageButton dynamic_btn_titlebar_edit;
    private TextView dynamic_titlebar_text;
    private ListView dynamic_listview;
    private Context mContext;
    private DynamicAdapter dAdapter;
    private List<DynamicDetailed> dynamic_data;
    private UserDetailed userDetailed;
    private BaseApplication baseApplication;
    /**
     * Codes 301 to 307 name network requests for doInBackground and onSuccess; REQUEST_UPDATE also
     * serves as an activity request code.
     */
    private final int REQUEST_DYNAMIC = 301;
    private final int REQUEST_BLOCK = 302;
    private final int REQUEST_INFORM = 303;
    private final int REQUEST_UPDATE = 305;
    private final int REQUEST_DYNAMIC_PRAISE = 304;
    private final int REQUEST_DELETE_DYNAMIC = 307;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * Shared by doInBackground, dealListData and stopLoad, so it must be set before request is
     * called.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Rows of the most recent page only; dynamic_data holds the whole list shown.
     */
    private List<DynamicDetailed> mNewData;
    private PopupWindow mPopupWindow;
    private View popupWindow;
    private Button dynamic_shielding;
    private Button dynamic_report;
    private String reason;
    /**
     * Row index of the post last acted on, used later when its answer or result comes back.
     */
    private int clickPosition;

    private CustomDialog.Builder ibuilder;
    private String toName;
    private int totalPage;
    /**
     * Activity request code for the detail screen, opened when a post has no comments yet.
     */
    private final int REQUEST_CODE_COMMENT_TO_DYNAMIC = 1;
    private DynamicDetailed upDynamicDetailed;
    /**
     * Next page to fetch with load-more; dealListData resets it to 1 on a pull-down.
     */
    private int currentPage = 1;
    private RelativeLayout relayout_toast;
    private ImageView iv_toast;
    private int pageSize = 20;
    /**
     * Inflated once and kept, so the list and its data survive the view being created again.
     */
    private View rootView;
    /**
     * True until the first feed answer is handled; it gates listener wiring and the first-load
     * error screen.
     */
    private boolean first = true;
    /**
     * Set from outside this class; the next feed answer scrolls the list to the top and clears it
     * again.
     */
    public static boolean toHead = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only on the first call; later calls reuse the cached view and fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_dynamic_fragment, null);
            mContext = getActivity();
            baseApplication = (BaseApplication) getActivity().getApplication();
            userDetailed = baseApplication.getUserDetailed();
            initData();
            initView();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initData() {
        dynamic_data = new ArrayList<DynamicDetailed>();
        mNewData = new ArrayList<DynamicDetailed>();
        LoadDialog.show(mContext);
        // The first load is the one onResume sends, as a pull-down so paging begins at page 1. The
        // dialog shown here is hidden in onSuccess or onFailure.
        refreshState = REFRESH_PULL_DOWN;

    }

    /**
     * Builds a new dropdown under the tapped arrow each time, offering block and report for
     * another user's post.
     */
    public void initPopuptWindow(View v) {
// 获取自定义布局文件dynamic_popupwindow.xml的视图
        popupWindow = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dynamic_popupwindow, null);
// 创建PopupWindow实例,宽度和高度自适应
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
//设置动画效果
        mPopupWindow.setAnimationStyle(R.style.DropdownPopupAnimation);
// 点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        // Gives the window a background, which lets it close on outside touches on older platform
        // versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //显示在点击控件下方并获取焦点
        mPopupWindow.showAsDropDown(v);
        mPopupWindow.setFocusable(true);

        dynamic_shielding = (Button) popupWindow.findViewById(R.id.dynamic_shielding);
        dynamic_report = (Button) popupWindow.findViewById(R.id.dynamic_report);
        dynamic_report.setText("举报动态");
        dynamic_shielding.setOnClickListener(this);
        dynamic_report.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is fetched here only when the last refresh left refreshState as a pull-down.
        if (refreshState == REFRESH_PULL_DOWN) {
            request(REQUEST_DYNAMIC);
        }
        // Runs after onActivityResult, so counts copied from the comment screen are drawn here.
        dAdapter.notifyDataSetChanged();
        // A stored count above 0 shows the new-message marker; the default 0 hides it.
        int number = SharedPrefManager.getInstance(mContext).get("notify_new_dynamic_news", 0);
        if (number > 0) {
            dynamic_iv_notice.setVisibility(View.VISIBLE);
        } else {
            dynamic_iv_notice.setVisibility(View.INVISIBLE);
        }
        // Reloaded on every resume so later checks use the user's latest state.
        userDetailed = baseApplication.getUserDetailed();
    }

    /**
     * Called once from the first onSuccess of the feed request, so taps before the first answer do
     * nothing.
     */
    private void initLisener() {
        dAdapter.setOnManClickListener(new DynamicAdapter.onManClickListener() {
            @Override
            public void onManClickListener(View v, int position) {
                // Passes 0 when the post's author is the signed-in user and 1 otherwise.
                if (dynamic_data.get(position).getDetailed().getId() == userDetailed.getId()) {
                    CommonUtils.checkUserDetailInformation(mContext, 0, dynamic_data.get(position).getDetailed().getId());
                } else {
                    CommonUtils.checkUserDetailInformation(mContext, 1, dynamic_data.get(position).getDetailed().getId());
                }

            }
        });
        dAdapter.setOnArrowsClickListener(new DynamicAdapter.onArrowsClickListener() {
            @Override
            public void onArrowsClickListener(View v, int position) {
                // Stores the position and both ids first, because the delete request, the block
                // request and the report flow read them later.
                clickPosition = position;
                toId = dynamic_data.get(position).getDetailed().getId();
                dynamicId = dynamic_data.get(position).getId();
                // Own posts get a delete confirmation; other users' posts get the block/report
                // popup.
                if (toId == userDetailed.getId()) {
                    ibuilder = new CustomDialog.Builder(mContext);
                    ibuilder.setTitle(R.string.prompt);
                    ibuilder.setMessage("确定删除这条动态吗?");
                    ibuilder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    request(REQUEST_DELETE_DYNAMIC);
                                    dialog.dismiss();

                                }
                            });
                    ibuilder.setNegativeButton(R.string.cancel, null);
                    ibuilder.create().show();
                } else {
                    toName = dynamic_data.get(position).getDetailed().getNickname();
                    initPopuptWindow(v);
                }
            }
        });
        dAdapter.setOnPraiseClickListener(new DynamicAdapter.onPraiseClickListener() {
            @Override
            public void onPraiseClickListener(View v, int position) {
                // Users who fail the authentication check are only notified, and no request is
                // sent.
                if (!CommonUtils.IsAuthentication(userDetailed)) {
                    CommonUtils.notifyNoAuthentication(mContext);
                } else {
                    // The position is kept so onSuccess can flip the like state on the same row.
                    clickPosition = position;
                    dynamicId = dynamic_data.get(position).getId();
                    request(REQUEST_DYNAMIC_PRAISE);
                }
            }
        });
        dAdapter.setOnCommentClickListener(new DynamicAdapter.onCommentClickListener() {
            @Override
            public void onCommentClickListener(View v, int position) {
                // A post with no comments opens the detail screen to write the first one, and a
                // RESULT_OK reloads the list. Otherwise the comment list opens under
                // REQUEST_UPDATE, and its result copies counts back into this row.
                if (dynamic_data.get(position).getCommentCount() == 0) {
                    Intent intent2 = new Intent(mContext, DynamicParticularsDetailActivity.class);
                    upDynamicDetailed = dynamic_data.get(position);
                    intent2.putExtra("commentToWho", COMMENT_TO_DYNAMIC);
                    intent2.putExtra("dynamicDetailed", upDynamicDetailed);
                    startActivityForResult(intent2, REQUEST_CODE_COMMENT_TO_DYNAMIC);

                } else {
                    clickPosition = position;
                    upDynamicDetailed = dynamic_data.get(position);
                    Intent intent = new Intent(mContext, DynamicCommentActivity.class);
                    intent.putExtra("dynamicDetailed", upDynamicDetailed);
                    startActivityForResult(intent, REQUEST_UPDATE);
                }

            }
        });
        dynamic_btn_titlebar_comment.setOnClickListener(this);
        dynamic_btn_titlebar_edit.setOnClickListener(this);
        dynamic_titlebar_text.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_toast = (ImageView) rootView.findViewById(R.id.iv_toast);
        relayout_toast = (RelativeLayout) rootView.findViewById(R.id.relayout_toast);
        dynamic_btn_titlebar_comment = (ImageButton) rootView.findViewById(R.id.dynamic_btn_titlebar_comment);
        dynamic_btn_titlebar_edit = (ImageButton) rootView.findViewById(R.id.dynamic_btn_titlebar_edit);
        dynamic_titlebar_text = (TextView) rootView.findViewById(R.id.dynamic_titlebar_text);
        dynamic_iv_notice = (ImageView) rootView.findViewById(R.id.dynamic_iv_notice);
        initListView();
    }

    private void initListView() {
        dynamic_listview = (ListView) rootView.findViewById(R.id.dynamic_listview);
        // The adapter gets the same list object that dealListData and onActivityResult change,
        // plus the signed-in user's id.
        dAdapter = new DynamicAdapter(mContext, dynamic_data, userDetailed.getId());
        dynamic_listview.setAdapter(dAdapter);

        /**
         * 点击监听
         */
        dynamic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the same comment screen as the comment button, so both come
                // back through REQUEST_UPDATE.
                clickPosition = position;
                upDynamicDetailed = dynamic_data.get(position);
                Intent intent = new Intent(mContext, DynamicCommentActivity.class);
                intent.putExtra("dynamicDetailed", upDynamicDetailed);
                startActivityForResult(intent, REQUEST_UPDATE);
            }
        });

        /**
         * 下拉刷新
         */
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // BOTH turns on pull-down refresh and pull-up load-more; dealListData narrows it to
        // pull-down once the last page arrives.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        dynamic_listview.setScrollingCacheEnabled(false);
        dynamic_listview.setAnimationCacheEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only praise count, praise flag and comment count are copied into the row at
        // clickPosition; the row keeps all other fields.
        if (requestCode == REQUEST_UPDATE && resultCode == Activity.RESULT_OK) {
            upDynamicDetailed = (DynamicDetailed) data.getExtras().getSerializable("dynamicDetailed");
            if (upDynamicDetailed != null) {
                dynamic_data.get(clickPosition).setPraiseCount(upDynamicDetailed.getPraiseCount());
                dynamic_data.get(clickPosition).setPraise(upDynamicDetailed.isPraise());
                dynamic_data.get(clickPosition).setCommentCount(upDynamicDetailed.getCommentCount());
            }
        }
        // Both a published post and a comment posted from the detail screen reload the list from
        // page 1, in the load that onResume sends next.
        if (requestCode == REQUEST_ISSUE && resultCode == Activity.RESULT_OK) {
            refreshState = REFRESH_PULL_DOWN;
        }
        if (requestCode == REQUEST_CODE_COMMENT_TO_DYNAMIC && resultCode == Activity.RESULT_OK) {
            refreshState = REFRESH_PULL_DOWN;
        }

    }

    /**
     * 举报
     */
    private void report() {
        // Each option stores its label in reason and sends REQUEST_INFORM for the post saved in
        // dynamicId.
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("骚扰广告", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reason = "骚扰广告";
                        request(REQUEST_INFORM);
                    }
                }).addSheetItem("弄虚作假", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reason = "弄虚作假";
                        request(REQUEST_INFORM);
                    }
                }).addSheetItem("色情内容", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reason = "色情内容";
                        request(REQUEST_INFORM);
                    }
                }).addSheetItem("诈骗钱财", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reason = "诈骗钱财";
                        request(REQUEST_INFORM);
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the popup, then asks for confirmation before sending REQUEST_BLOCK against
            // toId.
            case R.id.dynamic_shielding:
                mPopupWindow.dismiss();
                ibuilder = new CustomDialog.Builder(mContext);
                ibuilder.setTitle(R.string.prompt);
                ibuilder.setMessage("确定要拉黑" + toName + "吗?");
                ibuilder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                request(REQUEST_BLOCK);
                                dialog.dismiss();

                            }
                        });
                ibuilder.setNegativeButton(R.string.cancel, null);
                ibuilder.create().show();
                break;
            case R.id.dynamic_report:
                mPopupWindow.dismiss();
                report();
                break;
            case R.id.dynamic_btn_titlebar_comment:
                Intent intent1 = new Intent(mContext, DynamicMessageActivity.class);
                startActivity(intent1);
                break;
            // Tapping the title reloads page 1 and jumps the list to the top.
            case R.id.dynamic_titlebar_text:
                onRefresh();
                dynamic_listview.setSelection(0);
                break;
            case R.id.dynamic_btn_titlebar_edit:
                // Publishing opens only when the user has a deadline object with a non-empty post
                // deadline that parses to a date after now. Every other case shows a purchase
                // notice. The first block handles users who fail the authentication check, and the
                // second block repeats the same checks for those who pass, with a different notice
                // helper.
                if (!CommonUtils.IsAuthentication(userDetailed)) {
                    if (userDetailed.getDeadline() == null) {
                        CommonUtils.nofityBuyChatRightOfDynamic(mContext, userDetailed);
                    } else {
                        if (StringUtils.isEmpty(userDetailed.getDeadline().getDynamicDeadline())) {
                            CommonUtils.nofityBuyChatRightOfDynamic(mContext, userDetailed);
                        } else {
                            if (!DateUtil.afterCurrentDate(DateUtil.parse(userDetailed.getDeadline().getDynamicDeadline()))) {
                                CommonUtils.nofityBuyChatRightOfDynamic(mContext, userDetailed);
                            } else {
                                Intent intent2 = new Intent(mContext, DynamicPublishActivity.class);
                                startActivityForResult(intent2, REQUEST_ISSUE);
                            }
                        }
                    }

                }
                if (CommonUtils.IsAuthentication(userDetailed)) {
                    if (userDetailed.getDeadline() == null) {
                        CommonUtils.nofityBuyChatRightOfDynamic1(mContext, userDetailed);
                    } else {
                        if (StringUtils.isEmpty(userDetailed.getDeadline().getDynamicDeadline())) {
                            CommonUtils.nofityBuyChatRightOfDynamic1(mContext, userDetailed);
                        } else {
                            if (!DateUtil.afterCurrentDate(DateUtil.parse(userDetailed.getDeadline().getDynamicDeadline()))) {
                                CommonUtils.nofityBuyChatRightOfDynamic1(mContext, userDetailed);
                            } else {
                                Intent intent2 = new Intent(mContext, DynamicPublishActivity.class);
                                startActivityForResult(intent2, REQUEST_ISSUE);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * 请求服务器
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Object obj;
        // A new action object is made for every request, bound to the fragment's context.
        DemoAction demo = new DemoAction(mContext);

        switch (requestCode) {
            case REQUEST_DYNAMIC:
                // A pull-down always asks for page 1; load-more asks for currentPage. With
                // pageSize 20 and currentPage 3, this requests rows 41 to 60.
                obj = demo.requestDynamic(userDetailed.getId(), userDetailed.getSessionid(),
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
                break;
            case REQUEST_BLOCK:
                obj = demo
                        .requestBlock(userDetailed.getId(), userDetailed.getSessionid(), toId);
                break;
            case REQUEST_INFORM:
                obj = demo.requestInform(userDetailed.getId(), userDetailed.getSessionid(), dynamicId,
                        reason);
                break;
            case REQUEST_DYNAMIC_PRAISE:
                obj = demo.requestDynamicPraise(userDetailed.getId(), userDetailed.getSessionid(), dynamicId);
                break;
            case REQUEST_DELETE_DYNAMIC:
                // Reads the user from the application at call time rather than from the cached
                // userDetailed field.
                obj = demo.requestDeleteDynamic(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), dynamicId);
                break;
            default:
                // Unknown codes fall through to the base fragment's handling.
                obj = super.doInBackground(requestCode);
                break;
        }
        return obj;
    }

    @Override
    public void onLoad() {
        // The state is set before the request so the page number and append behavior match a
        // load-more.
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_DYNAMIC);
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads page 1 and makes dealListData replace the list instead of appending.
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_DYNAMIC);
    }

    /**
     * Stops the indicator that matches the current mode: the top spinner for pull-down, the bottom
     * one for load-more.
     */
    private void stopLoad() {
        if (refreshState == REFRESH_PULL_DOWN) {
            mSwipeLayout.setRefreshing(false);
        } else {
            mSwipeLayout.setLoading(false);
        }
    }

    /*
     * 成功返回处理
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        // The load dialog is hidden on every successful answer, whatever the request code.
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_DYNAMIC:
                if (result != null) {
                    DynamicResponse response = (DynamicResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        dealListData(response.getData());
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs even when the status fails or the result is null, so the spinner never
                // stays on.
                stopLoad();
                if (toHead) {
                    dynamic_listview.setSelection(0);
                    toHead = false;
                }
                // Listeners are wired on the first answer even when its status is a failure; the
                // flag then stays false.
                if (first) {
                    initLisener();
                }
                first = false;
                // An empty list swaps the feed for the placeholder layout; any rows bring the feed
                // back.
                if (dynamic_data == null || dynamic_data.size() == 0) {
                    relayout_toast.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                } else {
                    relayout_toast.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_BLOCK:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // After a block, page 1 is reloaded so the blocked user's posts can drop
                        // out, and the list scrolls to the top.
                        dAdapter.notifyDataSetChanged();
                        onRefresh();
                        dynamic_listview.setSelection(0);
                        //环信拉黑失败时不做处理
                        try {
                            // The user id is also added to the chat SDK's blacklist as a string.
                            EMContactManager.getInstance().addUserToBlackList(
                                    String.valueOf(toId), false);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_INFORM:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_DYNAMIC_PRAISE:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The count moves against the old flag before the flag flips. With count 5
                        // and already liked, it becomes 4 and unliked; with count 5 and not liked,
                        // it becomes 6 and liked.
                        if (dynamic_data.get(clickPosition).isPraise()) {
                            dynamic_data.get(clickPosition).setPraiseCount(dynamic_data.get(clickPosition).getPraiseCount() - 1);
                        } else {
                            dynamic_data.get(clickPosition).setPraiseCount(dynamic_data.get(clickPosition).getPraiseCount() + 1);
                        }
                        dynamic_data.get(clickPosition).setPraise(!dynamic_data.get(clickPosition).isPraise());
                        dAdapter.notifyDataSetChanged();
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_DELETE_DYNAMIC:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The row is removed locally at once, then page 1 is fetched to match the
                        // server.
                        dynamic_data.remove(clickPosition);
                        dAdapter.setList(dynamic_data);
                        onRefresh();
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        // The base handler runs after the switch for every request code.
        super.onSuccess(requestCode, result);
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure before any feed answer shows the retry placeholder instead of an empty feed.
        if (first) {
            LoadDialog.hidden(mContext);
            relayout_toast.setVisibility(View.VISIBLE);
            relayout_toast.setOnClickListener(this);

            iv_toast.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The fast-click guard stops repeated taps from sending overlapping requests.
                    // refreshState is still the pull-down set in initData, so the retry asks for
                    // page 1.
                    if (!CommonUtils.isFastClick()) {
                        LoadDialog.show(mContext);
                        request(REQUEST_DYNAMIC);
                    }

                }
            });
            mSwipeLayout.setVisibility(View.GONE);
        } else {
            // After the first answer, failures go to the base handler and the active spinner is
            // stopped.
            super.onFailure(requestCode, state, result);
            stopLoad();
        }
    }

    /*
     * 处理数据
     */
    private void dealListData(Dynamic dynamic) {
        // A pull-down restarts paging, so the total count is read again below.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        //处理分页数据
        if (currentPage == 1) {
            // Page count is the ceiling of total over pageSize, worked out only on page 1. A total
            // of 45 gives 45 / 20 + 1 = 3 pages, and a total of 40 gives 2.
            int resultCount = dynamic.getTotal();//总结果数
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
            //当第一次请求下来的数据大于一页数据，那么开启上拉加载功能
            if (resultCount > pageSize) {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }
        if (mNewData != null) {
            // Clears the previous page's rows, which were already copied into dynamic_data by
            // addAll, then swaps in the new page's list.
            mNewData.clear();
        }
        mNewData = dynamic.getRows();
        if (refreshState == REFRESH_PULL_DOWN) {
            // A pull-down replaces the whole list; load-more appends to it.
            dynamic_data.clear();
        }
        dynamic_data.addAll(mNewData);
        dAdapter.setList(dynamic_data);
        //当当前页等于总页数时只保留下拉刷新，关闭上拉加载
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        // Advanced after every page that is handled, so the next load-more asks for the following
        // page. A pull-down's answer sets it back to 1 at the top of this method.
        currentPage++;
        stopLoad();
    }
}
