/* Stand-in for the Easemob chat SDK's CmdMessageBody: the action of a CMD (command, not shown) message. */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
