/*
 * Collects text and gallery images for a new post and uploads them in one request. A picked photo
 * comes back through onActivityResult into PhotoUtil, which calls getPhotoOver with a file path
 * that is appended to mData. The grid adapter reads that same list, so each change to mData is
 * followed by notifyDataSetChanged. The right title button checks the input, shows a dialog and
 * starts the request, whose background step builds the file list and name string. onSuccess then
 * either returns to MainActivity or sets RESULT_OK.
 */
package com.cyvadex.jinai.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.adpter.DynamicImagePublishAdapter;
import com.cyvadex.jinai.model.bean.DynamicImg;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态：文字和相册里选的图片(最多9张)
 */
public class DynamicPublishActivity extends BaseActivity implements PhotoUtil.PhotoUtilHandler {

	/**
	 * Key passed to request and matched in both doInBackground and onSuccess.
	 */
	private final int REQUEST_PUBLISH_DYNAMIC = 307;

	private Context mContext;
	private UserDetailed userDetailed;
	private EditText et_content;
	private List<DynamicImg> mData;
	private DynamicImagePublishAdapter mAdapter;
	private PhotoUtil photoUtil;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_publish);
		setTitle("发布动态");
		setLeftTvVisibility("取消", View.VISIBLE);
		setRightTvVisibility("发布", View.VISIBLE);
		mContext = this;
		// The id and session id of this user are sent with the publish request.
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		photoUtil = new PhotoUtil(mContext);

		et_content = (EditText) findViewById(R.id.dynamic_publish_et_content);
		mData = new ArrayList<DynamicImg>();
		mAdapter = new DynamicImagePublishAdapter(mContext, mData);
		((GridView) findViewById(R.id.dynamic_publish_gridView)).setAdapter(mAdapter);
		mAdapter.setOnSelectClickListener(new DynamicImagePublishAdapter.onSelectClickListener() {
			@Override
			public void onSelectClickListener(View view, int position) {
				// 只有最后的"+"格子可以点，从相册选一张
				if (position == mData.size()) {
					photoUtil.gallery();
				}
			}
		});
		mAdapter.setOnDelClickListener(new DynamicImagePublishAdapter.onDelClickListener() {
			@Override
			public void onDelClickListener(View view, int position) {
				// position indexes mData directly, so the adapter's delete positions must line up
				// with the list.
				mData.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This activity is passed as the PhotoUtilHandler, and getPhotoOver is the callback
		// through which the chosen image path arrives.
		photoUtil.handleResult(this, requestCode, resultCode, data);
	}

	/**
	 * 选好的图片(已压缩)加入列表
	 */
	@Override
	public void getPhotoOver(String filePath) {
		DynamicImg img = new DynamicImg();
		img.setSrc(filePath);
		mData.add(img);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void HandleRightNavBtn() {
		// The trimmed text is kept in a field because doInBackground reads it later.
		content = et_content.getText().toString().trim();
		// A post needs text or at least one image; it is refused only when both are empty.
		if (TextUtils.isEmpty(content) && mData.isEmpty()) {
			NToast.makeText(mContext, "请输入动态内容", Toast.LENGTH_SHORT).show();
			return;
		}
		LoadDialog.show(mContext);
		request(REQUEST_PUBLISH_DYNAMIC);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		switch (requestCode) {
		case REQUEST_PUBLISH_DYNAMIC:
			ArrayList<File> files = new ArrayList<File>();
			StringBuilder fileNames = new StringBuilder();
			for (DynamicImg img : mData) {
				File file = new File(img.getSrc());
				files.add(file);
				// Names are joined by commas with no trailing separator, e.g. a.jpg,b.jpg for two
				// images; with no images, both the file list and the string are empty.
				if (fileNames.length() > 0) {
					fileNames.append(",");
				}
				fileNames.append(file.getName());
			}
			return new DemoAction(mContext).requestPublishDynamic(userDetailed.getId(), userDetailed.getSessionid(),
					content, files, fileNames.toString());
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_PUBLISH_DYNAMIC:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
					// jumpfrom tells who opened this page. From the dynamic center, MainActivity
					// is brought back with CLEAR_TOP|SINGLE_TOP and the publishdynamic flag;
					// otherwise the caller receives RESULT_OK.
					if ("dynamiccenter".equals(getIntent().getStringExtra("jumpfrom"))) {
						// 从动态中心来的：回到主界面的动态页
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("publishdynamic", true);
						startActivity(intent);
					} else {
						setResult(RESULT_OK);
					}
					finish();
				} else {
					// On a failed status the page stays open with the server's message so the user
					// can retry; a null result only closes the dialog.
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	protected void onDestroy() {
		// clearCache runs before the superclass teardown on every exit, whether or not the post
		// was sent.
		photoUtil.clearCache();
		super.onDestroy();
	}
}
