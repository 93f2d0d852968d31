package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for HUAWEI in-app purchases, for a signed-in HUAWEI ID; each product costs $0.99. */
public class IapClient {
    public static class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    /** Only a test's own call sets this. */
    public static boolean paid;

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    private <T> Task<T> answer(T result) {
        boolean signedIn = activity.getSharedPreferences(BridgeActivity.ACCOUNT, 0).contains("openId");
        return new Task<T>(result, signedIn ? null
                : new ApiException(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "HUAWEI ID not signed in"));
    }

    private SharedPreferences owned() {
        return activity.getSharedPreferences(BridgeActivity.OWNED, 0);
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return answer(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<ProductInfo>();
        for (String productId : req.getProductIds()) {
            // Every requested id gets 990000 micros here, whether or not such a product exists,
            // whereas HUAWEI IAP returns the prices set for the app's products.
            infos.add(new ProductInfo(productId, 990000));
        }
        return answer(new ProductInfoResult(infos));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return answer(new PurchaseIntentResult(new Status(new Intent(activity, BridgeActivity.class)
                .setAction(BridgeActivity.PAY).putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload()))));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> owned = new ArrayList<String>();
        // The request's price type is ignored, and all stored purchase data comes back in one
        // list.
        for (Object data : owned().getAll().values()) {
            owned.add((String) data);
        }
        return answer(new OwnedPurchasesResult(owned));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        // Ownership is checked before sign-in here, so an unknown token fails with
        // ORDER_PRODUCT_NOT_OWNED even when signed out.
        if (!owned().contains(req.getPurchaseToken())) {
            return new Task<ConsumeOwnedPurchaseResult>(null,
                    new ApiException(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "not owned"));
        }
        owned().edit().remove(req.getPurchaseToken()).commit();
        return answer(new ConsumeOwnedPurchaseResult());
    }
}
