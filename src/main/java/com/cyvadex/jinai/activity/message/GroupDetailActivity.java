/*
 * Shows a chat group's details and lets the user act on the group according to their role: dismiss
 * it if they own it, leave it if they are a member, join it directly, or send a join request. Two
 * server requests start on creation, one for the detail and one for the first page of members. The
 * members strip is built only when both have answered: a detail reply builds it if members already
 * arrived, and a members reply waits 300 ms and builds it if `flag` shows the detail has landed.
 * All server calls go through `request`, which runs `doInBackground` and then delivers to
 * `onSuccess`/`onFailure` on the same request code. Owners can also change the head image through
 * the crop flow and edit the description, and both edits share one modify request that is told
 * apart by `type_update`.
 */
package com.cyvadex.jinai.activity.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.EmGroupResponse;
import com.cyvadex.jinai.model.response.MyGroupResponse;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.CustomDialog;
import com.cyvadex.jinai.widget.HorizontalListView;
import com.cyvadex.jinai.widget.SlideSwitch;
import com.cyvadex.jinai.widget.photoCrop.CropHandler;
import com.cyvadex.jinai.widget.photoCrop.CropHelper;
import com.cyvadex.jinai.widget.photoCrop.CropParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 群详情
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, CropHandler {
	
	private static final String TAG = "GroupDetailActivity";
	/**
	 * Codes named REQUEST_GROUP_* are passed to request() and routed by doInBackground and
	 * onSuccess. Codes named REQUEST_CODE_* are passed to startActivityForResult and routed by
	 * onActivityResult. Every value here is distinct, and none equals 127 or 128, the crop codes
	 * used in changeHead.
	 */
	private static final int REQEUST_GROUP = 0x1B5A;// 获取群聊详情
	private static final int REQUEST_GROUP_MEMBERS = 0x1B5B;//查询群成员
	private static final int REQUEST_GROUP_DISMISS = 0x1B5C;//解散群聊
	private static final int REQUEST_GROUP_ENJOIN = 0x1B5D;//加群聊
	private static final int REQUEST_GROUP_EXIT = 0x1B5E;//退群聊
	private static final int REQUEST_GROUP_MODIFY = 0x1B5F;//修改群信息
	private static final int REQUEST_GROUP_ADD_MEMBERS = 0x1B60;//群内添加成员
	private static final int REQUEST_CODE_UPDATE_GROUP_DESCRIPTION = 0x1B61;//修改群描述
	private static final int REQUEST_CODE_ADD_MEMBERS = 0x1B62;//添加群成员
	private static final int REQUEST_CODE_ASK_ENJOIN_GROUP = 0x1B63;//申请加群
	/**
	 * Action strings for command messages. Of these, the shown code sends only GROUP_INVITE, from
	 * sendCmdMessge.
	 */
	public static final String GROUP_INVITE = "group_invite";//邀请入群
	public static final String GROUP_AGREE = "group_agree";//同意入群
	public static final String GROUP_REJECT = "group_reject";//拒绝入群
	/**
	 * Set in onCreate and cleared in onDestroy, so other screens can reach the live instance, or
	 * find null when none is open.
	 */
	public static GroupDetailActivity activityInstance;
	
	/**
	 * Group passed in through the "group" extra. Its id keys every server request in
	 * doInBackground except join and modify, which use emGroup's group id.
	 */
	private ChatUser group;
	
	private HorizontalListView horizontalListView_members;
	
	/**
	 * Ids of groups whose messages should not raise notifications. It is loaded from shared
	 * preferences, passed to the chat SDK options, and written back each time the switch changes.
	 */
	private List<String> NoNotifyGroup_list;
	
	private RelativeLayout relayout_block_msg,relayout_notify_msg;
	
	private TextView tv_create_time, tv_owner, tv_describe;
	private SlideSwitch cb_switch_notifpy_msg;
	
	private Button btn_submit,btn_clear;
	
	private CustomDialog.Builder ibuilder;
	private Context mContext;
	private UserDetailed userDetailed;
	private ImageView iv_group;
	private DisplayImageOptions imageOptions;
	private JsonUtil joJsonUtil;
	
	/**
	 * mData holds every member row the server returned. mNewData is its first five entries at
	 * most, and those are what the strip shows.
	 */
	private List<EMGroupDetailed> mData, mNewData;// 展示在群头像的人
	private ProgressDialog progressDialog;
	
	private HorizontalListViewOfMembersAdapter membersAdapter;
	
	/**
	 * toIds is a comma-separated list of user ids sent to the add-member endpoint. toId is the
	 * same list split apart, so one invite command can go to each id.
	 */
	private String toIds, toId[];
	
	private EMGroup emGroup;
	
	private int type_member = 0;// 用户对于该群的身份 // 0,群主 1,群员 2,加群公开群 3,加群认证群
	/**
	 * Starts at -1 and is set only just before a modify request. It keeps its last value
	 * afterwards, and onFailure reads it.
	 */
	private int type_update = -1;// 对群内容更改类型 // 0,头像 1，描述
	private CropParams mCropParams = new CropParams();
	/**
	 * Cropped image uploaded by the head-image branch of doInBackground. It is set in
	 * onPhotoCropped.
	 */
	private File imgFile;

	
	/**
	 * Built lazily on the first invite and then reused for every later invite sent from this
	 * screen.
	 */
	private ChatUser sendUser,toUser;
	private JsonUtil jsonUtil=new JsonUtil();
	private BaseApplication baseApplication;
	/**
	 * Reused one-element list of image URLs for the full-size image viewer. It is cleared before
	 * each use.
	 */
	private ArrayList<String> imgUrl = new ArrayList<String>();
	/**
	 * Set after a successful invite when fewer than five members are on show, so onResume fetches
	 * the members again. It is cleared when a members reply succeeds.
	 */
	public boolean needFreshMembers = false;
	
	/**
	 * Requires a ChatUser in the "group" extra, because its nickname is read at once. userDetailed
	 * is fetched before initData because every request reads its id and session id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_layout);
		group = (ChatUser) getIntent()
				.getSerializableExtra("group");
		setLeftIvVisibility(View.VISIBLE);
		setTitle(group.getNickname());
		activityInstance = this;
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		initView();
		initData();
		initListener();
	}
	
	
	/**
	 * Binds the views, then sets the mute switch from the stored list. It also hands that list to
	 * the chat SDK, so the mute setting applies even before the user touches the switch.
	 */
	private void initView() {
		tv_create_time = (TextView) findViewById(R.id.groupdetail_tv_create_time);
		tv_owner = (TextView) findViewById(R.id.groupdetail_tv_owner);
		tv_describe = (TextView) findViewById(R.id.groupdetail_tv_describe);
		iv_group = (ImageView) findViewById(R.id.groupdetail_iv_group);
		horizontalListView_members = (HorizontalListView) findViewById(R.id.groupdetail_horizontalListView_members);
		
		btn_clear = (Button) findViewById(R.id.group_btn_clear);
		btn_submit = (Button) findViewById(R.id.group_btn_submit);
		relayout_block_msg = (RelativeLayout) findViewById(R.id.groupdetail_relayout_block_msg);
		relayout_notify_msg = (RelativeLayout) findViewById(R.id.groupdetail_relayout_notify_msg);
		cb_switch_notifpy_msg = (SlideSwitch) findViewById(R.id.groupdetail_cb_switch_notify_groupmsg);
		
		// The stored object is cast without a check. If nothing is stored yet, an empty list is
		// used, so contains() and add() below never see null.
		NoNotifyGroup_list = (List<String>) SharedPrefManager.getInstance(
				mContext).getObject("no_notify_group_list");
		if (NoNotifyGroup_list == null) {
			NoNotifyGroup_list = new ArrayList<String>();
		}
		if (NoNotifyGroup_list.contains(group.getId())) {
			cb_switch_notifpy_msg.setState(true);
		} else {
			cb_switch_notifpy_msg.setState(false);
		}
		// 判断这个群是否在该用户的接收消息的群组里面，如果在，不再接收消息
		EMChatManager.getInstance().getChatOptions()
				.setReceiveNotNoifyGroup(NoNotifyGroup_list);
	}
	
	/**
	 * Both requests start here together, and their replies can come back in either order. The
	 * adapter logic in onSuccess deals with that.
	 */
	private void initData() {
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();
		// One loading dialog covers both requests. It is hidden by the first onSuccess that
		// arrives.
		LoadDialog.show(mContext);
		request(REQEUST_GROUP);
		request(REQUEST_GROUP_MEMBERS);
	}
	
	/**
	 * Becomes true once a successful group-detail reply has set emGroup. The members timer reads
	 * it from a timer thread.
	 */
	private boolean flag=false;
	/**
	 * Fills the header from emGroup and sets type_member. The buttons, click listeners and rows
	 * shown all depend on whether the user has joined, whether they own the group, and whether the
	 * group is members-only.
	 */
	private void setView() {
		tv_create_time.setText(emGroup.getAddtime());
		tv_owner.setText(emGroup.getOwner().getNickname());
		// Non-owners see a fixed placeholder when the description is empty. Owners get their own
		// placeholder a few lines down, and restoreDescription maps that one back to empty.
		tv_describe.setText(StringUtils.isEmpty(emGroup.getDescription())?"用真巧来真的":emGroup.getDescription());
		ImageLoader.getInstance().displayImage(
				"http://media.example/resources/uploadsources/" + emGroup.getHeadimg(), iv_group,
				imageOptions);
		if (emGroup.isJoin()) {
			// Only the owner gets click listeners on the head image and the description, so only
			// the owner can reach changeHead and the description editor.
			if (userDetailed.getId() == emGroup.getOwner().getId()) {//群主
				type_member = 0;
				btn_submit.setText("解散群聊");
				iv_group.setOnClickListener(this);
				tv_describe.setOnClickListener(this);
				tv_describe.setText(StringUtils.isEmpty(emGroup.getDescription())?"您暂未进行描述":emGroup.getDescription());
			} else {//普通群员
				type_member = 1;
				btn_submit.setText("退出群聊");
				relayout_notify_msg.setVisibility(View.VISIBLE);
			}
			btn_clear.setVisibility(View.VISIBLE);
		} else {// 未加入该群
			// A membersOnly value of 0 lets the user join with a direct add (type 2). Any other
			// value routes them to a join request (type 3).
			if (emGroup.getMembersOnly() == 0) {
				btn_submit.setText("加入该群 ");
				type_member = 2;
			} else {
				btn_submit.setText("申请加入");
				type_member = 3;
			}
			btn_clear.setVisibility(View.INVISIBLE);
			relayout_notify_msg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Item clicks open either the contact picker or the full member list. The switch callbacks
	 * keep the mute list in step across memory, the SDK and preferences.
	 */
	private void initListener() {
		horizontalListView_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the add button only when the adapter shows one. The condition
				// below matches the one in the adapter's getCount and getView.
				if (position == 0) {// 添加群成员
					// Owners and members may add people, except in official groups, where only the
					// owner may. Anyone else tapping position 0 just opens the member list.
					if(type_member<=1 && (emGroup.getOfficial() != 1 || emGroup.getOwner().getId() == userDetailed.getId())) {
						if (CommonUtils.IsAuthentication(userDetailed)) {
						// Ids come from mData, which holds all fetched rows, not just the five
						// shown. The picker receives them so it can tell who is already in the
						// group.
						String[] memberIds = new String[mData.size()];
						for (int i = 0; i < mData.size(); i++) {
							memberIds[i] = String.valueOf(mData.get(i).getDetailed().getId());
						}
						Intent intent=new Intent(mContext, GroupPickContactsActivity.class);
						intent.putExtra("memberIds", memberIds);
						startActivityForResult(intent,REQUEST_CODE_ADD_MEMBERS );
						}else {
							CommonUtils.notifyNoAuthentication(mContext);
						}
					}else {
						Intent intent=new Intent(mContext, GroupMembersActivity.class);
						intent.putExtra("emGroup", emGroup);
						intent.putExtra("type", type_member);
						startActivity(intent);
					}
				}else {
					Intent intent=new Intent(mContext, GroupMembersActivity.class);
					intent.putExtra("emGroup", emGroup);
					intent.putExtra("type", type_member);
					startActivity(intent);
				}
			}
		});
		
		// Switching on adds the group id to the mute list. Switching off removes it and then
		// re-reads the list from the SDK options. Both paths persist the list that results.
		cb_switch_notifpy_msg.setSlideListener(new SlideSwitch.SlideListener() {	
			
			@Override
			public void open() {
				// The guard stops duplicate ids from piling up when the switch opens more than
				// once.
				if (!NoNotifyGroup_list.contains(emGroup.getGroupId())) {
					NoNotifyGroup_list.add(emGroup.getGroupId());
				}
				// 设置不接收群消息
				EMChatManager.getInstance().getChatOptions()
						.setReceiveNotNoifyGroup(NoNotifyGroup_list);
				SharedPrefManager.getInstance(mContext).putObject(
						"no_notify_group_list", NoNotifyGroup_list);
			}
			@Override
			public void close() {
				NoNotifyGroup_list.remove(emGroup.getGroupId());
				// Replaces the local reference with the SDK's own list, so the stored copy mirrors
				// whatever the SDK now holds.
				NoNotifyGroup_list = EMChatManager.getInstance()
						.getChatOptions().getReceiveNoNotifyGroup();// 群消息提示
				EMChatManager.getInstance().getChatOptions()
						.setReceiveNotNoifyGroup(NoNotifyGroup_list);
				SharedPrefManager.getInstance(mContext).putObject(
						"no_notify_group_list", NoNotifyGroup_list);
			}
		});
	}
	
	/**
	 * Handles the description editor, the contact picker and the join-request form. Any other
	 * code, including the camera and gallery codes 128 and 127, goes to CropHelper, which calls
	 * onPhotoCropped on success.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_UPDATE_GROUP_DESCRIPTION) {
			if (resultCode == RESULT_OK) {
				String group_description = data
						.getStringExtra("group_description");
				// The new description is put into emGroup before the request, because
				// doInBackground sends emGroup's fields. If the request fails, restoreDescription
				// puts back the text still on screen.
				emGroup.setDescription(group_description);
				type_update = 1;
				LoadDialog.show(mContext);
				request(REQUEST_GROUP_MODIFY);
			}
		}else if(requestCode == REQUEST_CODE_ADD_MEMBERS){
			if(resultCode== RESULT_OK){
				toIds = data.getStringExtra("toIds");
				// For example, "12,34" gives the array {"12","34"}, and each entry gets its own
				// invite command after the server accepts the add.
				toId=StringUtils.split(toIds, ",");
				LoadDialog.show(mContext);
				request(REQUEST_GROUP_ADD_MEMBERS);
			}
		}else if(requestCode == REQUEST_CODE_ASK_ENJOIN_GROUP){
			if(resultCode== RESULT_OK){
				String monologue = data.getStringExtra("monologue");
				if (joJsonUtil == null) {
					joJsonUtil = new JsonUtil();
				}
				// The request payload is a JSON object with the keys groupHead, nickName and
				// reason, built from this map.
				Map<String,String> map=new HashMap<String,String>();
				map.put("groupHead", emGroup.getHeadimg());
				map.put("nickName", userDetailed.getNickname());
				map.put("reason", monologue);
				final String content=joJsonUtil.getMapJsonFromBean(map);
				// applyJoinToGroup blocks and throws EaseMobException on failure, so it runs on a
				// new thread. Both outcomes come back to the UI thread for their toast.
				new Thread(new Runnable() {
					public void run() {
						try {
							//调用sdk加群方法(需异步处理)
							EMGroupManager.getInstance().applyJoinToGroup(emGroup.getGroupId(), content);
							runOnUiThread(new Runnable() {
								public void run() {
									NToast.makeText(mContext, "发送申请成功，等待群主同意", Toast.LENGTH_SHORT).show();
								}
							});
						} catch (EaseMobException e) {
							//如果失败会抛出异常
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									NToast.makeText(mContext, "发送申请失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		}else {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs off the UI thread and returns the parsed response for requestCode. Codes it does not
	 * handle go to the base class.
	 */
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		Object object;
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQEUST_GROUP:// 群详情
			NLog.d("GroupDetailActivity", "group.getId():" + group.getId());
			object = demo.requestGroupDetail(userDetailed.getId(),
					userDetailed.getSessionid(), group.getId());
			break;
		case REQUEST_GROUP_MEMBERS:// 群成员
			// Asks for page 1 with five rows, which matches the five avatars the strip can show.
			object = demo.requestMyGroupMembers(userDetailed.getId(),
					userDetailed.getSessionid(), group.getId(),
					String.valueOf(1), String.valueOf(5));
			break;
		case REQUEST_GROUP_DISMISS:// 解散群聊
			object = demo.requestGroupDismiss(userDetailed.getId(),
					userDetailed.getSessionid(), group.getId());
			break;
		case REQUEST_GROUP_ENJOIN:// 加群聊
			// toIds holds only the current user's id here, set by submit for an open group.
			object = demo.requestGroupAddMember(userDetailed.getId(),
					userDetailed.getSessionid(), emGroup.getGroupId(), toIds);
			break;
		case REQUEST_GROUP_EXIT:// 退出群聊
			object = demo.requestGroupExit(userDetailed.getId(),
					userDetailed.getSessionid(), group.getId());
			break;
		case REQUEST_GROUP_MODIFY:// 修改群信息
			// A head change (0) uploads imgFile along with the name and description. A description
			// change (1) sends the text fields only.
			if (type_update == 0) {
				object = demo.requestGroupModify(userDetailed.getId(),
						userDetailed.getSessionid(), emGroup.getGroupId(),
						emGroup.getName(), emGroup.getDescription(), imgFile,
						imgFile.getName(), "");
				break;
			}
			if (type_update == 1) {
				object = demo.requestGroupModify(userDetailed.getId(),
						userDetailed.getSessionid(), emGroup.getGroupId(),
						emGroup.getName(), emGroup.getDescription());
				break;
			}
			// falls through
		case REQUEST_GROUP_ADD_MEMBERS:// 群内添加人
			if (toIds != null) {
				object = demo.requestGroupAddMember(userDetailed.getId(),
						userDetailed.getSessionid(), emGroup.getGroupId(), toIds);
				break;
			}
			// falls through
		default:
			object = super.doInBackground(requestCode);
			break;
		}
		return object;
	}
	
	/**
	 * Hides the loading dialog, then acts on the reply for each request code. A reply counts as
	 * success only when it is non-null and CommonUtils.isSuccess accepts its status.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQEUST_GROUP:
			if (result != null) {
				EmGroupResponse response = (EmGroupResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					emGroup = response.getData();
					flag=true;
					setView();
					// A non-null mNewData means the members reply arrived first, so this reply
					// builds the strip. Otherwise the members timer does it.
					if (mNewData != null) {
						membersAdapter = new HorizontalListViewOfMembersAdapter();
						horizontalListView_members.setAdapter(membersAdapter);
					}
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				LoadDialog.hidden(mContext);
			}
			break;
		case REQUEST_GROUP_MEMBERS:
			if (result != null) {
				MyGroupResponse response = (MyGroupResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					mData = response.getData().getRows();
					// For example, seven rows give mNewData rows 0 to 4. It is a subList view, so
					// it is backed by mData.
					if (mData.size() > 5) {
						mNewData = mData.subList(0, 5);
					} else {
						mNewData = mData;
					}
					final Timer timer=new Timer();
					// Waits 300 ms, then builds the adapter only if the detail has loaded, because
					// getCount and getView read emGroup. If flag is still false at that moment,
					// the detail's answer builds it instead.
					timer.schedule(new TimerTask() {//等待另外一个请求完成，再进行
						@Override
						public void run() {
							if(flag){
								runOnUiThread(new Runnable() {
									public void run() {
										membersAdapter = new HorizontalListViewOfMembersAdapter();
										horizontalListView_members.setAdapter(membersAdapter);
									}
								});
							}
							timer.cancel();
						}
					}, 300);
					// Clearing this ends the refresh that an invite started.
					needFreshMembers=false;
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				LoadDialog.hidden(mContext);
			}
			break;
		case REQUEST_GROUP_DISMISS:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "当前群聊已被解散", Toast.LENGTH_SHORT)
							.show();
					// Flags the group list fragments, when they exist, so they reload the next
					// time they are shown.
					if(MyGroupFragment.fragmentInstace!=null){
						MyGroupFragment.fragmentInstace.needRefresh=true;
					}
					if(AllPublicGroupFragment.fragmentInstace!=null){
						AllPublicGroupFragment.fragmentInstace.needRefresh=true;
					}
					finish();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				LoadDialog.hidden(mContext);
			}
			break;
		case REQUEST_GROUP_ENJOIN:// 加群聊
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "加入群聊成功", Toast.LENGTH_SHORT).show();
					// After a direct join, the user is a plain member, so the button and
					// type_member switch to the leave action. The rest of the view is not rebuilt.
					btn_submit.setText("退出群聊");
					type_member = 1;
					if(MyGroupFragment.fragmentInstace!=null){
						MyGroupFragment.fragmentInstace.needRefresh=true;
					}
					if(AllPublicGroupFragment.fragmentInstace!=null){
						AllPublicGroupFragment.fragmentInstace.needRefresh=true;
					}
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				LoadDialog.hidden(mContext);
			}
			break;
		case REQUEST_GROUP_EXIT:// 退出群聊
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "您已退出当前群聊", Toast.LENGTH_SHORT)
							.show();
					if(MyGroupFragment.fragmentInstace!=null){
						MyGroupFragment.fragmentInstace.needRefresh=true;
					}
					if(AllPublicGroupFragment.fragmentInstace!=null){
						AllPublicGroupFragment.fragmentInstace.needRefresh=true;
					}
					finish();
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				LoadDialog.hidden(mContext);
			}
			break;
		case REQUEST_GROUP_MODIFY://请求修改成功
			if (result != null) {
				EmGroupResponse response = (EmGroupResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The reply's group replaces emGroup, so the header and any later request use
					// the server's values.
					emGroup=response.getData();
					ImageLoader.getInstance().displayImage(
							"http://media.example/resources/uploadsources/" + emGroup.getHeadimg(), iv_group,
							imageOptions);
					// Rewrites the receiverUserInfo attribute on the conversation's last message
					// with the new head image and name, then saves it. If the conversation has no
					// messages, nothing is written.
					if(type_update==0){// 更新会话中保存的群头像信息
						EMConversation conversation = EMChatManager.getInstance().getConversation(emGroup.getGroupId());
						EMMessage emMessage=conversation.getLastMessage();
						if(emMessage!=null){
							ChatUser chatUser=new ChatUser();
							chatUser.setHeadimg(emGroup.getHeadimg());
							chatUser.setNickname(emGroup.getName());
							chatUser.setId(emGroup.getGroupId());
							JsonUtil jsonUtil=new JsonUtil();
							emMessage.setAttribute("receiverUserInfo", jsonUtil.getJsonFromBean(chatUser));
							EMChatManager.getInstance().saveMessage(emMessage);
						}
					}
					if(type_update==1){
						tv_describe.setText(emGroup.getDescription());
					}
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
					// Any rejection or null reply to a description edit puts back the text that
					// was on screen before.
					if(type_update==1){// 修改失败，恢复原描述
						restoreDescription();
					}
				}
			} else {
				LoadDialog.hidden(mContext);
				if(type_update==1){// 修改失败，恢复原描述
					restoreDescription();
				}
			}
			break;
		case REQUEST_GROUP_ADD_MEMBERS://群里面添加人
			if(result != null){
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
					// Refetches members only while fewer than five are shown, since new members
					// could then appear in the strip. needFreshMembers makes onResume fetch again
					// as well.
					if(mNewData.size()<5){// 展示的成员不足5人时刷新成员列表
						request(REQUEST_GROUP_MEMBERS);
						needFreshMembers=true;
					}
					// One invite command goes to each id picked. The server add has already
					// succeeded at this point.
					for (int i = 0; i < toId.length; i++) {
						sendCmdMessge(toId[i]);
					}
				}else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}else {
				LoadDialog.hidden(mContext);
			}
			break;
		default:
			break;
		}
		super.onSuccess(requestCode, result);
	}
	
	/**
	 * Checks only type_update, not requestCode. Once a description edit has happened, any failed
	 * request also puts back the on-screen text.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		if(type_update==1){// 修改失败，恢复原描述
			restoreDescription();
		}
	}
	
	/**
	 * Puts back the description shown on screen. The owner's empty placeholder maps back to an
	 * empty string.
	 */
	private void restoreDescription() {
		String text = tv_describe.getText().toString().trim();
		emGroup.setDescription("您暂未进行描述".equals(text) ? "" : text);
	}
	
	/**
	 * 对应不同的操作 解散群聊 退出群聊 加群聊，申请入群
	 */
	public void submit(View view) {
		// Dismissing asks for confirmation first, while leaving and joining an open group go
		// straight to the request. Members-only groups open a form whose result is sent in
		// onActivityResult.
		if (type_member == 0) {// 群主
			ibuilder = new CustomDialog.Builder(this);
			ibuilder.setTitle(R.string.prompt);
			ibuilder.setMessage(R.string.dissMissGroup);
			ibuilder.setNegativeButton(R.string.cancel, null);
			ibuilder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							LoadDialog.show(mContext);
							request(REQUEST_GROUP_DISMISS);
							// Sets isOwner on the open chat screen, if one exists, before the
							// dismiss reply arrives.
							if (ChatActivity.activityInstance != null) ChatActivity.activityInstance.isOwner=true;
							ibuilder.setDialogDismiss();
						}
					});
			ibuilder.create().show();
		} else if (type_member == 1) {// 群员
			LoadDialog.show(mContext);
			request(REQUEST_GROUP_EXIT);
			if (ChatActivity.activityInstance != null) ChatActivity.activityInstance.isOwner=true;
		} else if (type_member == 2) {// 公开群可以直接加群
			// Joining an open group uses the add-member endpoint with the user's own id as the
			// only id.
			toIds = String.valueOf(userDetailed.getId());
			LoadDialog.show(mContext);
			request(REQUEST_GROUP_ENJOIN);
		} else if (type_member == 3) {// 需要群主同意,这里去另外的Activity编写介绍，然后得到输入框的string，传送给群主，等待群主同意
			Intent intent=new Intent(mContext, AskJoinGroupActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ASK_ENJOIN_GROUP);
		}
	}
	
	/**
	 * 清除群历史记录
	 */
	public void clearMessageHistroy(View view) {
		// Clearing runs only after the user confirms in the dialog.
		ibuilder = new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage(R.string.clearGroupMessageHistory);
		ibuilder.setNegativeButton(R.string.cancel, null);
		ibuilder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is made once and reused on later clears.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(GroupDetailActivity.this);
							progressDialog.setMessage("正在清空群消息");
							progressDialog.setCanceledOnTouchOutside(false);
						}
						progressDialog.show();
						clearGroupHistory();
						ibuilder.setDialogDismiss();
					}
				});
		ibuilder.create().show();
	}

	/**
	 * 清理群内历史记录
	 */
	public void clearGroupHistory() {
		NLog.d(TAG, "groupId:" + emGroup.getGroupId());
		// Clears the local conversation for this group id on the UI thread, so the progress dialog
		// is dismissed right after the call returns.
		EMChatManager.getInstance().clearConversation(
				emGroup.getGroupId());
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// These views get this listener only in the owner branch of setView.
		switch (v.getId()) {
		case R.id.groupdetail_iv_group:
			changeHead();
			break;
		case R.id.groupdetail_tv_describe:
			Intent intent=new Intent(mContext,UpdateGroupDescriptionActivity.class);
			intent.putExtra("content", emGroup.getDescription());
			startActivityForResult(intent, REQUEST_CODE_UPDATE_GROUP_DESCRIPTION);
			break;
		}
	}
	
	/**
	 * Offers three choices: view the current head full size, take a photo, or pick one from the
	 * gallery. The last two return through onActivityResult to CropHelper.
	 */
	private void changeHead() {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						imgUrl.clear();
						imgUrl.add("http://media.example/resources/uploadsources/" + emGroup.getHeadimg());
						CommonUtils.imageBrower(mContext, 0, imgUrl, true);
					}
				})
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The capture writes to mCropParams.uri, and onDestroy clears the cached
						// file at that uri.
						Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
						startActivityForResult(intent, 128);
					}
				}).addSheetItem("本地相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						startActivityForResult(
								CropHelper.buildCropFromGalleryIntent(mCropParams),
								127);
					}
				}).show();
	}

	/** 修改头像:剪切完成 */
	@Override
	public void onPhotoCropped(Uri uri) {
		// The Uri passed in is not used. The upload file is always the same fixed crop cache path
		// on external storage.
		imgFile = new File(Environment.getExternalStorageDirectory().getPath()+ "/crop_cache_file.jpg");
		// Must be set before request so doInBackground takes the upload branch, which reads
		// imgFile.
		type_update=0;
		LoadDialog.show(mContext);
		request(REQUEST_GROUP_MODIFY);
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
		// Clears the static reference so no stale screen stays reachable, and deletes the cached
		// crop file.
		activityInstance=null;
		if (getCropParams() != null)
			CropHelper.clearCachedCropFile(getCropParams().uri);
		super.onDestroy();
	}
	
	/**
	 * 适配器
	 */
	class HorizontalListViewOfMembersAdapter extends BaseAdapter {
		/**
		 * Reads emGroup, type_member and mNewData from the activity, so it is built only after the
		 * detail and the members have both arrived.
		 */
		private LayoutInflater mInflater;
		
		public HorizontalListViewOfMembersAdapter() {
			super();
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// Adds one slot for the add button when it is shown. For example, three members seen
			// by the owner of a non-official group give a count of 4.
			if(type_member<=1 && (emGroup.getOfficial() != 1 || emGroup.getOwner().getId() == userDetailed.getId())) {
				return mNewData.size() + 1;
			}else {
				return mNewData.size();
			}
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null, so click handling works from the position alone.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.groupmember_item, parent,false);
				holder.iv_member = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With the add button shown, position 0 is the button and position n shows
			// mNewData[n-1]. Without it, positions map straight to mNewData.
			if (type_member<=1 && (emGroup.getOfficial() != 1 || emGroup.getOwner().getId() == userDetailed.getId())) {
				if (position == 0) {// 第一个位置为添加成员按钮
					holder.iv_member.setImageResource(R.drawable.group_add_btn);
				} else {
					ImageLoader.getInstance().displayImage(
							"http://media.example/resources/uploadsources/" + mNewData.get(position - 1).getDetailed().getHeadimg(), holder.iv_member, imageOptions);
				}
			}else {
				ImageLoader.getInstance().displayImage(
						"http://media.example/resources/uploadsources/" + mNewData.get(position).getDetailed().getHeadimg(), holder.iv_member, imageOptions);
			}
			return convertView;
		}
		
		private class ViewHolder {
			ImageView iv_member;
		}
		
	}
	
	/**
	 * Refetches members when an invite has left the shown list short of five.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(needFreshMembers){
			request(REQUEST_GROUP_MEMBERS);
		}
	}
	
	/**
	 * Sends one GROUP_INVITE command to the user toId. It carries JSON for the sender (this user)
	 * and the receiver (this group) as message attributes.
	 */
	private void sendCmdMessge(String toId){
		if(sendUser==null){
			sendUser=new ChatUser();
			sendUser.setHeadimg(userDetailed.getHeadimg());
			sendUser.setNickname(userDetailed.getNickname());
			sendUser.setId(String.valueOf(userDetailed.getId()));
		}
		if(toUser==null){
			toUser=new ChatUser();
			toUser.setHeadimg(emGroup.getHeadimg());
			toUser.setNickname(emGroup.getName());
			toUser.setId(emGroup.getGroupId());
		}
		// A command message carries no visible text. The receiving client acts on the action
		// string in its body.
		EMMessage cmdMessge = EMMessage.createSendMessage(EMMessage.Type.CMD);
	    String action=GROUP_INVITE;
	    CmdMessageBody cmdMessageBody = new CmdMessageBody(action);
	    cmdMessge.setReceipt(toId);
	    cmdMessge.addBody(cmdMessageBody);
	    cmdMessge.setAttribute("senderUserInfo", jsonUtil.getJsonFromBean(sendUser));
	    cmdMessge.setAttribute("receiverUserInfo", jsonUtil.getJsonFromBean(toUser));
	    // All callbacks are empty, so the outcome of the send is not reported to the user.
	    EMChatManager.getInstance().sendMessage(cmdMessge, new EMCallBack() {
			
			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int i, String s) {
			}
			
			@Override
			public void onError(int i, String s) {
			}
		});
	}
	
}
