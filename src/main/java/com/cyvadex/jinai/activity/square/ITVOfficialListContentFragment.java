/*
 * Shows one page of video entries fetched from the server in a horizontal list, and opens a detail
 * screen when one is tapped. initData shows a loading dialog and issues REQUEST_RECOMMEND.
 * doInBackground turns that code into a video request carrying the signed-in user's id, session
 * id, page and page size. onSuccess hides the dialog and passes a successful response to
 * dealListData, which replaces the list contents with the returned rows and advances currentPage.
 * When the detail screen returns RESULT_OK, the counts and praise flag it sends back are copied
 * into the tapped item.
 */
package com.cyvadex.jinai.activity.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.ITVOfficialContentAdapter;
import com.cyvadex.jinai.model.bean.VideoDetailed;
import com.cyvadex.jinai.model.bean.Videos;
import com.cyvadex.jinai.model.response.VideoResponse;
import com.cyvadex.jinai.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: (爱电视官方爱ITV界面列表每个界面)
 */
public class ITVOfficialListContentFragment extends BaseFragment {

    public static final int ITV_personage = 1; // 个人ITV
    public static final int ITV_official = 2; // 官方ITV

    private final int REQUEST_RECOMMEND = 103;
    private final int REQUEST_CODE_TO_ITV = 1;


    private final int REFRESH_PULL_DOWN = 0; // 下拉刷新标记
    private final int REFRESH_LOAD_MORE = 1; // 加载更多标记

    /**
     * Chooses the page to request. REFRESH_PULL_DOWN always asks for page 1; any other value asks
     * for currentPage with pageSize 10.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    /**
     * Remembers the tapped row so onActivityResult updates that same item in mData.
     */
    private int clickAttentionPosition;

    /**
     * Computed only when a first page arrives, by rounding total divided by pageSize up.
     */
    private int totalPage; // 总的页数
    private int currentPage = 1; // 当前页
    private int pageSize = 10; // 每次加载数量

    private Context mContext;
    private ImageView itv_iv_toast;
    private View rootView;

    private HorizontalListView mListView;
    private ITVOfficialContentAdapter mAdapter;

    private List<VideoDetailed> mData;
    private List<VideoDetailed> mNewData;

    private VideoDetailed videoDetailed;

    /**
     * Stores flag under the "flag" argument key. ITV_personage and ITV_official are the values
     * defined here.
     */
    public static ITVOfficialListContentFragment newInstance(int flag) {
        ITVOfficialListContentFragment fragment = new ITVOfficialListContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, the first load and list setup happen once per fragment instance. initData
        // runs before initListView so that mData exists when the adapter is built with it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.itv_datafragment, null);
            mContext = getActivity();
            initData();
            initListView();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initData() {
        mData = new ArrayList<VideoDetailed>();
        mNewData = new ArrayList<VideoDetailed>();

        LoadDialog.show(mContext);
        request(REQUEST_RECOMMEND);
    }

    private void initListView() {
        mListView = (HorizontalListView) rootView.findViewById(R.id.itv_horizontalListView);

        itv_iv_toast = (ImageView) rootView.findViewById(R.id.itv_iv_toast);

        mAdapter = new ITVOfficialContentAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickAttentionPosition = position;
                // The tapped item is sent serialized to ITVOfficialDetails and started under
                // REQUEST_CODE_TO_ITV, so changes made there come back through onActivityResult.
                videoDetailed = mData.get(clickAttentionPosition);
                Intent intent = new Intent(mContext, ITVOfficialDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoDetailed", videoDetailed);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_TO_ITV);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TO_ITV:
                if (resultCode == Activity.RESULT_OK) {
                    // Four fields are copied from the returned detail onto the item at
                    // clickAttentionPosition. The list is then given to the adapter again so the
                    // row shows the new values.
                    videoDetailed = (VideoDetailed) data.getExtras().getSerializable("videoDetailed");
                    mData.get(clickAttentionPosition).setCommentCount(videoDetailed.getCommentCount());
                    mData.get(clickAttentionPosition).setPlayCount(videoDetailed.getPlayCount());
                    mData.get(clickAttentionPosition).setPraiseCount(videoDetailed.getPraiseCount());
                    mData.get(clickAttentionPosition).setPraise(videoDetailed.isPraise());
                    mAdapter.setList(mData);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode) {
            case REQUEST_RECOMMEND:
                // 请求ITV
                return demo.requestVideo(((BaseApplication) getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getActivity().getApplication()).getUserDetailed().getSessionid(),
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        // The loading dialog is hidden first in every case. A null result skips both the update
        // and the toast, and a non-success status shows the server's message and leaves the list
        // unchanged.
        if (requestCode == REQUEST_RECOMMEND && result != null) {
            VideoResponse response = (VideoResponse) result;
            if (CommonUtils.isSuccess(response.getStatus())) {
                dealListData(response.getData());
            } else {
                NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    private void dealListData(Videos videos) {
        // Example: a total of 25 with pageSize 10 leaves 25 % 10 = 5, so totalPage is 25 / 10 + 1
        // = 3. A total of 20 gives exactly 2.
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        if (currentPage == 1) {
            int resultCount = videos.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
        }

        // The previous page's rows are cleared before mNewData is pointed at the new rows. mData
        // holds its own ArrayList of references, so this does not empty it.
        if (mNewData != null) {
            mNewData.clear();
        }

        mNewData = videos.getRows();

        // mData is cleared and refilled rather than appended to, so only the latest page is shown.
        // currentPage then advances, for example from 1 to 2 after the first load.
        mData.clear();
        mData.addAll(mNewData);
        mAdapter.setList(mData);
        currentPage++;
    }
}
