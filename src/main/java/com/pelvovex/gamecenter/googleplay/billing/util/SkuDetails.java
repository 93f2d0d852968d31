/*
 * Parses one sku details JSON into the product id, the display price and the price in micros.
 * Absent fields become an empty string or 0, and malformed JSON throws. For example,
 * price_amount_micros 990000 means 0.99 in the store's currency.
 */
package com.pelvovex.gamecenter.googleplay.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mSku;
    String mPrice;
    long mPriceAmountMicros;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
