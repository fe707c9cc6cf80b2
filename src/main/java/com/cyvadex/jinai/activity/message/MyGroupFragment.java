/*
 * Shows one list of the user's groups, official or private as chosen by the "official" argument,
 * and opens the group chat when a row is tapped. Loading is lazy: the first request waits until
 * the view exists and the page is visible, and whichever of onCreateView and setUserVisibleHint
 * first sees both conditions starts it. Later resumes refetch without a loading dialog. The root
 * view is inflated once and reused. Before any response arrives, a failure replaces the list with
 * a tap-to-retry network error, and an empty result shows a text placeholder.
 */
package com.cyvadex.jinai.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.cyvadex.jinai.adpter.MyGroupAdapter;
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.MyGroupResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MyGroupFragment extends BaseFragment {
	private ListView mListView;
	private List<EMGroupDetailed> mData;
	private MyGroupAdapter mAdapter;
	private Context mContext;
	private TextView tv_toast;
	private UserDetailed  userDetailed;
	private View rootView;
	private final int REQUEST_MYGROUP = 8001;
	/**
	 * Static handle to the most recent instance that built its view, cleared in onDestroy.
	 */
	public static MyGroupFragment fragmentInstace = null;
	public boolean needRefresh = false;
	/**
	 * True until the initial load starts, so that load runs once whether onCreateView or
	 * setUserVisibleHint triggers it.
	 */
	private boolean isFirst = true;
	/**
	 * Becomes true in initView, marking that the list exists and a request can fill it.
	 */
	private boolean isVisible = false;
	/**
	 * False for the first onResume, because the initial load is already handled elsewhere.
	 */
	private boolean canRefresh = false;
	/**
	 * 1 selects official groups and 0 selects private ones, matching the placeholder texts in
	 * onSuccess.
	 */
	private int official;
	/**
	 * Stays true until the first onSuccess and decides how onFailure reacts.
	 */
	private boolean first = true;

	public static MyGroupFragment newInstance(int official) {
		MyGroupFragment fragment = new MyGroupFragment();
		Bundle args = new Bundle();
		args.putInt("official", official);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only once; later calls, such as after the pager destroys the view, return the
		// same rootView and keep its state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mygroup_fragment, null);
			mContext = getActivity();
			fragmentInstace = this;
			userDetailed = ((BaseApplication)getActivity().getApplication()).getUserDetailed();
			official = getArguments().getInt("official");
			initView();
			initLisenter();
			// If the page is already visible when the view is created, load now; otherwise
			// setUserVisibleHint starts the load.
			if (getUserVisibleHint()) {
				initData();
				isFirst = false;
			}
		}
		// Detaches the reused view from its old parent, since a view can have only one parent and
		// adding it again would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView() {
		tv_toast = (TextView) rootView.findViewById(R.id.tv_toast);
		mListView = (ListView) rootView.findViewById(R.id.mygroup_listView);
		mData = new ArrayList<EMGroupDetailed>();
		mAdapter = new MyGroupAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		isVisible = true;
	}

	private void initData() {
		LoadDialog.show(mContext);
		request(REQUEST_MYGROUP);
	}
	
	private void initLisenter() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	needRefresh = false;
                CommonUtils.intentToGroupChat(mData.get(position).getEmGroup(), mContext);
            }
        });

	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_MYGROUP:
			return demo.requestMyGroup(userDetailed.getId(), userDetailed.getSessionid(), official);
		}
		return super.doInBackground(requestCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		if (result != null) {
			MyGroupResponse response = (MyGroupResponse) result;
			if (CommonUtils.isSuccess(response.getStatus())) {
				// The response rows replace the list, and row clicks index into this same list.
				mData = response.getData().getRows();
				if (mData.size()> 0) {
					mListView.setVisibility(View.VISIBLE);
					tv_toast.setVisibility(View.GONE);
	    			mAdapter.setmData(mData);
				}else {
					mListView.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.no_groups);
					tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					// Stops taps on the empty placeholder from reaching a retry listener that
					// onFailure may have set.
					tv_toast.setClickable(false);
					if (official == 1) {
						tv_toast.setText("您暂未加入任何官方群");
					} else if (official == 0) {
						tv_toast.setText("您暂未加入任何私群");
					}
				}
			} else {
				NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		// Set after any response, including a null result or a failed status, so later failures go
		// to the base handler.
		first = false;
		super.onSuccess(requestCode, result);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skips the first resume; later resumes refresh quietly, without LoadDialog.
		if (canRefresh) {
			request(REQUEST_MYGROUP);
		}
		canRefresh = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fragmentInstace = null;
		needRefresh = false;
	}

	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (first) {
			LoadDialog.hidden(mContext);
			mListView.setVisibility(View.GONE);
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setText("");
			Drawable drawable = getResources().getDrawable(R.drawable.network_failed);
			tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			tv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that isFastClick reports as too quick are ignored, so one retry sends
					// one request.
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_MYGROUP);
					}
				}
			});
		} else {
			super.onFailure(requestCode, state, result);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// May be called before onCreateView, while isVisible is still false; in that case loading
		// waits for onCreateView's own visibility check.
		if (isVisibleToUser && isVisible && isFirst) {
			initData();
			isFirst = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
