/*
 * Shows the user's gift recycle records in a list, 30 rows per page, with pull-down refresh and
 * pull-up load-more. onCreate reads the logged-in user, then initView builds the list and starts
 * the first load at once. Each request goes through request(REQUEST_GIFT). doInBackground asks
 * requestRecycleRecord for page 1 or currentPage depending on refreshState, onSuccess passes the
 * data to dealListData to merge into mData, and onFailure shows a tap-to-retry image until a first
 * reply arrives.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.GiftRecycleRecordAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.bean.WithdrawGiftGive;
import com.cyvadex.jinai.model.bean.WithdrawGiftRecord;
import com.cyvadex.jinai.model.response.WithdrawGiftRecordResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftRecycleRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{

    private ImageView iv_toast;
    private RelativeLayout relayout_toast;
    private List<WithdrawGiftGive> mData , mNewData;
    private ListView mListView;
    private GiftRecycleRecordAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private UserDetailed userDetailed;
    private Context mContext;
    private final int REQUEST_GIFT = 408;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * Starting as load-more makes the first request ask for currentPage 1, and stopLoad then
     * clears the loading indicator.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    private int totalPage;
    private int currentPage = 1;
    private int pageSize = 30;
    /**
     * first stays true until the first reply reaches onSuccess, and it decides whether onFailure
     * swaps the list for the retry image.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_recycle_record_layout);
        setTitle("回收记录");
        setLeftIvVisibility(View.VISIBLE);
        mContext = this;
        // The id and session id of this user are sent with every page request.
        userDetailed = ((BaseApplication)getApplication()).getUserDetailed();
        initView();

    }

    private void initView() {
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();
        iv_toast = (ImageView)findViewById(R.id.iv_toast);
        relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
        mListView = (ListView)findViewById(R.id.recycle_gift_listView);
        mAdapter = new GiftRecycleRecordAdapter(mContext ,mData);
        mListView.setAdapter(mAdapter);
        mSwipeLayout =(SwipeRefreshLayout) findViewById(R.id.swipe_container);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light,android.R.color.holo_green_light,android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        // The load starts only after the adapter, listeners and views exist, because the reply
        // fills mData and toggles these views.
        initData();
    }

    private void initData(){
        LoadDialog.show(mContext);
        request(REQUEST_GIFT);
    }

    @Override
    public void onLoad() {
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_GIFT);
    }

    @Override
    public void onRefresh() {
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_GIFT);
    }

    /**
     * Only the indicator of the gesture that made the request is cleared, chosen by refreshState.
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
        switch (requestCode){
            case REQUEST_GIFT:
                // A pull-down asks for page 1; dealListData resets currentPage when its answer
                // arrives.
                return demo.requestRecycleRecord(userDetailed.getId(), userDetailed.getSessionid(),
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
        }

        return super.doInBackground(requestCode);
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_GIFT:
                if (result != null){
                    WithdrawGiftRecordResponse response = (WithdrawGiftRecordResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())){
                        dealListData(response.getData());
                    }else {
                        NToast.makeText(mContext ,response.getMsg() ,Toast.LENGTH_SHORT).show();
                        // On a failed status or a null result dealListData does not run, so the
                        // indicator is cleared here instead.
                        stopLoad();
                    }
                } else {
                    stopLoad();
                }
                // From here on, failures go to the base handler and only stop the indicator.
                first = false;
                break;
        }
        super.onSuccess(requestCode, result);

        // Checked after every reply. With no rows the list is hidden behind the empty image, and
        // setClickable(false) turns off any retry tap that onFailure attached to it.
        if (mData == null || mData.size() == 0){
            iv_toast.setImageResource(R.drawable.no_recycle_gift_record);
            iv_toast.setClickable(false);
            relayout_toast.setVisibility(View.VISIBLE);
            mSwipeLayout.setVisibility(View.GONE);
        }else {
            relayout_toast.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Before any reply, a failure shows a network-failure image whose tap repeats the request
        // with the dialog. The tap is ignored while CommonUtils.isFastClick() returns true.
        if (first){
            LoadDialog.hidden(mContext);
            relayout_toast.setVisibility(View.VISIBLE);
            iv_toast.setImageResource(R.drawable.network_failed);
            iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick())
                        return;
                    LoadDialog.show(mContext);
                    request(REQUEST_GIFT);
                }
            });
            mSwipeLayout.setVisibility(View.GONE);
        }else {
            super.onFailure(requestCode, state, result);
            stopLoad();
        }

    }

    private void dealListData(WithdrawGiftRecord request) {
        // A pull-down fetched page 1, so the counter is reset before the page count is worked out.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        // Ceiling division over the total sent with the first page. For example, a total of 31
        // with pageSize 30 gives 1 remainder 1, so 2 pages.
        if (currentPage == 1) {
            int count = request.getTotal();
            if (count % pageSize == 0) {
                totalPage = count / pageSize;
            } else {
                totalPage = (count / pageSize) + 1;
            }
            if (count > pageSize) {
                mSwipeLayout
                        .setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }
        // mData already holds the earlier row references from addAll, so clearing the old page
        // list does not remove them from the display.
        if (mNewData != null){
            mNewData.clear();
        }
        mNewData = request.getRows();
        // A refresh replaces the list, while a load-more appends to it.
        if (refreshState == REFRESH_PULL_DOWN) {
            mData.clear();
        }
        mData.addAll(mNewData);

        mAdapter.setList(mData);
        // With 31 rows, the second load asks for page 2, which arrives while currentPage equals
        // totalPage 2. The mode then drops to PULL_FROM_START and currentPage becomes 3.
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        currentPage++;
        stopLoad();

    }
}
