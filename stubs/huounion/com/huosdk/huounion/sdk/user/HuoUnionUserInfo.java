// Stand-in for the HuoUnion channel SDK's role event (not served by any registry); getters let a check read what was sent.
package com.huosdk.huounion.sdk.user;

public class HuoUnionUserInfo {
    private String event;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleVip;

    public void setEvent(String event) { this.event = event; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleVip(int roleVip) { this.roleVip = roleVip; }

    public String getEvent() { return event; }
    public String getServerId() { return serverId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }

    @Override
    public String toString() {
        return "HuoUnionUserInfo{event=" + event + ", server=" + serverId + "/" + serverName
                + ", role=" + roleId + "/" + roleName + ", level=" + roleLevel + "}";
    }
}
