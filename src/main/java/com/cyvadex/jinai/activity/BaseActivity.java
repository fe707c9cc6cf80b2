/*
 * Base screen that places every layout under a shared title bar and routes async requests.
 * onCreate registers the screen with ActivityPageManager and installs base_layout. It wires both
 * left views to HandleLeftNavBtn and both right views to HandleRightNavBtn. Subclasses then call
 * setContentView, which inflates their layout into the content area below the bar. request runs
 * doInBackground off the main thread through AsyncTaskManager, and onSuccess or onFailure then
 * runs on the main thread. Subclasses override those three.
 */
package com.cyvadex.jinai.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.AsyncTaskManager;
import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;

/**
 * Activity基类：统一标题栏（base_head_layout）和异步请求
 */
public class BaseActivity extends FragmentActivity implements OnDataListener {

	private View mHeadLayout;
	private ImageView mLeftIv, mRightIv;
	private TextView mLeftTv, mTitleTv, mRightTv;
	private ViewGroup mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first; onDestroy unregisters, so the page list mirrors screens between these
		// two callbacks.
		ActivityPageManager.getInstance().addActivity(this);
		// super is called because this class's override inflates into mContentLayout, which is not
		// assigned yet at this point.
		super.setContentView(R.layout.base_layout);
		mHeadLayout = findViewById(R.id.base_head_layout);
		mLeftIv = (ImageView) findViewById(R.id.base_head_left_iv);
		mLeftTv = (TextView) findViewById(R.id.base_head_left_tv);
		mTitleTv = (TextView) findViewById(R.id.base_head_title_tv);
		mRightIv = (ImageView) findViewById(R.id.base_head_right_iv);
		mRightTv = (TextView) findViewById(R.id.base_head_right_tv);
		mContentLayout = (ViewGroup) findViewById(R.id.base_layout);

		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleLeftNavBtn();
			}
		};
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleRightNavBtn();
			}
		};
		mLeftIv.setOnClickListener(leftListener);
		mLeftTv.setOnClickListener(leftListener);
		mRightIv.setOnClickListener(rightListener);
		mRightTv.setOnClickListener(rightListener);
	}

	@Override
	protected void onDestroy() {
		ActivityPageManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 布局放在标题栏下面
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Clears the content area first, so a second call replaces the layout instead of stacking
		// views. It needs super.onCreate to have run, since mContentLayout is set there.
		mContentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
	}

	/**
	 * @param hasHead false时不要标题栏，布局占满整个界面
	 */
	public void setContentView(int layoutResID, boolean hasHead) {
		if (hasHead) {
			setContentView(layoutResID);
		} else {
			// Replaces the whole base_layout, title bar included. The title setters below then
			// change views that are no longer on screen.
			super.setContentView(layoutResID);
		}
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setHeadVisibility(int visibility) {
		mHeadLayout.setVisibility(visibility);
	}

	public void setLeftIvVisibility(int visibility) {
		mLeftIv.setVisibility(visibility);
	}

	public void setLeftTvVisibility(String text, int visibility) {
		mLeftTv.setText(text);
		mLeftTv.setVisibility(visibility);
	}

	public void setRightIvVisibility(int resId, int visibility) {
		mRightIv.setImageResource(resId);
		mRightIv.setVisibility(visibility);
	}

	public void setRightTvVisibility(String text, int visibility) {
		mRightTv.setText(text);
		mRightTv.setVisibility(visibility);
	}

	/** 标题栏左边按钮，默认返回 */
	protected void HandleLeftNavBtn() {
		// The default left action closes the screen; override it to do something else.
		finish();
	}

	/** 标题栏右边按钮 */
	protected void HandleRightNavBtn() {
	}

	/**
	 * 发起异步请求：doInBackground在后台执行，结果回到onSuccess/onFailure
	 */
	public void request(int requestCode) {
		// this is the listener, so the background work and both callbacks come back to the
		// overrides below.
		AsyncTaskManager.getInstance(this).request(requestCode, this);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// The default null result still reaches onSuccess as a null result.
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
	}

	/**
	 * 网络请求失败：关闭加载框并提示
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Hides any loading dialog this screen showed, so a failed request does not leave it
		// spinning. Overrides that call super keep this behaviour.
		LoadDialog.hidden(this);
		NToast.makeText_2(this, R.string.net_fail_toast, Toast.LENGTH_SHORT).show();
	}
}
