package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Play Store's buy screen: it cancels unless paid; no store key signs here. */
public class BuyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent buy = getIntent();
        String token = UUID.randomUUID().toString();
        try {
            String data = new JSONObject().put("productId", buy.getStringExtra("sku"))
                    .put("developerPayload", buy.getStringExtra("payload")).put("purchaseToken", token).toString();
            if (InAppBillingService.paid) {
                InAppBillingService.owned(this, buy.getStringExtra("type")).edit().putString(token, data).commit();
                // The signature is empty here, where the Play Store returns a signature of the
                // purchase data.
                setResult(RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", ""));
            } else {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
