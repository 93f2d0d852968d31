package com.huawei.hms.iap;

import android.app.Activity;

/** Stand-in for HUAWEI IAP's entry point. */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
