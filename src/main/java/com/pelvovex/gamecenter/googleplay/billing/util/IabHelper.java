/*
 * Talks to the Play Store billing service through its AIDL interface at API version 3. startSetup
 * binds the service and stores the binder in mService, which every other call uses, so nothing
 * else works before setup has reported. Consume and inventory calls block on the service and then
 * call their listener before returning. A purchase instead starts the store's buy screen and
 * records the request code, item type and listener; handleActivityResult consumes these when the
 * result returns. Thrown exceptions are folded into an IabResult with IABHELPER_ERROR, and service
 * failures keep the service's own response code.
 */
package com.pelvovex.gamecenter.googleplay.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/** In-app billing v3 over the Play Store's billing service, which answers each call at once. */
public class IabHelper {
    /**
     * Only BILLING_RESPONSE_RESULT_OK counts as success in IabResult. The two negative codes are
     * set by this class itself: one for thrown exceptions and one for a buy screen that did not
     * return RESULT_OK.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_ERROR = -1001;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    Context mContext;
    IInAppBillingService mService;

    /**
     * These are set only when a buy screen actually launches and describe the one pending
     * purchase, so a second launch before the first result overwrites them.
     */
    int mRequestCode;
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        // Holding the application context rather than the caller keeps the bound helper from
        // retaining the activity passed in.
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, because bindService rejects an implicit
        // service intent on current Android.
        serviceIntent.setPackage("com.android.vending");
        mContext.bindService(serviceIntent, new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect mService is null, so later service calls throw inside their
                // try blocks and are reported as IABHELPER_ERROR.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Only inapp support is checked, so a successful setup says nothing about
                    // subscriptions.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_ERROR;
                }
                // The listener runs from the connection callback, which arrives after startSetup
                // has already returned.
                listener.onIabSetupFinished(new IabResult(response, "Billing v3 support"));
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Starts the store's buy screen for result; handleActivityResult then tells the listener. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData travels as the developer payload and comes back inside the purchase JSON,
            // as the tests check.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored before the screen starts so that the later result, which arrives
            // through the activity, can be matched to this request.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, e.toString()), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different code, or no pending purchase, means the result is not this helper's.
        // Clearing mPurchaseListener below makes each purchase answer only once.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A result intent without RESPONSE_CODE counts as OK, and a null intent counts as an
        // error.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        Purchase purchase = null;
        // Any result code other than RESULT_OK is reported as a user cancel, whatever the intent
        // carried. For example, RESULT_CANCELED with RESPONSE_CODE 0 still gives
        // IABHELPER_USER_CANCELLED and a null purchase.
        if (resultCode != Activity.RESULT_OK) {
            response = IABHELPER_USER_CANCELLED;
        } else if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                // The item type saved at launch tags the purchase. Missing or unparseable purchase
                // JSON turns the result into IABHELPER_ERROR with no purchase.
                purchase = new Purchase(mPurchasingItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (Exception e) {
                response = IABHELPER_ERROR;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        return true;
    }

    public void consume(Purchase purchase, OnConsumeFinishedListener listener) {
        int response;
        try {
            // The service call blocks until it answers, so the listener is called on this same
            // thread before consume returns.
            response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
        } catch (Exception e) {
            response = IABHELPER_ERROR;
        }
        listener.onConsumeFinished(purchase, new IabResult(response, "Consuming sku " + purchase.getSku()));
    }

    public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        int response;
        try {
            // Owned purchases are always listed, but sku details are requested only when
            // querySkuDetails is true. The subs query runs only if the inapp query returned OK, so
            // the listener sees the first failing code; in that case inv may hold inapp purchases
            // only.
            response = query(inv, ITEM_TYPE_INAPP, querySkuDetails ? moreItemSkus : null);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                response = query(inv, ITEM_TYPE_SUBS, querySkuDetails ? moreSubsSkus : null);
            }
        } catch (Exception e) {
            response = IABHELPER_ERROR;
        }
        // The inventory is passed even on failure, holding whatever was added before the error.
        listener.onQueryInventoryFinished(new IabResult(response, "Inventory refresh"), inv);
    }

    int query(Inventory inv, String itemType, List<String> skus) throws Exception {
        // The null continuation token asks for the first page of purchases, and no further pages
        // are fetched.
        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
        if (owned.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK) {
            return owned.getInt(RESPONSE_CODE);
        }
        ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists are read in parallel, index by index, so they must be the
        // same length.
        for (int i = 0; i < purchases.size(); i++) {
            inv.mPurchases.add(new Purchase(itemType, purchases.get(i), signatures.get(i)));
        }
        // A null or empty list skips the details call, which is how querySkuDetails false limits
        // the query to purchases.
        if (skus == null || skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        // The list is copied because the bundle takes an ArrayList, while callers may pass any
        // List.
        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
        if (details.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK) {
            return details.getInt(RESPONSE_CODE);
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inv.mSkuDetails.add(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }
}
