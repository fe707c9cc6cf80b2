/*
 * Shows one text conversation, single or group, from the chat SDK's local conversation, and sends
 * new text messages into it. The target id comes from the intent extras in onCreate. initUsers
 * then fills sendUser and toUser, which are attached as JSON to every sent message and read back
 * from received ones to find names and avatars. refresh is the one path that reloads mData from
 * the conversation, clears its unread count and scrolls to the end. It runs after sending, in the
 * send callbacks, on resume, and when the broadcast receiver sees a message for this conversation.
 */
package com.cyvadex.jinai.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.EmGroupResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天页面（文字消息）。
 * 单聊：extra userId（对方id），可带userDetailed（对方资料）；群聊：extra chatType 2 和 groupId。
 * 发出的消息带 senderUserInfo / receiverUserInfo 扩展属性（ChatUser的json），会话列表从中取昵称头像和群id
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only a chatType of 2 selects the group id extra and the group message type.
	 */
	private static final int CHATTYPE_SINGLE = 1;
	private static final int CHATTYPE_GROUP = 2;

	private static final int REQUEST_GROUP_DETAIL = 0x1C01;

	/** 正在聊天的界面，MainActivity据此不处理当前会话的新消息，GroupDetailActivity据此通知 */
	public static ChatActivity activityInstance = null;

	/** GroupDetailActivity解散或退出这个群时置为true，回到聊天页面时关闭 */
	public boolean isOwner = false;

	private Context mContext;
	private ListView mListView;
	private EditText et_content;
	private Button btn_send;
	private MessageAdapter mAdapter;
	/** 列表显示的消息（刷新时从会话取） */
	private List<EMMessage> mData = new ArrayList<EMMessage>();

	private int chatType;
	/** 单聊为对方id，群聊为群id */
	private String toChatUsername;
	private EMConversation conversation;
	private UserDetailed userDetailed;
	private ChatUser sendUser, toUser;
	private JsonUtil jsonUtil = new JsonUtil();
	private DisplayImageOptions imageOptions;
	private NewMessageBroadcastReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// Set before anything can use it and cleared in onDestroy; a second open chat would
		// overwrite it.
		activityInstance = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		// One placeholder avatar covers loading, an empty URI and failure, with memory and disk
		// caching.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();

		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
		}
		// Group and single chats are both looked up by this one id string.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		initUsers();
		initView();

		if (chatType == CHATTYPE_GROUP) {
			setRightTvVisibility("群资料", View.VISIBLE);
			// 取群名称和头像
			request(REQUEST_GROUP_DETAIL);
		}

		// 比MainActivity（3）先收到新消息广播，当前会话的消息在这里处理
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// An ordered broadcast reaches higher priorities first, which is what lets the receiver's
		// abortBroadcast keep this chat's messages from lower receivers.
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * 发送方是自己；接收方单聊取extra的userDetailed，没有时取会话消息里带的对方资料，群聊同样先取消息里带的群资料
	 */
	private void initUsers() {
		sendUser = new ChatUser();
		sendUser.setId(String.valueOf(userDetailed.getId()));
		sendUser.setNickname(userDetailed.getNickname());
		sendUser.setHeadimg(userDetailed.getHeadimg());

		// The extra is read in every mode but used only for single chats.
		UserDetailed chatTo = (UserDetailed) getIntent().getSerializableExtra("userDetailed");
		if (chatType == CHATTYPE_SINGLE && chatTo != null) {
			toUser = new ChatUser();
			toUser.setId(String.valueOf(chatTo.getId()));
			toUser.setNickname(chatTo.getNickname());
			toUser.setHeadimg(chatTo.getHeadimg());
		} else {
			// Group chats, and single chats without the extra, fall back to the latest message
			// that carries this id.
			toUser = findChatUser(toChatUsername);
		}
		// If nothing is found, toUser holds only the id, so the title becomes the raw id; e.g. a
		// new single chat with user 42 and no extra shows "42".
		if (toUser == null) {
			toUser = new ChatUser();
			toUser.setId(toChatUsername);
		}
		setTitle(TextUtils.isEmpty(toUser.getNickname()) ? toChatUsername : toUser.getNickname());
	}

	/**
	 * 从会话消息的扩展属性里找id为id的ChatUser（从最新的消息找起）
	 */
	private ChatUser findChatUser(String id) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Scans from newest to oldest so the most recent profile wins.
		for (int i = messages.size() - 1; i >= 0; i--) {
			// Receiver info is tried first, and sender info only when that is missing or belongs
			// to someone else, which covers both our messages to them and theirs to us.
			ChatUser chatUser = getChatUser(messages.get(i), "receiverUserInfo");
			if (chatUser == null || !id.equals(chatUser.getId())) {
				chatUser = getChatUser(messages.get(i), "senderUserInfo");
			}
			if (chatUser != null && id.equals(chatUser.getId())) {
				return chatUser;
			}
		}
		return null;
	}

	private ChatUser getChatUser(EMMessage message, String attribute) {
		try {
			// Any EaseMobException from reading the attribute becomes null, so callers treat it as
			// no profile.
			return jsonUtil.getBeanFromjson(message.getStringAttribute(attribute), ChatUser.class);
		} catch (EaseMobException e) {
			return null;
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.chat_listView);
		et_content = (EditText) findViewById(R.id.chat_et_content);
		btn_send = (Button) findViewById(R.id.chat_btn_send);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		btn_send.setOnClickListener(this);
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_btn_send:
			String content = et_content.getText().toString().trim();
			// Empty or whitespace-only input is ignored and the box is left as it is.
			if (!TextUtils.isEmpty(content)) {
				sendText(content);
			}
			break;
		}
	}

	/**
	 * 发送文字消息：发出后消息在会话里，列表刷新显示
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only group mode changes the message's chat type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// setReceipt gets the group id in group mode and the peer id otherwise.
		message.setReceipt(toChatUsername);
		// Both profiles travel with each message; findChatUser and the adapter read them back
		// under these exact keys.
		message.setAttribute("senderUserInfo", jsonUtil.getJsonFromBean(sendUser));
		message.setAttribute("receiverUserInfo", jsonUtil.getJsonFromBean(toUser));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NToast.makeText(mContext, "发送失败：" + error, Toast.LENGTH_SHORT).show();
						refresh();
					}
				});
			}
		});
		// The box is cleared and the list refreshed before the send callback arrives; each
		// callback refreshes again on the UI thread.
		et_content.setText("");
		refresh();
	}

	/**
	 * 重新显示会话的消息并标为已读
	 */
	private void refresh() {
		// mData is replaced in full each time, and the adapter reads it directly, so it is changed
		// only on the UI thread.
		mData.clear();
		mData.addAll(conversation.getAllMessages());
		// The unread count is reset on every refresh, so anything shown here counts as read.
		conversation.resetUnreadMsgCount();
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row only when there is one, which avoids setSelection(-1) on an
		// empty list.
		if (mAdapter.getCount() > 0) {
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * 群资料
	 */
	@Override
	protected void HandleRightNavBtn() {
		Intent intent = new Intent(mContext, GroupDetailActivity.class);
		// In group mode toUser carries the group id and, once the detail request has returned, the
		// group name and avatar.
		intent.putExtra("group", toUser);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在群资料里解散或退出了这个群
		if (isOwner) {
			finish();
			return;
		}
		// Refreshing on resume picks up messages that arrived while another screen was in front.
		refresh();
	}

	@Override
	protected void onDestroy() {
		activityInstance = null;
		// Wrapped because unregisterReceiver throws when the receiver is not registered.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_GROUP_DETAIL:
			// Fetched only in group mode, to fill the title and toUser with the group name and
			// avatar.
			return demo.requestGroupDetail(userDetailed.getId(), userDetailed.getSessionid(), toChatUsername);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQUEST_GROUP_DETAIL:
			if (result != null) {
				EmGroupResponse response = (EmGroupResponse) result;
				// On failure or empty data, the title set by initUsers stays.
				if (CommonUtils.isSuccess(response.getStatus()) && response.getData() != null) {
					EMGroup emGroup = response.getData();
					toUser.setNickname(emGroup.getName());
					toUser.setHeadimg(emGroup.getHeadimg());
					setTitle(emGroup.getName());
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * 新消息广播：当前会话的消息在这里显示并中断广播，其他会话的交给MainActivity
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries only ids, so the message is fetched from the SDK; an unknown
			// id is ignored.
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message == null) {
				return;
			}
			// Group messages are matched by their group id in getTo, single ones by the sender in
			// the from extra; e.g. a message in group G matches only when this chat's id is G.
			String username = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
					: intent.getStringExtra("from");
			if (!toChatUsername.equals(username)) {
				return;
			}
			abortBroadcast();
			refresh();
		}
	}

	/**
	 * 消息列表：自己发的在右边，收到的在左边
	 */
	private class MessageAdapter extends BaseAdapter {

		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep recycled rows from mixing the sent and received layouts;
			// getViewTypeCount must stay in step with this.
			return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			ViewHolder holder;
			// A recycled view always comes from the same view type, so its holder fits the layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						getItemViewType(position) == TYPE_SENT ? R.layout.row_sent_message
								: R.layout.row_received_message, parent, false);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.tv_time = (TextView) convertView.findViewById(R.id.timestamp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Non-text bodies get empty text so a recycled row does not show stale content.
			if (message.getBody() instanceof TextMessageBody) {
				holder.tv_content.setText(((TextMessageBody) message.getBody()).getMessage());
			} else {
				holder.tv_content.setText("");
			}
			holder.tv_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));

			// 头像：自己的取当前用户，对方的取消息带的发送者资料
			String headimg;
			if (message.direct == EMMessage.Direct.SEND) {
				headimg = userDetailed.getHeadimg();
			} else {
				ChatUser from = getChatUser(message, "senderUserInfo");
				headimg = from == null ? null : from.getHeadimg();
			}
			// An empty file name passes null, so imageOptions shows the default avatar; otherwise
			// the name is appended to a fixed media path.
			ImageLoader.getInstance().displayImage(
					TextUtils.isEmpty(headimg) ? null : "http://media.example/resources/uploadsources/" + headimg,
					holder.iv_head, imageOptions);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv_head;
		TextView tv_content;
		TextView tv_time;
	}
}
