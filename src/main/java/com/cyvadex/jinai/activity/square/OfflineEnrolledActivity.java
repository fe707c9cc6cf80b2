/*
 * Lists the users enrolled in one offline event, whose id comes from the "offlineEventId" intent
 * extra, in a grid. initData binds an empty list to the adapter and asks the server for the member
 * list. onSuccess replaces that list with the returned rows, puts the total in the title and
 * switches between the grid and an empty-state image. An attention tap stores the user's id and
 * grid position in fields before its request, and onSuccess uses the position to flip that user's
 * flag. The first flag routes errors before the first list response to a tap-to-retry image.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.cyvadex.jinai.adpter.OfflineEnrolledAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.EnrollMemberListResponse;

import java.util.ArrayList;
import java.util.List;

/*
 * 已线下活动报名的界面
 */
public class OfflineEnrolledActivity extends BaseActivity{

	private GridView mGridView;
	/**
	 * Replaced wholesale by the server rows on each successful list response, so the adapter is
	 * handed the new reference through setList rather than mutated.
	 */
	private List<UserDetailed> mData;
	private OfflineEnrolledAdapter mAdapter;
	private Context mContext;
	//toast
	private ImageView iv_toast;
	private RelativeLayout relayout_toast;
	private final int REQUEST_OFFLINEEVENT_ENROLL_LIST =  5042; //请求已线下报名的用户列表
	private final int REQUEST_CANCELATTENTION =  5043; //加关注
	private int offlineEventId;
	/**
	 * True until the first list response reaches onSuccess; onFailure uses it to pick the retry
	 * screen over the base-class handling.
	 */
	private boolean first=true;
	//关注需要的参数
	private int toId,clickPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_offline_enrolled_layout);
		setLeftIvVisibility(View.VISIBLE);
		mContext = OfflineEnrolledActivity.this;
		// Falls back to -1 when the extra is absent, and that value is sent to the server
		// unchanged.
		offlineEventId  = getIntent().getIntExtra("offlineEventId", -1);
		initView();
		initData();
		initListener();
	}
	
	private void initView(){
		iv_toast = (ImageView) findViewById(R.id.iv_toast);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
		mGridView = (GridView) findViewById(R.id.square_offline_gridView);
	}
	
	private void initData(){
		mData = new ArrayList<>();
		// The adapter is bound before the first request so that setList in onSuccess always has a
		// live adapter to update.
		mAdapter = new OfflineEnrolledAdapter(mContext, mData);
		mGridView.setAdapter(mAdapter);
		LoadDialog.show(mContext);
		request(REQUEST_OFFLINEEVENT_ENROLL_LIST);
	}
	
	private void initListener(){
		mAdapter.setOnAttentionClickListener(new OfflineEnrolledAdapter.onAttentionClickListener() {
			@Override
			public void onAttentionClickListener(View v, int position) {
				// Captured at tap time because doInBackground reads toId later. A second tap
				// before the response overwrites both toId and clickPosition.
				toId = mData.get(position).getId();
				clickPosition = position;
				LoadDialog.show(mContext);
				request(REQUEST_CANCELATTENTION);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				CommonUtils.checkUserDetailInformation(mContext,1,mData.get(position).getId());
			}
		});
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_OFFLINEEVENT_ENROLL_LIST:
			// Both requests identify the caller by the logged-in user's id and session id, read
			// from the application object on the background call.
			return demo.requestEnrollMemberList(((BaseApplication)getApplication()).getUserDetailed().getId(),
					((BaseApplication)getApplication()).getUserDetailed().getSessionid(), offlineEventId);
		case REQUEST_CANCELATTENTION:
			return demo.requestAddAttention(((BaseApplication)getApplication()).getUserDetailed().getId(),
					((BaseApplication)getApplication()).getUserDetailed().getSessionid(),
					toId);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_OFFLINEEVENT_ENROLL_LIST:
			if(result != null){
				EnrollMemberListResponse response = (EnrollMemberListResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The rows may come back null, and the check below treats that the same as an
					// empty list.
					mData = response.getData().getRows();
					// For example, a total of 12 gives the title "12人已报名 ".
					setTitle(String.valueOf(response.getData().getTotal())+ "人已报名 ");
					mAdapter.setList(mData);
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// Also reached when result is null or the status failed, so an empty or failed first
			// load shows the no_enrolled image.
			if (mData == null || mData.size() == 0) {
				iv_toast.setImageResource(R.drawable.no_enrolled);
				iv_toast.setVisibility(View.VISIBLE);
				// Turns off the retry listener that onFailure may have attached, so tapping the
				// empty-state image no longer reloads.
				iv_toast.setClickable(false);
				relayout_toast.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				iv_toast.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			}
			first = false;
			break;
		case REQUEST_CANCELATTENTION:
			if(result != null){
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// Toggles the flag at the stored position, while the count below always goes
					// up by one on success.
					mData.get(clickPosition).setAttention(!mData.get(clickPosition).isAttention());
					mAdapter.setList(mData);
					((BaseApplication) getApplication()).getUserDetailed().setAtteCount(((BaseApplication) getApplication()).getUserDetailed().getAtteCount()+1);
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (first){
			LoadDialog.hidden(mContext);
			mGridView.setVisibility(View.GONE);
			relayout_toast.setVisibility(View.VISIBLE);
			iv_toast.setImageResource(R.drawable.network_failed);
			iv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that isFastClick reports as rapid repeats are ignored, so one failure
					// screen does not launch several reloads.
					if(!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_OFFLINEEVENT_ENROLL_LIST);
					}
				}
			});
		}else{
			super.onFailure(requestCode, state, result);
		}
	}
}
