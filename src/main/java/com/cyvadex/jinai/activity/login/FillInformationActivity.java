/*
 * Collects the profile a newly registered user must supply (head image, nickname, sex, birthday
 * and work), submits it, then logs into the chat server before opening MainActivity. Nickname and
 * work are edited in EditTextDialogActivity and come back through onActivityResult. Sex and
 * birthday come from pop-up pickers whose confirm callbacks write into the shared userDetailed
 * object. A photo taken or picked goes through CropHelper, whose onPhotoCropped callback starts
 * the head upload, and the returned path becomes headimg. The right nav button checks every field,
 * sends the profile, and on success saves the login credentials and calls loginHuanXin, which
 * routes to MainActivity or back to LoginActivity.
 */
package com.cyvadex.jinai.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.util.Md5Utils;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.user.userinformation.EditTextDialogActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.FillInformationResponse;
import com.cyvadex.jinai.model.response.UploadHeadResponse;
import com.cyvadex.jinai.view.SelectPopWindow;
import com.cyvadex.jinai.view.TimePikerPopWindow;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.photoCrop.CropHandler;
import com.cyvadex.jinai.widget.photoCrop.CropHelper;
import com.cyvadex.jinai.widget.photoCrop.CropParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 填写资料
 *
 */
public class FillInformationActivity extends BaseActivity implements View.OnClickListener,CropHandler{

	/**
	 * These codes key both the async request cycle (request, doInBackground, onSuccess) and
	 * activity results. The crop codes 127 and 128 are literals in changeHead and reach CropHelper
	 * through the else branch of onActivityResult.
	 */
	private final int REQUEST_HEAD_UPLOAD = 107;
	private final int REQUEST_FILLIFORMATION = 110;
	private final int REQUEST_CODE_NAME = 111;
	private final int REQUEST_CODE_WORK = 112;
	
	private View rootView;
	private ImageView iv_head;
	private TextView tv_name,tv_work,tv_birthday,tv_sex;
	private RelativeLayout  relayout_name,relayout_sex,relayout_birthday,relayout_work;
	private String memberId,account,password;
	/**
	 * Profile passed in as the "userDetail" extra. Every edit writes into it, the fill request
	 * sends it whole, and a successful response replaces it with the server's copy.
	 */
	private UserDetailed userDetailed;
	private Context mContext;
	private SelectPopWindow sexSelectPopWindow;
	private TimePikerPopWindow pikerPopWindow;
	private DisplayImageOptions imageOptions;
	private CropParams mCropParams = new CropParams();
	private File imgFile;
	/**
	 * The chosen index, not the text, is stored as the sex value, so picking the second entry
	 * stores "1".
	 */
	private String[] sexs = new String[]{"男", "女"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_fillinformation_layout);
		setTitle("填写基本资料");
		setLeftIvVisibility(View.VISIBLE);
		setRightTvVisibility("完成", View.VISIBLE);
		userDetailed = (UserDetailed) getIntent().getSerializableExtra("userDetail");
		memberId = getIntent().getStringExtra("memberId");
		account = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
		// Cleared so that checkFilledInformation treats the head as missing until an upload here
		// succeeds, whatever the incoming profile held.
		userDetailed.setHeadimg("");
		mContext = this;
		initView();
		initListener();		
		
	}
	private void initView(){
		rootView = findViewById(R.id.rootView);
		iv_head = (ImageView) findViewById(R.id.fillinformation_iv_head);
		tv_name = (TextView) findViewById(R.id.fillinformation_tv_name);
		tv_sex = (TextView) findViewById(R.id.fillinformation_tv_sex);
		tv_birthday = (TextView) findViewById(R.id.fillinformation_tv_birthday);
		tv_work = (TextView) findViewById(R.id.fillinformation_tv_work);
		relayout_name = (RelativeLayout) findViewById(R.id.fillinformation_relayout_name);
		relayout_sex = (RelativeLayout) findViewById(R.id.fillinformation_relayout_sex);
		relayout_birthday = (RelativeLayout) findViewById(R.id.fillinformation_relayout_birthday);
		relayout_work = (RelativeLayout) findViewById(R.id.fillinformation_relayout_work);
		// All three placeholders use the add-head button drawable, so a head that is loading,
		// missing or failed looks like no head chosen yet.
		if(imageOptions == null){
			imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.login_add_head_btn)
			.showImageForEmptyUri(R.drawable.login_add_head_btn)
			.showImageOnFail(R.drawable.login_add_head_btn)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
		}
	}
	private void initListener(){
		relayout_name.setOnClickListener(this);
		relayout_sex.setOnClickListener(this);
		relayout_birthday.setOnClickListener(this);
		relayout_work.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}
	
	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		// Submission is blocked until checkFilledInformation passes; the user only gets a toast.
		if(!checkFilledInformation()){
			NToast.makeText(mContext, "请把信息填写完整", Toast.LENGTH_SHORT).show();
		}else{
			// The loading dialog stays up across the request and is hidden on a rejected status,
			// or by loginHuanXin's callbacks once the chat login ends.
			LoadDialog.show(mContext);
			request(REQUEST_FILLIFORMATION);
			HashMap<String,String> map = new HashMap<String,String>();
			// Tags the analytics "regist" event with the registration route.
			map.put("regist_fill_type", "regist_fill_from_email");
			MobclickAgent.onEvent(mContext, "regist", map);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fillinformation_iv_head:
			changeHead();
			break;
		case R.id.fillinformation_relayout_name:
			showEditTextDialog("昵称", tv_name.getText().toString(), REQUEST_CODE_NAME);
			break;
		case R.id.fillinformation_relayout_sex:
			// A new sex pop-up is built on each click, while the birthday picker below is created
			// once and reused. The listener keyed by the TextView id decides which value is copied
			// on confirm.
			sexSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_sex.getId()), "性别", sexs, 1, tv_sex); 
			sexSelectPopWindow.show();
			break;
		case R.id.fillinformation_relayout_birthday:
			if(pikerPopWindow == null){
				pikerPopWindow = new TimePikerPopWindow(mContext, rootView, tv_birthday, new mOnClickListener(tv_birthday.getId()));
			}
			pikerPopWindow.show();
			break;
		case R.id.fillinformation_relayout_work:
			showEditTextDialog("工作单位", tv_work.getText().toString(), REQUEST_CODE_WORK);
			break;
		}
	}
	
	private void showEditTextDialog(String title,String content,int request_code){
		Intent intent = new Intent(mContext, EditTextDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		startActivityForResult(intent, request_code);
	}
	
	/**
	 * 更换头像
	 */
	private void changeHead() {
		new ActionSheetDialog(FillInformationActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
						startActivityForResult(intent, 128);
					}
				}).addSheetItem("本地相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
								127);
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Name and work change only on RESULT_OK. Any other request code, including the crop
		// codes, goes to CropHelper, which calls back into onPhotoCropped, onCropCancel or
		// onCropFailed.
		if(requestCode == REQUEST_CODE_NAME){
			if(resultCode == RESULT_OK){
				String content = data.getStringExtra("content");
				userDetailed.setNickname(content);
				tv_name.setText(content);
			}	
		}else if(requestCode == REQUEST_CODE_WORK){
			if(resultCode == RESULT_OK){
				String content = data.getStringExtra("content");
				userDetailed.setWork(content);
				tv_work.setText(content);
			}	
		}else{
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_HEAD_UPLOAD:
			// Reads imgFile, which is set only in onPhotoCropped, so this request must follow that
			// callback.
			return demo.requestUploadHead(userDetailed.getId(),userDetailed.getSessionid(),imgFile,imgFile.getName());
		case REQUEST_FILLIFORMATION:
			return demo.requestFillInformaion(userDetailed);
		}
		return super.doInBackground(requestCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQUEST_HEAD_UPLOAD:
			LoadDialog.hidden(mContext);
			if(result != null){
				UploadHeadResponse response = (UploadHeadResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// On success the head is shown from the image server using the returned
					// relative path. That path is also stored as headimg, which is what lets
					// checkFilledInformation pass.
					ImageLoader.getInstance().displayImage("http://images.example/resources/uploadsources/" + response.getData(), iv_head, imageOptions);
					userDetailed.setHeadimg(response.getData());	
				}else{
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case REQUEST_FILLIFORMATION:
			if(result != null){
				FillInformationResponse response = (FillInformationResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// The server's profile replaces the local one and is what loginHuanXin
					// receives; its id becomes the chat user name.
					userDetailed = response.getData();
					SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(mContext);
					sharedPrefManager.put("account", account);
					sharedPrefManager.put("memberId", memberId);
					sharedPrefManager.put("password", password);
					// Stores the credentials from the intent with autoLogin set, so later launches
					// can log in without this screen.
					sharedPrefManager.put("autoLogin", true);
					((BaseApplication) getApplication()).setUserDetailed(userDetailed);
					loginHuanXin(userDetailed);
				}else{
					LoadDialog.hidden(mContext);
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}
	
	/**
	 * 点击事件监听
	 */
	private class mOnClickListener implements View.OnClickListener {
		private int viewId;
		
		public mOnClickListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onClick(View v) {
			switch (viewId) {
			case R.id.fillinformation_tv_sex:
				// Stores the position as a string, for example "0" for the first entry of sexs.
				userDetailed.setSex(String.valueOf(sexSelectPopWindow.getCurrentItemPosition()));
				sexSelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_birthday:
				userDetailed.setBirthday(pikerPopWindow.getText());
				pikerPopWindow.modifyTextView();
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the cached crop file at the params uri when the screen goes away.
		if (getCropParams() != null) {
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}
		super.onDestroy();
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}


	@Override
	public void onCropCancel() {
		
	}

	@Override
	public void onCropFailed(String message) {
		
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Points imgFile at crop_cache_file.jpg under external storage; doInBackground uploads
		// that file, and the uri argument is not read.
		imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "crop_cache_file.jpg");
		LoadDialog.show(mContext);
		request(REQUEST_HEAD_UPLOAD);
	}
	@Override
	public Activity getContext() {
		return this;
	}
	
	private boolean checkFilledInformation(){
		// headimg is checked on the model, but the other four are checked on their TextViews, so
		// each value counts as filled once it is shown on screen.
		if(TextUtils.isEmpty(userDetailed.getHeadimg()) 
				|| TextUtils.isEmpty(tv_name.getText())
				|| TextUtils.isEmpty(tv_sex.getText())
				|| TextUtils.isEmpty(tv_birthday.getText())
				|| TextUtils.isEmpty(tv_work.getText())){
			return false;
		}
		return true;
	}
	
	/**
	 * 登录环信并进入MainActivity
	 */
	private void loginHuanXin(final UserDetailed user) {
		// Logs in with the user id as the chat user name and the MD5 hash of the password entered
		// at registration.
		EMChatManager.getInstance().login(String.valueOf(user.getId()), Md5Utils.getMD5String(password), new EMCallBack() {
			@Override
			public void onSuccess() {
				LoadDialog.hidden(mContext);
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(user.getNickname());
				
				// A failed nickname update is only logged, and navigation goes ahead.
				if (!updatenick) {
					NLog.e("LoginActivity", "update current user nick fail");
				}
				SharedPrefManager.getInstance(getApplicationContext()).put("shar_show_like_pop", true);

				Intent intent = new Intent(FillInformationActivity.this, MainActivity.class);
				// fromRegist tells MainActivity the user arrives straight from registration.
				intent.putExtra("fromRegist", true);
				startActivity(intent);
				finish();
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				LoadDialog.hidden(mContext);
				// On a failed chat login the user is sent to LoginActivity with swichUser set, and
				// this screen finishes. That step is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Intent intent= new Intent(FillInformationActivity.this,LoginActivity.class);
						intent.putExtra("swichUser", true);
						startActivity(intent);
						finish();
					}
				});
			}
		});
	}
}
