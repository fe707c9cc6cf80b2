/* Stand-in for the Easemob chat SDK's EMGroupManager: the signed-in account's side of the chat groups kept by the
 * in-process chat server (EMChatServer): the groups it belongs to, join applications to a group's owner and the
 * owner's answer. Group events reach the registered GroupChangeListeners on the main thread once the account is
 * signed in and the app is ready (EMChat.setAppInited). */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private static final EMGroupManager sInstance = new EMGroupManager();

    private final List<GroupChangeListener> mListeners = new ArrayList<GroupChangeListener>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return sInstance;
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** 当前账号所在的群组 */
    public List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        // Reads membership live from the in-process server, whereas the SDK returns the groups it
        // has cached in memory after loadAllGroups or getGroupsFromServer.
        return user == null ? new ArrayList<EMGroup>() : EMChatServer.groupsOf(user);
    }

    /** 群组信息一直在内存中，无需从本地加载 */
    public void loadAllGroups() {
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        // No network request or local save happens here, unlike the SDK, which fetches the list
        // from the chat server and stores it locally.
        return EMChatServer.groupsOf(currentUser());
    }

    /** 申请加入群组，群主收到 onApplicationReceived */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String user = currentUser();
        EMGroup group = knownGroup(groupId);
        if (EMChatServer.membersOf(groupId).contains(user)) {
            throw new EaseMobException("已在群组中: " + groupId);
        }
        EMChatServer.post(group.owner, new EMChatServer.Event(EMChatServer.EVENT_APPLICATION_RECEIVED, null,
                groupId, group.groupName, user, reason));
    }

    /** 群主同意申请：申请者入群，收到 onApplicationAccept */
    public void acceptApplication(String username, String groupId) throws EaseMobException {
        String user = currentUser();
        EMGroup group = ownedGroup(groupId, user);
        EMChatServer.addMember(groupId, username);
        EMChatServer.post(username, new EMChatServer.Event(EMChatServer.EVENT_APPLICATION_ACCEPT, null,
                groupId, group.groupName, user));
    }

    /** 群主拒绝申请：申请者收到 onApplicationDeclined */
    public void declineApplication(String username, String groupId, String reason) throws EaseMobException {
        String user = currentUser();
        EMGroup group = ownedGroup(groupId, user);
        EMChatServer.post(username, new EMChatServer.Event(EMChatServer.EVENT_APPLICATION_DECLINED, null,
                groupId, group.groupName, user, reason));
    }

    private String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("未登录");
        }
        return user;
    }

    private EMGroup knownGroup(String groupId) throws EaseMobException {
        EMGroup group = EMChatServer.group(groupId);
        if (group == null) {
            throw new EaseMobException("群组不存在: " + groupId);
        }
        return group;
    }

    private EMGroup ownedGroup(String groupId, String user) throws EaseMobException {
        EMGroup group = knownGroup(groupId);
        if (!user.equals(group.owner)) {
            throw new EaseMobException("不是群主: " + groupId);
        }
        return group;
    }

    /** 在主线程通知各监听者 */
    void fire(final EMChatServer.Event event) {
        final List<GroupChangeListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<GroupChangeListener>(mListeners);
        }
        EMChatManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String[] a = event.args;
                for (GroupChangeListener listener : listeners) {
                    // Only the five event kinds the stub server posts are dispatched; the SDK's
                    // GroupChangeListener also receives invitation callbacks, which nothing here
                    // ever triggers.
                    switch (event.kind) {
                        case EMChatServer.EVENT_APPLICATION_RECEIVED:
                            listener.onApplicationReceived(a[0], a[1], a[2], a[3]);
                            break;
                        case EMChatServer.EVENT_APPLICATION_ACCEPT:
                            listener.onApplicationAccept(a[0], a[1], a[2]);
                            break;
                        case EMChatServer.EVENT_APPLICATION_DECLINED:
                            listener.onApplicationDeclined(a[0], a[1], a[2], a[3]);
                            break;
                        case EMChatServer.EVENT_USER_REMOVED:
                            listener.onUserRemoved(a[0], a[1]);
                            break;
                        case EMChatServer.EVENT_GROUP_DESTROY:
                            listener.onGroupDestroy(a[0], a[1]);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
