/*
 * Gives the app a static facade over one IabHelper. Init creates the helper and starts binding the
 * billing service, then reports readiness through OnBillingInitListener; after that, purchases,
 * consumption and inventory queries all go through that helper. Purchase and consume results are
 * translated from IabResult into the success or fail methods of listeners set beforehand with the
 * setters. Inventory results go to the stored QueryInventoryFinishedListener unchanged. Purchases
 * finish in another activity, so the host activity must forward onActivityResult to
 * handleActivityResult; every buy flow shares RC_REQUEST.
 */
package com.pelvovex.gamecenter.googleplay.billing;

import android.app.Activity;
import android.content.Intent;

import com.pelvovex.gamecenter.googleplay.billing.util.IabHelper;
import com.pelvovex.gamecenter.googleplay.billing.util.IabResult;
import com.pelvovex.gamecenter.googleplay.billing.util.Purchase;

import java.util.List;

public class GoogleBillingUtils {
    public static final int RC_REQUEST = 10001;

    public interface OnBillingInitListener {
        void onInited(boolean success, String message);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFail(Purchase purchase);
    }

    public interface OnConsumeResponseListener {
        void onConsumeSuccess(Purchase purchase);

        void onConsumeFail(Purchase purchase);
    }

    /**
     * This is null until Init runs, and every method except handleActivityResult dereferences it.
     */
    private static IabHelper mHelper;
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static OnConsumeResponseListener mOnConsumeResponseListener;
    private static IabHelper.QueryInventoryFinishedListener mOnQueryInventoryListener;

    /**
     * Listeners are stored rather than passed with each call, so they must be set before the first
     * purchase, consume or query result arrives.
     */
    public static void setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
    }

    public static void setOnConsumeResponseListener(OnConsumeResponseListener listener) {
        mOnConsumeResponseListener = listener;
    }

    public static void setOnQueryInventoryListener(IabHelper.QueryInventoryFinishedListener listener) {
        mOnQueryInventoryListener = listener;
    }

    public static void Init(Activity activity, final OnBillingInitListener listener) {
        mHelper = new IabHelper(activity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                listener.onInited(result.isSuccess(), result.getMessage());
            }
        });
    }

    /**
     * One shared listener serves both item types, so success or failure reaches the same
     * OnPurchaseFinishedListener whichever purchase method started the flow. IabHelper passes a
     * null purchase with every failure.
     */
    private static final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isSuccess()) {
                        mOnPurchaseFinishedListener.onPurchaseSuccess(purchase);
                    } else {
                        mOnPurchaseFinishedListener.onPurchaseFail(purchase);
                    }
                }
            };

    public static void purchaseInApp(Activity activity, String skuId, String devPayload) {
        mHelper.launchPurchaseFlow(activity, skuId, IabHelper.ITEM_TYPE_INAPP, RC_REQUEST,
                mPurchaseFinishedListener, devPayload);
    }

    /** oldSkus are not sent: billing v3's buy intent takes none. */
    public static void purchaseSubs(Activity activity, String skuId, List<String> oldSkus, String devPayload) {
        mHelper.launchPurchaseFlow(activity, skuId, IabHelper.ITEM_TYPE_SUBS, RC_REQUEST,
                mPurchaseFinishedListener, devPayload);
    }

    public static void consume(Purchase purchase) {
        mHelper.consume(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess()) {
                    mOnConsumeResponseListener.onConsumeSuccess(purchase);
                } else {
                    mOnConsumeResponseListener.onConsumeFail(purchase);
                }
            }
        });
    }

    /**
     * With querySkuDetails false, the sku lists are ignored and only owned purchases are
     * collected.
     */
    public static void queryInventory(boolean querySkuDetails, List<String> inAppSkus, List<String> subsSkus) {
        mHelper.queryInventory(querySkuDetails, inAppSkus, subsSkus, mOnQueryInventoryListener);
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before Init; these fall through as not
        // handled.
        return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
