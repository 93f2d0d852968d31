/*
 * Drives HMS In-App Purchases and account sign-in from one singleton bound to the game activity.
 * onActivityCreate must run first, because it stores the activity and creates the IapClient that
 * every other call uses. Sign-in and payment open HMS screens for result under REQUEST_SIGN_IN and
 * REQUEST_PAY, so the activity must forward onActivityResult here. The remaining calls are
 * asynchronous kit tasks whose failures all go to one shared listener. A purchase flows through
 * Purachse, then the pay result, then OnTransactionSuccess to consume it, and BuDan lists whatever
 * is still unconsumed.
 */
package com.pelvovex.gamelib.hxbb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The huawei channel: HUAWEI ID sign-in and in-app purchases of consumables. Results reach Unity
 * through the activity's OnApi* methods, a kit's failure through OnErrorMsg with its status code.
 */
public class HuaWeiManager {
    public static final String TAG = "HuaWeiManager";
    public static final String U3D_CALLBACK_API_PRODUCT_INFOS = "OnApiProductInfos";
    public static final int REQUEST_SIGN_IN = 8888;
    public static final int REQUEST_PAY = 6666;

    /**
     * The instance is created eagerly, so getInstance never returns null, but its fields stay null
     * until onActivityCreate runs.
     */
    private static HuaWeiManager instance = new HuaWeiManager();

    /**
     * This field is replaced on each onActivityCreate, so callbacks report to the most recently
     * created activity.
     */
    public GameCustomActivity mActivity;
    private IapClient mIapClient;
    /**
     * Purachse remembers the product id here so that onActivityResult can report it. A second
     * purchase before the first result overwrites it.
     */
    private String mProductId;

    private HuaWeiManager() {
    }

    public static HuaWeiManager getInstance() {
        return instance;
    }

    private final OnFailureListener mFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // A failure that is not an ApiException has no status code and is reported as -1.
            mActivity.OnErrorMsg(e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1);
        }
    };

    public void onActivityCreate(Bundle savedInstanceState, GameCustomActivity activity) {
        mActivity = activity;
        mIapClient = Iap.getIapClient(activity);
    }

    /** In-app purchases need a signed-in HUAWEI ID. */
    public void init() {
        // Only a failure reaches the activity; a ready environment produces no callback.
        mIapClient.isEnvReady().addOnFailureListener(mFailureListener);
    }

    public void signIn() {
        mActivity.startActivityForResult(AccountAuthManager.getService(mActivity,
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).getSignInIntent(), REQUEST_SIGN_IN);
    }

    public void Purachse(String productId) {
        mProductId = productId;
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // The activity's pay_extra_data is sent as the developer payload, so it must be set before
        // this call.
        req.setDeveloperPayload(mActivity.pay_extra_data);
        mIapClient.createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // startResolutionForResult opens the payment screen, and its outcome returns
                // through onActivityResult with REQUEST_PAY.
                result.getStatus().startResolutionForResult(mActivity, REQUEST_PAY);
            }
        }).addOnFailureListener(mFailureListener);
    }

    /** Hands Unity the purchases not yet consumed, for the game to deliver. */
    public void BuDan() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        mIapClient.obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Each element is the JSON string of one purchase that is not yet consumed.
                mActivity.OnApiBudan(result.getInAppPurchaseDataList().toArray());
            }
        }).addOnFailureListener(mFailureListener);
    }

    /** Consumes the delivered purchase, given as its purchase data. */
    public void OnTransactionSuccess(String result) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            // Only purchaseToken is read. JSON without it sends an empty token, while text that is
            // not JSON is logged and nothing is consumed.
            req.setPurchaseToken(new JSONObject(result).optString("purchaseToken"));
        } catch (JSONException e) {
            Log.e(TAG, "not purchase data: " + result);
            return;
        }
        // Success is silent, so Unity learns that a consume worked only when a later BuDan no
        // longer lists the purchase.
        mIapClient.consumeOwnedPurchase(req).addOnFailureListener(mFailureListener);
    }

    /** Takes a JSON array of product ids. */
    public void requestProductInfos(String productJsonStr) {
        List<String> productIds = new ArrayList<String>();
        try {
            JSONArray ids = new JSONArray(productJsonStr);
            for (int i = 0; i < ids.length(); i++) {
                productIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            // Bad JSON is logged, but the request still goes out with the ids parsed before the
            // error, which may be none.
            Log.e(TAG, "not a JSON array: " + productJsonStr);
        }
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIds);
        mIapClient.obtainProductInfo(req).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                JSONArray infos = new JSONArray();
                try {
                    for (ProductInfo info : result.getProductInfoList()) {
                        // Each product becomes an object with its id, its price in micros as
                        // price, and its display text as price_text. A failing put stops the loop,
                        // but Unity still gets the entries built so far.
                        infos.put(new JSONObject().put("id", info.getProductId())
                                .put("price", info.getMicrosPrice()).put("price_text", info.getPrice()));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
                mActivity.U3DApplication(U3D_CALLBACK_API_PRODUCT_INFOS, infos);
            }
        }).addOnFailureListener(mFailureListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGN_IN) {
            Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
            // Success reports the account's openId, and failure reports the exception's message
            // through the same callback.
            if (task.isSuccessful()) {
                mActivity.OnApiLogin(true, task.getResult().getOpenId());
            } else {
                mActivity.OnApiLogin(false, task.getException().getMessage());
            }
        } else if (requestCode == REQUEST_PAY) {
            PurchaseResultInfo info = mIapClient.parsePurchaseResultInfoFromIntent(data);
            // Only ORDER_STATE_SUCCESS counts as paid. The last argument carries the purchase data
            // on success, which OnTransactionSuccess later needs, and the error message otherwise.
            boolean success = info.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS;
            mActivity.OnApiPayResult(success, IapClient.PriceType.IN_APP_CONSUMABLE, mProductId,
                    success ? info.getInAppPurchaseData() : info.getErrMsg());
        }
    }
}
