/*
 * Lists the users the signed-in user follows, paging through them with pull-down refresh and
 * pull-up loading, and lets each row be swiped to unfollow or to open a chat. Every fetch goes
 * through request with REQUEST_ATTENTION. doInBackground asks for page 1 on a pull-down or for
 * currentPage otherwise, and onSuccess hands the rows to dealListData, which resets or appends
 * mData, works out totalPage and advances currentPage. refreshState is set by onRefresh and onLoad
 * before each request, and it decides both the page requested and which indicator stopLoad ends.
 * An unfollow removes the row locally, lowers the user's follow count and reloads from page 1
 * while unfetched pages remain.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.cyvadex.jinai.adpter.AttentionAdapter;
import com.cyvadex.jinai.model.bean.Attention;
import com.cyvadex.jinai.model.bean.Attentions;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AttentionResponse;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenu;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuCreator;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuItem;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuListView;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private Context mContext;
    private SwipeMenuListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private AttentionAdapter mAdapter;
    private UserDetailed userDetailed;
    private ImageView iv_toast;
    /**
     * mData is the adapter's list, built up across pages; mNewData holds only the rows of the
     * latest response.
     */
    private List<Attention> mData, mNewData;
    private BaseApplication baseApplication;
    private RelativeLayout relayout_toast;

    /**
     * currentPage is the next page to fetch, and totalPage is derived from the server total
     * whenever page 1 arrives. clickPosition and toId keep the row chosen for an unfollow until
     * its response arrives.
     */
    private int pageSize,
            currentPage,
            totalPage,
            refreshState,
            clickPosition,
            toId;


    final private int REQUEST_ATTENTION = 403;
    final private int REQUEST_CANCELATTENTION = 404;

    //refresh state
    final static private int REFRESH_PULL_DOWN = 0;
    final static private int REFRESH_LOAD_MORE = 1;

    /**
     * Stays true until the first REQUEST_ATTENTION response, so onFailure shows the full-screen
     * retry image only while nothing has loaded yet.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_attention_layout);
        setTitle("关注");
        setLeftIvVisibility(View.VISIBLE);
        // Starting in load-more state with currentPage 1 makes the first request fetch page 1 and
        // append it to the empty list.
        refreshState = REFRESH_LOAD_MORE;
        currentPage = 1;
        pageSize = 30;
        mContext = this;
        baseApplication = (BaseApplication) getApplication();
        userDetailed = baseApplication.getUserDetailed();
        // initData creates mData before initView wraps that same list in the adapter.
        initData();
        initView();
        initListener();

    }

    private void initData() {
        mData = new ArrayList<Attention>();
        mNewData = new ArrayList<Attention>();
        LoadDialog.show(mContext);
        request(REQUEST_ATTENTION);
    }

    private void initView() {
        iv_toast = (ImageView) findViewById(R.id.iv_toast);
        relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
        mListView = (SwipeMenuListView) findViewById(R.id.user_attention_listView);
        mAdapter = new AttentionAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Items are added in order, so unfollow becomes menu index 0 and message becomes
                // index 1, matching the switch in onMenuItemClick.
                SwipeMenuItem cancelAttention = new SwipeMenuItem(
                        getApplicationContext());
                cancelAttention.setBackground(new ColorDrawable(getResources().getColor(R.color.orange)));
                // set item width
                cancelAttention.setWidth(dp2px(90));
                // set item title
                cancelAttention.setTitle("取消关注");
                // set item title fontsize
                cancelAttention.setTitleSize(12);
                // set item title font color
                cancelAttention.setTitleColor(Color.WHITE);
                // set a icon
                cancelAttention.setDrawableTop(R.drawable.user_attentioned);
                // add to menu
                menu.addMenuItem(cancelAttention);

                SwipeMenuItem message = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                message.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item width
                message.setWidth(dp2px(90));
                // set item title
                message.setTitle("私信");
                // set item title fontsize
                message.setTitleSize(12);
                // set item title font color
                message.setTitleColor(Color.WHITE);
                message.setDrawableTop(R.drawable.user_attention_message);
                menu.addMenuItem(message);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        //设置是否可以下拉刷新
        mSwipeLayout.setOnRefreshListener(this);
        //设置是否可以上拉加载
        mSwipeLayout.setOnLoadListener(this);
        // 设置下拉刷新进度条颜色
        mSwipeLayout.setColor(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Starts in BOTH mode; dealListData switches to PULL_FROM_START once the last page has
        // been appended.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        //取消自动全屏加载更多
        mSwipeLayout.setLoadNoFull(false);
    }

    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap opens the profile of the followed user in that row.
                CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(position).getTo().getId());
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(SwipeMenuView view, final int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0://取消关注

                        // The target id and position are stored in fields because doInBackground
                        // and onSuccess run later and read them from there.
                        toId = mData.get(position).getTo().getId();
                        clickPosition = position;
                        request(REQUEST_CANCELATTENTION);

                        break;


                    case 1://私信
                        CommonUtils.intentToChat(mData.get(position).getTo(), mContext);
                        break;

                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    @Override
    public void onLoad() {
        // refreshState must be set before request, because doInBackground and dealListData read it
        // to choose the page and whether to clear the list.
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_ATTENTION);
    }

    @Override
    public void onRefresh() {
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_ATTENTION);
    }

    private void stopLoad() {
        // Ends whichever indicator matches the gesture that started the request.
        if (refreshState == REFRESH_PULL_DOWN) {
            mSwipeLayout.setRefreshing(false);
        } else {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {

        DemoAction demo = new DemoAction(mContext);

        Object result = null;

        switch (requestCode) {
            case REQUEST_ATTENTION:


                // A pull-down always asks for page 1; for example, after two pages have loaded, a
                // load-more asks for page 3 while a pull-down asks for page 1.
                result = demo.requestAttentions(userDetailed.getId(), userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);

                break;

            case REQUEST_CANCELATTENTION:

                // The unfollow is sent through requestAddAttention with the stored toId.
                result = demo.requestAddAttention(userDetailed.getId(), userDetailed.getSessionid(), toId);

                break;

            default:
                result = super.doInBackground(requestCode);
                break;
        }


        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        LoadDialog.hidden(mContext);

        switch (requestCode) {
            case REQUEST_ATTENTION:

                if (result != null) {
                    AttentionResponse response = (AttentionResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {

                        dealListData(response.getData());

                    } else {

                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        stopLoad();

                    }
                }
                // Cleared after any REQUEST_ATTENTION response, including a null one, so later
                // failures go to the else branch in onFailure.
                first = false;
                break;

            case REQUEST_CANCELATTENTION:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        //取消关注成功

                        mData.remove(clickPosition);
                        // The row is removed locally at once, so the list updates even when no
                        // reload follows.
                        mAdapter.setmData(mData);

                        //更新用户的额关注数量
                        baseApplication.getUserDetailed().setAtteCount(userDetailed.getAtteCount() - 1);

                        // Later pages have moved up by one on the server, so reload from page 1.
                        if (currentPage <= totalPage) {
                            // With totalPage 3 and only page 1 loaded, currentPage is 2, so 2 <= 3
                            // triggers a reload; once all three pages are loaded, currentPage is 4
                            // and the local removal is kept as it is.
                            refreshState = REFRESH_PULL_DOWN;
                            request(REQUEST_ATTENTION);
                        }


                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

        super.onSuccess(requestCode, result);


        // Runs after every response: an empty list swaps the list for the no-follows image, and
        // anything else shows the list again.
        if (mData == null || mData.size() == 0) {

            iv_toast.setImageResource(R.drawable.no_attentions);

            // Turns off the clickability that attaching the retry listener switched on, so the
            // empty-state image does not retry on tap.
            iv_toast.setClickable(false);
            relayout_toast.setVisibility(View.VISIBLE);
            mSwipeLayout.setVisibility(View.GONE);

        } else {
            relayout_toast.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {

        // Before the first load, a failure replaces the list with a network-failed image whose tap
        // repeats the first request; later failures only stop the active indicator.
        if (first) {
            LoadDialog.hidden(mContext);
            relayout_toast.setVisibility(View.VISIBLE);
            iv_toast.setImageResource(R.drawable.network_failed);
            iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CommonUtils.isFastClick reports as too quick are ignored, so a
                    // burst of taps does not queue several requests.
                    if (!CommonUtils.isFastClick()) {
                        LoadDialog.show(mContext);
                        request(REQUEST_ATTENTION);
                    }
                }
            });
            mSwipeLayout.setVisibility(View.GONE);
        } else {
            super.onFailure(requestCode, state, result);
            stopLoad();
        }


    }


    /**
     * On a pull-down, dealListData resets paging to page 1 and replaces mData. Otherwise it
     * appends the rows to mData. On page 1 it also derives totalPage, and after each page it
     * advances currentPage and stops the indicator.
     */
    private void dealListData(Attentions attentions) {
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }

        if (currentPage == 1) {

            // Rounds up: a total of 65 with pageSize 30 gives 65 / 30 + 1 = 3 pages, a total of 60
            // gives exactly 2, and a total of 0 gives 0.
            int resultCount = attentions.getTotal();
            if (resultCount % pageSize == 0)
                totalPage = resultCount / pageSize;
            else
                totalPage = resultCount / pageSize + 1;
            if (resultCount > pageSize)
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

        }

        // Clearing the previous response's list is harmless to mData, because addAll copied those
        // rows into mData.
        if (mNewData != null)
            mNewData.clear();

        mNewData = attentions.getRows();

        if (refreshState == REFRESH_PULL_DOWN)
            mData.clear();

        mData.addAll(mNewData);

        mAdapter.setmData(mData);

        // With a total of 65, this fires after page 3 is appended, and with a total of exactly 30
        // it fires after page 1. With a total of 0, totalPage stays 0 and the mode is left
        // unchanged.
        if (currentPage == totalPage)
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

        // Moves on to the next page only after a successful append, so a failed load-more retries
        // the same page.
        currentPage++;

        stopLoad();
    }


    /**
     * Converts density-independent pixels to pixels with the screen metrics and truncates; for
     * example, 90 dp at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
