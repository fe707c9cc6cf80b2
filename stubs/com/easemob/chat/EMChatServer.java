/* Stand-in for the Easemob chat server that the SDK talks to over the network: one store in this process for every
 * account that has used the chat here (its conversations, what waits to be delivered to it, its blacklist) and for the
 * chat groups. A delivery waits in the account's queue until that account is the signed-in one and the app has said
 * it is ready (EMChat.setAppInited). The public methods are the part that the real app server reaches through
 * Easemob's REST API: the app server's replacement calls them when it creates a group, adds or removes members or
 * deletes a group, with the group ids and user names (user ids) that it hands to the app. loginOnAnotherDevice and
 * removeUser stand for another device signing in with an account and the operator deleting an account. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatServer {

    static final int EVENT_MESSAGE = 0;
    static final int EVENT_ACK = 1;
    static final int EVENT_APPLICATION_RECEIVED = 2;
    static final int EVENT_APPLICATION_ACCEPT = 3;
    static final int EVENT_APPLICATION_DECLINED = 4;
    static final int EVENT_USER_REMOVED = 5;
    static final int EVENT_GROUP_DESTROY = 6;

    /** 一个账号在服务端的数据 */
    static class Account {
        final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
        final List<Event> pending = new ArrayList<Event>();
        /** 被拉黑的用户 -> 是否双向 */
        final Map<String, Boolean> blackList = new LinkedHashMap<String, Boolean>();
    }

    /** 等待投递的消息或通知 */
    static class Event {
        final int kind;
        final EMMessage message;
        final String[] args;

        Event(int kind, EMMessage message, String... args) {
            this.kind = kind;
            this.message = message;
            this.args = args;
        }
    }

    private static final Map<String, Account> sAccounts = new HashMap<String, Account>();
    private static final Map<String, EMGroup> sGroups = new LinkedHashMap<String, EMGroup>();

    private EMChatServer() {
    }

    /** Forgets every account and group (the app server's replacement calls it when it resets). */
    public static synchronized void reset() {
        sAccounts.clear();
        sGroups.clear();
    }

    /** Creates a group (or, for a known id, sets its name, approval rule and owner) and adds the given members. */
    public static void createGroup(String groupId, String owner, String groupName, boolean membersOnly,
            String[] members) {
        synchronized (EMChatServer.class) {
            EMGroup group = sGroups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                sGroups.put(groupId, group);
            }
            group.groupName = groupName;
            group.owner = owner;
            group.membersOnly = membersOnly;
            group.addMember(owner);
            if (members != null) {
                for (String member : members) {
                    group.addMember(member);
                }
            }
        }
    }

    public static void addUsersToGroup(String groupId, String[] members) {
        synchronized (EMChatServer.class) {
            EMGroup group = sGroups.get(groupId);
            if (group == null || members == null) {
                return;
            }
            for (String member : members) {
                group.addMember(member);
            }
        }
    }

    /** The member leaves or is removed; the member is told (onUserRemoved). */
    public static void removeUserFromGroup(String groupId, String username) {
        EMGroup group;
        synchronized (EMChatServer.class) {
            group = sGroups.get(groupId);
            if (group == null || !group.members.remove(username)) {
                return;
            }
        }
        post(username, new Event(EVENT_USER_REMOVED, null, groupId, group.groupName));
    }

    /** The group is dissolved; every member but the owner is told (onGroupDestroy). */
    public static void deleteGroup(String groupId) {
        EMGroup group;
        List<String> members;
        synchronized (EMChatServer.class) {
            group = sGroups.remove(groupId);
            if (group == null) {
                return;
            }
            members = new ArrayList<String>(group.members);
        }
        for (String member : members) {
            if (!member.equals(group.owner)) {
                post(member, new Event(EVENT_GROUP_DESTROY, null, groupId, group.groupName));
            }
        }
    }

    /** Another device signs in with this account: the one signed in here is disconnected (USER_LOGIN_ANOTHER_DEVICE). */
    public static void loginOnAnotherDevice(String username) {
        EMChatManager.getInstance().disconnect(username, EMChatManager.ERROR_LOGIN_ANOTHER_DEVICE);
    }

    /** Deletes the account with what it holds; a device signed in with it is disconnected (USER_REMOVED). */
    public static void removeUser(String username) {
        synchronized (EMChatServer.class) {
            sAccounts.remove(username);
        }
        EMChatManager.getInstance().disconnect(username, EMChatManager.ERROR_USER_REMOVED);
    }

    static synchronized Account account(String username) {
        Account account = sAccounts.get(username);
        if (account == null) {
            account = new Account();
            sAccounts.put(username, account);
        }
        return account;
    }

    static synchronized EMGroup group(String groupId) {
        return sGroups.get(groupId);
    }

    static synchronized List<EMGroup> groupsOf(String username) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup group : sGroups.values()) {
            if (group.members.contains(username)) {
                list.add(group);
            }
        }
        return list;
    }

    static synchronized List<String> membersOf(String groupId) {
        EMGroup group = sGroups.get(groupId);
        return group == null ? Collections.<String>emptyList() : new ArrayList<String>(group.members);
    }

    static synchronized void addMember(String groupId, String username) {
        EMGroup group = sGroups.get(groupId);
        if (group != null) {
            group.addMember(username);
        }
    }

    /** true when receiver has blocked sender, or sender has blocked receiver both ways */
    static synchronized boolean isBlocked(String sender, String receiver) {
        if (account(receiver).blackList.containsKey(sender)) {
            return true;
        }
        Boolean both = account(sender).blackList.get(receiver);
        return both != null && both.booleanValue();
    }

    /** Queues an event for an account and delivers it at once if that account is the signed-in one. */
    static void post(String username, Event event) {
        synchronized (EMChatServer.class) {
            account(username).pending.add(event);
        }
        EMChatManager.getInstance().deliverPending();
    }

    /** The oldest event waiting for the account (null if none). */
    static synchronized Event takeNext(String username) {
        List<Event> pending = account(username).pending;
        return pending.isEmpty() ? null : pending.remove(0);
    }
}
