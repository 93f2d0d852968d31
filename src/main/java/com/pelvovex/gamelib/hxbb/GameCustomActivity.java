/*
 * Hosts the Unity player and connects it to native sign-in, billing, patch booting and
 * expansion-file (OBB) downloads. The channel in GameConst.ClientChannel picks the path:
 * HuaWeiManager, SanQiManager, or the Google auth and billing helpers with their listeners. Unity
 * calls the public methods here. Results come back later through u3dCallback, which messages the
 * bridge GameObject named in U3D_BRIDGE_GAMEOBJECT_NAME, or through U3DApplication, which sends an
 * index-keyed JSON object to U3D_GAME_CUSTOM_UNITY_LIB. The OBB stub, the remote service proxy and
 * mObbState are shared by FetchOBB, the lifecycle connect and disconnect calls, and the downloader
 * callbacks.
 */
package com.pelvovex.gamelib.hxbb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.firebase.messaging.MessageForwardingService;
import com.pelvovex.gamecenter.OBBDownloaderService;
import com.pelvovex.gamecenter.googleplay.GoogleAuthUtils;
import com.pelvovex.gamecenter.googleplay.billing.GoogleBillingUtils;
import com.pelvovex.gamecenter.googleplay.billing.util.IabHelper;
import com.pelvovex.gamecenter.googleplay.billing.util.IabResult;
import com.pelvovex.gamecenter.googleplay.billing.util.Inventory;
import com.pelvovex.gamecenter.googleplay.billing.util.Purchase;
import com.pelvovex.gamecenter.googleplay.billing.util.SkuDetails;
import com.pelvovex.gamecenter.util.RomUtils;
import com.pelvovex.gamecenter.util.ScreenUtils;
import com.pelvovex.gamecenter.util.UnityCppBootUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDownloaderClient so the expansion downloader can report connection, state changes
 * and progress back to this activity. Those reports are forwarded to Unity as OnObbInfoChange
 * messages.
 */
public class GameCustomActivity extends UnityPlayerActivity implements IDownloaderClient {


    public boolean in_producting = false;
    /**
     * Set by OnUnityPay before a purchase starts. OnApiPayResult then returns it to Unity as the
     * third field of the pay result.
     */
    public String pay_extra_data;
    public String product_id;

    public static final String TAG = "Unity3D";

    /**
     * Each value is the method name that UnitySendMessage calls on the bridge GameObject. It must
     * match the C# method name exactly as spelled here, or the message reaches no handler.
     */
    public static final String U3D_CALLBACK__GOOGLE_LOGIN_SUCCESS = "OnGoogleSignInSuccess";
    public static final String U3D_CALLBACK__GOOGLE_LOGIN_FAILURE = "OnGoogleSiginFailure";
    public static final String U3D_CALLBACK__GOOGLE_PURCHASE_SUCCESS = "OnGooglePurchaseSuccess";
    public static final String U3D_CALLBACK__GOOGLE_PURCHASE_FAILURE = "OnGooglePurchaseFailure";
    public static final String U3D_CALLBACK__GOOGLE_CONSUME_SUCCESS = "OnGoogleConsumeSuccess";
    public static final String U3D_CALLBACK__GOOGLE_CONSUME_FAILURE = "OnGoogleConsumeFailure";
    public static final String U3D_CALLBACK__GOOGLE_QUERY_INVENTORY_FINISHED = "OnGoogleQueryInventoryFinished";
    public static final String U3D_CALLBACK__GOOGLE_BILLING_INITED = "OnGoogleBillingInited";

    /**
     * The payload for this callback is the pipe-separated string built in ResultObbInfo.
     */
    public static final String U3D_CALLBACK__OBB_INFO_CHANGE = "OnObbInfoChange";

    /**
     * This is not final, so a different receiver object could be set at runtime. U3DApplication
     * reads it on every call.
     */
    public static String U3D_GAME_CUSTOM_UNITY_LIB = "GameCustomUnityLib";

    /**
     * The default receiver name until initForUnity replaces it. It is static, so the last value
     * set applies to every instance and to all later callbacks.
     */
    public static String U3D_BRIDGE_GAMEOBJECT_NAME = "(AndroidBridge)";

    /**
     * autoLogin sends this only when the manager's result JSON has statusCode 1.
     */
    public static final String U3D_CALLBACK_JAPAN37_LOGIN_SUCCESS = "SanQiAutoLoginSuccess";

    protected void onCreate(Bundle savedInstanceState) {

        // checkUpdate returns true only when a newer patch version file exists. The boot step then
        // runs with the same directory that checkUpdate read, before super.onCreate builds the
        // Unity player.
        if (checkUpdate()) {
            UnityCppBootUtils.boot(getPackageName(),getPatchDir());
        }

        // mUnityPlayer is inherited from UnityPlayerActivity. Any leftover player is quit and
        // cleared so that super.onCreate starts with no existing player.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        // On devices that RomUtils and ScreenUtils detect as notched, the content's top padding
        // grows by the status bar height. For example, a padding of 0 and a bar height of 80 gives
        // 80. This pushes the Unity view below the notch, and the transparent decor background
        // keeps the padded strip from showing a colour.
        if ((RomUtils.isOppo() && ScreenUtils.hasOppoNotch(this)) || (RomUtils.isVivo() && ScreenUtils.hasVivoNotch())) {
            View decorView = getWindow().getDecorView();
            decorView.setBackgroundColor(Color.TRANSPARENT);
            View contentView = decorView.findViewById(android.R.id.content);
            int statusbarHeight = ScreenUtils.getStatusBarHeight(this);
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop()
                    + statusbarHeight, contentView.getPaddingRight(), contentView.getPaddingBottom());
        }

        super.onCreate(savedInstanceState);

        // Only one branch runs per launch. Any channel value other than the two compared strings,
        // including null, takes the Google auth and billing path.
        if ("huawei".equals(GameConst.ClientChannel)) {
            HuaWeiManager.getInstance().onActivityCreate(savedInstanceState, this);
        } else if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onCreate(this);
        } else {
            GoogleAuthUtils.Init(this);

            // The purchase result is reported to Unity here, not at the call site of
            // googlePurchaseInApp or googlePurchaseSubs. A failure sends an empty payload, because
            // u3dCallback turns null into "".
            GoogleBillingUtils.setOnPurchaseFinishedListener(new GoogleBillingUtils.OnPurchaseFinishedListener() {
                @Override
                public void onPurchaseSuccess(Purchase purchase) {
                    Log.i(TAG, "onPurchaseSuccess:" + purchase.toString());
                    u3dCallback(U3D_CALLBACK__GOOGLE_PURCHASE_SUCCESS, purchase.toUnityString());
                }

                @Override
                public void onPurchaseFail(Purchase purchase) {
                    Log.e(TAG, "googlePurchaseInApp onPurchaseFail " + (purchase == null ? "null" : purchase.toString()));
                    u3dCallback(U3D_CALLBACK__GOOGLE_PURCHASE_FAILURE, null);
                }
            });

            // listener consume response
            GoogleBillingUtils.setOnConsumeResponseListener(new GoogleBillingUtils.OnConsumeResponseListener() {
                // Success and failure both send the purchase's Unity string, so the C# side can
                // tell which consume request the reply belongs to.
                @Override
                public void onConsumeSuccess(Purchase purchase) {
                    Log.e(TAG, "googleConsume onConsumeSuccess " + purchase.getToken());
                    u3dCallback(U3D_CALLBACK__GOOGLE_CONSUME_SUCCESS, purchase.toUnityString());
                }

                @Override
                public void onConsumeFail(Purchase purchase) {
                    Log.e(TAG, "googleConsume onConsumeFail " + purchase.getToken());
                    u3dCallback(U3D_CALLBACK__GOOGLE_CONSUME_FAILURE, purchase.toUnityString());
                }
            });

            // listener query inventory
            GoogleBillingUtils.setOnQueryInventoryListener(mGotInventoryListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SanQiManager receives each lifecycle event in the same order the activity gets it. The
        // other channels need no forwarding here.
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onStart();
        }
    }

    @Override
    protected void onResume() {
        // The stub exists only after FetchOBB decided a download was needed. Reconnecting here
        // pairs with the disconnect in onStop, so the downloader client is bound only while the
        // activity is started.
        if (null != mObbDownloaderClientStub) {
            mObbDownloaderClientStub.connect(this);
        }
        super.onResume();
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onPause();
        }

    }

    @Override
    protected void onStop() {
        // Unbinds before super.onStop, mirroring the connect that runs before super.onResume.
        if (null != mObbDownloaderClientStub) {
            mObbDownloaderClientStub.disconnect(this);
        }
        super.onStop();
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // [Firebase]
        Intent forwardService = new Intent(this, MessageForwardingService.class);
        // Passes the new intent's extras and data to Firebase's MessageForwardingService under the
        // RECEIVE action, so that service handles the message the activity was reopened with.
        forwardService.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardService.putExtras(intent);
        forwardService.setData(intent.getData());
        startService(forwardService);

        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two channel branches always call super and then their manager. On the Google path,
        // super runs only when neither helper claims the result. Because of short-circuit
        // evaluation, billing is asked only if auth returned false.
        if ("huawei".equals(GameConst.ClientChannel)) {
            super.onActivityResult(requestCode, resultCode, data);
            HuaWeiManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if ("37games".equals(GameConst.ClientChannel)) {
            super.onActivityResult(requestCode, resultCode, data);
            SanQiManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (!GoogleAuthUtils.handleActivityResult(requestCode, resultCode, data)
                && !GoogleBillingUtils.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds {"success", "message", "purchase": [...], "price_list": [{"id", "price",
     * "price_text"}]}. The price comes from getPriceAmountMicros, so 990000 means 0.99 in the
     * listed currency. On a failed result, "purchase" is an empty array and "price_list" is left
     * out. If a JSONException occurs, unityDataString stays null, and Unity receives an empty
     * string.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            String unityDataString = null;
            try {
                JSONObject unityQueryInventoryResult = new JSONObject();
                unityQueryInventoryResult.put("success", !result.isFailure());
                unityQueryInventoryResult.put("message", result.getMessage());

                // prepare the purchase data
                JSONArray purchaseList = new JSONArray();
                if (!result.isFailure()) {
                    // get all purchases not consume
                    List<Purchase> purchases = inventory.getAllPurchases();
                    for (Purchase purchase : purchases) {
                        // Each entry is the string from toUnityString, added as a string value
                        // rather than a nested JSONObject, so the C# side decodes each element
                        // separately.
                        purchaseList.put(purchase.toUnityString());
                    }
                }

                // prepare the sku details
                if (!result.isFailure()) {
                    JSONArray skuDetailList = new JSONArray();
                    List<SkuDetails> skuDetailsList = inventory.getAllSkuDetails();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JSONObject item = new JSONObject();
                        item.put("id", skuDetails.getSku());
                        item.put("price", skuDetails.getPriceAmountMicros());
                        item.put("price_text", skuDetails.getPrice());
                        skuDetailList.put(item);
                    }
                    unityQueryInventoryResult.put("price_list", skuDetailList);
                }

                unityQueryInventoryResult.put("purchase", purchaseList);

                unityDataString = unityQueryInventoryResult.toString();
            } catch (JSONException e) {
                Log.e(TAG, e.getStackTrace().toString());
            }

            // This runs whether or not the JSON was built, so Unity always gets a reply to a
            // query.
            u3dCallback(U3D_CALLBACK__GOOGLE_QUERY_INVENTORY_FINISHED, unityDataString);
        }
    };

    /**
     * Returns true only when patch_version.txt exists and its first line is a newer dotted version
     * than the APK's versionName. Parts are compared numerically, left to right, over the shorter
     * length, and the first difference decides. For APK "1.2.3" and patch "1.2.10", 10 > 3 gives
     * true. For "1.2" and "1.2.0", the shared parts are equal, so the longer patch wins. A
     * non-numeric part, a null versionName or an empty file throws inside the last try and yields
     * false.
     */
    private boolean checkUpdate() {
        final PackageManager pm = getApplicationContext().getPackageManager();
        String patchDir = getPatchDir();
        final String patchVersionFileName = "patch_version.txt";

        String patchVersionFilePath = patchDir + File.separator + patchVersionFileName;
        File patchVersionFile = new File(patchVersionFilePath);

        // With no version file there is nothing to boot, so onCreate starts Unity from the APK as
        // usual.
        if (!patchVersionFile.exists()) {
            return false;
        }

        String apkVersion = null;
        String patchVersion = null;

        try {
            PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            apkVersion = pi.versionName;
            Log.w(TAG, "apkVersion:" + apkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        try {
            FileReader r = new FileReader(patchVersionFilePath);
            BufferedReader br = new BufferedReader(r);
            // Only the first line is used. Anything after it in the file is ignored.
            patchVersion = br.readLine();
            br.close();
            Log.w(TAG, "patchVersion:" + patchVersion);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            String[] pureApkVersions = apkVersion.trim().split("\\.");
            String[] purePatchVersion = patchVersion.trim().split("\\.");

            // Bounds the loop by the shorter array, so a version with fewer parts cannot index
            // past its end.
            int length = pureApkVersions.length;

            if (purePatchVersion.length < length) {
                length = purePatchVersion.length;
            }

            for (int i = 0; i < length; i++) {
                if (Integer.parseInt(purePatchVersion[i]) != Integer.parseInt(pureApkVersions[i])) {
                    return Integer.parseInt(purePatchVersion[i]) > Integer.parseInt(pureApkVersions[i]);
                }
            }
            // Every shared part is equal. Extra trailing parts in the patch count as newer, and
            // equal lengths count as not newer.
            return purePatchVersion.length > pureApkVersions.length;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Filled on the first getPatchDir call and returned unchanged afterwards, so checkUpdate and
     * the boot call in onCreate use the same path.
     */
    private String _patch_dir_cache = null;

    /**
     * Tries the internal files directory, then the external files directory, then a fixed
     * /data/data path, and appends "patch" to the first one found. For example, an internal files
     * directory "<files>" gives "<files>/patch". The directory is not created here. Callers only
     * read from it or hand it on.
     */
    public String getPatchDir() {
        if (_patch_dir_cache != null) {
            return _patch_dir_cache;
        }

        try {
            File filesDir = getApplicationContext().getFilesDir();
            if (filesDir != null) {
                _patch_dir_cache = filesDir.getPath() + File.separator + "patch";
                return _patch_dir_cache;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
            if (externalFilesDir != null) {
                _patch_dir_cache = externalFilesDir.getPath() + File.separator + "patch";
                return _patch_dir_cache;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        _patch_dir_cache = "/data/data/" + getPackageName() + "/files/patch";
        return _patch_dir_cache;
    }

    /**
     * Delegates to UnityCppBootUtils so Unity can query the same ABI value the boot utilities use.
     */
    public String getArchAbi() {
        return UnityCppBootUtils.getArchAbi();
    }

    // unity interface ----------------------

    public void initForUnity(String u3dBridgeGameObjectName) {
        Log.w(TAG, "initForUnity");
        // The name is stored first, so the billing-initialised callback below already goes to the
        // object Unity just named.
        U3D_BRIDGE_GAMEOBJECT_NAME = u3dBridgeGameObjectName;
        if ("huawei".equals(GameConst.ClientChannel)) {
            HuaWeiManager.getInstance().init();
        } else {
            // Any channel other than the HuaWeiManager one, including the SanQiManager one,
            // initialises Google billing here. Unity gets OnGoogleBillingInited with {"success",
            // "message"}, or "" if the JSON could not be built.
            GoogleBillingUtils.Init(this, new GoogleBillingUtils.OnBillingInitListener() {
                @Override
                public void onInited(boolean success, String message) {
                    String unityDataString = "";

                    try {
                        JSONObject unityInitResult = new JSONObject();
                        unityInitResult.put("success", success);
                        unityInitResult.put("message", message);
                        unityDataString = unityInitResult.toString();
                    } catch (JSONException e) {
                        Log.e(TAG, e.getStackTrace().toString());
                    }

                    u3dCallback(U3D_CALLBACK__GOOGLE_BILLING_INITED, unityDataString);
                }
            });
        }
        Log.w(TAG, "initForUnity exit");
    }

    /**
     * Opens the store's detail page for the given package. A null or empty name returns silently.
     * Failures such as no activity handling the market URI are logged, not rethrown.
     */
    public void launchAppDetail(String appPkgName) {
        Context ctx = getApplicationContext();

        try {
            if (TextUtils.isEmpty(appPkgName))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.setPackage("com.android.vending");
            // NEW_TASK is set because the intent is started from the application context rather
            // than from an activity.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctx.startActivity(marketIntent);
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    // google interface ---------------------
    public void googleSignIn() {
        Log.e(TAG, "googleSignIn");

        GoogleAuthUtils.doLogin(this, new GoogleAuthUtils.ILoginListener() {
            @Override
            public void onLoginSuccess(GoogleSignInAccount acct) {
                String unityDataString = null;

                try {
                    JSONObject unityLoginResult = new JSONObject();
                    unityLoginResult.put("id", acct.getId());
                    unityLoginResult.put("token", acct.getIdToken());
                    unityLoginResult.put("email", acct.getEmail());
                    unityDataString = unityLoginResult.toString();
                } catch (JSONException e) {
                    Log.e(TAG, e.getStackTrace().toString());
                }

                Log.e(TAG, "googleLogin:" + acct.getId());
                u3dCallback(U3D_CALLBACK__GOOGLE_LOGIN_SUCCESS, unityDataString);
            }

            @Override
            public void onLoginFailure() {
                u3dCallback(U3D_CALLBACK__GOOGLE_LOGIN_FAILURE, null);
            }
        });
    }

    /**
     * Only starts the flow. The result reaches Unity through the purchase listener registered in
     * onCreate's Google branch.
     */
    public void googlePurchaseInApp(String skuId, String devPayload) {
        Log.e(TAG, "googlePurchaseInApp");

        GoogleBillingUtils.purchaseInApp(this, skuId, devPayload);
    }

    public void googlePurchaseSubs(String skuId, String devPayload) {
        Log.e(TAG, "googlePurchaseSubs");

        GoogleBillingUtils.purchaseSubs(this, skuId, null, devPayload);
    }

    /**
     * Expects the JSON form of a purchase with "itemType", "purchaseInfo" and "signature".
     * optString yields "" for a missing key. If parsing or the Purchase constructor throws
     * JSONException, purchase stays null and Unity receives OnGoogleConsumeFailure with the
     * original string. Otherwise the result comes through the consume listener.
     */
    public void googleConsume(String purchaseString) {
        Log.e(TAG, "googleConsume");

        Purchase purchase = null;

        try {
            JSONObject unityGooglePurchase = new JSONObject(purchaseString);

            purchase = new Purchase(unityGooglePurchase.optString("itemType"),
                    unityGooglePurchase.optString("purchaseInfo"),
                    unityGooglePurchase.optString("signature"));

        } catch (JSONException e) {
            Log.e(TAG, "googleConsume:" + e.getStackTrace());
        }

        if (purchase == null) {
            u3dCallback(U3D_CALLBACK__GOOGLE_CONSUME_FAILURE, purchaseString);
            return;
        }

        GoogleBillingUtils.consume(purchase);
    }

    /**
     * SKU lists are pipe-separated and are parsed only when querySkuDetails is true. Otherwise
     * both lists stay null. For example, "a|b" gives [a, b]. String.split drops trailing empty
     * strings, so "a|b|" also gives [a, b], while "a||b" keeps an empty middle entry.
     */
    public void googleQueryInventory(boolean querySkuDetails, String inAppSkuStrs, String subSkuStrs) {
        Log.e(TAG, "googleQueryInventory");

        List<String> inAppSkuIds = null;
        if (querySkuDetails && inAppSkuStrs != null && inAppSkuStrs.length() > 0) {
            inAppSkuIds = new ArrayList<String>();
            String[] inAppSkuArr = inAppSkuStrs.split("\\|");
            for (String skuId : inAppSkuArr) {
                inAppSkuIds.add(skuId);
            }
        }

        List<String> subsSkuIds = null;
        if (querySkuDetails && subSkuStrs != null && subSkuStrs.length() > 0) {
            subsSkuIds = new ArrayList<String>();
            String[] subsSkuArr = subSkuStrs.split("\\|");
            for (String skuId : subsSkuArr) {
                subsSkuIds.add(skuId);
            }
        }

        // The reply arrives in mGotInventoryListener as OnGoogleQueryInventoryFinished.
        GoogleBillingUtils.queryInventory(querySkuDetails, inAppSkuIds, subsSkuIds);
    }

    // huawei api

    public void requestHuaWeiProductInfos(String productJsonStr) {
        Log.e(TAG, "requestHuaWeiProductInfos:" + productJsonStr);

        HuaWeiManager.getInstance().requestProductInfos(productJsonStr);
    }

    // other interface ---------------------
    public void restartApplication() {

        Log.d("Unity", "========restart " + getPackageName());

        new Thread() {
            public void run() {
                // 杀死该应用进程
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                GameCustomActivity.this.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();

        finish();
    }

    // ----------------
    public void u3dCallback(String method, String param) {
        if (param == null) {
            param = "";
        }
        Log.d(TAG, "u3dCallback, " + method + "," + param);
        UnityPlayer.UnitySendMessage(U3D_BRIDGE_GAMEOBJECT_NAME, method, param);
    }

    /**
     * Returns the advertising ID, or null if any of the three caught Play services exceptions
     * occurs. The library call blocks until Play services answers, and exceptions not listed here
     * propagate to the caller.
     */
    public String getADID() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).

        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch (GooglePlayServicesRepairableException e) {
            // Encountered a recoverable error connecting to Google Play services.
        }
        return adInfo != null ? adInfo.getId() : null;
    }

    /**
     * Packs the arguments into a JSON object keyed by position, so OnApiLogin(true, "ok") sends
     * {"0":true,"1":"ok"}. A null argument removes its key in JSONObject.put, leaving a gap in the
     * numbering. If put throws, for example on a non-finite double, the keys added so far are
     * still sent.
     */
    public void U3DApplication(String api, Object... objects) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Integer i = 0; i < objects.length; i++) {
                jsonObject.put(i.toString(), objects[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        UnityPlayer.UnitySendMessage(U3D_GAME_CUSTOM_UNITY_LIB, api, json);
    }

    public static final String U3D_CALLBACK_API_LOGIN = "OnApiLogin";
    public static final String U3D_CALLBACK_API_PAY_RESULT = "OnApiPayResult";
    public static final String U3D_CALLBACK_API_Pay_BUDAN = "OnApiBudan";
    public static final String U3D_CALLBACK_ERR_MSG = "OnErrorMsg";

    public void OnApiLogin(boolean success, String msg) {
        U3DApplication(U3D_CALLBACK_API_LOGIN, success, msg);
    }

    public void OnApiPayResult(boolean success, int iapType, String productId, String msg) {
        // Keys "0" to "4" hold success, iapType, pay_extra_data, productId and msg. pay_extra_data
        // is the value from the last OnUnityPay. If it is null, key "2" is missing.
        U3DApplication(U3D_CALLBACK_API_PAY_RESULT, success, iapType,pay_extra_data, productId, msg);
    }

    public void OnApiBudan(Object... args) {
        // args is already an Object[], so Java passes it straight through as the varargs array.
        // Its elements become keys "0", "1" and so on, rather than one nested array.
        U3DApplication(U3D_CALLBACK_API_Pay_BUDAN, args);
    }

    public void OnErrorMsg(int errCode) {
        // Sends {"0": errCode}.
        U3DApplication(U3D_CALLBACK_ERR_MSG, errCode);
    }

    /**
     * Reads a string meta-data entry from the manifest. Bundle.getString returns the null default
     * when the key is absent or its value is not a string. A missing meta-data bundle, or any
     * other Throwable, is caught and also gives null.
     */
    public String getApplicationMetaData(String metaKey) {
        String result = null;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            result = bundle.getString(metaKey,null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }



    //HUAWEI

    public void OnUnityLogin()
    {
        HuaWeiManager.getInstance().signIn();
    }
    public void OnUnityPay(String product_id,String pay_extra_data)
    {
        // Stored before the purchase starts so that OnApiPayResult can include it in the result
        // sent to Unity.
        this.pay_extra_data = pay_extra_data;
        HuaWeiManager.getInstance().Purachse(product_id);
    }
    public void OnUnityBuDan() {
        try {
            // Any Throwable from the manager is caught and printed, so a failed call does not
            // propagate to the Unity caller.
            HuaWeiManager.getInstance().BuDan();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public void OnUnityTransactionSuccess(String result)
    {
        HuaWeiManager.getInstance().OnTransactionSuccess(result);
    }


    //OBB

    private IStub mObbDownloaderClientStub;
    /**
     * Set only in onServiceConnected. Until then, ContinueDownloadObb does nothing.
     */
    private IDownloaderService mObbRemoteService;
    /**
     * Holds the last reported download state, because progress callbacks carry no state of their
     * own and ResultObbInfo needs one.
     */
    private int mObbState = 0;

    /**
     * Builds a pending intent that relaunches this activity, then asks the downloader whether
     * expansion files must be fetched. If a download is needed, it creates and connects the client
     * stub and reports CONNECTING. If none is needed, it sends COMPLETED straight to Unity through
     * ResultObbInfo, which does not start OBBDownloaderActivity. A failed own-package lookup falls
     * through to STATE_FAILED.
     */
    public void FetchOBB() {
        try {
            Intent launchIntent = new Intent(this, getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int startResult = DownloaderClientMarshaller
                    .startDownloadServiceIfRequired(this, pendingIntent,
                            OBBDownloaderService.class);

            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                mObbDownloaderClientStub = DownloaderClientMarshaller
                        .CreateStub(this, OBBDownloaderService.class);
                // Goes through onDownloadStateChanged so mObbState is updated before Unity
                // receives the state.
                onDownloadStateChanged(IDownloaderClient.STATE_CONNECTING);
                if (null != mObbDownloaderClientStub) {
                    mObbDownloaderClientStub.connect(this);
                }
                return;
            }
            ResultObbInfo(IDownloaderClient.STATE_COMPLETED, null);
            return;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }

        // Reached when the package lookup failed. Unity sees STATE_FAILED.
        onDownloadStateChanged(IDownloaderClient.STATE_FAILED);
    }

    public void ContinueDownloadObb() {
        if (mObbRemoteService == null) {
            return;
        }

        // Allows cellular transfer before asking the service to resume, so a download held back
        // for lack of Wi-Fi can continue.
        mObbRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        mObbRemoteService.requestContinueDownload();
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service messenger in a proxy. Registering the stub's messenger with
        // onClientUpdated lets the service send state and progress callbacks to this activity.
        mObbRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mObbRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        mObbRemoteService.onClientUpdated(mObbDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Recorded before branching so later progress reports use the newest state.
        mObbState = newState;

        // On completion the client is unbound and OBBDownloaderActivity starts without an
        // animation. No OnObbInfoChange message is sent from this branch.
        if (newState == IDownloaderClient.STATE_COMPLETED) {
            if (null != mObbDownloaderClientStub)
                mObbDownloaderClientStub.disconnect(this);

            Intent i = new Intent(this, OBBDownloaderActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            return;
        }

        ResultObbInfo(mObbState, null);
    }

    /**
     * Polls every 5000 ms until the main expansion file exists under the shared storage obb folder
     * for this package, then reports COMPLETED to Unity. new Handler() binds to the calling
     * thread's Looper, so the caller's thread needs one.
     */
    private void _DelayCheckObbImpl() {
        String mainObbFilePath =  Environment.getExternalStorageDirectory().getPath()
                        + "/Android/obb/" + getPackageName() + "/main.107." + getPackageName() + ".obb";
        Log.e(TAG, mainObbFilePath);
        File target = new File(mainObbFilePath);
        Log.e(TAG, mainObbFilePath + (target.exists() ? " exists" : " not exists") );
        if (!target.exists()){
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    _DelayCheckObbImpl();
                }
            }, 5000);
        }else {
            ResultObbInfo(IDownloaderClient.STATE_COMPLETED, null);
        }
    }

    @Override
    public void onDownloadProgress(final DownloadProgressInfo progress) {
        // Sends the progress together with the last state stored by onDownloadStateChanged.
        ResultObbInfo(mObbState, progress);
    }

    /**
     * With progress, the payload is "state|total|done|timeRemaining|speed". For example, 1000
     * total and 250 done gives "<state>|1000|250|...". Without progress it is just the state
     * number as text.
     */
    public void ResultObbInfo(int state, DownloadProgressInfo progress) {
        String obbInfo = "";
        if(progress != null){
            obbInfo = state + "|" + progress.mOverallTotal + "|" + progress.mOverallProgress + "|" + progress.mTimeRemaining + "|" + progress.mCurrentSpeed;
        }else{
            obbInfo += state;
        }
        u3dCallback(U3D_CALLBACK__OBB_INFO_CHANGE, obbInfo);
    }

    //----JAPAN COM---------------------

    public void autoLogin() {
        if ("37games".equals(GameConst.ClientChannel)) {
            String result = SanQiManager.getInstance().autoLogin();
            try {
                JSONObject json=new JSONObject(result);
                int statusCode=json.optInt("statusCode");
                if(statusCode==1){
                    u3dCallback(U3D_CALLBACK_JAPAN37_LOGIN_SUCCESS, result);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getStackTrace().toString());
            }
        }
    }

    /**
     * This and the pass-throughs below do nothing on any other channel, so Unity may call them
     * without checking the channel.
     */
    public void switchAcoountLogin(){
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().switchAcoountLogin();
        }
    }

    private void requestGuestLogin(){
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().requestGuestLogin();
        }
    }

    public void reportServerCode(){
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().reportServerCode();
        }
    }

    public void reportGameEvent(){
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().reportGameEvent();
        }
    }

    public void requestSDKUserProfile(){
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().requestSDKUserProfile();
        }
    }

    public void requestSDKRcharge(){
        if ("37games".equals(GameConst.ClientChannel)) {
            SanQiManager.getInstance().requestSDKRcharge();
        }
    }

}
