/* Stand-in for the Easemob chat SDK's EMMessage: a chat message of the in-process chat service (type TXT or CMD,
 * single or group chat, sent or received, from/to, time, body and attributes). Parcelable, since the CMD broadcast
 * carries it as the extra "message". */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    /**
     * Only text and command messages exist here; the SDK's Type also has image, voice, video,
     * location and file.
     */
    public enum Type {
        TXT, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;
    /** 对方已读 */
    public boolean isAcked;

    Type type;
    ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;
    final Map<String, Object> attributes = new HashMap<String, Object>();
    /** 收到的消息尚未读 */
    boolean unread;
    /** 经聊天服务投递来的（已读回执发回给发送者） */
    boolean delivered;

    EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.SEND;
        message.msgId = UUID.randomUUID().toString();
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.RECEIVE;
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        message.unread = true;
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** 接收方：单聊为用户名，群聊为群id */
    public void setReceipt(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * Only String and boolean attributes can be set, while the SDK also offers overloads for other
     * values such as int and JSON.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, Boolean.valueOf(value));
    }

    public String getStringAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (!(value instanceof String)) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return (String) value;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    /** 投递给接收方的副本 */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.direct = Direct.RECEIVE;
        copy.chatType = chatType;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.unread = type != Type.CMD;
        copy.delivered = true;
        return copy;
    }

    @Override
    public String toString() {
        return "msg{id:" + msgId + ", type:" + type + ", chat:" + chatType + ", from:" + from + ", to:" + to
                + ", attributes:" + attributes + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(chatType.name());
        dest.writeString(direct == null ? null : direct.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(isAcked ? 1 : 0);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(delivered ? 1 : 0);
        if (body instanceof TextMessageBody) {
            dest.writeInt(1);
            dest.writeString(((TextMessageBody) body).message);
        } else if (body instanceof CmdMessageBody) {
            dest.writeInt(2);
            dest.writeString(((CmdMessageBody) body).action);
        } else {
            dest.writeInt(0);
        }
        dest.writeMap(attributes);
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()));
            message.chatType = ChatType.valueOf(in.readString());
            String direct = in.readString();
            message.direct = direct == null ? null : Direct.valueOf(direct);
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.isAcked = in.readInt() == 1;
            message.unread = in.readInt() == 1;
            message.delivered = in.readInt() == 1;
            int bodyKind = in.readInt();
            if (bodyKind == 1) {
                message.body = new TextMessageBody(in.readString());
            } else if (bodyKind == 2) {
                message.body = new CmdMessageBody(in.readString());
            }
            in.readMap(message.attributes, EMMessage.class.getClassLoader());
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
