// Stand-in for the maker's login and payment SDK: the role that a report is about.
package com.dorratia.cdk;

public class RoleInfo {
    private String openId;
    private String areaId;
    private String areaName;
    private String roleName;
    private String createTime;
    private String familyID;
    private String familyName;
    private String roleId;
    private int roleLevel;
    private int vipGrade;
    private String moneyNum;
    private int roleTurnup;
    private String chapter;
    private String rolePower;
    private int createServiceTime;
    private String loginTime;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleTurnup(int roleTurnup) {
        this.roleTurnup = roleTurnup;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setCreateServiceTime(int createServiceTime) {
        this.createServiceTime = createServiceTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
