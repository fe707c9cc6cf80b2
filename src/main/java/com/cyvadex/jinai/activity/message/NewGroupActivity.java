/*
 * Form for creating a group from a name, a description, a members-only switch and a cropped head
 * image. The right nav button validates the form, and if it is complete it opens
 * GroupPickContactsActivity. The comma-separated ids that come back start the REQUEST_NEWGROUP
 * upload. On success, a "group_invite" command message goes to each picked id, MyGroupFragment is
 * flagged to refresh, and the screen closes. The head image comes from changeHead (camera or
 * gallery), then CropHelper, then onPhotoCropped. So the image must be cropped before the contact
 * step, and checkInformation must fill the form fields before the request reads them.
 */
package com.cyvadex.jinai.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.NewGroupResponse;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.CustomDialog;
import com.cyvadex.jinai.widget.SlideSwitch;
import com.cyvadex.jinai.widget.photoCrop.CropHandler;
import com.cyvadex.jinai.widget.photoCrop.CropHelper;
import com.cyvadex.jinai.widget.photoCrop.CropParams;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 创建群组
 * 
 */
public class NewGroupActivity extends BaseActivity implements CropHandler {
	/**
	 * Result code for the contact picker. onActivityResult sends every other code, including the
	 * camera's 128 and the gallery's 127, to CropHelper.
	 */
	private static final int REQUEST_CODE_FOR_PICK_CONTACT = 0;
	private final static int REQUEST_NEWGROUP = 7001;
	private Context mContext;
	private EditText et_group_name;
	private EditText et_group_description;
	private CustomDialog.Builder ibuilder;
	private SlideSwitch switch_btn;
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	private String groupName;
	private String groupDescription;
	/**
	 * 1 when the switch is open, otherwise 0; set in checkInformation.
	 */
	private int membersOnly;
	private ImageView iv_group_head;
	/**
	 * Null until a crop succeeds, which keeps checkInformation returning false.
	 */
	private File groupImg;
	private CropParams mCropParams = new CropParams();
	/**
	 * The raw comma-separated string sent to the server; toId is the same ids split for the
	 * per-member messages.
	 */
	private String toIds;
	private EMGroup emGroup;
	private String[] toId;
	/**
	 * Group info for the invite messages. It is built once from emGroup on the first send and
	 * reused for every recipient.
	 */
	private ChatUser toUser;
	private ChatUser sendUser;
	private JsonUtil jsonUtil = new JsonUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new_group);
		setTitle("创建群组");
		setLeftIvVisibility(View.VISIBLE);
		setRightTvVisibility("确定", View.VISIBLE);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		initView();
	}

	private void initView() {
		et_group_name = (EditText) findViewById(R.id.newgroup_edit_name);
		et_group_description = (EditText) findViewById(R.id.newgroup_edit_introduction);
		switch_btn = (SlideSwitch) findViewById(R.id.newgroup_switch_btn);
		iv_group_head = (ImageView) findViewById(R.id.newgroup_iv_head);
		iv_group_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeHead();
			}
		});
	}

	private boolean checkInformation() {
		groupName = et_group_name.getText().toString();
		groupDescription = et_group_description.getText().toString();
		if (switch_btn.isOpen()) {
			membersOnly = 1;
		} else {
			membersOnly = 0;
		}
		// StringUtils.isEmpty treats only null or "" as empty, so a name of spaces passes. For
		// example, name "a" with an empty description returns false.
		return !StringUtils.isEmpty(groupName) && !StringUtils.isEmpty(groupDescription) && groupImg != null;
	}

	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		if (!checkInformation()) {
			// The prompt dialog's builder is created once and reused for later failed attempts.
			if (ibuilder == null) {
				ibuilder = new CustomDialog.Builder(mContext);
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage("请把信息填写完整");
				ibuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			ibuilder.create().show();
		} else {
			Intent intent = new Intent(this, GroupPickContactsActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_PICK_CONTACT);
		}
	}

	// 创建群组
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_NEWGROUP:
			// groupImg is non-null here only because checkInformation required it before the
			// contact picker opened.
			return demo.requestNewGroup(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), groupName, groupDescription, membersOnly, groupImg,
					groupImg.getName(), "", toIds);
		default:
			break;
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_NEWGROUP:
			if (result != null) {
				NewGroupResponse response = (NewGroupResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					emGroup = response.getData();
					// One invite per picked id. StringUtils.split drops empty tokens, so "12,,34"
					// gives ["12","34"] and two messages.
					for (int i = 0; i < toId.length; i++) {
						sendCmdMessge(toId[i]);
					}
					// A static instance is flagged to reload only if it exists; the screen then
					// closes before the toast is shown.
					if (MyGroupFragment.fragmentInstace != null) {
						MyGroupFragment.fragmentInstace.needRefresh = true;
					}
					NewGroupActivity.this.finish();
					NToast.makeText(mContext, response.getData().getName() + "创建成功", Toast.LENGTH_SHORT).show();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOR_PICK_CONTACT) {
			if (resultCode == RESULT_OK) {
				// The picked ids arrive as one comma-separated extra, and the group is created
				// right after picking.
				toIds = data.getStringExtra("toIds");
				toId = StringUtils.split(toIds, ",");
				LoadDialog.show(mContext);
				request(REQUEST_NEWGROUP);
			}
		} else {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
	}

	private void changeHead() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// The camera writes to the uri held in mCropParams, which onDestroy later clears.
				Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
				startActivityForResult(intent, 128);
			}
		}).addSheetItem("本地相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), 127);
			}
		}).show();
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// The image is read from the fixed crop cache file under external storage, not from the
		// uri argument, for both the upload file and the preview.
		groupImg = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "crop_cache_file.jpg");
		BitmapDrawable b = new BitmapDrawable(Environment.getExternalStorageDirectory().getPath() + "/" + "crop_cache_file.jpg");
		iv_group_head.setImageBitmap(b.getBitmap());
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		// 关闭页面时清理裁剪缓存文件
		if (getCropParams() != null)
			CropHelper.clearCachedCropFile(getCropParams().uri);
		super.onDestroy();
	}

	/**
	 * 发送自定义消息
	 */
	private void sendCmdMessge(String toId) {
		// Must run after onSuccess has set emGroup, because toUser is built from it. The sender
		// and group info are cached across recipients, and the send callback ignores results.
		if (sendUser == null) {
			sendUser = new ChatUser();
			sendUser.setHeadimg(userDetailed.getHeadimg());
			sendUser.setNickname(userDetailed.getNickname());
			sendUser.setId(String.valueOf(userDetailed.getId()));
		}
		if (toUser == null) {
			toUser = new ChatUser();
			toUser.setHeadimg(emGroup.getHeadimg());
			toUser.setNickname(emGroup.getName());
			toUser.setId(emGroup.getGroupId());
		}
		EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "group_invite"; // 发送原生透传消息类型
		CmdMessageBody cmdMessageBody = new CmdMessageBody(action);
		emMessage.setReceipt(toId);
		emMessage.addBody(cmdMessageBody);
		emMessage.setAttribute("senderUserInfo", jsonUtil.getJsonFromBean(sendUser));
		emMessage.setAttribute("receiverUserInfo", jsonUtil.getJsonFromBean(toUser));
		EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {

			}
		});
	}
}
