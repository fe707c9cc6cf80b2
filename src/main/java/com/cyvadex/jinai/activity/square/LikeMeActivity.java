/*
 * Lists the users who liked the current user in a ListView inside a swipe layout with pull-down
 * refresh and pull-up load more. onRefresh and onLoad set refreshState and call
 * request(REQUEST_LIKE_ME), and doInBackground sends page 1 for a refresh or currentPage
 * otherwise. onSuccess hands the rows to dealListData, which replaces or appends to mData and
 * advances currentPage. stopLoad ends whichever indicator refreshState names, so refreshState must
 * be set before each request. Opening the screen resets the stored new-like count, and tapping a
 * row opens that user's detail.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.LikeOrPassMutualAdapter;
import com.cyvadex.jinai.model.bean.LikePassMutual;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.LikePassMutualResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：            “喜欢我” 的用户列表
 */
public class LikeMeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private List<UserDetailed> mData;
    private List<UserDetailed> mNewData;
    private ListView mListView;
    private LikeOrPassMutualAdapter mAdapter;
    private Context mContext;
    private ImageView likeorpass_mutual_iv_toast;
    private SwipeRefreshLayout mSwipeLayout;
    /* Activity Request Code*/
    private final int REQUEST_LIKE_ME = 403;

    /* value for indicating it is the request type is load more, otherwise refresh*/
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * Starts as load more, so after the first request from initData stopLoad clears the loading
     * indicator rather than the refresh one.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    private int currentPage = 1;
    private int totalPage;
    private int pageSize = 10;
    /**
     * True until a reply with a success status arrives; while true, onFailure replaces the list
     * with a retry image.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likeorpass_mutual_layout);
        setTitle("喜欢我");
        setLeftIvVisibility(View.VISIBLE);
        mContext = this;
        //清零本地保存的新“喜欢我”提醒数
        SharedPrefManager.getInstance(mContext).put("notify_new_like_other", 0);
        initData();
        initView();
        initListener();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        mData = new ArrayList<UserDetailed>();
        mNewData = new ArrayList<UserDetailed>();
        LoadDialog.show(mContext);
        request(REQUEST_LIKE_ME);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        likeorpass_mutual_iv_toast = (ImageView) findViewById(R.id.likeorpass_mutual_iv_toast);
        // onSuccess replaces this image with a different no-data image, and a failed first load
        // replaces it with the network-failure image.
        likeorpass_mutual_iv_toast.setImageResource(R.drawable.likepass_me_nodata);
        mListView = (ListView) findViewById(R.id.likeorpass_mutual_listview);
        mAdapter = new LikeOrPassMutualAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Both gestures start enabled; dealListData drops load more on the last page and restores
        // BOTH on a refresh whose total spans more than one page.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        //设置同步加载未满屏时隐藏加载更多风格
        mSwipeLayout.setLoadNoFull(false);
    }

    /**
     * 事件
     */
    private void initListener() {
//        listViewitem点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//                点击查看用户详细信息
                CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getId());
            }
        });
    }

    @Override
    public void onLoad() {
        // Set before the request so doInBackground picks the page and dealListData and stopLoad
        // know which gesture started the call.
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_LIKE_ME);
    }

    @Override
    public void onRefresh() {
        // A refresh asks for page 1, and dealListData clears mData before adding the reply's rows.
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_LIKE_ME);
    }

    /**
     * 停止加载更多事件（停止图标转动）
     */
    private void stopLoad() {
        if (refreshState == REFRESH_PULL_DOWN) {
            mSwipeLayout.setRefreshing(false);
        } else {
            mSwipeLayout.setLoading(false);
        }
    }

    /**
     * 网络請求
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode) {
            case REQUEST_LIKE_ME:
                // The page is 1 on refresh, otherwise currentPage, with pageSize 10; id and
                // session id come from the user held by BaseApplication.
                return demo.requestLikeMe(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,
                        pageSize);
        }
        return super.doInBackground(requestCode);
    }

    /**
     * 访问網络成功时回调
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_LIKE_ME:
                if (result != null) {
                    final LikePassMutualResponse response = (LikePassMutualResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        dealListData(response.getData());
                        first = false;
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        // A failed status still stops the spinner, but first stays true, so a
                        // later network failure shows the retry image.
                        stopLoad();
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);

        // Runs after every reply. An empty list shows the no-data image in place of the swipe
        // layout, and setClickable(false) turns off any retry listener set by onFailure.
        if (mData == null || mData.size() == 0) {
            likeorpass_mutual_iv_toast.setVisibility(View.VISIBLE);
            likeorpass_mutual_iv_toast.setImageResource(R.drawable.likepass_other_nodata);
            likeorpass_mutual_iv_toast.setClickable(false);
            mSwipeLayout.setVisibility(View.GONE);
        } else {
            likeorpass_mutual_iv_toast.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 访問網络失败时回调
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (first) {
            LoadDialog.hidden(mContext);
            mSwipeLayout.setVisibility(View.GONE);
            likeorpass_mutual_iv_toast.setVisibility(View.VISIBLE);
            likeorpass_mutual_iv_toast.setImageResource(R.drawable.network_failed);
            likeorpass_mutual_iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CommonUtils.isFastClick reports as fast are ignored, so only one
                    // request is sent for them.
                    if (!CommonUtils.isFastClick()) {
                        LoadDialog.show(mContext);
                        request(REQUEST_LIKE_ME);
                    }
                }
            });
        } else {
            super.onFailure(requestCode, state, result);
            // After the first success, a failure keeps the current list and only stops the active
            // indicator.
            stopLoad();
        }
    }

    /**
     * 访问網络返回數据，进行处理
     */
    private void dealListData(LikePassMutual likePassMutual) {
        // A refresh restarts paging from 1 even if earlier loads had advanced currentPage.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }

        if (currentPage == 1) {
            // Same ceiling division as elsewhere: 25 rows with pageSize 10 give 3 pages. BOTH mode
            // is set again only when the total exceeds one page.
            int resultCount = likePassMutual.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
            if (resultCount > pageSize) {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }

        if (mNewData != null) {
            mNewData.clear();
        }
        mNewData = likePassMutual.getRows(); // 本次增加的數据

        // A refresh replaces the list and load more appends to it. After pages 1 and 2 hold 20
        // rows, page 3 with 5 rows brings the list to 25.
        if (refreshState == REFRESH_PULL_DOWN) {
            mData.clear(); // 清空列表數据
        }
        mData.addAll(mNewData); // 增加新產生的数据

        mAdapter.setmData(mData);

        // On the last page load more is switched off: with 3 pages, loading page 3 matches
        // totalPage and sets PULL_FROM_START, then currentPage becomes 4. With a total of 0,
        // totalPage is 0 and never matches, so the mode stays as it was.
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        currentPage++;
        stopLoad();
    }
}
