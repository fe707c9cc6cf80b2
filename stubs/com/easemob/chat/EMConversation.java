/* Stand-in for the Easemob chat SDK's EMConversation: the messages the signed-in account exchanged with one user or
 * in one group, kept in memory by the in-process chat service, with the count of received messages not yet read. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages live only in this list for the life of the process, unlike the SDK, which also keeps
 * conversations in a local database.
 */
public class EMConversation {

    private final String username;
    private final boolean isGroup;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username, boolean isGroup) {
        this.username = username;
        this.isGroup = isGroup;
    }

    /** 对方用户名，群聊为群id */
    public String getUserName() {
        return username;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.msgId != null && message.msgId.equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** 加入会话；同id的消息已在会话中时以新的替换 */
    public synchronized void addMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId != null && messages.get(i).msgId.equals(message.msgId)) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.unread) {
            unreadMsgCount++;
        }
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /** 全部标为已读；经聊天服务收到的单聊消息给发送者回已读回执 */
    public void resetUnreadMsgCount() {
        List<EMMessage> read = new ArrayList<EMMessage>();
        synchronized (this) {
            for (EMMessage message : messages) {
                if (message.unread) {
                    message.unread = false;
                    if (message.delivered && message.chatType == EMMessage.ChatType.Chat) {
                        read.add(message);
                    }
                }
            }
            unreadMsgCount = 0;
        }
        // Posting read receipts here goes beyond the SDK, where resetting the count only marks
        // messages read and receipts are sent separately through EMChatManager.ackMessageRead.
        for (EMMessage message : read) {
            EMChatServer.post(message.from, new EMChatServer.Event(EMChatServer.EVENT_ACK, null, message.msgId,
                    message.to));
        }
    }

    synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
