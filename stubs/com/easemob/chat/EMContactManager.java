/* Stand-in for the Easemob chat SDK's EMContactManager: the signed-in account's blacklist on the in-process chat
 * server (EMChatServer). A blocked user's single-chat messages no longer reach this account; with both = true this
 * account's messages no longer reach the blocked user either. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager sInstance = new EMContactManager();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return sInstance;
    }

    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        EMChatServer.Account account = account();
        synchronized (EMChatServer.class) {
            account.blackList.put(username, Boolean.valueOf(both));
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        EMChatServer.Account account = account();
        synchronized (EMChatServer.class) {
            account.blackList.remove(username);
        }
    }

    public List<String> getBlackListUsernames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            return new ArrayList<String>();
        }
        EMChatServer.Account account = EMChatServer.account(user);
        synchronized (EMChatServer.class) {
            return new ArrayList<String>(account.blackList.keySet());
        }
    }

    private EMChatServer.Account account() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("未登录");
        }
        return EMChatServer.account(user);
    }
}
