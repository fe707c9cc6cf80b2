/*
 * Shows an advertisement image in a header-less window and opens the advertisement page when the
 * image is tapped. onCreate sets up the window and image options, then initData issues request
 * code 304, whose doInBackground fetches the advertisement for the logged-in user. onSuccess
 * stores the returned Advertisement1 in adResIds and loads its image, and onClick reads the url,
 * title and image name of that same object when starting AdActivity1. The first flag separates a
 * failure before any response, which shows a network-failure image and finishes, from later
 * failures, which are only logged.
 */
package com.cyvadex.jinai.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.Advertisement1;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AdvertisementResponse1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdPopwindow extends BaseActivity implements android.view.View.OnClickListener{
	//是否第一次请求
	private boolean first=true;
	private final int REQUEST_AD = 304;

	private ImageView ad_imageview;
	private Context mContext;
	private ImageView iv_cancel,iv_toast;
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	/**
	 * Holds an empty Advertisement1 until a response arrives, so a tap on the image before then
	 * reads from a non-null object.
	 */
	private Advertisement1 adResIds;
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_pop, false);
		setHeadVisibility(View.GONE);
		// Full width but only as tall as the layout's content, so the window does not fill the
		// screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContext=this;
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		// One drawable serves as the placeholder while loading, for an empty image name and on a
		// load failure; downloaded images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ad_imageview)			
				.showImageForEmptyUri(R.drawable.ad_imageview)		
				.showImageOnFail(R.drawable.ad_imageview)		
				.cacheInMemory().cacheOnDisc().build();
		// The request is started before the views are looked up; its result is handled in
		// onSuccess or onFailure, which use ad_imageview and iv_toast.
		initData();
		initView();
		initListener();
	}

	private void initView() {
		ad_imageview = (ImageView) findViewById(R.id.ad_imageview);
		iv_toast = (ImageView) findViewById(R.id.ad_iv_toast);
		iv_cancel = (ImageView) findViewById(R.id.ad_cancel);
	}

	private void initData() {
		adResIds = new Advertisement1();
		request(REQUEST_AD);
	}
	
	private void initListener() {
		iv_cancel.setOnClickListener(this);
		ad_imageview.setOnClickListener(this);
	}

	/** 请求广告资源**/
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo=new DemoAction(mContext);
		switch(requestCode){
		case REQUEST_AD:
			return demo.requestAdvertisement1(userDetailed.getId(), userDetailed.getSessionid());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch(requestCode){
		case REQUEST_AD:
			if(result!=null){
				AdvertisementResponse1 response =(AdvertisementResponse1)result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// Only a success status with non-null data replaces adResIds; otherwise the
					// empty object and the placeholder image stay.
					if(response.getData()!=null){
						adResIds = response.getData();	
						//设置广告图
						ImageLoader.getInstance()
						.displayImage("http://images.example/resources/uploadsources/"+ adResIds.getImg(),ad_imageview,imageOptions);
					}
				
				}
			}
			// Set after any response to this request, including a null result or an error status,
			// so later failures take the logging branch of onFailure.
			first=false;
			break;
		}
		super.onSuccess(requestCode, result);
		
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Before any response, shows the network-failure image with a tap that repeats the
		// request, then finishes the activity.
		if(first){
			iv_toast.setVisibility(View.VISIBLE);
			iv_toast.setImageResource(R.drawable.network_failed);
			iv_toast.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					request(REQUEST_AD);
				}
			});
			finish();
		}else{
			NLog.d("ad_pop", R.string.net_fail_toast);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_imageview:
			//跳转到活动/广告
			Intent intent=new Intent(this,AdActivity1.class);
			intent.putExtra("ad_url", adResIds.getUrl());
			intent.putExtra("ad_title", adResIds.getTitle());
			intent.putExtra("ad_img", adResIds.getImg());
			startActivity(intent);
			// Finishing closes this window so going back from the advertisement page returns to
			// the screen beneath it rather than to this window.
			finish();
			break;
		case R.id.ad_cancel:
			//取消
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
