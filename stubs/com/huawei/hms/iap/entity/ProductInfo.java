package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's ProductInfo. */
public class ProductInfo {
    private final String productId;
    private final long microsPrice;

    public ProductInfo(String productId, long microsPrice) {
        this.productId = productId;
        this.microsPrice = microsPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        // 990000 micros gives "$0.99" here, with the default locale choosing the decimal mark.
        return String.format("$%.2f", microsPrice / 1e6);
    }

    public long getMicrosPrice() {
        return microsPrice;
    }
}
