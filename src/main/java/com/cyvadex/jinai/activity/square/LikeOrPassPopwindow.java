/*
 * Presents a stack of swipeable user cards in a window-sized activity, loading them page by page
 * and reporting each swipe to the server. The list request fills mData through dealListData, and
 * the adapter renders mData with index 0 as the top card. A swipe first removes that card in
 * removeFirstObjectInAdapter. The exit callback then queues the card with its type and fires
 * REQUEST_LIKEORPASS. doInBackground pops the oldest queued swipe, and onSuccess looks the swiped
 * user back up by the identity of the response object, opening LikeOrPassToast for that user when
 * the response data is "1".
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.LikePassAdapter;
import com.cyvadex.jinai.model.bean.LikePassLists;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.LikeOrPassResponse;
import com.cyvadex.jinai.model.response.LikePassListResponse;
import com.cyvadex.jinai.widget.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The two REQUEST_ codes select the branch taken in doInBackground, onSuccess and onFailure.
 */
public class LikeOrPassPopwindow extends BaseActivity implements OnDataListener, View.OnClickListener {
    private static final int REQUEST_LIKEPASSLIST = 101;
    private static final int REQUEST_LIKEORPASS = 102;
    private SwipeFlingAdapterView flingContainer;
    private ImageView iv_cancel;
    private TextView tv_refresh;
    private LikePassAdapter mAdapter;
    private ImageButton ib_like, ib_pass;
    private LinearLayout linear_button;
    /**
     * Cards in display order, with index 0 as the top card; the adapter is handed this same list
     * after every change.
     */
    private ArrayList<UserDetailed> mData;
    /**
     * Rows of the most recently received page, replaced on each dealListData call.
     */
    private ArrayList<UserDetailed> mNewData;
    private Context mContext;
    private ImageView iv_toast;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * In REFRESH_PULL_DOWN every list request restarts at page 1 and replaces mData; in
     * REFRESH_LOAD_MORE paging continues and rows are appended. initData starts in pull-down mode,
     * and only a stack emptied by a swipe switches to load-more.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    /**
     * Next page to request; dealListData advances it after each page and onRightCardExit can step
     * it back.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Page count derived from the server total, recomputed only when page 1 arrives.
     */
    private int totalPage;
    private int type;
    /**
     * toId and type describe the last swiped card. Each REQUEST_LIKEORPASS takes its own card and
     * type from pendingSwipes.
     */
    private int toId;
    /**
     * Counts right exits against pageSize; onSuccess seeds it from the number of loaded cards.
     */
    private int likeNum;
    private boolean first = true;//首次运行
    /**
     * Card most recently taken off the stack by removeFirstObjectInAdapter; the exit callbacks
     * queue this value.
     */
    private UserDetailed userDetailed;
    /**
     * FIFO of {UserDetailed, Integer type} pairs, one per swipe, guarded by its own monitor
     * because the fling callbacks add to it and doInBackground polls it.
     */
    private final LinkedList<Object[]> pendingSwipes = new LinkedList<>();
    /**
     * Maps each like/pass response object to the user it was sent for; IdentityHashMap compares by
     * reference, so two equal responses never share an entry. Entries are added in doInBackground
     * and removed in onSuccess.
     */
    private final Map<Object, UserDetailed> swipedUsers = Collections.synchronizedMap(new IdentityHashMap<Object, UserDetailed>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likepass_pop, false);
        setHeadVisibility(View.GONE);
        // Width fills the screen while height wraps the content, so the activity appears as a
        // popup-sized window.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mContext = this;
        initData();
        initView();
        initListener();
    }

    private void initData() {
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_LIKEPASSLIST);
    }

    private void initView() {
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.likeorpass_pop_frame);
        mAdapter = new LikePassAdapter(mContext, mData);
        flingContainer.setAdapter(mAdapter);
        iv_cancel = (ImageView) findViewById(R.id.likepass_pop_iv_cancel);
        linear_button = (LinearLayout) findViewById(R.id.likeorpass_pop_linear_button);
        ib_like = (ImageButton) findViewById(R.id.likeorpass_pop_left);
        ib_pass = (ImageButton) findViewById(R.id.likeorpass_pop_right);
        tv_refresh = (TextView) findViewById(R.id.likeorpass_pop_tv_refresh);
        iv_toast = (ImageView) findViewById(R.id.likeorpass_pop_iv_toast);
    }

    private void initListener() {
        iv_cancel.setOnClickListener(this);
        ib_like.setOnClickListener(this);
        ib_pass.setOnClickListener(this);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(REQUEST_LIKEPASSLIST);
            }
        });
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                //判断自己账号
                if (mData.get(0).getId() == ((BaseApplication) getApplication()).getUserDetailed().getId()) {
                    CommonUtils.checkUserDetailInformation(mContext, 0, mData.get(0).getId());
                } else {
                    CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(0).getId());
                }
            }
        });
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // The size check keeps an empty list from being indexed; in that case userDetailed
                // keeps the previous card.
                if (mData.size() > 0) {
                    toId = mData.get(0).getId();
                    userDetailed = mData.get(0);
                    mData.remove(0);
                    mAdapter.setList(mData);
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                type = 1;
                // Queued before the request so doInBackground finds this swipe; FIFO order keeps
                // each request paired with its own card even when swipes outrun the network.
                synchronized (pendingSwipes) { pendingSwipes.add(new Object[]{userDetailed, type}); }
                request(REQUEST_LIKEORPASS);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                type = 0;
                // Worked example: after 10 cards load, likeNum is 10 and currentPage is 2. The
                // first right exit steps currentPage back to 1 and restarts the count at 1. The
                // eleventh right exit would step it back again.
                if (likeNum == pageSize) {
                    currentPage--;
                    likeNum = 0;
                }
                likeNum++;
                synchronized (pendingSwipes) { pendingSwipes.add(new Object[]{userDetailed, type}); }
                request(REQUEST_LIKEORPASS);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {

            }
        });
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        BaseResponse response = null;
        switch (requestCode) {
            case REQUEST_LIKEPASSLIST:
                // Wraps to the first page once every page has been fetched: with totalPage 3,
                // currentPage reaches 4 after page 3 and is reset to 1. In pull-down mode every
                // request restarts at 1.
                if (refreshState == REFRESH_PULL_DOWN || currentPage == totalPage + 1) {
                    currentPage = 1;
                }
                response = demo.requestLikePassList(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),
                        currentPage, pageSize);
                break;
            case REQUEST_LIKEORPASS:
                Object[] swipe;
                // Takes the oldest pending swipe; a swipe is queued before each
                // REQUEST_LIKEORPASS, so an entry is waiting here.
                synchronized (pendingSwipes) { swipe = pendingSwipes.poll(); }
                UserDetailed swiped = (UserDetailed) swipe[0];
                response = demo.requestLikeOrPass(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(), swiped.getId(), (Integer) swipe[1]);
                if (response != null) {
                    // Stored under the response object itself so onSuccess can recover the swiped
                    // user from the result by identity.
                    swipedUsers.put(response, swiped);
                }
                break;
        }
        return response;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_LIKEPASSLIST:
                if (result != null) {
                    LikePassListResponse response = (LikePassListResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        dealListData(response.getData());
                        iv_cancel.setVisibility(View.VISIBLE);
                        if (mData.size() != 0 && mData != null) {
                            // likeNum becomes pageSize minus the cards in the partial last page:
                            // 13 cards give 13 % 10 = 3 and likeNum 7, while 10 or 20 cards give
                            // likeNum 10.
                            likeNum = pageSize - (mData.size() % pageSize);
                            tv_refresh.setVisibility(View.GONE);
                            linear_button.setVisibility(View.VISIBLE);
                            iv_toast.setVisibility(View.GONE);
                        } else {
                            // No cards: both controls are hidden and a non-clickable empty-state
                            // image is shown instead.
                            tv_refresh.setVisibility(View.GONE);
                            linear_button.setVisibility(View.GONE);
                            iv_toast.setVisibility(View.VISIBLE);
                            iv_toast.setClickable(false);
                            iv_toast.setImageResource(R.drawable.likepass_nodatas);
                        }
                    } else {
                        NLog.d("likepass_pop", response.getMsg());
                    }
                }
                // Cleared on any list response, successful or not, so later failures only log
                // instead of closing the window.
                first = false;
                break;
            case REQUEST_LIKEORPASS:
                if (result != null) {
                    LikeOrPassResponse response = (LikeOrPassResponse) result;
                    // Removed before the status check so the map keeps no entry whatever the
                    // status.
                    UserDetailed matched = swipedUsers.remove(response);
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The stack has run out: switch to load-more and show the refresh text,
                        // whose click requests the next page and appends it to mData.
                        if (mData.size() == 0 || mData == null) {
                            refreshState = REFRESH_LOAD_MORE;
                            linear_button.setVisibility(View.GONE);
                            tv_refresh.setVisibility(View.VISIBLE);
                        }
                        // Data "1" opens LikeOrPassToast with the swiped user as the likeToWho
                        // extra.
                        if (StringUtils.equals(response.getData(), "1")) {
                            Intent intent = new Intent(this, LikeOrPassToast.class);
                            intent.putExtra("likeToWho", matched);
                            startActivity(intent);
                        }

                    } else {
                        NLog.d("likepass_pop", response.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // first stays true until a list response arrives. A failure before then, including a swipe
        // sent before it, shows the network-failure image and then finishes the activity.
        if (first) {
            tv_refresh.setVisibility(View.GONE);
            linear_button.setVisibility(View.GONE);
            iv_toast.setVisibility(View.VISIBLE);
            iv_toast.setImageResource(R.drawable.network_failed);
            iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(REQUEST_LIKEPASSLIST);
                }
            });
            finish();
        } else {
            NLog.d("likepass_pop", R.string.net_fail_toast);
        }
    }

    private void dealListData(LikePassLists likePassLists) {
        // Page 1 carries the total used for paging: totalPage is the ceiling of total / pageSize,
        // so 23 rows give 2 full pages plus a remainder, making totalPage 3.
        if (currentPage == 1) {
            int resultCount = likePassLists.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
        }
        // mData received the old page's elements through addAll, so clearing the old page list
        // leaves mData intact.
        if (mNewData != null) {
            mNewData.clear();
        }
        mNewData = (ArrayList<UserDetailed>) likePassLists.getRows();
        // Pull-down replaces the whole stack; load-more appends after the cards still remaining.
        if (refreshState == REFRESH_PULL_DOWN) {
            mData.clear();
        }
        mData.addAll(mNewData);
        mAdapter.setList(mData);

        currentPage++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.likepass_pop_iv_cancel:
                finish();
                break;
            case R.id.likeorpass_pop_left:
                flingContainer.getTopCardListener().selectLeft();
                break;
            case R.id.likeorpass_pop_right:
                flingContainer.getTopCardListener().selectRight();
                break;
        }
    }
}
