// Stand-in for the channel SDK com.ssy185.sdk, which cannot be had here: a role report.
package com.ssy185.sdk;

public class UserExtraData {
    int dataType;
    int moneyNum;
    long roleCreateTime;
    String roleID;
    String roleName;
    String roleLevel;
    long roleLevelUpTime;
    int serverID;
    String serverName;
    String vip;

    public void setDataType(int dataType) { this.dataType = dataType; }

    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }

    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }

    public void setRoleID(String roleID) { this.roleID = roleID; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }

    public void setServerID(int serverID) { this.serverID = serverID; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setVip(String vip) { this.vip = vip; }
}
