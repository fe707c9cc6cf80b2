package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 聊天历史记录(会话列表)适配器。
 * 对方的昵称和头像取自最后一条消息的 senderUserInfo / receiverUserInfo 扩展属性(ChatUser 的 json)，
 * 其中 id 等于会话 userName 的一方就是对方(单聊为对方用户，群聊为群组)；取不到时显示会话 userName。
 * 每行右侧是滑动出来的删除按钮，点击回调 onDeleteClickListener。
 */
public class ChatHistoryAdapter extends ArrayAdapter<EMConversation> {

	private Context mContext;
	private LayoutInflater inflater;
	private List<EMConversation> conversationList;
	private onDeleteClickListener mDeleteListener = null;
	private JsonUtil jsonUtil = new JsonUtil();
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions groupOptions;

	public ChatHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.conversationList = objects;
		inflater = LayoutInflater.from(context);
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		groupOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_group_head)
				.showImageForEmptyUri(R.drawable.default_group_head)
				.showImageOnFail(R.drawable.default_group_head)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * 更换会话列表，调用者随后 notifyDataSetChanged
	 */
	public void setConversationList(List<EMConversation> conversationList) {
		this.conversationList = conversationList;
	}

	@Override
	public int getCount() {
		return conversationList == null ? 0 : conversationList.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return conversationList.get(position);
	}

	@Override
	public void remove(EMConversation object) {
		conversationList.remove(object);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_message_fragment_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.message = (TextView) convertView.findViewById(R.id.textView2);
			holder.time = (TextView) convertView.findViewById(R.id.textView3);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.textView4);
			holder.delete = (TextView) convertView.findViewById(R.id.textView5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取与此用户/群组的会话
		EMConversation conversation = getItem(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();
		EMMessage lastMessage = conversation.getLastMessage();
		ChatUser chatUser = getChatUser(username, lastMessage);

		if (username.endsWith("admin")) {
			// 系统消息
			holder.name.setText("系统消息");
			holder.avatar.setImageResource(R.drawable.default_admin_head);
		} else {
			if (chatUser != null && !TextUtils.isEmpty(chatUser.getNickname())) {
				holder.name.setText(chatUser.getNickname());
			} else {
				holder.name.setText(username);
			}
			String headimg = chatUser != null ? chatUser.getHeadimg() : null;
			ImageLoader.getInstance().displayImage(
					TextUtils.isEmpty(headimg) ? null : "http://media.example/resources/uploadsources/" + headimg,
					holder.avatar, conversation.isGroup() ? groupOptions : avatarOptions);
		}

		// 未读消息数，超过99显示99+
		int unreadCount = conversation.getUnreadMsgCount();
		if (unreadCount > 0) {
			holder.unreadLabel.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		// 最后一条消息内容和时间
		if (lastMessage != null) {
			holder.message.setText(getMessageDigest(lastMessage));
			holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
		} else {
			holder.message.setText("");
			holder.time.setText("");
		}

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					mDeleteListener.onDeleteClickListener(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 从消息扩展属性里找出会话对方的信息，找不到返回null
	 */
	private ChatUser getChatUser(String username, EMMessage message) {
		if (message == null) {
			return null;
		}
		String[] keys = { "senderUserInfo", "receiverUserInfo" };
		for (int i = 0; i < keys.length; i++) {
			String json = null;
			try {
				json = message.getStringAttribute(keys[i]);
			} catch (EaseMobException e) {
				// 没有该属性
			}
			if (TextUtils.isEmpty(json)) {
				continue;
			}
			ChatUser user = jsonUtil.getBeanFromjson(json, ChatUser.class);
			if (user != null && username.equals(user.getId())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 消息摘要：文本消息显示文本，其它类型显示类型提示
	 */
	private String getMessageDigest(EMMessage message) {
		Object body = message.getBody();
		if (body instanceof TextMessageBody) {
			return ((TextMessageBody) body).getMessage();
		}
		return "[消息]";
	}

	public void setOnDeleteClickListener(onDeleteClickListener listener) {
		this.mDeleteListener = listener;
	}

	public interface onDeleteClickListener {
		public void onDeleteClickListener(View v, int position);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unreadLabel;
		TextView delete;
	}
}
