/*
 * Lists gift records of the type passed to newInstance, 30 rows per page, with pull-down refresh
 * and pull-up load-more. The first request runs only once the tab is both visible and has its
 * views built: onCreateView covers a tab that is already visible, setUserVisibleHint covers one
 * shown later, and isFirst lets only one of them fire. Every request goes through
 * request(REQUEST_GIFT). doInBackground picks the get or send query from type_gift and
 * refreshState, and onSuccess hands the rows to dealListData, which merges them into mData and
 * advances currentPage. Until a first reply arrives, onFailure shows a tap-to-retry image.
 */
package com.cyvadex.jinai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.GiftAdapter;
import com.cyvadex.jinai.model.bean.GiftGive;
import com.cyvadex.jinai.model.bean.GiftModel;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.GiftResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint warning caused by inflating the layout with a null parent in onCreateView.
 */
@SuppressLint("InflateParams")
public class GiftRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private ImageView iv_toast;
    private RelativeLayout relayout_toast;
    private List<GiftGive> mData , mNewData;
    private ListView mListView;
    private GiftAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private UserDetailed userDetailed;
    private Context mContext;
    private View rootView;
    /**
     * These values are read back from the "type_gift" argument. 0 selects requestGetGift and the
     * sender's profile on head click, and 1 selects requestSendGift and the receiver's profile.
     */
    public static int TYPE_GIFT_GET = 0;
    public static int TYPE_GIFT_SEND = 1;
    private int type_gift;
    private final int REQUEST_GIFT = 407;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * Starting as load-more makes the first request ask for currentPage 1, and stopLoad then
     * clears the loading indicator rather than the refresh one.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    private int totalPage;
    private int currentPage = 1;
    private int pageSize = 30;
    /**
     * first stays true until a reply reaches onSuccess and decides how onFailure reacts. isFirst
     * guards the one-time initial load, and isVisible becomes true once initView has built the
     * views.
     */
    private boolean first = true;
    private boolean isFirst = true;
    private boolean isVisible = false;

    /**
     * The type goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and onCreateView reads it back from there.
     */
    public static GiftRecordFragment newInstance(int type_gift) {
        GiftRecordFragment fragment = new GiftRecordFragment();
        Bundle args = new Bundle();
        args.putInt("type_gift", type_gift);
        fragment.setArguments(args);
        return fragment;
    }

    public GiftRecordFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and reused when the pager recreates the fragment's view
        if(rootView == null){
            rootView = inflater.inflate(R.layout.gift_record_fragment ,null);
            mContext = getActivity();
            // The id and session id of this user are sent with every page request.
            userDetailed = ((BaseApplication) getActivity().getApplication()).getUserDetailed();
            type_gift = getArguments().getInt("type_gift");
            SharedPrefManager.getInstance(mContext).put("notify_new_gift",0);
            // A tab that is already visible loads now; otherwise setUserVisibleHint starts the
            // load when the tab is shown.
            if (getUserVisibleHint()){
                initData();
                isFirst = false;
            }

            initView();
            initLisenter();

        }
        // A view can have only one parent, so a cached view still attached to its old container is
        // detached first; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);

        }
        return rootView;

    }


    private void initView(){
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();
        iv_toast = (ImageView)rootView.findViewById(R.id.iv_toast);
        relayout_toast = (RelativeLayout) rootView.findViewById(R.id.relayout_toast);
        mListView = (ListView)rootView.findViewById(R.id.user_gift_listView);
        mAdapter = new GiftAdapter(mContext ,mData,type_gift);
        mListView.setAdapter(mAdapter);
        mSwipeLayout =(SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light,android.R.color.holo_green_light,android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        // Marks the views as built, which is the condition setUserVisibleHint waits for before
        // loading.
        isVisible = true;
    }

    private void initData(){
        LoadDialog.show(mContext);
        request(REQUEST_GIFT);
    }

    private void initLisenter(){
        mAdapter.setOnHeadClickListener(new GiftAdapter.OnHeadClickListener() {
            @Override
            public void onHeadClickListener(View v, int position) {
                // position indexes mData, the same list the adapter was given, so the row tapped
                // and the record read always match.
                if (TYPE_GIFT_GET == type_gift){
                    CommonUtils.checkUserDetailInformation(mContext, 1 ,mData.get(position).getFrom().getId());
                }else {
                    CommonUtils.checkUserDetailInformation(mContext, 1 ,mData.get(position).getTo().getId());
                }

            }
        });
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
     * Only the indicator of the gesture that started the request is cleared, chosen by
     * refreshState.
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
                // On load-more, currentPage is the page after the last one handled, since
                // dealListData advances it after each reply. A pull-down asks for page 1.
                return TYPE_GIFT_GET == type_gift ? demo.requestGetGift(userDetailed.getId(), userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize) : demo.requestSendGift(userDetailed.getId(), userDetailed.getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);

        }

        return super.doInBackground(requestCode);
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_GIFT:
                if (result != null){
                    GiftResponse giftResponse = (GiftResponse) result;
                    if (CommonUtils.isSuccess(giftResponse.getStatus())){
                        dealListData(giftResponse.getData());
                    }else {
                        NToast.makeText(mContext ,giftResponse.getMsg() ,Toast.LENGTH_SHORT).show();
                    }
                }
                // This also clears the indicator when the result is null or the status fails,
                // cases in which dealListData did not run.
                stopLoad();
                // After the first reply, failures no longer replace the list with the retry image;
                // they go to the base handler and only stop the indicator.
                first = false;
                break;
        }
        super.onSuccess(requestCode, result);

        // Checked after every reply, including a failed status. With no rows, the list is hidden
        // and an empty image chosen by type_gift is shown.
        if (mData == null || mData.size() == 0){
            if (type_gift == TYPE_GIFT_GET){
                iv_toast.setImageResource(R.drawable.no_gifts);
            }else {
                iv_toast.setImageResource(R.drawable.no_send_gifts);
            }
            // Turns off any retry tap that onFailure attached to this same image.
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
        // Before any reply has arrived, a failure hides the list behind a network-failure image.
        // Tapping the image shows the dialog and repeats the request, and the tap is ignored while
        // CommonUtils.isFastClick() returns true.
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

    private void dealListData(GiftModel request) {
        // A pull-down always fetched page 1, so the counter is reset to match before the page
        // count is worked out.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        // Ceiling division over the total sent with the first page. For example, a total of 65
        // with pageSize 30 gives 2 remainder 5, so 3 pages, while 60 gives exactly 2.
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
        // addAll copied the earlier row references into mData, so clearing the previous page's
        // list leaves the displayed rows intact.
        if (mNewData != null){
            mNewData.clear();
        }
        mNewData = request.getRows();
        // A refresh replaces the whole list, while a load-more appends the new page to it.
        if (refreshState == REFRESH_PULL_DOWN) {
            mData.clear();
        }
        mData.addAll(mNewData);

        mAdapter.setList(mData);
        // With 65 rows, page 3 arrives while currentPage is 3, so the mode drops from BOTH to
        // PULL_FROM_START and currentPage becomes 4. A later page-1 reply with more than pageSize
        // rows sets BOTH again.
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        currentPage++;
        stopLoad();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads when the tab becomes visible, but only after initView has run and only if
        // onCreateView did not already load.
        if (isVisibleToUser && isVisible && isFirst){
            initData();
            isFirst = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
