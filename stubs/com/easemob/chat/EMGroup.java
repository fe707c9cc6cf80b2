/* Stand-in for the Easemob chat SDK's EMGroup: a chat group of the in-process chat service (EMChatServer), with its
 * id, name, owner, approval rule and members. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup extends EMContact {

    final String groupId;
    String groupName;
    String owner;
    boolean membersOnly;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    void addMember(String username) {
        if (username != null && !members.contains(username)) {
            members.add(username);
        }
    }
}
