/*
 * Shows one offline event and lets the user see who has signed up or start signing up. onCreate
 * takes the event id from the Intent and requests the detail; onSuccess stores the event, copies
 * its enroll flag and fills the views. The live instance is published in a static field so that
 * another screen can set enroll. onResume then redraws the button from that flag when the user
 * returns.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.OfflineEvent;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.OfflineEventDetailResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 线下活动详情：活动信息、已报名的人、报名
 */
public class OfflineDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 报名成功后OrderActivity把enroll置为true，回到本页时按钮显示已报名
	 */
	public static OfflineDetailActivity activityInstance;
	/**
	 * Starts from the server's value in onSuccess; another screen may set it to true while this
	 * screen is in the background.
	 */
	public boolean enroll;

	private final int REQUEST_OFFLINE_EVENT_DETAIL = 5041;

	private Context mContext;
	private UserDetailed userDetailed;
	/**
	 * -1 when the extra is missing; it is sent to the server as is.
	 */
	private int offlineEventId;
	private OfflineEvent offlineEvent;

	private ImageView iv_img;
	private TextView tv_title, tv_time, tv_address, tv_price, tv_man, tv_woman, tv_content;
	private Button btn_enrolled, btn_enroll;
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_offline_detail_layout);
		setTitle("活动详情");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// The newest instance overwrites any earlier one.
		activityInstance = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		offlineEventId = getIntent().getIntExtra("offlineEventId", -1);
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.square_offline_default)
				.showImageForEmptyUri(R.drawable.square_offline_default)
				.showImageOnFail(R.drawable.square_offline_default)
				.cacheInMemory().cacheOnDisc().build();
		initView();
		LoadDialog.show(mContext);
		request(REQUEST_OFFLINE_EVENT_DETAIL);
	}

	private void initView() {
		iv_img = (ImageView) findViewById(R.id.offline_detail_iv_img);
		tv_title = (TextView) findViewById(R.id.offline_detail_tv_title);
		tv_time = (TextView) findViewById(R.id.offline_detail_tv_time);
		tv_address = (TextView) findViewById(R.id.offline_detail_tv_address);
		tv_price = (TextView) findViewById(R.id.offline_detail_tv_price);
		tv_man = (TextView) findViewById(R.id.offline_detail_tv_man);
		tv_woman = (TextView) findViewById(R.id.offline_detail_tv_woman);
		tv_content = (TextView) findViewById(R.id.offline_detail_tv_content);
		btn_enrolled = (Button) findViewById(R.id.offline_detail_btn_enrolled);
		btn_enroll = (Button) findViewById(R.id.offline_detail_btn_enroll);
		btn_enrolled.setOnClickListener(this);
		btn_enroll.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The button needs the loaded event, so before the first detail arrives there is nothing
		// to redraw.
		if (offlineEvent != null) {
			updateEnrollButton();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so a newer instance that replaced it
		// stays reachable.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	private void updateView() {
		// The image address is the upload host followed by the event's image name.
		ImageLoader.getInstance().displayImage("http://cdn.example/resources/uploadsources/" + offlineEvent.getImg(),
				iv_img, imageOptions);
		tv_title.setText(offlineEvent.getTitle());
		tv_time.setText("时间：" + offlineEvent.getDate());
		tv_address.setText("地点：" + offlineEvent.getAddress());
		tv_price.setText("费用：¥" + offlineEvent.getPrice());
		tv_man.setText(String.valueOf(offlineEvent.getMan()));
		tv_woman.setText(String.valueOf(offlineEvent.getWoman()));
		tv_content.setText(offlineEvent.getContent());
		updateEnrollButton();
	}

	/**
	 * 状态1可报名，2活动已结束，其他报名已截止
	 */
	private void updateEnrollButton() {
		// A true enroll flag wins over the event status, so a signed-up user sees "已报名" even after
		// sign-up closes.
		if (enroll) {
			btn_enroll.setText("已报名");
			btn_enroll.setEnabled(false);
		} else if (offlineEvent.getStatus() == 1) {
			btn_enroll.setText("我要报名");
			btn_enroll.setEnabled(true);
		} else if (offlineEvent.getStatus() == 2) {
			btn_enroll.setText("活动已结束");
			btn_enroll.setEnabled(false);
		} else {
			btn_enroll.setText("报名已截止");
			btn_enroll.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps before the detail loads are ignored, since both targets need the event.
		if (offlineEvent == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.offline_detail_btn_enrolled: // 已报名的人
			intent = new Intent(mContext, OfflineEnrolledActivity.class);
			intent.putExtra("offlineEventId", offlineEvent.getId());
			startActivity(intent);
			break;
		case R.id.offline_detail_btn_enroll: // 报名
			intent = new Intent(mContext, OrderActivity.class);
			intent.putExtra("offlineEvent", offlineEvent);
			startActivity(intent);
			break;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		switch (requestCode) {
		case REQUEST_OFFLINE_EVENT_DETAIL:
			return new DemoAction(mContext).requestOfflineEventDetail(userDetailed.getId(),
					userDetailed.getSessionid(), offlineEventId);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_OFFLINE_EVENT_DETAIL:
			if (result != null) {
				OfflineEventDetailResponse response = (OfflineEventDetailResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					offlineEvent = response.getData();
					// Taken from the server each time the detail loads, replacing any value set
					// while the screen was open.
					enroll = offlineEvent.isEnroll();
					updateView();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
}
