// Stand-in for the maker's login and payment SDK: the game's order.
package com.dorratia.cdk;

public class PayOrder {
    private Integer gameId;
    private String openId;
    private String areaId;
    private String areaName;
    private int roleLevel;
    private String roleName;
    private String roleId;
    private String productId;
    private String productName;
    private String productDescribe;
    private int vipGrade;
    private int amount;
    private String extension;
    private int timestamp;
    private String gameOrderNo;
    private String sign;
    private String snKey;

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }
}
