package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for HMS Core's screens: SIGN_IN signs in a HUAWEI ID it makes; PAY cancels unless paid. */
public class BridgeActivity extends Activity {
    public static final String SIGN_IN = "signIn";
    public static final String PAY = "pay";
    public static final String ACCOUNT = "hms_account";
    public static final String OWNED = "hms_owned";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        // No account screen opens and no Huawei server is asked. The first sign-in stores this
        // random token as the openId, and later sign-ins reuse it.
        String token = UUID.randomUUID().toString().replace("-", "");
        if (SIGN_IN.equals(request.getAction())) {
            SharedPreferences account = getSharedPreferences(ACCOUNT, MODE_PRIVATE);
            if (!account.contains("openId")) {
                account.edit().putString("openId", token).commit();
            }
            setResult(RESULT_OK, new Intent().putExtra("openId", account.getString("openId", null)));
        } else if (!IapClient.paid) {
            setResult(RESULT_CANCELED, new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL)
                    .putExtra("errMsg", "payment cancelled"));
        } else {
            try {
                String data = new JSONObject().put("productId", request.getStringExtra("productId"))
                        .put("developerPayload", request.getStringExtra("developerPayload"))
                        .put("purchaseToken", token).toString();
                getSharedPreferences(OWNED, MODE_PRIVATE).edit().putString(token, data).commit();
                setResult(RESULT_OK, new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS)
                        .putExtra("inAppPurchaseData", data));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        finish();
    }
}
