// Stand-in for Xiaomi's game SDK purchase: keeps what the channel sets.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String productCode;
    private int count;
    private String cpOrderId;
    private int amount;
    private String cpUserInfo;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
