/*
 * Loads and shows a list of users of one service type, chosen by the integer passed in the SERVICE
 * extra, with row taps that open a chat or a profile. onCreate reads the extra and sets the title,
 * then builds the list and adapter, fires the single request and wires the row listeners. Each
 * successful reply replaces the adapter's data. Before the first reply arrives, a failure swaps
 * the list for a retry image.
 */
package com.cyvadex.jinai.activity.recommend;

import android.content.Context;
import android.content.Intent;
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
import com.cyvadex.jinai.adpter.ServiceAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.RecommendResponse;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends BaseActivity {
    private Context mContext;

    private ListView mListView;
    private List<UserDetailed> mData;
    private ServiceAdapter mAdapter;

    private ImageView iv_toast;
    private RelativeLayout relayout_toast;


    /**
     * Service type from the launching intent, also sent as the request parameter; CUSTOM_SERVICE
     * and RED_STRING are the two values that set a title.
     */
    private int SERVICE;
    public static int CUSTOM_SERVICE = 2;
    public static int RED_STRING = 3;
    private UserDetailed userDetailed;
    private Intent intent;

    private final int REQUEST_SERVICE = 305;

    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_layout);
        intent = getIntent();
        // The extra is read as a Serializable and cast to int, so it has to be sent as an Integer.
        SERVICE = (int) intent.getSerializableExtra("SERVICE");
        // Any other value leaves the default title.
        if(SERVICE == RED_STRING){
            setTitle("红娘");
        }else if(SERVICE == CUSTOM_SERVICE){
            setTitle("客服");
        }
        setLeftIvVisibility(View.VISIBLE);
        mContext = this;
        userDetailed = ((BaseApplication)getApplicationContext()).getUserDetailed();

        // initView must run first because initData attaches the adapter to the list view, and
        // initListener needs the adapter that initData creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_toast = (ImageView) findViewById(R.id.iv_toast);
        relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
        mListView = (ListView) findViewById(R.id.service_listView);
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new ServiceAdapter(mContext,mData);
        mListView.setAdapter(mAdapter);
        LoadDialog.show(mContext);
        request(REQUEST_SERVICE);
    }

    private void initListener() {
        mAdapter.setOnMessageClickListener(new ServiceAdapter.onMessageClickListener() {
            @Override
            public void onMessageClickListener(View v, int position) {
                // Listeners read the mData field at click time, so they see the rows stored by
                // onSuccess.
                CommonUtils.chatToOther(mData.get(position), mContext);
            }
        });

        mAdapter.setOnHeadClickListener(new ServiceAdapter.OnHeadClickListener() {
            @Override
            public void onHeadClickListener(View v, int position) {
                CommonUtils.checkUserDetailInformation(mContext, 1,mData.get(position).getId());
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        Object o;
        switch (requestCode) {
            case REQUEST_SERVICE:
                o = demo.requestService(userDetailed.getId(),userDetailed.getSessionid(),SERVICE);
                break;
            default:
                o = super.doInBackground(requestCode);
                break;
        }
        return o;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_SERVICE:
                if (result != null) {
                    RecommendResponse response = (RecommendResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // Each successful reply replaces the whole list rather than appending to
                        // it.
                        mData = response.getData().getRows();
                        mAdapter.setmData(mData);
                    }else{
                        NToast.makeText(mContext,response.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                // Any reply, even an unsuccessful one, reveals the list and hides the overlay
                // once, and turns off the retry overlay for later failures.
                if(first){
                    mListView.setVisibility(View.VISIBLE);
                    relayout_toast.setVisibility(View.GONE);
                    first = false;
                }

                break;
        }
        super.onSuccess(requestCode, result);
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Before the first reply, a failure hides the list and shows the overlay; tapping the
        // image retries the same request, with isFastClick dropping rapid repeats.
        if (first) {
            LoadDialog.hidden(mContext);
            mListView.setVisibility(View.GONE);
            relayout_toast.setVisibility(View.VISIBLE);
            iv_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CommonUtils.isFastClick()){
                        LoadDialog.show(mContext);
                        request(REQUEST_SERVICE);
                    }
                }
            });
        }else{
            // After the first reply, failures are left to the base class.
            super.onFailure(requestCode, state, result);
        }
    }
}
