/*
 * Lists, page by page, the users returned by requestLikeOther, with pull-to-refresh to reload from
 * page 1 and load-more to append the next page. onRefresh and onLoad set refreshState and fire
 * REQUEST_LIKE_ME. doInBackground picks the page from that state, and onSuccess merges the rows
 * through dealListData, which also tracks totalPage and turns load-more off on the last page. An
 * image replaces the list when it is empty or when the first load fails, and on failure tapping
 * that image retries the load.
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

public class LikeOtherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private final  int REQUEST_LIKE_ME = 403;
    private ListView mListView;
    private ImageView likeorpass_mutual_iv_toast;
    private LikeOrPassMutualAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    private Context mContext;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * Also decides which indicator stopLoad clears; because it starts as load-more, the first load
     * stops the loading indicator.
     */
    private int refreshState = REFRESH_LOAD_MORE; //下拉刷新  1是上拉加载

    /**
     * Next page for load-more; pull-down requests page 1 whatever this holds.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    private int pageSize = 10;
    private boolean first = true;//首次运行

    private List<UserDetailed> mData;
    private List<UserDetailed> mNewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likeorpass_mutual_layout);
        setTitle("我喜欢");
        setLeftIvVisibility(View.VISIBLE);
        mContext = this;
        initData();
        initView();
        initListener();

    }

    private void initData(){
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();
        LoadDialog.show(mContext);
        request(REQUEST_LIKE_ME);
    }

    private void initView(){
        likeorpass_mutual_iv_toast = (ImageView) findViewById(R.id.likeorpass_mutual_iv_toast);
        mListView = (ListView) findViewById(R.id.likeorpass_mutual_listview);
        mAdapter = new LikeOrPassMutualAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Both directions start enabled. dealListData restricts this to pull-only on the last page
        // and reopens it after a page 1 whose total exceeds one page.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into mData; the first argument is
                // always 1 here.
                CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getId());
            }
        });
    }

    @Override
    public void onLoad() {
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_LIKE_ME);
    }

    @Override
    public void onRefresh() {
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_LIKE_ME);
    }
    private void stopLoad() {
        // Stops whichever indicator the current request started, keyed on refreshState.
        if (refreshState == REFRESH_PULL_DOWN)
            mSwipeLayout.setRefreshing(false);
        else
            mSwipeLayout.setLoading(false);
    }


    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        Object response ;
        switch (requestCode) {
            case REQUEST_LIKE_ME:
                response = demo.requestLikeOther(((BaseApplication) getApplication()).getUserDetailed().getId(),((BaseApplication)getApplication()).getUserDetailed().getSessionid(),
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,pageSize);
                return response;

            default:
                return super.doInBackground(requestCode);
        }
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_LIKE_ME:
                //数据
                if (result != null) {
                    LikePassMutualResponse response = (LikePassMutualResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        dealListData(response.getData());
                        // Set only after a successful response, so the failure screen keeps being
                        // used until a load succeeds.
                        first = false;
                    } else {
                        // A non-success status shows the server message and stops the indicator;
                        // dealListData is skipped, so mData keeps its rows.
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        stopLoad();
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
        // Runs for every result, including null or failed ones, so the empty image shows whenever
        // mData holds no rows.
        if (mData == null || mData.size() == 0) {
            likeorpass_mutual_iv_toast.setVisibility(View.VISIBLE);
            likeorpass_mutual_iv_toast.setImageResource(R.drawable.likepass_me_nodata);
            likeorpass_mutual_iv_toast.setClickable(false);
            mSwipeLayout.setVisibility(View.GONE);
        } else {
            likeorpass_mutual_iv_toast.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
    }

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
                    // Retries only when CommonUtils.isFastClick() returns false, showing the
                    // loading dialog again first.
                    if (!CommonUtils.isFastClick()) {
                        LoadDialog.show(mContext);
                        request(REQUEST_LIKE_ME);
                    }
                }
            });
        } else {
            // After a first success, failures go to BaseActivity's handling and only stop the
            // indicator, leaving the list in place.
            super.onFailure(requestCode, state, result);
            stopLoad();
        }
    }
    private void dealListData(LikePassMutual likePassMutual) {
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        // Page 1 supplies the paging total: 25 rows with pageSize 10 give totalPage 3 (2 full
        // pages plus 5 rows).
        if (currentPage == 1) {
            int resultCount = likePassMutual.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
            // More than one page of rows turns load-more back on, for example after a pull-down
            // from the last page.
            if (resultCount > pageSize) {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }
        if (mNewData != null) {
            mNewData.clear();
        }
        mNewData = likePassMutual.getRows();

        if (refreshState == REFRESH_PULL_DOWN) {
            mData.clear();
        }
        mData.addAll(mNewData);
        mAdapter.setmData(mData);
        //防止页数变化
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        // Advanced after the check above, so it points at the next page to load.
        currentPage++;

        stopLoad();
    }

}
