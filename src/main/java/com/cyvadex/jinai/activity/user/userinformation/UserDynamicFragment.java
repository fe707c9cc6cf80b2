/*
 * Shows a paged list of one user's posts inside UserInformationActivity, with pull-down refresh
 * and bottom load-more from SwipeRefreshLayout. Each network action has a request code:
 * doInBackground makes the matching DemoAction call, and onSuccess applies the response to
 * dynamic_data and the adapter. The fields clickPosition and id carry the tapped row from a click
 * handler to the response handler. refreshState decides whether a page replaces or extends the
 * list. Rows open comment screens with startActivityForResult, and onActivityResult either copies
 * counts back into the row or reloads the list.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.activity.dynamic.DynamicCommentActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicParticularsDetailActivity;
import com.cyvadex.jinai.adpter.UserDynamicAdapter;
import com.cyvadex.jinai.model.bean.Dynamic;
import com.cyvadex.jinai.model.bean.DynamicDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.DynamicResponse;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both swipe listeners so the layout calls onRefresh for a pull-down and onLoad for a
 * load at the bottom.
 */
public class UserDynamicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{
    private View rootView;
    private Context mContext;
    private ImageView userDynamic_iv_toast;
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;

    /**
     * The list the adapter is built with; every loaded page is appended to it, and a pull-down
     * empties it first.
     */
    private List<DynamicDetailed> dynamic_data;
    /**
     * Rows of the most recent page only; dealListData replaces it with dynamic.getRows() on each
     * load.
     */
    private List<DynamicDetailed> mNewData;
    private UserDetailed userDetailed;

    private UserDynamicAdapter mAdapter;
    private DynamicDetailed upDynamicDetailed;
    private BaseApplication baseApplication;

    private int toId;//用户id
    /**
     * Set by the delete and praise handlers just before request, and read by doInBackground to
     * pick the post.
     */
    private int id;//动态id
    /**
     * Index into dynamic_data of the last tapped row, read later by onActivityResult and
     * onSuccess.
     */
    private int clickPosition;

    private final int REQUEST_RECOMMEND =301;//查看动态
    private final int REQUEST_DELETE_DYNAMIC =302;//删除动态
    private final int REQUEST_DYNAMIC_PRAISE =304;//动态点赞
    /**
     * An activity request code, unlike 301, 302 and 304, which are network request codes handled
     * in doInBackground and onSuccess.
     */
    private final int REQUEST_UPDATE = 305;
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * Starts as load-more, but initData's onRefresh switches it to pull-down before the first
     * request.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    /**
     * Activity request code for the zero-comment screen; its result reloads the whole list instead
     * of updating one row.
     */
    private final int REQUEST_CODE_COMMENT_TO_DYNAMIC = 1;
    public static String COMMENT_TO_COMMENT = "commentToComment";
    public static String COMMENT_TO_DYNAMIC = "commentToDyanmic";

    //分页
    private int currentPage = 1; //当前页
    private int pageSize = 10;   // 每页大小
    private int totalPage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so setup and the first load run only on the first
        // onCreateView.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.user_dynamicfragment,null);

            mContext=getActivity();
            baseApplication = (BaseApplication) getActivity().getApplication();
            // The cast requires the host activity to be UserInformationActivity, otherwise it
            // throws ClassCastException.
            userDetailed = ((UserInformationActivity)mContext).getUserDetailed();

            // initData must run first because initView builds the adapter around dynamic_data; in
            // the reverse order the adapter would get null.
            initData();
            initView();
            initListener();
        }
        // The cached view may still be attached to an earlier container, and adding a view that
        // already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows that onActivityResult changed while another screen was shown;
        // onActivityResult itself does not notify the adapter.
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {
        dynamic_data=new ArrayList<DynamicDetailed>();
        mNewData = new ArrayList<DynamicDetailed>();
       onRefresh();
    }

    private void initView(){
        userDynamic_iv_toast = (ImageView)rootView.findViewById(R.id.userDynamic_iv_toast);
        mListView =(ListView)rootView.findViewById(R.id.userDynamic_listView);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        //		刷新监听
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH allows both gestures; dealListData narrows this to PULL_FROM_START once the last
        // page is loaded.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        mAdapter = new UserDynamicAdapter(mContext,dynamic_data);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                clickPosition = position;
                upDynamicDetailed =dynamic_data.get(position);
                // Attaches the profile owner's details to the row before it is passed to the
                // comment screen.
                upDynamicDetailed.setDetailed(userDetailed);
                Intent intent=new Intent(mContext,DynamicCommentActivity.class);
                intent.putExtra("dynamicDetailed",upDynamicDetailed);
                startActivityForResult(intent,REQUEST_UPDATE);
            }
        });
    }

    private void initListener(){
        mAdapter.setOnCommentClickListener(new UserDynamicAdapter.onCommentClickListener() {
            @Override
            public void onCommentClickListener(View v, int position) {
//                评论
                if (baseApplication.isTourist()) {
                    CommonUtils.notifyTurist(mContext);
                } else {
                    // With no comments, the detail screen is opened to write the first one, and
                    // its result triggers a full refresh. Otherwise, the comment list opens and
                    // its result updates only this row.
                    if (dynamic_data.get(position).getCommentCount()== 0) {
//                        当评论数为0时
                        Intent intent = new Intent(mContext,
                                DynamicParticularsDetailActivity.class);
                        // clickPosition is not set here because the result of this screen reloads
                        // the list rather than updating one row.
                        upDynamicDetailed = dynamic_data.get(position);
                        intent.putExtra("commentToWho", COMMENT_TO_DYNAMIC);
                        intent.putExtra("dynamicDetailed", upDynamicDetailed);
                        startActivityForResult(intent,REQUEST_CODE_COMMENT_TO_DYNAMIC);
                    } else {
                        clickPosition = position;
                        upDynamicDetailed = dynamic_data.get(position);
                        Intent intent = new Intent(mContext,DynamicCommentActivity.class);
                        intent.putExtra("dynamicDetailed",upDynamicDetailed);
                        startActivityForResult(intent,REQUEST_UPDATE);
                    }
                }
            }
        });

        mAdapter.setOnDeleteClickListener(new UserDynamicAdapter.onDeleteClickListener() {
            @Override
            public void onDeleteClickListener(View v, int position) {
//                    进行删除
                if (baseApplication.isTourist()) {
                    CommonUtils.notifyTurist(mContext);
                } else {
                    // id and clickPosition must be set before request, since doInBackground and
                    // onSuccess read them.
                    id =dynamic_data.get(position).getId();
                    clickPosition = position;
                    LoadDialog.show(mContext);
                    request(REQUEST_DELETE_DYNAMIC);
                }
            }
        });

        mAdapter.setOnPraiseClickListener(new UserDynamicAdapter.onPraiseClickListener() {
            @Override
            public void onPraiseClickListener(View v, int position) {
//                    进行点赞
                if (baseApplication.isTourist()) {
                    CommonUtils.notifyTurist(mContext);
                } else {
                    clickPosition=position;
                    id =dynamic_data.get(position).getId();
                    LoadDialog.show(mContext);
                    request(REQUEST_DYNAMIC_PRAISE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the praise count, praise flag and comment count are copied into the existing row at
        // clickPosition; the returned object does not replace it.
        if (requestCode == REQUEST_UPDATE && resultCode == Activity.RESULT_OK) {//评论更新加入
            // On RESULT_OK the returned Intent is expected to carry extras with the
            // "dynamicDetailed" key.
            Bundle re = data.getExtras();
            upDynamicDetailed = (DynamicDetailed) re.getSerializable("dynamicDetailed");
            dynamic_data.get(clickPosition).setPraiseCount(upDynamicDetailed.getPraiseCount());
            dynamic_data.get(clickPosition).setPraise(upDynamicDetailed.isPraise());
            dynamic_data.get(clickPosition).setCommentCount(upDynamicDetailed.getCommentCount());
        }
        if (requestCode == REQUEST_CODE_COMMENT_TO_DYNAMIC && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        // Each case returns the response object that onSuccess later casts for the same code.
        switch (requestCode) {
            case REQUEST_RECOMMEND:
                // Load-more keeps currentPage, which was already advanced by dealListData.
                // The first two arguments identify the logged-in user, and toId identifies the
                // user whose profile is shown.
                toId =userDetailed.getId();
                return demo.requestUserDynamic(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(),toId,
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
            case REQUEST_DELETE_DYNAMIC:
                return demo.requestDeleteDynamic(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(),id);
            case REQUEST_DYNAMIC_PRAISE:
                return demo.requestDynamicPraise(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(),id);
        }
        // Codes not handled here fall through to BaseFragment.
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hidden for every code, including list loads that never showed the dialog.
        LoadDialog.hidden(mContext);
        switch (requestCode){
            case REQUEST_RECOMMEND:
                // On a null result or failed status the spinner is stopped here; a successful load
                // stops it in dealListData.
                if(result != null ){
                    DynamicResponse dynamicResponse = (DynamicResponse) result;
                    if (CommonUtils.isSuccess(dynamicResponse.getStatus())) {
                        dealListData((Dynamic) dynamicResponse.getData());
                    } else {
                        NToast.makeText(mContext, dynamicResponse.getMsg(),
                                Toast.LENGTH_SHORT).show();
                        stopLoad();
                    }
                }else{
                    stopLoad();
                }
                break;
            case REQUEST_DELETE_DYNAMIC:
                if(result != null ){
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (CommonUtils.isSuccess(baseResponse.getStatus())) {
                        // The row is marked deleted and removed, then onRefresh reloads page 1 so
                        // paging and the total are rebuilt from the server.
                        dynamic_data.get(clickPosition).setDel(true);
                        dynamic_data.remove(clickPosition);
                        mAdapter.setmData(dynamic_data);
                        onRefresh();
                    } else {
                        NToast.makeText(mContext, baseResponse.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_DYNAMIC_PRAISE:
                if(result != null ){
                    BaseResponse baseResponse5 = (BaseResponse) result;
                    if (CommonUtils.isSuccess(baseResponse5.getStatus())) {
                        // Toggles locally after success: if the row was praised, the request undid
                        // it, so 5 becomes 4 and the flag becomes false. The count is adjusted
                        // before the flag flips because the branch reads the old flag.
                        if (dynamic_data.get(clickPosition).isPraise()) {
                            dynamic_data.get(clickPosition).setPraiseCount(dynamic_data.get(clickPosition).getPraiseCount() - 1);
                        } else {
                            dynamic_data.get(clickPosition).setPraiseCount(dynamic_data.get(clickPosition).getPraiseCount() + 1);
                        }
                        dynamic_data.get(clickPosition).setPraise(!dynamic_data.get(clickPosition).isPraise());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        NToast.makeText(mContext, baseResponse5.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
        // Runs after every response: an empty list hides the swipe layout and shows the
        // placeholder image instead.
        if(dynamic_data == null || dynamic_data.size() == 0){
            userDynamic_iv_toast.setVisibility(View.VISIBLE);
            mSwipeLayout.setVisibility(View.GONE);
        }else{
            userDynamic_iv_toast.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Stops whichever indicator refreshState says is running.
        stopLoad();
    }

    @Override
    public void onLoad() {
        refreshState = REFRESH_LOAD_MORE;
        request(REQUEST_RECOMMEND);
    }

    @Override
    public void onRefresh() {
        refreshState = REFRESH_PULL_DOWN;
        request(REQUEST_RECOMMEND);
    }

    private void stopLoad(){
        // A pull-down shows the refresh spinner and a load-more shows the loading footer, so only
        // the matching one is cleared.
        if(refreshState == REFRESH_PULL_DOWN){
            mSwipeLayout.setRefreshing(false);
        }else{
            mSwipeLayout.setLoading(false);
        }
    }

    private void dealListData(Dynamic dynamic){
        // A pull-down's answer is page 1, so paging restarts before totalPage is computed.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        // totalPage is the total rounded up to whole pages, for example 25 rows with pageSize 10
        // gives 25 % 10 = 5, so 2 + 1 = 3, and 20 rows give exactly 2. A total of 0 gives 0, which
        // currentPage never equals.
        if(currentPage == 1){ //设置总页数
            int resultCount = dynamic.getTotal();
            if(resultCount % pageSize == 0 ){
                totalPage = resultCount / pageSize ;
            }else{
                totalPage = resultCount / pageSize + 1;
            }
            // Re-enables load-more after an earlier last page switched the mode to
            // PULL_FROM_START.
            if(resultCount > pageSize){
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            }
        }
        // dynamic_data holds its own references to the rows, so clearing the old page list does
        // not remove rows from it.
        if(mNewData != null){
            mNewData.clear();
        }
        mNewData = dynamic.getRows();
        // Load-more keeps the existing rows and appends; a pull-down replaces them.
        if(refreshState == REFRESH_PULL_DOWN){
            dynamic_data.clear();
        }
        dynamic_data.addAll(mNewData);
        mAdapter.setmData(dynamic_data);

        // With totalPage 3, pages 1 and 2 keep load-more on, and when page 3 arrives only
        // pull-down stays enabled.
        if(currentPage == totalPage){
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }

        // The page advances only after a page arrives, so the next onLoad asks for the following
        // page; a pull-down's answer resets it to 1 first.
        currentPage++;
        // Called here so that the indicator stops only after the new rows have been handed to the
        // adapter.
        stopLoad();
    }
}
