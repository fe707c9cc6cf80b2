/*
 * Shows the stored group applications and notices in a list and lets the user accept or reject
 * each one. On open it resets the unread count of the "admin" conversation and loads records from
 * InviteMessgeDao. If there are none, it shows the empty-state text. Accepting goes through
 * request(REQUEST_GROUP_ADD_MEMBERS), then doInBackground, then onSuccess. Only a success status
 * from the app server leads to accepting on the chat server, marking and saving the row as AGREED,
 * and sending a "group_agree" command message to the applicant. The fields posi, groupId, fromId
 * and toUser carry the clicked row from the click handler to those later callbacks.
 */
package com.cyvadex.jinai.activity.message;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.GroupNewApplyAdapter;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;

import java.util.List;

/**
 * 申请与通知
 * 
 */
public class NewApplyActivity extends BaseActivity {
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	private ListView mListView;
	private Context mContext;
	private InviteMessgeDao dao;
	/**
	 * The same list is handed to the adapter, so row removals and status changes are made on it
	 * and then pushed to the adapter.
	 */
	private List<InviteMessage> msgs;
	private TextView tv_toast;
	private GroupNewApplyAdapter adapter;
	/**
	 * Request code passed to request() and matched again in doInBackground and onSuccess.
	 */
	private final static int REQUEST_GROUP_ADD_MEMBERS = 7008;
	private String groupId;
	private String fromId;
	/**
	 * Index of the row last accepted. onSuccess reads it after the server answers, so it assumes
	 * the row is still at that index.
	 */
	private int posi;
	/**
	 * Group info sent as receiverUserInfo in the "group_agree" message. It is created on the first
	 * accept and overwritten on each later one.
	 */
	private ChatUser toUser;
	private ChatUser sendUser;
	private JsonUtil jsonUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_new_apply_layout);
		setLeftIvVisibility(View.VISIBLE);
		setTitle("申请与通知");
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		EMConversation conversation = EMChatManager.getInstance().getConversation("admin");
		// 設置admin這會話的未讀消息數爲0
		conversation.resetUnreadMsgCount();
		initView();
	}

	private void initView() {
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		mListView = (ListView) findViewById(R.id.group_new_apply_listView);
		dao = new InviteMessgeDao(this);
		msgs = dao.getMessagesList();
		// Listeners are attached only in this branch, because the adapter exists only when there
		// are messages.
		if (msgs != null && msgs.size() > 0) {
			adapter = new GroupNewApplyAdapter(mContext, msgs);
			mListView.setAdapter(adapter);
			initListener();
			SharedPrefManager sharedPrefManager = new SharedPrefManager(mContext);
			// The stored unread-application counter is cleared only when there is at least one
			// record to show.
			sharedPrefManager.put("unread_group_apply", 0);
		} else {
			mListView.setVisibility(View.GONE);
			tv_toast.setVisibility(View.VISIBLE);
		}
		// Created after initListener, which is fine because the listeners only read it on a later
		// click.
		jsonUtil = new JsonUtil();
	}

	private void initListener() {
		adapter.setOnAcceptClickListener(new GroupNewApplyAdapter.OnAcceptClickListener() {

			@Override
			public void onAcceptClickListener(View v, int position) {
				posi = position;
				groupId = msgs.get(position).getGroupId();
				fromId = msgs.get(position).getFrom();
				// The reason field holds JSON, and its groupHead value becomes the head image in
				// toUser.
				String jsonStr = msgs.get(position).getReason();
				String groupHead = (String) jsonUtil.getJsonValue(jsonStr, "groupHead");
				String groupName = (String) jsonUtil.getJsonValue(jsonStr, "nickName");
				if (toUser == null) {
					toUser = new ChatUser();
				}
				toUser.setHeadimg(groupHead);
				toUser.setId(groupId);
				toUser.setNickname(msgs.get(position).getGroupName());
				// The dialog stays up until onSuccess hides it.
				LoadDialog.show(mContext);
				request(REQUEST_GROUP_ADD_MEMBERS);
			}
		});
		adapter.setOnRejectClickListener(new GroupNewApplyAdapter.OnRejectClickListener() {

			@Override
			public void onRejectClickListener(View v, int position) {
				try {
					Button btn = (Button) v;
					// Only a button labelled 拒绝 declines the application on the chat server. Any other
					// label just drops the local record.
					if (btn.getText().toString().trim().equals("拒绝")) {
						EMGroupManager.getInstance().declineApplication(msgs.get(position).getFrom(), msgs.get(position).getGroupId(), "");
					}
					// The stored record is matched by sender, group id and time as a string; the
					// row is then removed from the in-memory list at the same position.
					dao.deleteGroupInviteMsg(msgs.get(position).getFrom(), msgs.get(position).getGroupId(), String.valueOf(msgs.get(position).getTime()));
					msgs.remove(position);
					adapter.setMsgs(msgs);
					// Removing the last row switches the screen to the empty-state text.
					if (msgs.size() == 0) {
						mListView.setVisibility(View.GONE);
						tv_toast.setVisibility(View.VISIBLE);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_GROUP_ADD_MEMBERS:
			return demo.requestGroupAddMember(userDetailed.getId(), userDetailed.getSessionid(), groupId, fromId);
		default:
			break;
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden on every result, including a null one.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_GROUP_ADD_MEMBERS:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				// The chat-server accept, status update and notification run only after the app
				// server reports success. If the accept throws, the row keeps its old status and a
				// retry toast is shown.
				if (CommonUtils.isSuccess(response.getStatus())) {
					try {
						EMGroupManager.getInstance().acceptApplication(msgs.get(posi).getFrom(), msgs.get(posi).getGroupId());
						msgs.get(posi).setStatus(InviteMessage.InviteMesageStatus.AGREED);
						adapter.notifyDataSetChanged();
						ContentValues values = new ContentValues();
						// The status is stored as the enum ordinal, so the stored number depends
						// on the enum's declaration order.
						values.put("status", msgs.get(posi).getStatus().ordinal());
						dao.updateMessage(msgs.get(posi).getId(), values);
						// fromId is the applicant picked in the last accept click.
						sendCmdMessge(fromId);
					} catch (EaseMobException e) {
						e.printStackTrace();
						NToast.makeText(mContext, "同意失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				LoadDialog.hidden(mContext);
			}
			break;

		default:
			break;
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * 发送自定义消息
	 */
	private void sendCmdMessge(String toId) {
		// Builds a CMD message with action "group_agree" to toId. It attaches the logged-in user
		// (built once and cached) and the group held in toUser as JSON attributes. Send errors are
		// only printed.
		try {
			if (sendUser == null) {
				sendUser = new ChatUser();
				sendUser.setHeadimg(userDetailed.getHeadimg());
				sendUser.setNickname(userDetailed.getNickname());
				sendUser.setId(String.valueOf(userDetailed.getId()));
			}
			EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
			String action = "group_agree"; // 发送原生透传消息类型
			CmdMessageBody cmdMessageBody = new CmdMessageBody(action);
			emMessage.setReceipt(toId);
			emMessage.addBody(cmdMessageBody);
			emMessage.setAttribute("senderUserInfo", jsonUtil.getJsonFromBean(sendUser));
			emMessage.setAttribute("receiverUserInfo", jsonUtil.getJsonFromBean(toUser));
			EMChatManager.getInstance().sendMessage(emMessage);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
