package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.activity.BridgeActivity;

/** Stand-in for the HUAWEI ID sign-in service: its intent opens the stand-in HMS Core screen. */
public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, BridgeActivity.class).setAction(BridgeActivity.SIGN_IN);
    }
}
