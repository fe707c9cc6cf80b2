/* Stand-in for the Easemob chat SDK's EMChatOptions: the chat settings of this device; here the groups whose new
 * messages are received without a notification (the list object is kept as given, so the caller's later changes to
 * it count). */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

    private List<String> receiveNoNotifyGroup = new ArrayList<String>();

    EMChatOptions() {
    }

    public void setReceiveNotNoifyGroup(List<String> groups) {
        receiveNoNotifyGroup = groups;
    }

    public List<String> getReceiveNoNotifyGroup() {
        return receiveNoNotifyGroup;
    }
}
