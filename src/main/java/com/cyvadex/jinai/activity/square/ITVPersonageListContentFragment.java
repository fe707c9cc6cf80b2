/*
 * Shows one page of a user's playback videos in a horizontal list and lets a tapped item open a
 * details screen. The view is built only once. Building it shows a loading dialog and fires
 * REQUEST_RECOMMEND. doInBackground then calls requestPerVideo with the stored user id and
 * session, and onSuccess passes the returned page to dealListData, which replaces the list behind
 * the adapter. Tapping an item remembers its position and starts ITVPersonageDetails for a result.
 * onActivityResult then copies the returned counts and praise flag back into the item at that
 * remembered position.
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
import com.cyvadex.jinai.adpter.ITVPersonageContentAdapter;
import com.cyvadex.jinai.model.bean.PersonageVideo;
import com.cyvadex.jinai.model.bean.PersonageVideoDetailed;
import com.cyvadex.jinai.model.response.PerVideoResponse;
import com.cyvadex.jinai.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩回看
 *
 */

public class ITVPersonageListContentFragment extends BaseFragment {

	/**
	 * Values that callers can pass as the "flag" argument of newInstance.
	 */
	public static final int ITV_personage = 1; // 个人电视台
	public static final int ITV_official = 2; // 官方电视台

	private final int REQUEST_RECOMMEND = 103;
	private final int REQUEST_CODE_TO_ITV = 1;

	private Context mContext;
	private List<PersonageVideoDetailed> mData;
	private List<PersonageVideoDetailed> mNewData;

	private HorizontalListView mListView;
	// 做关注点击时listView的position
	private int clickAttentionPosition;

	private PersonageVideoDetailed personageVideoDetailed;

	private ITVPersonageContentAdapter mAdapter;
	private View rootView;
	private ImageView itv_iv_toast;

	// 上拉下拉状态
	private final int REFRESH_PULL_DOWN = 0;
	private final int REFRESH_LOAD_MORE = 1;
	/**
	 * Picks the page sent with each request: pull-down asks for page 1, otherwise currentPage is
	 * used. This class never assigns it again, so it stays REFRESH_LOAD_MORE.
	 */
	private int refreshState = REFRESH_LOAD_MORE;

	private int videoId;

	/**
	 * Next page to request. It starts at 1 and dealListData increments it after every successful
	 * load.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Recomputed only while the page being handled is page 1; see dealListData.
	 */
	private int totalPage;

	public ITVPersonageListContentFragment() {
	}

	public static ITVPersonageListContentFragment newInstance(int flag) {
		ITVPersonageListContentFragment fragment = new ITVPersonageListContentFragment();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in rootView, so recreating the fragment's view reuses it
		// without reloading data; initData and the list setup run only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.itv_datafragment, null);
			mContext = getActivity();
			initData();
			initListView();
		}

		// A reused rootView may still be attached to its previous container, and Android throws
		// IllegalStateException when a view that has a parent is added again, so it is detached
		// first.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		return rootView;
	}

	private void initData() {
		mData = new ArrayList<PersonageVideoDetailed>();
		mNewData = new ArrayList<PersonageVideoDetailed>();
		// The dialog is hidden again in onSuccess, whatever the request code.
		LoadDialog.show(mContext);
		request(REQUEST_RECOMMEND);
	}

	private void initListView() {
		mListView = (HorizontalListView) rootView.findViewById(R.id.itv_horizontalListView);
		itv_iv_toast = (ImageView) rootView.findViewById(R.id.itv_iv_toast);

		mAdapter = new ITVPersonageContentAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored because onActivityResult needs it to know which item to
				// update when the details screen returns.
				clickAttentionPosition = position;
				personageVideoDetailed = mData.get(clickAttentionPosition);

				Intent intent = new Intent(mContext, com.cyvadex.jinai.activity.square.ITVPersonageDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("personageVideoDetailed", personageVideoDetailed);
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
				// On RESULT_OK the returned Intent must carry the updated item under
				// "personageVideoDetailed". Only the comment, play and praise counts and the
				// praise flag are copied, so every other field of the list item keeps its value.
				personageVideoDetailed = (PersonageVideoDetailed) data.getExtras().getSerializable("personageVideoDetailed");
				mData.get(clickAttentionPosition).setCommentCount(personageVideoDetailed.getCommentCount());
				mData.get(clickAttentionPosition).setPlayCount(personageVideoDetailed.getPlayCount());
				mData.get(clickAttentionPosition).setPraiseCount(personageVideoDetailed.getPraiseCount());
				mData.get(clickAttentionPosition).setPraise(personageVideoDetailed.isPraise());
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
		Object results = null;
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_RECOMMEND:
			// The page argument is 1 on pull-down and currentPage otherwise, with 10 rows per
			// page.
			results = demo.requestPerVideo(((BaseApplication)getActivity().getApplication()).getUserDetailed().getId(), ((BaseApplication)getActivity().getApplication()).getUserDetailed().getSessionid(), refreshState == REFRESH_PULL_DOWN ? 1 : currentPage, pageSize);
			break;
		default:
			results = super.doInBackground(requestCode);
			break;
		}
		return results;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		// Other request codes and a null result go straight to the superclass. A non-success
		// status shows the server's message and leaves the list untouched.
		if (requestCode == REQUEST_RECOMMEND && result != null) {
			PerVideoResponse response = (PerVideoResponse) result;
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

	/**
	 * Replaces the list contents with the received rows instead of appending, so each load shows
	 * only that page. totalPage is a ceiling division: a total of 25 with pageSize 10 gives 25 %
	 * 10 = 5, so 25 / 10 + 1 = 3 pages.
	 */
	private void dealListData(PersonageVideo personageVideo) {
		if (refreshState == REFRESH_PULL_DOWN) {
			currentPage = 1;
		}
		int resultCount = 0;
		if (currentPage == 1) {
			resultCount = personageVideo.getTotal();
			if (resultCount % pageSize == 0) {
				totalPage = resultCount / pageSize;
			} else {
				totalPage = resultCount / pageSize + 1;
			}
		}
		if (mNewData != null) {
			mNewData.clear();
		}

		mNewData = personageVideo.getRows();
		mData.clear();
		mData.addAll(mNewData);
		mAdapter.setList(mData);

		// Advances so that the next load-more request asks for the following page.
		currentPage++;
	}
}
