/*
 * Parses one purchase JSON from the billing service, keeping the raw JSON and signature alongside
 * the productId and purchaseToken it reads. Missing fields become empty strings through optString,
 * while text that is not JSON makes the constructor throw. toUnityString packs the type, raw JSON
 * and signature into one JSON object.
 */
package com.pelvovex.gamecenter.googleplay.billing.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mItemType;
    String mOriginalJson;
    String mSignature;
    String mSku;
    String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    /** What googleConsume takes back. */
    public String toUnityString() {
        Map<String, String> unityPurchase = new HashMap<String, String>();
        unityPurchase.put("itemType", mItemType);
        unityPurchase.put("purchaseInfo", mOriginalJson);
        unityPurchase.put("signature", mSignature);
        // The raw JSON is nested as a string, not as an object, so a receiver must parse
        // purchaseInfo a second time.
        return new JSONObject(unityPurchase).toString();
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
