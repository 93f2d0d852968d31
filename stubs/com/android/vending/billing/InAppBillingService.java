package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the Play Store's billing service; each SKU costs $0.99. */
public class InAppBillingService extends Service {
    /** Only a test's own call sets this. */
    public static boolean paid;

    static SharedPreferences owned(Context context, String type) {
        return context.getSharedPreferences("play_store_owned_" + type, MODE_PRIVATE);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Always 0 in this stub, whatever the version or type; the Play Store can answer other
            // codes.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add(new JSONObject(Map.of("productId", sku, "price", "$0.99", "price_amount_micros", 990000))
                        .toString());
            }
            // No RESPONSE_CODE key in this stub's bundles, here and in getBuyIntent and
            // getPurchases, unlike the Play Store, whose bundles carry one.
            Bundle result = new Bundle();
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Intent buy = new Intent(InAppBillingService.this, BuyActivity.class)
                    .putExtra("sku", sku).putExtra("type", type).putExtra("payload", payload);
            Bundle result = new Bundle();
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (Object purchase : owned(InAppBillingService.this, type).getAll().values()) {
                data.add((String) purchase);
                // Empty signatures, where the Play Store signs each purchase.
                signatures.add("");
            }
            Bundle result = new Bundle();
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            SharedPreferences inapp = owned(InAppBillingService.this, "inapp");
            if (!inapp.contains(purchaseToken)) {
                return 8; // ITEM_NOT_OWNED
            }
            inapp.edit().remove(purchaseToken).commit();
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
