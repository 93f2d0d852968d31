package com.games37.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.callback.ShowViewCallback;
import com.games37.riversdk.core.login.model.UserType;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the 37games SDK: it signs in accounts that it makes, fails without a network, and
 * purchases unpaid unless a test sets paid. Reports and lifecycle calls are logged as "RiverSDK".
 */
public class RiverSDKApi {
    private static final String TAG = "RiverSDK";
    private static final RiverSDKApi instance = new RiverSDKApi();

    /** Only a test's own call sets this. */
    public static boolean paid;

    private SharedPreferences session;
    private SDKCallback switchAccountCallback;

    public static RiverSDKApi getInstance() {
        return instance;
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        session = activity.getSharedPreferences("riversdk_session", Context.MODE_PRIVATE);
        callback.onResult(1, params("packageName", activity.getPackageName(), "device", Build.MODEL));
    }

    public void setScreenOrientation(int orientation) {
        Log.i(TAG, "setScreenOrientation " + orientation);
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        switchAccountCallback = callback;
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        login(activity, UserType.ACCOUNT, callback);
    }

    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        session.edit().clear().commit();
        login(activity, UserType.GUEST, callback);
    }

    public boolean sqSDKhasLogin() {
        return session.contains("userId");
    }

    public void sqSDKLogout(Activity activity, SDKCallback callback) {
        session.edit().clear().commit();
        callback.onResult(1, params());
        login(activity, UserType.ACCOUNT, switchAccountCallback);
    }

    private void login(Activity activity, UserType newUserType, SDKCallback callback) {
        if (!online(activity)) {
            callback.onResult(0, params("msg", "network unavailable"));
            return;
        }
        if (!sqSDKhasLogin()) {
            session.edit().putString("userType", newUserType.name())
                    .putString("userId", String.valueOf(100000000 + new Random().nextInt(900000000))).commit();
        }
        callback.onResult(1, params("userType", session.getString("userType", null),
                "userId", session.getString("userId", null), "sign", UUID.randomUUID().toString(),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "device", Build.MODEL,
                "gameCode", activity.getPackageName(), "channelId", "googleplay"));
    }

    private static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void sqSDKReportServerCode(Activity activity, Bundle params) {
        Log.i(TAG, "reportServerCode " + params);
    }

    public void sqSDKTrackGameEvent(String eventType, String eventName, String value) {
        Log.i(TAG, "trackGameEvent " + eventType + " " + eventName + " " + value);
    }

    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        callback.onViewShow();
        callback.onViewDismiss();
    }

    public void sqSDKInAppPurchase(Activity activity, Bundle params, SDKCallback callback) {
        if (!online(activity)) {
            callback.onResult(0, params("msg", "network unavailable"));
        } else {
            callback.onResult(paid ? 1 : 0, paid ? params("productId", params.getString("productId"))
                    : params("msg", "purchase cancelled"));
        }
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
