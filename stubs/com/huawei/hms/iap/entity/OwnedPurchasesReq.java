package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's OwnedPurchasesReq; the stand-in sells consumables only. */
public class OwnedPurchasesReq {
    /**
     * The price type is dropped.
     */
    public void setPriceType(int priceType) {
    }
}
