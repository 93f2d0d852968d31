package com.huawei.hms.iap.entity;

import android.content.Intent;

/** Stand-in for HUAWEI IAP's PurchaseResultInfo, read from the payment screen's result. */
public class PurchaseResultInfo {
    private final Intent data;

    public PurchaseResultInfo(Intent data) {
        this.data = data == null ? new Intent() : data;
    }

    public int getReturnCode() {
        // A null intent or a missing code reads as a cancel.
        return data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL);
    }

    public String getInAppPurchaseData() {
        return data.getStringExtra("inAppPurchaseData");
    }

    public String getErrMsg() {
        return data.getStringExtra("errMsg");
    }
}
