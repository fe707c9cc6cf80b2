/*
 * Lists the groups the user belongs to: private groups when official is 0, official groups when it
 * is 1, as set by the newInstance argument. The view is built only once. Building it reads the
 * user and the argument, sets up the list, and fires REQUEST_MYGROUP; onSuccess then either shows
 * the returned rows or an empty-state message. Tapping a row opens that group's chat. The public
 * needRefresh flag and the static fragmentInstace let other code reach this fragment and ask for a
 * reload, which onResume carries out.
 */
package com.cyvadex.jinai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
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
	private final int REQUEST_MYGROUP = 8001;
	private Context mContext;
	private View rootView;
	private MyGroupAdapter mAdapter;
	private List<EMGroupDetailed> mData;

	private ListView mListView;

	private TextView tv_toast;

	/**
	 * When true, the next onResume reloads the list once and resets the flag; tapping a group
	 * clears it before the chat opens.
	 */
	public boolean needRefresh = false;

	private UserDetailed userDetailed;

	/**
	 * A single static slot that holds the fragment whose view was built last, and is cleared in
	 * onDestroy of any instance. With both tabs alive, it holds whichever tab built its view
	 * later.
	 */
	public static MyGroupFragment fragmentInstace;

	/**
	 * Either 0 or 1, read from the "official" argument. It is sent with the request and picks the
	 * empty-list text.
	 */
	private int official;

	public static MyGroupFragment newInstance(int official) {
		MyGroupFragment fragment = new MyGroupFragment();
		Bundle args = new Bundle();
		args.putInt("official", official);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mygroup_fragment, null);
			mContext = getActivity();
			fragmentInstace = this;
			// The user is read once, when the view is first built; later reloads reuse this id and
			// session.
			userDetailed = ((BaseApplication) getActivity().getApplication()).getUserDetailed();
			official = getArguments().getInt("official");
			initView();
			initData();
			initLisenter();
		}
		// A reused rootView may still be attached to its old container, so it is detached before
		// being returned again.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		tv_toast = (TextView) rootView.findViewById(R.id.tv_toast);
		mListView = (ListView) rootView.findViewById(R.id.mygroup_listView);
		mData = new ArrayList<EMGroupDetailed>();
		mAdapter = new MyGroupAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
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
				CommonUtils.intentToGroupChat(mData.get(position).getEmGroup(), mContext);// 跳转到群聊
			}
		});
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {

		Object results = null;
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_MYGROUP:
			results = demo.requestMyGroup(userDetailed.getId(), userDetailed.getSessionid(), official);
			break;
		default:
			results = super.doInBackground(requestCode);
			break;
		}

		return results;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The response is handled without checking requestCode, because REQUEST_MYGROUP is the
		// only code this fragment requests.
		LoadDialog.hidden(mContext);
		if (result != null) {
			MyGroupResponse response = (MyGroupResponse) result;
			if (CommonUtils.isSuccess(response.getStatus())) {
				// mData is replaced by the server's rows, so item clicks index the latest result.
				// The adapter gets the new list only when it is non-empty; otherwise the list is
				// hidden and the text for the current official value is shown instead.
				mData = response.getData().getRows();
				if (mData.size() > 0){
					mListView.setVisibility(View.VISIBLE);
					tv_toast.setVisibility(View.GONE);
					mAdapter.setmData(mData);
				}else{
					mListView.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
					// Any official value other than 0 or 1 leaves the layout's own text in place.
					if (official == 1){
						tv_toast.setText("您暂未加入任何官方群");
					}else if(official == 0){
						tv_toast.setText("您暂未加入任何私群");
					}
				}
					
			} else {
				NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh) {
			LoadDialog.show(mContext);
			request(REQUEST_MYGROUP);
			// Reset after the request is sent, so the reload happens once per request for a
			// refresh.
			needRefresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fragmentInstace = null;
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}
}
