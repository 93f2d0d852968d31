package com.huawei.hms.support.account.result;

/** Stand-in for a signed-in HUAWEI ID. */
public class AuthAccount {
    private final String openId;

    public AuthAccount(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
