/*
 * Message-center list with pull-down refresh, load-more paging, swipe-to-delete and a jump to the
 * comment screen. Each action sets state and calls request(code). doInBackground then performs the
 * HTTP call, and onSuccess or onFailure updates the list. refreshState decides which page is
 * fetched, whether results replace or extend mData, and which spinner stopLoad clears. currentPage
 * and totalPage drive the paging, and the first flag decides whether a failure shows a full-screen
 * retry image or the base-class handling.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.DensityUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.DynamicMessageAdapter;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.DynamicMessage;
import com.cyvadex.jinai.model.bean.DynamicNews;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.DynamicMessageResponse;
import com.cyvadex.jinai.widget.SwipeListView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 【消息页面】
 * <p/>
 */
public class DynamicMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private final int REQUEST_DYNAMICMESSAGE = 107;
    private final int REQUEST_DELETE_MESSAGE = 108;
    private final int REQUEST_TOCOMMENT = 109;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * The list shown on screen. The same instance is handed to the adapter, so rows are added and
     * removed in place.
     */
    private List<DynamicNews> mData;
    /**
     * Rows of the most recently received page after deleted entries are filtered out.
     */
    private List<DynamicNews> mNewData;
    private Context mContext;
    private DynamicMessageAdapter mAdapter;
    private UserDetailed userDetailed;
    private SwipeRefreshLayout mSwipeLayout;
    private SwipeListView mListView;
    /**
     * initData immediately switches this to REFRESH_PULL_DOWN through onRefresh, so the first
     * request fetches page 1.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    private int totalPage;
    /**
     * The next page that load-more will fetch. It is advanced after each successfully processed
     * page.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Id of the message awaiting deletion. doInBackground sends it with the delete request.
     */
    private String ids;
    private int clickPosition;
    private DynamicDetailed upDynamicDetailed;//评论信息
    private ImageView dynamic_message_iv_toast;
    /**
     * Stays true until the first message-list response reaches onSuccess. Until then a failure
     * shows the network-failure screen.
     */
    private boolean first=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_message_layout);
        setTitle("消息中心");
        setLeftIvVisibility(View.VISIBLE);
        userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
        mContext = this;
        // The lists are created before initView so that the adapter receives the same mData
        // instance.
        initData();
        initView();
        initListener();
        // Resets the stored count of new messages, since the user is now viewing them.
        SharedPrefManager.getInstance(mContext).put("notify_new_dynamic_news",0);
    }

    private void initData() {
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();
        onRefresh();
    }

    private void initView() {
        mListView = (SwipeListView) findViewById(R.id.dynamic_message_listview);
        dynamic_message_iv_toast = (ImageView) findViewById(R.id.dynamic_message_iv_toast);
        // The width of the swipe-revealed action area is 66dp converted to pixels. The adapter
        // gets the same width so its rows match.
        mListView.setRightViewWidth(DensityUtil.dip2px(mContext, 66));
        mAdapter = new DynamicMessageAdapter(mContext, mData, mListView.getRightViewWidth());
        mListView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.dynamic_message_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH allows pull-down and load-more. dealListData narrows this to PULL_FROM_START once
        // the last page has arrived.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }

    private void initListener() {
        mAdapter.setOnDeleteClickListener(new DynamicMessageAdapter.onDeleteClickListener() {
            @Override
            public void onDeleteClickListener(View view, int position) {
                // The id and row position are captured before the request, because the success
                // handler removes the row at clickPosition.
                ids = String.valueOf(mData.get(position).getId());
                clickPosition = position;
                LoadDialog.show(mContext);
                request(REQUEST_DELETE_MESSAGE);
            }
        });
        mAdapter.setOnHeadClickListener(new DynamicMessageAdapter.OnHeadClickListener() {
            @Override
            public void onHeadClickListener(View view, int position) {
                CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getFrom().getId());
            }
        });
        mAdapter.setOnToCommentClickListener(new DynamicMessageAdapter.onToCommentClickListener() {
            @Override
            public void onToCommentClickListener(View view, int position) {
                clickPosition = position;
                // The dynamic attached to the clicked message is passed to the comment screen, and
                // the result of that screen triggers a reload.
                upDynamicDetailed = mData.get(clickPosition).getDynamic();
                Intent intent = new Intent(mContext, DynamicCommentActivity.class);
                intent.putExtra("dynamicDetailed", upDynamicDetailed);
                startActivityForResult(intent, REQUEST_TOCOMMENT);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOCOMMENT) {
            // The reload is a pull-down refresh that restarts at page 1.
            if (resultCode == RESULT_OK) {
                upDynamicDetailed = (DynamicDetailed) data.getExtras().getSerializable("dynamicDetailed");
                refreshState = REFRESH_PULL_DOWN;
                request(REQUEST_DYNAMICMESSAGE);
            }
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        finish();

    }

    @Override
    public void onLoad() {
        // currentPage already points past the last loaded page, so this fetches the next one.
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_DYNAMICMESSAGE);
    }

    @Override
    public void onRefresh() {
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_DYNAMICMESSAGE);
    }

    /**
     * Clears whichever spinner matches the request in progress: the top refresh spinner for
     * pull-down, the bottom loader for load-more.
     */
    private void stopLoad() {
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
            case REQUEST_DYNAMICMESSAGE:
                // A pull-down always restarts at page 1.
                return demo.requestDynamicMessage(userDetailed.getId(), userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
            case REQUEST_DELETE_MESSAGE:
                // Deletes the message whose id was stored when its delete button was tapped.
                return demo.requestDeleteMessage(userDetailed.getId(), userDetailed.getSessionid(), ids);
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hides the dialog shown by a delete or by a tap on the retry image. Other requests show
        // none.
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_DYNAMICMESSAGE:
                if (result != null) {
                    DynamicMessageResponse dynamicMessageResponse = (DynamicMessageResponse) result;
                    if (CommonUtils.isSuccess(dynamicMessageResponse.getStatus())) {
                        dealListData(dynamicMessageResponse.getData());
                    } else {
                        NToast.makeText(mContext, dynamicMessageResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        stopLoad();
                    }
                }
                // Cleared after any message-list response, including one with a failure status, so
                // later failures take the normal path.
                first=false;
                break;
            case REQUEST_DELETE_MESSAGE:
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (CommonUtils.isSuccess(baseResponse.getStatus())) {
                        // After the row is removed locally, onRefresh reloads from page 1 so
                        // paging stays consistent with the server.
                        mData.get(clickPosition).setDel(true);
                        mData.remove(clickPosition);
                        mAdapter.setmData(mData);
                        onRefresh();
                    } else {
                        NToast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
        super.onSuccess(requestCode, result);

        // Runs after every successful response. An empty list shows a no-data image, and
        // setClickable(false) disables any retry click left from an earlier network failure.
        if (mData == null || mData.size() == 0) {
            dynamic_message_iv_toast.setVisibility(View.VISIBLE);
            dynamic_message_iv_toast.setImageResource(R.drawable.dynamic_message_nodata);
            dynamic_message_iv_toast.setClickable(false);
            mSwipeLayout.setVisibility(View.GONE);

        } else {
            dynamic_message_iv_toast.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Before any list has loaded, a failure replaces the list with a tappable network-failure
        // image. isFastClick filters repeated taps so one tap sends one retry.
        if(first){
            LoadDialog.hidden(mContext);
            mSwipeLayout.setVisibility(View.GONE);
            dynamic_message_iv_toast.setVisibility(View.VISIBLE);
            dynamic_message_iv_toast.setImageResource(R.drawable.network_failed);
            dynamic_message_iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastClick()) {
                        LoadDialog.show(mContext);
                        request(REQUEST_DYNAMICMESSAGE);
                    }

                }
            });
        }else {
            // After the first load, failures use the base handling and only the active spinner is
            // stopped.
            super.onFailure(requestCode, state, result);
            stopLoad();
        }
    }

    private void dealListData(DynamicMessage dynamicMessage) {
        // A pull-down restarts paging, so the page count is recomputed below.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        // The page count is ceil(total / pageSize). For example, a total of 45 with pageSize 20
        // gives 45 / 20 = 2 remainder 5, so 3 pages, while a total of 40 gives exactly 2.
        if (currentPage == 1) {
            int resultCount = dynamicMessage.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
            // More than one page of results turns load-more back on after an earlier last-page
            // switch.
            if (resultCount > pageSize) {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }
        // The previous page's list is emptied, then the field is pointed at this response's rows.
        if (mNewData != null) {
            mNewData.clear();
        }
        mNewData = dynamicMessage.getRows();
        List<DynamicNews> mData_filter = new ArrayList<>();
        // Rows whose dynamic has been deleted are collected first and removed afterwards, because
        // removing inside the index loop would skip elements.
        for (int i = 0; i < mNewData.size(); i++) {
            if (mNewData.get(i).getDynamic().isDel()) {
                mData_filter.add(mNewData.get(i));
            }
        }
        mNewData.removeAll(mData_filter);
        // A pull-down replaces the shown rows. Load-more appends to them.
        if (refreshState == REFRESH_PULL_DOWN) {
            mData.clear();
        }
        mData.addAll(mNewData);
        mAdapter.setmData(mData);
        // On the last page load-more is switched off. With 3 pages, this happens when currentPage
        // is 3.
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        // Advances to the page that the next load-more will request.
        currentPage++;
        stopLoad();

    }

}
