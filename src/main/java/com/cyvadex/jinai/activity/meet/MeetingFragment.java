/*
 * Shows a stack of swipeable user cards fetched page by page and reports each card that leaves to
 * the server as type 0 (right exit) or 1 (left exit). The first page is requested as a pull-down
 * refresh when the view is created. dealListData merges each page into mData, which the adapter
 * shows with the top card at index 0. Exit callbacks queue the card recorded by
 * removeFirstObjectInAdapter and issue REQUEST_LIKEORPASS; a successful response may load the next
 * page or open LikeOrPassToast. Paging state is shared by the swipe callbacks, doInBackground and
 * onSuccess.
 */
package com.cyvadex.jinai.activity.meet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.activity.square.LikeOrPassToast;
import com.cyvadex.jinai.adpter.MeetFragmentAdapter;
import com.cyvadex.jinai.model.bean.LikePassLists;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.LikeOrPassResponse;
import com.cyvadex.jinai.model.response.LikePassListResponse;
import com.cyvadex.jinai.widget.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.StringUtils;


public class MeetingFragment extends BaseFragment implements OnDataListener,View.OnClickListener {
    private SwipeFlingAdapterView flingContainer;
    private ImageButton ib_like;
    private ImageButton ib_pass;
    private ImageView iv_toast;

    private View rootView;
    private Context mContext;
    private ArrayList<UserDetailed> mData;
    private ArrayList<UserDetailed> mNewData;
    private MeetFragmentAdapter mAdapter;
    private BaseApplication baseApplication;

    /**
     * Starts as the signed-in user, then is replaced by each card removed from the stack; it is
     * the user handed to LikeOrPassToast.
     */
    private UserDetailed userDetailed;

    /**
     * Counts right exits within the current page window. After each list load it is seeded as
     * pageSize minus (cards held mod pageSize): 18 cards give 18 and 5 cards give 13.
     */
    private int likeNum;
    private int type;
    /**
     * Together with type, the id and type of the latest exit; doInBackground falls back to these
     * only when the queue is empty.
     */
    private int toId;
    /**
     * Each exit adds one [toId, type] pair and issues one request, and each REQUEST_LIKEORPASS
     * polls one pair. A request therefore sends the card that left at its own exit, even if later
     * swipes overwrite toId and type before it runs.
     */
    private final ConcurrentLinkedQueue<int[]> pendingLikeOrPass = new ConcurrentLinkedQueue<>();

    private final int REQUEST_LIKEPASSLIST=101;
    private final int REQUEST_LIKEORPASS=102;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * With REFRESH_PULL_DOWN the next list request restarts at page 1 and replaces mData; with
     * REFRESH_LOAD_MORE it appends.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    /**
     * Next page to fetch. It starts at 1 and dealListData advances it after each successful page.
     */
    private int currentPage=1;
    /**
     * Zero until the first page arrives, because dealListData only computes it when currentPage is
     * 1.
     */
    private int totalPage;
    private int pageSize=18;
    /**
     * True until the first list response reaches onSuccess; it decides whether onFailure shows the
     * retry image or only logs.
     */
    private boolean first = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so data, views and listeners are
        // set up once. It is detached from its old parent below because Android refuses to add a
        // view that already has a parent.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.meet_fragment,null);

            mContext=getActivity();
            baseApplication=(BaseApplication) getActivity().getApplication();
            userDetailed = baseApplication.getUserDetailed();

            initData();
            initView();
            initListener();
        }

        ViewGroup parent= (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initData() {
        mData = new ArrayList<>();
        mNewData = new ArrayList<>();

        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_LIKEPASSLIST);
    }

    private void initView() {
        flingContainer = (SwipeFlingAdapterView) rootView.findViewById(R.id.likeorpass_pop_frame);
        mAdapter = new MeetFragmentAdapter(mContext, mData);
        flingContainer.setAdapter(mAdapter);

        ib_like = (ImageButton) rootView.findViewById(R.id.likeorpass_pop_left);
        ib_pass = (ImageButton) rootView.findViewById(R.id.likeorpass_pop_right);
        iv_toast= (ImageView) rootView.findViewById(R.id.likeorpass_pop_iv_toast);
    }

    private void initListener() {
        ib_like.setOnClickListener(this);
        ib_pass.setOnClickListener(this);

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // Always opens the top card at index 0 rather than itemPosition, passing 0 when it
                // is the signed-in user's own card and 1 otherwise.
                if (mData.get(0).getId() == ((BaseApplication)getActivity().getApplication()).getUserDetailed().getId()) {
                    CommonUtils.checkUserDetailInformation(mContext, 0, mData.get(0).getId());
                } else {
                    CommonUtils.checkUserDetailInformation(mContext, 1, mData.get(0).getId());
                }
            }
        });

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                if(mData.size() > 0){
                    // Records the removed card in toId and userDetailed, which the exit callbacks
                    // and later responses use; when mData is empty nothing is recorded and the
                    // previous values remain.
                    toId = mData.get(0).getId();
                    userDetailed = mData.get(0);
                    mData.remove(0);
                    mAdapter.setList(mData);
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                type = 1;
                pendingLikeOrPass.add(new int[]{toId, type});
                request(REQUEST_LIKEORPASS);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                type = 0;
                // after a full page of likes, step the page counter back by one
                if(likeNum == pageSize){
                    // For example, after one 18-card page currentPage is 2 and likeNum is 18. The
                    // first right exit sets currentPage back to 1 and likeNum to 1, and the next
                    // 17 right exits raise likeNum to 18 without touching the page.
                    currentPage--;
                    likeNum = 0;
                }
                likeNum++;
                pendingLikeOrPass.add(new int[]{toId, type});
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
        DemoAction action=new DemoAction(mContext);
        BaseResponse response = null;
        switch (requestCode){
            case REQUEST_LIKEPASSLIST:
                // Wraps to page 1 once every page has been read. With 40 users totalPage is 3, so
                // after page 3 currentPage is 4 and the next load starts over at 1.
                if (refreshState == REFRESH_PULL_DOWN || currentPage == totalPage + 1) {
                    currentPage = 1;
                }
                response = action.requestLikePassList(((BaseApplication)getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication)getActivity().getApplication()).getUserDetailed().getSessionid(), currentPage, pageSize);
                break;

            case REQUEST_LIKEORPASS:
                // Takes the oldest queued exit; the toId and type fields are used only if nothing
                // is queued.
                int[] pending = pendingLikeOrPass.poll();
                int reqToId = pending != null ? pending[0] : toId;
                int reqType = pending != null ? pending[1] : type;
                response = action.requestLikeOrPass(((BaseApplication)getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication)getActivity().getApplication()).getUserDetailed().getSessionid(), reqToId, reqType);
                break;
        }
        return response;
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_LIKEPASSLIST:
                if(result!=null){
                    LikePassListResponse response= (LikePassListResponse) result;
                    if(CommonUtils.isSuccess(response.getStatus())){
                        dealListData(response.getData());
                        if (mData.size() != 0 && mData != null) {
                            likeNum = pageSize-(mData.size() % pageSize);
                            iv_toast.setVisibility(View.GONE);
                        } else {
                            iv_toast.setVisibility(View.VISIBLE);
                            iv_toast.setClickable(false);
                            iv_toast.setImageResource(R.drawable.likepass_nodatas);
                        }
                    }else {
                        NLog.d("likepass_pop",response.getMsg());
                    }
                }
                // Cleared even when the result is null or the status is not a success, so later
                // failures only log.
                first = false;
                break;

            case REQUEST_LIKEORPASS:
                if(result!=null){
                    LikeOrPassResponse response= (LikeOrPassResponse) result;
                    if(CommonUtils.isSuccess(response.getStatus())){
                        // load the next page when only a few cards remain
                        if(mData.size() == 8 || mData == null){
                            refreshState = REFRESH_LOAD_MORE;
                            request(REQUEST_LIKEPASSLIST);
                        }
                        if(StringUtils.equals(response.getData(), "1")){

                            // userDetailed is whichever card was removed most recently when this
                            // response arrives.
                            Intent intent = new Intent(mContext, LikeOrPassToast.class);
                            intent.putExtra("likeToWho",userDetailed);
                            startActivity(intent);
                        }
                    }
                    else {
                        NLog.d("likepass_pop",response.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Before any list response, the failure image becomes a tap target that repeats the list
        // request with the current refreshState. After that, failures of either request are only
        // logged.
        if(first){
            iv_toast.setVisibility(View.VISIBLE);
            iv_toast.setImageResource(R.drawable.network_failed);
            iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(REQUEST_LIKEPASSLIST);
                }
            });
        }else {
            NLog.d("likepass_pop", R.string.net_fail_toast);
        }
    }

    private void dealListData(LikePassLists likePassLists) {
        // compute the page count from the total on the first page
        if (currentPage == 1) {
            // Ceiling division: 36 users give 2 pages, 37 give 3, and 0 give 0.
            int resultCount = likePassLists.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
        }
        if(mNewData!=null){
            mNewData.clear();
        }
        // mNewData becomes the response's own row list (a cast, not a copy); its rows reach the
        // adapter only through the addAll into mData below.
        mNewData = (ArrayList<UserDetailed>) likePassLists.getRows();

        if (refreshState == REFRESH_PULL_DOWN) {
            // A pull-down replaces the whole stack; a load-more appends behind the cards still
            // showing.
            mData.clear();
        }
        mData.addAll(mNewData);
        mAdapter.setList(mData);

        // Advanced after every merged page, so the next load-more asks for the following page.
        currentPage++;
    }


    @Override
    public void onClick(View v) {
        // The buttons select the top card left or right through the container rather than editing
        // mData directly.
        switch (v.getId()){
            case R.id.likeorpass_pop_left:
                flingContainer.getTopCardListener().selectLeft();
                break;
            case R.id.likeorpass_pop_right:
                flingContainer.getTopCardListener().selectRight();
                break;
        }

    }
}
