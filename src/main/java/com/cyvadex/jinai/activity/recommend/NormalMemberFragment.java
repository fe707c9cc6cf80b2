/*
 * Shows a paged list of members in a swipe layout with pull-down refresh and load-more, and lets
 * each row open a profile, chat, send a gift or toggle attention. Each server call starts with
 * request(code) and comes back through the overridden doInBackground and then onSuccess or
 * onFailure with the same code. The parameters of each call (page, target id, refresh direction)
 * are kept in fields set before request() is called. dealListData merges each page into mData,
 * which the adapter, the click handlers and onResume all index. Until the first member-list reply
 * arrives, failures show a full-screen retry image instead of the base handling.
 */
package com.cyvadex.jinai.activity.recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.NormalMemberAdapter;
import com.cyvadex.jinai.model.bean.Recommend;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.RecommendResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class NormalMemberFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener {
    private View rootView;
    private Context mContext;
    private List<UserDetailed> mData;
    private List<UserDetailed> mNewData;
    private ListView mListView;
    private NormalMemberAdapter mAdapter;
    private TextView tv_introduce;
    private BaseApplication baseApplication;
    private SwipeRefreshLayout mSwipeLayout;

    private ImageView iv_toast;
    private RelativeLayout relayout_toast;

    /**
     * Target user id and row index of the pending attention request, read later by doInBackground
     * and onSuccess.
     */
    private int toId;
    private int clickPosition;
    private boolean attentionPending;
    private UserDetailed userDetailed;

    /**
     * Request codes passed to request() and switched on in doInBackground, onSuccess and
     * onFailure.
     */
    private final int REQUEST_NORMAL_MEMBER = 305;
    private final int REQUEST_ADDATTENTION = 302;

    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;

    /**
     * Starts as load-more so the first request from initData asks for currentPage (1) and appends
     * to the empty list.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    /**
     * Next page to ask for on load-more; dealListData advances it after each page it receives.
     */
    private int currentPage = 1;
    private int pageSize = 25;
    private int totalPage;
    /**
     * first stays true until a member-list reply reaches onSuccess and selects the retry overlay
     * in onFailure; isFirst only lets onResume skip its first call.
     */
    private boolean first = true;
    private boolean isFirst = true;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and reused when the fragment's view is recreated; initListener
        // must follow initView because it registers on the adapter created there.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.home_normalmember_fragment, null);
            mContext = getActivity();
            baseApplication = (BaseApplication) getActivity().getApplication();
            userDetailed = baseApplication.getUserDetailed();
            initData();
            initView();
            initListener();
        }
        // A cached view may still be attached to its old parent, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        return rootView;
    }

    private void initData() {
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();
        // The dialog stays up until onSuccess or onFailure hides it.
        LoadDialog.show(mContext);
        request(REQUEST_NORMAL_MEMBER);
    }

    private void initView() {

        iv_toast = (ImageView) rootView.findViewById(R.id.iv_toast);
        relayout_toast = (RelativeLayout) rootView.findViewById(R.id.relayout_toast);

        mListView = (ListView) rootView.findViewById(R.id.home_listView);
        tv_introduce = (TextView) rootView.findViewById(R.id.recommend_tv_introduce);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);

        // Universal Image Loader pauses image loading while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setScrollingCacheEnabled(false);
        mListView.setAnimationCacheEnabled(false);

        mAdapter = new NormalMemberAdapter(mContext,mData);
        mListView.setAdapter(mAdapter);

    }

    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtils.checkUserDetailInformation(mContext, 1,mData.get(position).getId());
            }
        });

        mAdapter.setOnAttentionClickListener(new NormalMemberAdapter.onAttentionClickListener() {
            @Override
            public void onAttentionClickListener(View v, int position) {
                // The request runs later in doInBackground and onSuccess, so the target is kept in
                // fields. A second tap before the reply arrives is ignored.
                if (attentionPending) {
                    return;
                }
                attentionPending = true;
                toId = mData.get(position).getId();
                clickPosition = position;
                request(REQUEST_ADDATTENTION);
            }
        });

        mAdapter.setOnMessageClickListener(new NormalMemberAdapter.onMessageClickListener() {
            @Override
            public void onMessageClickListener(View v, int position) {
                CommonUtils.intentToChat(mData.get(position),mContext);
            }
        });

        mAdapter.setOnGiftClickListener(new NormalMemberAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClickListener(View v, int position) {
                CommonUtils.sendGift(mContext,mData.get(position));
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        Object o;
        switch (requestCode) {
            case  REQUEST_ADDATTENTION:
                o = demo.requestAddAttention(userDetailed.getId(),userDetailed.getSessionid(),toId);
                break;

            case REQUEST_NORMAL_MEMBER:
                // Pull-down always asks for page 1; load-more asks for currentPage, which
                // dealListData has already moved past the last page received.
                o = demo.requestNormalMember(userDetailed.getId(),userDetailed.getSessionid(),refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,pageSize);
                break;

            default:
                o = super.doInBackground(requestCode);
                break;
        }
        return o;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is hidden on every reply, covering both the initial load and retries started
        // from the failure overlay.
        LoadDialog.hidden(mContext);
        switch (requestCode) {

            case REQUEST_ADDATTENTION:
                attentionPending = false;
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The row's flag is flipped locally rather than re-fetched; clickPosition
                        // is the row tapped when the request was made.
                        mData.get(clickPosition).setAttention(!mData.get(clickPosition).isAttention());
                        mAdapter.setList(mData);
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            case REQUEST_NORMAL_MEMBER:
                if (result != null) {
                    RecommendResponse response = (RecommendResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        dealListData(response.getData());
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        stopLoad();
                    }

                }else{
                    stopLoad();
                }
                // Once a member-list reply has arrived, later failures go to the base handling
                // plus stopLoad instead of the overlay.
                if (first) {
                    first = false;
                }
                // An empty list after any reply, including an unsuccessful one, replaces the list
                // with a non-clickable empty-state image.
                if(mData==null||mData.size() == 0){
                    iv_toast.setImageResource(R.drawable.no_attentions);
                    iv_toast.setClickable(false);
                    relayout_toast.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                }else{
                    relayout_toast.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                    tv_introduce.setVisibility(View.VISIBLE);
                }
                break;

        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == REQUEST_ADDATTENTION) {
            // Clears the guard so another attention tap can be sent.
            attentionPending = false;
        }
        // Before the first member-list reply, any failure shows a network-failure image whose tap
        // retries the member list; isFastClick filters rapid repeat taps.
        if (first) {
            LoadDialog.hidden(mContext);
            relayout_toast.setVisibility(View.VISIBLE);
            relayout_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iv_toast.setImageResource(R.drawable.network_failed);
            iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CommonUtils.isFastClick()){
                        LoadDialog.show(mContext);
                        request(REQUEST_NORMAL_MEMBER);
                    }
                }
            });
            mSwipeLayout.setVisibility(View.GONE);
        }else{
            super.onFailure(requestCode, state, result);
            stopLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first, the row equal to the application's other user takes
        // that user's attention flag.
        if(!isFirst){
            for(int i=0;i<mData.size();i++){
                if(mData.get(i).equals(baseApplication.getOther())){
                    mData.get(i).setAttention( baseApplication.getOther().isAttention());
                    mAdapter.setList(mData);
                }
            }
        }else{
            isFirst = false;
        }
        // The current user is re-read on each resume so later requests use its id and session id.
        userDetailed = baseApplication.getUserDetailed();
    }

    @Override
    public void onLoad() {
        // refreshState must be set before request() because doInBackground and the reply handlers
        // read it.
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_NORMAL_MEMBER);
    }

    @Override
    public void onRefresh() {
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_NORMAL_MEMBER);
    }

    private void stopLoad(){
        // Stops whichever indicator matches the direction of the last request.
        if (refreshState == REFRESH_PULL_DOWN) {
            mSwipeLayout.setRefreshing(false);
        } else {
            mSwipeLayout.setLoading(false);
        }
    }

    private void dealListData(Recommend recommend){
        // A pull-down reply is page 1, so the counter restarts.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        stopLoad();
        if(currentPage == 1){
            // Total pages is the ceiling of total/pageSize: 60 members gives 60/25 = 2 remainder
            // 10, so 3 pages; 50 members gives exactly 2.
            int resultCount = recommend.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = (resultCount / pageSize) + 1;
            }
            // A first page with more than one page of results re-enables load-more, undoing an
            // earlier switch to pull-only.
            if (resultCount > pageSize) {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }

        // The previous rows list was already copied into mData by addAll, so clearing it leaves
        // mData intact.
        if(mNewData!=null){
            mNewData.clear();
        }

        mNewData = recommend.getRows();
        if (refreshState == REFRESH_PULL_DOWN) {//第一页刷新
            mData.clear();
        }
        mData.addAll(mNewData);
        mAdapter.setList(mData);

        CommonUtils.setListViewHeightBasedOnChildren(mListView);

        // After the last page only pull-down stays on: with 3 pages, the third reply finds
        // currentPage 3 equal to totalPage, switches mode, then moves currentPage to 4.
        if (currentPage == totalPage) {
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        currentPage += 1;
    }



}
