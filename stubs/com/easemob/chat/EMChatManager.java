/* Stand-in for the Easemob chat SDK's EMChatManager: an in-process replacement of the chat service's client side.
 * Login opens the account on the in-process chat server (EMChatServer) on first use; the password belongs to the
 * app server here and is required but not compared. The signed-in account's conversations are kept in memory;
 * sending appends the message to its conversation and delivers a copy to the receiver (a user, or each other member
 * of a group), where it waits until that account is signed in and the app is ready (EMChat.setAppInited). A
 * delivered TXT message is stored in its conversation as unread and announced by an ordered broadcast
 * (getNewMessageBroadcastAction, extras "msgid" and "from") and a notice (not for groups muted in the chat
 * options); a CMD message is only broadcast (getCmdMessageBroadcastAction, extras "msgid" and "message"); reading
 * a conversation (resetUnreadMsgCount) sends the senders a read ack (getAckMessageBroadcastAction, extras "msgid"
 * and "from"). When the chat server disconnects the signed-in account (signed in on another device, or the account
 * removed) the device is signed out and the connection listeners get onDisconnected. Callbacks (login, logout, send,
 * connection) arrive on the main thread. */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {

    private static final int ERROR_SEND_FAILED = -1;
    private static final int ERROR_INVALID_USER = -2;
    static final int ERROR_LOGIN_ANOTHER_DEVICE = -1014;
    static final int ERROR_USER_REMOVED = -1023;

    private static final String ACTION_NEW_MESSAGE = "com.easemob.chat.NEW_MESSAGE";
    private static final String ACTION_ACK_MESSAGE = "com.easemob.chat.ACK_MESSAGE";
    private static final String ACTION_CMD_MESSAGE = "com.easemob.chat.CMD_MESSAGE";

    private static final EMChatManager sInstance = new EMChatManager();

    private String mCurrentUser;
    /** 当前账号的会话；未登录时是一份临时的 */
    private Hashtable<String, EMConversation> mConversations = new Hashtable<String, EMConversation>();
    private final EMChatOptions mChatOptions = new EMChatOptions();
    private final List<EMConnectionListener> mConnectionListeners = new ArrayList<EMConnectionListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return sInstance;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    callback.onError(ERROR_INVALID_USER, "用户名或密码为空");
                    return;
                }
                synchronized (EMChatManager.this) {
                    if (!username.equals(mCurrentUser)) {
                        signOut();
                        mCurrentUser = username;
                        mConversations = EMChatServer.account(username).conversations;
                    }
                }
                for (EMConnectionListener listener : connectionListeners()) {
                    listener.onConnected();
                }
                deliverPending();
                callback.onSuccess();
            }
        });
    }

    public void logout(final EMCallBack callback) {
        synchronized (this) {
            signOut();
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void signOut() {
        mCurrentUser = null;
        mConversations = new Hashtable<String, EMConversation>();
        EMChat.getInstance().resetAppInited();
    }

    public synchronized String getCurrentUser() {
        return mCurrentUser;
    }

    /** 昵称只用于真实服务的推送通知，这里没有推送：已登录即成功 */
    public synchronized boolean updateCurrentUserNick(String nick) {
        return mCurrentUser != null;
    }

    public EMChatOptions getChatOptions() {
        return mChatOptions;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = mConversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, EMChatServer.group(username) != null);
            mConversations.put(username, conversation);
        }
        return conversation;
    }

    /** 消息所属的会话：群聊为群id，单聊为对方 */
    private synchronized EMConversation conversationOf(EMMessage message) {
        String username = message.chatType == EMMessage.ChatType.GroupChat
                || message.direct == EMMessage.Direct.SEND ? message.to : message.from;
        EMConversation conversation = mConversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, message.chatType == EMMessage.ChatType.GroupChat);
            mConversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(mConversations);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : mConversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** 会话登录后就都在内存中，无需再加载 */
    public void loadAllConversations() {
    }

    /**
     * Both flags are ignored here, and the conversation and its messages only leave the in-memory
     * map, while the real SDK uses deleteMessages to decide whether the stored messages are also
     * deleted.
     */
    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return mConversations.remove(username) != null;
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = mConversations.get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : mConversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** 存入所属会话（同id的替换），不发送 */
    public void saveMessage(EMMessage message) {
        conversationOf(message).addMessage(message);
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        String error = send(message);
        if (error != null) {
            throw new EaseMobException(error);
        }
    }

    public void sendMessage(EMMessage message, final EMCallBack callback) {
        final String error = send(message);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_SEND_FAILED, error);
                }
            }
        });
    }

    /** @return null when sent, else the reason */
    private String send(EMMessage message) {
        String sender = getCurrentUser();
        if (sender == null) {
            return "未登录";
        }
        if (message.to == null) {
            return "没有接收方";
        }
        List<String> receivers = new ArrayList<String>();
        if (message.chatType == EMMessage.ChatType.GroupChat) {
            if (EMChatServer.group(message.to) == null) {
                return "群组不存在: " + message.to;
            }
            receivers.addAll(EMChatServer.membersOf(message.to));
            receivers.remove(sender);
        } else {
            receivers.add(message.to);
        }
        message.from = sender;
        message.direct = EMMessage.Direct.SEND;
        if (message.type != EMMessage.Type.CMD) {
            saveMessage(message);
        }
        for (String receiver : receivers) {
            if (message.chatType == EMMessage.ChatType.GroupChat || !EMChatServer.isBlocked(sender, receiver)) {
                EMChatServer.post(receiver, new EMChatServer.Event(EMChatServer.EVENT_MESSAGE,
                        message.copyForReceiver()));
            }
        }
        return null;
    }

    /** 应用回到前台：收起新消息通知 */
    public void activityResumed() {
        EMNotifier notifier = EMNotifier.peekInstance();
        if (notifier != null) {
            notifier.cancelNotify();
        }
    }

    /** 登录成功时回调 onConnected */
    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (mConnectionListeners) {
            mConnectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (mConnectionListeners) {
            mConnectionListeners.remove(listener);
        }
    }

    /** 聊天服务断开了以这个账号登录的本设备：本设备登出，连接监听收到 onDisconnected(error) */
    void disconnect(final String username, final int error) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (EMChatManager.this) {
                    if (!username.equals(mCurrentUser)) {
                        return;
                    }
                    signOut();
                }
                for (EMConnectionListener listener : connectionListeners()) {
                    listener.onDisconnected(error);
                }
            }
        });
    }

    private List<EMConnectionListener> connectionListeners() {
        synchronized (mConnectionListeners) {
            return new ArrayList<EMConnectionListener>(mConnectionListeners);
        }
    }

    public String getNewMessageBroadcastAction() {
        return ACTION_NEW_MESSAGE;
    }

    public String getAckMessageBroadcastAction() {
        return ACTION_ACK_MESSAGE;
    }

    public String getCmdMessageBroadcastAction() {
        return ACTION_CMD_MESSAGE;
    }

    /** 把等待当前账号的消息和通知交给 app（app 已就绪时），在主线程进行 */
    void deliverPending() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    deliverPending();
                }
            });
            return;
        }
        String user = getCurrentUser();
        Context context = EMChat.getInstance().deliveryContext();
        if (user == null || context == null) {
            return;
        }
        EMChatServer.Event event = EMChatServer.takeNext(user);
        if (event != null) {
            if (event.kind == EMChatServer.EVENT_MESSAGE) {
                EMMessage message = event.message;
                Intent intent;
                if (message.type == EMMessage.Type.CMD) {
                    intent = new Intent(ACTION_CMD_MESSAGE);
                    intent.putExtra("message", message);
                } else {
                    saveMessage(message);
                    intent = new Intent(ACTION_NEW_MESSAGE);
                    intent.putExtra("from", message.from);
                    List<String> noNotify = mChatOptions.getReceiveNoNotifyGroup();
                    if (message.chatType != EMMessage.ChatType.GroupChat || noNotify == null
                            || !noNotify.contains(message.to)) {
                        EMNotifier.getInstance(context).notifyOnNewMsg();
                    }
                }
                intent.putExtra("msgid", message.msgId);
                intent.setPackage(context.getPackageName());
                context.sendOrderedBroadcast(intent, null);
            } else if (event.kind == EMChatServer.EVENT_ACK) {
                Intent intent = new Intent(ACTION_ACK_MESSAGE);
                intent.putExtra("msgid", event.args[0]);
                intent.putExtra("from", event.args[1]);
                intent.setPackage(context.getPackageName());
                context.sendOrderedBroadcast(intent, null);
            } else {
                EMGroupManager.getInstance().fire(event);
            }
            // 一次投递一件，其余的在主线程下一轮投递：有序广播逐个送达，同一接收者不会同时等着两个广播
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    deliverPending();
                }
            });
        }
    }

    static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
