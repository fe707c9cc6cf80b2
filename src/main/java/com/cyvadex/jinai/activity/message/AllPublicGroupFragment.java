/*
 * Shows the public groups of one kind, official or private as chosen by the "official" argument,
 * that the current user has not yet joined, and opens a group's detail screen when a row is
 * tapped. The first load starts once the fragment's views exist and it is visible to the user,
 * from either onCreateView or setUserVisibleHint, and isFirst keeps it to one call. The
 * REQUEST_All_PUBLIC_GROUP code given to request comes back to doInBackground, whose result
 * arrives in onSuccess or onFailure. onSuccess keeps only the rows whose isJoin() is false in
 * mNewData, and both the adapter and the click handler read that list.
 */
package com.cyvadex.jinai.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.AllPublicGroupAdapter;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AllGroupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现公群 
 */
@SuppressLint("InflateParams")
public class AllPublicGroupFragment extends BaseFragment {

	private View rootView;

	private Context mContext;
	
	private ListView mListView;
	private TextView tv_toast;
	
	private List<EMGroup> mData;
	private List<EMGroup> mNewData;
	private AllPublicGroupAdapter mAdapter;
	
	private UserDetailed userDetailed;
	/**
	 * Set in onCreateView and cleared in onDestroy, so it points at the live instance only while
	 * one exists.
	 */
	public static AllPublicGroupFragment fragmentInstace = null;
	
	//全部公群接口
	private final int REQUEST_All_PUBLIC_GROUP = 9001;
	
	/**
	 * 官方群标识，0，私群，1，官方群
	 */
	private int official;
	
	public boolean needRefresh = false;
	
	/**
	 * 标记是否是第一次加载第一页
	 */
	private boolean isFirst = true;
	
	/**
	 * 标记是否是可见
	 */
	private boolean isVisible = false;
	
	/**
	 * 指定是否刷新数据
	 */
	private boolean canRefresh = false;

	/**
	 * Stays true until the first onSuccess, and decides whether onFailure shows its own retry
	 * screen or defers to the base class.
	 */
	private boolean first = true;

	/**
	 * Stores the group kind in the arguments so that onCreateView can read it back.
	 */
	public static AllPublicGroupFragment newInstance(int official) {
		AllPublicGroupFragment fragment = new AllPublicGroupFragment();
	    Bundle args = new Bundle();
	    args.putInt("official", official);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and then reused; a reused view is removed from its old
		// parent below, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mygroup_fragment, null);
			mContext = getActivity();
			fragmentInstace = this;
			userDetailed = ((BaseApplication) getActivity().getApplication()).getUserDetailed();
			official = getArguments().getInt("official");
			
			initView();
			initLisenter();
			// If the fragment is not visible yet, this load is skipped and setUserVisibleHint
			// starts it later.
			if (this.getUserVisibleHint()) {//当前Fragment界面可见时
				initData();
				isFirst = false;
			}
		}
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		tv_toast = (TextView) rootView.findViewById(R.id.tv_toast);
		mListView = (ListView) rootView.findViewById(R.id.mygroup_listView);
		mData = new ArrayList<EMGroup>();
		mNewData = new ArrayList<EMGroup>();
		mAdapter = new AllPublicGroupAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		// Here this flag means the views are built, not that the screen is showing; it stops
		// setUserVisibleHint from loading before mListView exists.
		isVisible = true;
	}
	
	private void initData() {
		LoadDialog.show(mContext);
		request(REQUEST_All_PUBLIC_GROUP);
	}
	
	private void initLisenter() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatUser chatUser = new ChatUser();
				// Positions index mNewData, the filtered list the adapter shows, not mData.
				chatUser.setId(mNewData.get(position).getGroupId());
				chatUser.setHeadimg(mNewData.get(position).getHeadimg());
				chatUser.setNickname(mNewData.get(position).getName());
				Intent intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("group", chatUser);
				intent.putExtra("isjoin", true);
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		Object result;
		switch (requestCode) {
		case REQUEST_All_PUBLIC_GROUP:
			// Relies on userDetailed having been read in onCreateView.
			result = demo.requestAllPublicGroup(userDetailed.getId(), userDetailed.getSessionid(),official);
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
		
		if (result != null) {
			AllGroupResponse allGroupResponse = (AllGroupResponse) result;
			
			if(CommonUtils.isSuccess(allGroupResponse.getStatus())) {
				// For rows [A joined, B not, C not], mNewData becomes [B, C] and the list shows
				// two entries; mData is then replaced by the response rows.
				mData.clear();
				mNewData.clear();
				mData = allGroupResponse.getData().getRows();
				if(mData.size() > 0) {
					for(int i = 0; i < mData.size(); i++) {
						NLog.d("jinai_MainActivity", mData.get(i).getName()+mData.get(i).isJoin());
						if(!mData.get(i).isJoin()) {
							mNewData.add(mData.get(i));
						}
					}
				}
				
				if(mNewData.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					tv_toast.setVisibility(View.GONE);
					mAdapter.setmData(mNewData);
				}else {
					// Empty state: the placeholder text follows official, and any value other than
					// 0 or 1 leaves the text unchanged.
					mListView.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.no_groups);
					tv_toast.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					tv_toast.setClickable(false);
					if(official == 1) {
						tv_toast.setText("官方群暂时为空");
					}else if(official == 0) {
						tv_toast.setText("私群暂时为空");
					}
				}
			}else {
				NToast.makeText(mContext, allGroupResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		// Set even when the server status is not a success, so after this any later failure is
		// handled by the base class.
		first = false;
		super.onSuccess(requestCode, result);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first onResume only arms canRefresh, so it does not repeat the initial load; each
		// later resume reloads the list.
		if(canRefresh) {
			request(REQUEST_All_PUBLIC_GROUP);
		}
		canRefresh = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		fragmentInstace = null;
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Only a failure before any success replaces the list with a network-failure image that
		// retries on tap; isFastClick drops taps made in quick succession.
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
					if(!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_All_PUBLIC_GROUP);
					}
				}
			});
		}else {
			super.onFailure(requestCode, state, result);
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only on the first time the fragment becomes visible after its views exist.
		if (isVisibleToUser && isVisible && isFirst) {
			initData();
			isFirst = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
}
