/* Stand-in for com.easemob.chat.domain.InviteMessage (Easemob namespace): one stored group application (who, which
 * group, why, when, and whether it was agreed or refused), as kept by InviteMessgeDao. */
package com.easemob.chat.domain;

public class InviteMessage {

    /** 顺序即数据库中保存的值 */
    public enum InviteMesageStatus {
        BEAPPLYED, AGREED, REFUSED
    }

    private int id;
    private String from;
    private String groupId;
    private String groupName;
    private String reason;
    private long time;
    private InviteMesageStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}
