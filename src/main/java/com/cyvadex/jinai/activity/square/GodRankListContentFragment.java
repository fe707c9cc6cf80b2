/*
 * One leaderboard page: the "flag" argument picks which of three rankings to fetch (1, 2, or any
 * other value for the third), the "sex" argument is sent as a string filter, and the request
 * always asks for page 1 with 30 rows. Loading waits until the fragment has both views and
 * visibility: onCreateView loads at once if the fragment is already visible, otherwise
 * setUserVisibleHint loads the first time it becomes visible, and isFirst limits this to a single
 * initial load. The root view is inflated once and reused across onCreateView calls. Tapping a row
 * opens that user's details, and the list is fetched again on the next onResume.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.GodRankListContentAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.RecommendResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 *
 */
public class GodRankListContentFragment extends BaseFragment {
	/** 总米数排行榜 */
	public static final int RANK_POPULARITY = 1;
	/** 积分排行榜 */
	public static final int RANK_POINT = 2;
	/** 礼物币排行榜 */
	public static final int RANK_GIFT = 3;
	/**
	 * Request codes for the three rankings; doInBackground maps each to its own call.
	 */
	private final int REQUEST_RANK_POPULARITY = 501; //总米数排行榜
	private final int REQUEST_RANK_POINT = 502; //积分排行榜
	private final int REQUEST_RANK_GIFT = 503; //礼物币排行榜
	
	private Context mContext;
	private View rootView;
	private UserDetailed userDetailed;
	/**
	 * Holds -1 until onCreateView reads the argument; any value other than 1 or 2 selects the
	 * third ranking.
	 */
	private int flag = -1;
	/**
	 * Nothing in this class changes the page or the page size, so every request asks for page 1
	 * with 30 rows.
	 */
	private int currentPage = 1;
	private int pageSize = 30;
	private ImageView iv_toast;
	private RelativeLayout relayout_toast;
	private ListView mListView;
	private List<UserDetailed> mData;
	private GodRankListContentAdapter mAdapter;
	private String sex;
	/**
	 * Set when a row is tapped and cleared in onResume after the refetch it triggers.
	 */
	private boolean jumpFromMe;//判断是否是从自己详情中跳出来的
    /**
     * Becomes true once initView has built the list and adapter, so setUserVisibleHint cannot
     * start a load before they exist.
     */
    private boolean isVisible=false;
    /**
     * True until the first data load has started, from either onCreateView or setUserVisibleHint.
     */
    private boolean isFirst=true;
    /**
     * True until the first result comes back; only then do onSuccess and onFailure swap between
     * the list and the retry panel.
     */
    private boolean first = true;

	/**
	 * Both values travel as fragment arguments and are read back in onCreateView.
	 */
	public static GodRankListContentFragment newInstance(int flag, int sex) {
		GodRankListContentFragment fragmentContent = new GodRankListContentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putInt("sex", sex);
		fragmentContent.setArguments(bundle);
		return fragmentContent;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its data are built only on the first call; later calls return the same
		// view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.square_godranklist_content_layout,
					null);
			mContext = getActivity();
			userDetailed = ((BaseApplication) getActivity().getApplication())
					.getUserDetailed();
			flag = getArguments().getInt("flag");
			// The int argument is sent as text, so 1 becomes "1".
			sex = String.valueOf(getArguments().getInt("sex"));
			initView();
			 if (this.getUserVisibleHint()) {
	                initData();
	                isFirst=false;
	            }
		}
		// A reused view may still be attached to its old container, and a view cannot be added to
		// a second parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		iv_toast = (ImageView) rootView.findViewById(R.id.iv_toast);
		relayout_toast = (RelativeLayout) rootView.findViewById(R.id.relayout_toast);
		mListView = (ListView) rootView
				.findViewById(R.id.godranklist_listView);
		mData = new ArrayList<UserDetailed>();
		mAdapter = new GodRankListContentAdapter(mContext, mData, flag);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 0: 自己的详情, 1: 他人的详情
				if (mData.get(position).getId() == userDetailed.getId()) {
					CommonUtils.checkUserDetailInformation(mContext, 0,mData.get(position).getId());
				} else {
					CommonUtils.checkUserDetailInformation(mContext, 1,mData.get(position).getId());
				}
				// Makes onResume fetch the ranking again when the user comes back from the details
				// screen.
				jumpFromMe = true;
			}
		});
		isVisible=true;
	}

	/**
	 * 排行榜数据
	 */
	private void initData() {
		LoadDialog.show(mContext);
		// Same flag mapping as in onResume and the retry listener: 1 and 2 pick their rankings,
		// and any other value, including -1, picks the third.
		if (flag == 1) {
			request(REQUEST_RANK_POPULARITY);
		} else if (flag == 2) {
			request(REQUEST_RANK_POINT);
		} else {
			request(REQUEST_RANK_GIFT);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction action = new DemoAction(mContext);
		Object object;
		switch (requestCode) {
		case REQUEST_RANK_POPULARITY:
			object = action.requestRankPopularity(userDetailed.getId(),
					userDetailed.getSessionid(), sex, currentPage, pageSize);
			break;
		case REQUEST_RANK_POINT:
			object = action.requestRankPoint(userDetailed.getId(),
					userDetailed.getSessionid(), sex, currentPage, pageSize);
			break;
		case REQUEST_RANK_GIFT:
			object = action.requestRankGift(userDetailed.getId(),
					userDetailed.getSessionid(), sex, currentPage, pageSize);
			break;
		default:
			object = super.doInBackground(requestCode);
			break;
		}
		return object;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		if (result != null) {
			RecommendResponse response = (RecommendResponse) result;
			if (CommonUtils.isSuccess(response.getStatus())) {
				// The returned rows replace the whole list; nothing is appended.
				mData = response.getData().getRows();
				mAdapter.setList(mData);
			} else {
				NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		// Only the first result, successful or not and even null, hides the retry panel and shows
		// the list; later results leave visibility alone.
		if (first) {
			relayout_toast.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			first = false;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// A failure swaps in the retry panel only if no result has arrived yet; later failures
		// just run the base handling.
		if (first) {
			LoadDialog.hidden(mContext);
			mListView.setVisibility(View.GONE);
			relayout_toast.setVisibility(View.VISIBLE);

			iv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isFastClick filters repeated taps so rapid clicks do not start several
					// requests.
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						if (flag == 1) {
							request(REQUEST_RANK_POPULARITY);
						} else if (flag == 2) {
							request(REQUEST_RANK_POINT);
						} else {
							request(REQUEST_RANK_GIFT);
						}
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refetch on return runs without a loading dialog.
		if(jumpFromMe){
			if (flag == 1) {
				request(REQUEST_RANK_POPULARITY);
			} else if (flag == 2) {
				request(REQUEST_RANK_POINT);
			} else {
				request(REQUEST_RANK_GIFT);
			}
			jumpFromMe = false;
		}
	    
	}
	
	 @Override  
	public void setUserVisibleHint(boolean isVisibleToUser) {  
	   // All three must hold: visible now, views built, and no load started yet, so toggling
	   // visibility again does not reload.
	   if(isVisibleToUser && isVisible &&isFirst) {  
			initData();  
	        isFirst=false;
	    }
	    super.setUserVisibleHint(isVisibleToUser);  
	}

}
