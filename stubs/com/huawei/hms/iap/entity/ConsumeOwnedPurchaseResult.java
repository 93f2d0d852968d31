package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's ConsumeOwnedPurchaseResult. */
public class ConsumeOwnedPurchaseResult {
}
