// Stand-in for the maker's login and payment SDK: the result of a login.
package com.dorratia.cdk;

public class LoginParams {
    private String openId;
    private String snOpenId;
    private String snUserInfoJson;
    private Integer timestamp;
    private String sign;
    private String snKey;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnUserInfoJson(String snUserInfoJson) {
        this.snUserInfoJson = snUserInfoJson;
    }

    public String getSnUserInfoJson() {
        return snUserInfoJson;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    public String getSnKey() {
        return snKey;
    }
}
