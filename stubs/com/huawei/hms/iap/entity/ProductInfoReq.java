package com.huawei.hms.iap.entity;

import java.util.List;

/** Stand-in for HUAWEI IAP's ProductInfoReq; the stand-in sells consumables only. */
public class ProductInfoReq {
    private List<String> productIds;

    /**
     * The price type is dropped.
     */
    public void setPriceType(int priceType) {
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
