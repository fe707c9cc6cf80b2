/*
 * Shows a page of official videos in a horizontal list, while a fragment fills the lower layout.
 * Each press of the right nav button swaps in the next page. request(REQUEST_ITV) is answered by
 * doInBackground, which builds the call from the stored user's id and session id plus currentPage.
 * onSuccess then hands the reply to dealListData, which replaces the list contents and advances
 * currentPage. Tapping an item opens the detail screen for a result, and onActivityResult copies
 * the returned counters back into the tapped item. The first failed load turns the placeholder
 * image into a retry button.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.ITVOfficialContentAdapter;
import com.cyvadex.jinai.model.bean.VideoDetailed;
import com.cyvadex.jinai.model.bean.Videos;
import com.cyvadex.jinai.model.response.VideoResponse;
import com.cyvadex.jinai.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：        ITV官方
 */
public class ItvActivity extends BaseActivity {
    private HorizontalListView mListView;
    private List<VideoDetailed> mData;
    private List<VideoDetailed> mNewData;
    private Context mContext;
    private ITVOfficialContentAdapter mAdapter;
    private ImageView itv_iv_toast;
    /**
     * Index of the tapped item; onActivityResult writes the returned counters back to this
     * position in mData.
     */
    private int clickAttentionPosition;
    private VideoDetailed videoDetailed;

    /* Activity Request Code*/
    private final int REQUEST_ITV = 103;
    /**
     * Request code for the detail screen, matched in onActivityResult; it is separate from
     * REQUEST_ITV, which goes through request() and doInBackground.
     */
    private final int REQUEST_CODE_TO_ITV = 1;

    /* value for indicating it is the request type is load more, otherwise refresh*/
    private final int REFRESH_PULL_DOWN = 0;
    private final int REFRESH_LOAD_MORE = 1;
    /**
     * This field is private and nothing here assigns it again, so doInBackground always sends
     * currentPage and dealListData never resets currentPage to 1.
     */
    private int refreshState = REFRESH_LOAD_MORE;
    /**
     * Page to fetch next; starts at 1 and dealListData increments it after each successful reply.
     */
    private int currentPage = 1;
    /**
     * Page count worked out from the total in the first page's reply; it stays 0 until then.
     */
    private int totalPage;
    private int pageSize = 10;
    /**
     * True until the first REQUEST_ITV reply reaches onSuccess, whatever its status; while true,
     * onFailure shows the full-screen retry image instead of the base handling.
     */
    private boolean first = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_itv_layout);
        setLeftIvVisibility(View.VISIBLE);
        setTitle("ITV");
        mContext = this;
        initData();
        initView();
        // 下半屏：会员的个人微视频（重建时由FragmentManager恢复）
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.itv_personage_layout,
                    ITVPersonageListContentFragment.newInstance(ITVPersonageListContentFragment.ITV_personage)).commit();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mData = new ArrayList<VideoDetailed>();
        mNewData = new ArrayList<VideoDetailed>();
        LoadDialog.show(mContext);
        request(REQUEST_ITV);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        mListView = (HorizontalListView) findViewById(R.id.itv_horizontalListView);
        itv_iv_toast = (ImageView) findViewById(R.id.itv_iv_toast);
        mAdapter = new ITVOfficialContentAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);

        //listView的item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                clickAttentionPosition = position;
                // The tapped item goes to the detail screen as a Serializable under
                // "videoDetailed", the same key onActivityResult reads back.
                videoDetailed = mData.get(clickAttentionPosition);
                Intent intent = new Intent(mContext, ITVOfficialDetails.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("videoDetailed", videoDetailed);
                intent.putExtras(bundle);
                //跳转到详细界面
                startActivityForResult(intent, REQUEST_CODE_TO_ITV);

            }

        });

    }

    /**
     * 当详细界面返回数据的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* 根据请求码来区分请求 */
        switch (requestCode) {
            case REQUEST_CODE_TO_ITV:// 请求码
                // 结果码
                if (resultCode == RESULT_OK) {
                    // 回传参数1
                    videoDetailed = (VideoDetailed) data.getExtras().getSerializable("videoDetailed");

                    // Only the comment, play and praise counts and the praise flag are copied into
                    // the stored item; its other fields stay as they were, and setList redraws the
                    // row.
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

    /**
     * 网络请求
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode) {
            case REQUEST_ITV:
                // The page is 1 on a pull-down refresh, otherwise currentPage; pageSize is 10.
                return demo.requestVideo(((BaseApplication) getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getApplication()).getUserDetailed().getSessionid(),
                        refreshState == REFRESH_PULL_DOWN ? 1 : currentPage,
                        pageSize);

        }
        // Request codes other than REQUEST_ITV go to the base class.
        return super.doInBackground(requestCode);
    }

    /**
     * 右边按钮事件
     */
    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        // Each press fetches currentPage, which dealListData already advanced, so the list moves
        // on to the next batch.
        LoadDialog.show(mContext);
        request(REQUEST_ITV);
    }

    /**
     * 访问网络成功回调
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_ITV:
                if (result != null) {
                    final VideoResponse response = (VideoResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        dealListData(response.getData());
                        // currentPage was already advanced, so currentPage - 1 is the page just
                        // loaded. With totalPage 3, after page 2 currentPage is 3 and the button
                        // shows; after page 3 it is 4, 4 - 1 equals 3, and the button hides. A
                        // total of 0 gives totalPage 0 and also hides it.
                        if (currentPage - 1 != totalPage && totalPage != 0) {
                            setRightTvVisibility("换一批", View.VISIBLE);
                        } else {
                            setRightTvVisibility("换一批", View.GONE);
                        }
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Cleared even for a null result or a failed status, so every later network
                // failure goes to the base handler.
                first = false;
                break;
        }
        super.onSuccess(requestCode, result);

        // Runs after every reply. An empty list shows the no-data image, and setClickable(false)
        // turns off the retry listener onFailure may have attached.
        if (mData == null || mData.size() == 0) {
            itv_iv_toast.setVisibility(View.VISIBLE);
            itv_iv_toast.setImageResource(R.drawable.itv_nodata);
            itv_iv_toast.setClickable(false);
            mListView.setVisibility(View.GONE);
        } else {
            itv_iv_toast.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 访问网络失败回调
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (first) {
            LoadDialog.hidden(mContext);
            mListView.setVisibility(View.GONE);
            itv_iv_toast.setVisibility(View.VISIBLE);
            itv_iv_toast.setImageResource(R.drawable.network_failed);
            itv_iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadDialog.show(mContext);
                    request(REQUEST_ITV);
                }
            });
        } else {
            super.onFailure(requestCode, state, result);
        }
    }


    /**
     * 访问网络返回数据，处理
     *
     * @param videos
     */
    private void dealListData(Videos videos) {
        if (refreshState == REFRESH_PULL_DOWN) {
            currentPage = 1;
        }
        if (currentPage == 1) {
            // Page count is the ceiling of total / pageSize: a total of 23 gives 23 % 10 = 3, so 2
            // + 1 = 3 pages, while a total of 20 gives exactly 2.
            int resultCount = videos.getTotal();
            if (resultCount % pageSize == 0) {
                totalPage = resultCount / pageSize;
            } else {
                totalPage = resultCount / pageSize + 1;
            }
        }

        if (mNewData != null) {
            // This empties the rows list from the previous reply; mData got its own references
            // through addAll, so it is not emptied by this.
            mNewData.clear();
        }
        mNewData = videos.getRows(); // 本次增加的数据

        // The list is replaced rather than appended, so only the latest batch is ever shown.
        mData.clear(); // 清空列表数据
        mData.addAll(mNewData); // 增加新产生的数据

        mAdapter.setList(mData);
        currentPage++;
    }
}
