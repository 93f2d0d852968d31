/*
 * Runs the game activity under Robolectric once per distribution channel and checks what reaches
 * Unity, the log and the started intents. Each test launches through Start with a channel name.
 * Unity callbacks are read back by callback name with Start.sent, either as raw strings or parsed
 * into JSON objects by sent. Start.host is called after each action whose result comes back
 * through another activity or a later callback. The billing classes expose a static paid switch
 * that tests set to get a completed payment, and unpaid() clears both after every test.
 */
package com.pelvovex.gamelib.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.firebase.messaging.MessageForwardingService;
import com.huawei.hms.iap.IapClient;
import com.pelvovex.gamecenter.OBBDownloaderService;
import com.pelvovex.gamecenter.googleplay.GoogleAuthUtils;
import com.pelvovex.gamecenter.util.UnityCppBootUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCustomActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Expansion files are named main.<version code>.<package>.obb; tests create or omit this exact
     * file to steer FetchOBB.
     */
    private final File obb = new File(Environment.getExternalStorageDirectory(),
            "Android/obb/com.quaribex.hxbb/main.107.com.quaribex.hxbb.obb");

    @After
    public void unpaid() {
        // Both switches are reset after every test, so a test that sets paid cannot make another
        // test's purchase succeed.
        InAppBillingService.paid = false;
        IapClient.paid = false;
    }

    private static JSONObject sent(String method) throws Exception {
        // Parsing throws, and so fails the test, when nothing or a non-object was sent for that
        // callback.
        return new JSONObject(Start.sent(method));
    }

    private static List<String> logs(String tag) {
        // Only the message texts are kept, so assertions compare plain strings in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private boolean bootsPatch(String version) throws Exception {
        // Writes the version into the patch folder's patch_version.txt, relaunches, and reports
        // whether the boot helper logged anything. Since no library file exists there, any log
        // under UnityCppBootUtils.TAG means boot was attempted.
        new File(app.getFilesDir(), "patch").mkdirs();
        Files.write(new File(app.getFilesDir(), "patch/patch_version.txt").toPath(), version.getBytes());
        // The log is cleared before the launch so that a log from an earlier launch in the same
        // test cannot count.
        ShadowLog.clear();
        Start.launch("googleplay");
        return !logs(UnityCppBootUtils.TAG).isEmpty();
    }

    @Test
    public void bootsOnlyAPatchNewerThanTheApk() throws Exception {
        // Booting 1.0.8 but not 1.0 places the installed version at or above 1.0 and below 1.0.8,
        // under the activity's comparison.
        assertTrue(bootsPatch("1.0.8"));
        assertFalse(bootsPatch("1.0"));
    }

    private int contentTop() {
        return Start.launch("googleplay").get().findViewById(android.R.id.content).getPaddingTop();
    }

    @Test
    public void padsTheContentBelowAnOppoNotchOnly() {
        // Setting the manufacturer alone gives no padding; padding appears only once the system
        // feature is also declared.
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(0, contentTop());
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(contentTop() > 0);
    }

    @Test
    public void readsMetaDataOpensAStorePageAndRestarts() throws Exception {
        GameCustomActivity activity = Start.launch("googleplay").get();
        // Expects the value from the test manifest's meta-data, and null for an absent key.
        assertEquals("hxbb-server.apps.googleusercontent.com", activity.getApplicationMetaData("google_server_client_id"));
        assertNull(activity.getApplicationMetaData("absent"));
        activity.launchAppDetail("");
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.launchAppDetail("com.other.game");
        assertEquals("market://details?id=com.other.game", shadowOf(app).getNextStartedActivity().getDataString());

        activity.restartApplication();
        assertTrue(activity.isFinishing());
        Intent launch = null;
        // The restart launch is started asynchronously, so the test polls up to 100 times at 20 ms
        // intervals, about two seconds, before failing.
        for (int i = 0; launch == null && i < 100; i++) {
            Thread.sleep(20);
            launch = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(GameCustomActivity.class.getName(), launch.getComponent().getClassName());
    }

    // Google Play

    private GameCustomActivity google() {
        // google() returns the activity only after initForUnity and Start.host, so each billing
        // test starts with setup already reported.
        GameCustomActivity activity = Start.launch("googleplay").get();
        activity.initForUnity("Bridge");
        Start.host(activity);
        return activity;
    }

    @Test
    public void billingSetUpIsReportedAndAnUnpaidPurchaseFails() throws Exception {
        GameCustomActivity activity = google();
        assertTrue(sent("OnGoogleBillingInited").getBoolean("success"));
        // Without paid, a subscription purchase fails, and the failure callback carries an empty
        // string instead of purchase data.
        activity.googlePurchaseSubs("vip", "order-1");
        Start.host(activity);
        assertEquals("", Start.sent("OnGooglePurchaseFailure"));
    }

    @Test
    public void aPaidPurchaseIsOwnedUntilItsUnityStringConsumesIt() throws Exception {
        GameCustomActivity activity = google();
        // With paid set, the in-app purchase succeeds, and its purchaseInfo carries the order id
        // as developerPayload.
        InAppBillingService.paid = true;
        activity.googlePurchaseInApp("gold", "order-1");
        Start.host(activity);
        String purchase = Start.sent("OnGooglePurchaseSuccess");
        assertEquals("order-1", new JSONObject(new JSONObject(purchase).getString("purchaseInfo"))
                .getString("developerPayload"));
        // The same Unity string consumes only once: a second consume fails, and a string that is
        // not purchase JSON fails with itself echoed back.
        activity.googleConsume(purchase);
        assertEquals(purchase, Start.sent("OnGoogleConsumeSuccess"));
        activity.googleConsume(purchase);
        assertEquals(purchase, Start.sent("OnGoogleConsumeFailure"));
        activity.googleConsume("not json");
        assertEquals("not json", Start.sent("OnGoogleConsumeFailure"));
    }

    @Test
    public void inventoryListsPricesOnlyWhenAsked() throws Exception {
        GameCustomActivity activity = google();
        // The sku strings are split on '|' with empty parts dropped, so "a|b|" and "c" give three
        // prices in the order a, b, c; with details off the list is empty.
        activity.googleQueryInventory(true, "a|b|", "c");
        JSONArray prices = sent("OnGoogleQueryInventoryFinished").getJSONArray("price_list");
        assertEquals(3, prices.length());
        assertEquals("b", prices.getJSONObject(1).getString("id"));
        activity.googleQueryInventory(false, "a|b|", "c");
        assertEquals(0, sent("OnGoogleQueryInventoryFinished").getJSONArray("price_list").length());
    }

    @Test
    public void signInReachesUnityAndACancelledOneFails() throws Exception {
        GameCustomActivity activity = google();
        activity.googleSignIn();
        Start.host(activity);
        // After the host step, the account's email must contain its id and its token must be
        // non-empty.
        JSONObject account = sent("OnGoogleSignInSuccess");
        assertTrue(account.getString("email").contains(account.getString("id")));
        assertFalse(account.getString("token").isEmpty());
        activity.googleSignIn();
        // A cancelled result is fed straight to onActivityResult, and OnGoogleSiginFailure must
        // then receive an empty string.
        shadowOf(activity).callOnActivityResult(GoogleAuthUtils.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals("", Start.sent("OnGoogleSiginFailure"));
    }

    @Test
    public void advertisingIdIsKeptForTheInstall() {
        GameCustomActivity activity = google();
        assertEquals(activity.getADID(), activity.getADID());
    }

    // Huawei

    private GameCustomActivity huaweiLogin() throws Exception {
        GameCustomActivity activity = Start.launch("huawei").get();
        activity.initForUnity("Bridge");
        // Arguments of the OnApi* and OnErrorMsg callbacks arrive as a JSON object keyed by
        // position: "0", "1" and so on.
        assertEquals(60050, sent("OnErrorMsg").getInt("0"));
        activity.OnUnityLogin();
        Start.host(activity);
        assertTrue(sent("OnApiLogin").getBoolean("0"));
        return activity;
    }

    @Test
    public void huaweiPaymentNeedsLoginAndEchoesTheExtraData() throws Exception {
        GameCustomActivity activity = huaweiLogin();
        // Without paid the payment is cancelled, yet the result still echoes the extra data and
        // the product id. With paid set it succeeds and echoes the new extra data.
        activity.OnUnityPay("gem", "extra-1");
        Start.host(activity);
        assertEquals("{\"0\":false,\"1\":0,\"2\":\"extra-1\",\"3\":\"gem\",\"4\":\"payment cancelled\"}",
                Start.sent("OnApiPayResult"));
        IapClient.paid = true;
        activity.OnUnityPay("gem", "extra-2");
        Start.host(activity);
        JSONObject pay = sent("OnApiPayResult");
        assertTrue(pay.getBoolean("0"));
        assertEquals("extra-2", pay.getString("2"));

        // BuDan lists the unconsumed purchase, whose data equals field 4 of the pay result. Once
        // OnUnityTransactionSuccess consumes it, BuDan sends an empty object.
        activity.OnUnityBuDan();
        assertEquals(pay.getString("4"), sent("OnApiBudan").getString("0"));
        activity.OnUnityTransactionSuccess(pay.getString("4"));
        activity.OnUnityBuDan();
        assertEquals("{}", Start.sent("OnApiBudan"));
    }

    @Test
    public void huaweiProductInfosReachUnity() throws Exception {
        // The ids go in as a JSON array string, and the product infos come back in request order
        // under field 0.
        huaweiLogin().requestHuaWeiProductInfos("[\"gem\",\"coin\"]");
        assertEquals("coin", sent(HuaWeiManager.U3D_CALLBACK_API_PRODUCT_INFOS).getJSONArray("0")
                .getJSONObject(1).getString("id"));
    }

    // 37games

    @Test
    public void autoLoginReachesUnityAndAFailedOneIsOnlyToasted() throws Exception {
        GameCustomActivity activity = Start.launch("37games").get();
        // A login sends the user id to Unity and also shows it in a toast. With no active network,
        // only a toast appears and no login callback is sent.
        activity.autoLogin();
        JSONObject login = sent(GameCustomActivity.U3D_CALLBACK_JAPAN37_LOGIN_SUCCESS);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("userId:" + login.getString("userId")));
        ShadowLog.clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.autoLogin();
        assertEquals("network unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(Start.sent(GameCustomActivity.U3D_CALLBACK_JAPAN37_LOGIN_SUCCESS));
    }

    @Test
    public void switchingAccountSignsInAnotherAccountAndRechargeIsUnpaid() throws Exception {
        GameCustomActivity activity = Start.launch("37games").get();
        // The guest and account logins must differ both in user type and in the second line of
        // their toasts.
        Start.call(activity, "requestGuestLogin");
        String guest = ShadowToast.getTextOfLatestToast();
        activity.switchAcoountLogin();
        String account = ShadowToast.getTextOfLatestToast();
        assertTrue(guest.startsWith("userType:GUEST") && account.startsWith("userType:ACCOUNT"));
        assertNotEquals(guest.split("\n")[1], account.split("\n")[1]);
        // Recharge ends without payment, leaving "message: purchase cancelled" in the log under
        // SanQiManager.TAG.
        activity.requestSDKRcharge();
        assertTrue(logs(SanQiManager.TAG).contains("message: purchase cancelled"));
    }

    @Test
    public void lifecycleReachesTheSdkAndNewIntentsFirebase() {
        ActivityController<GameCustomActivity> controller = Start.launch("37games");
        // Each lifecycle step and onActivityResult must reach the SDK log in order, including the
        // orientation set during onCreate. The new intent's google.message_id must also be
        // forwarded to MessageForwardingService.
        controller.pause().stop().restart().resume().newIntent(new Intent().putExtra("google.message_id", "m1"));
        controller.get().onActivityResult(1, 2, null);
        controller.destroy();
        assertEquals(Arrays.asList("onCreate", "setScreenOrientation 2", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onNewIntent Intent { (has extras) }", "onActivityResult 1 2",
                "onDestroy"), logs("RiverSDK"));
        Intent forward = shadowOf(app).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forward.getComponent().getClassName());
        assertEquals("m1", forward.getStringExtra("google.message_id"));
    }

    // Expansion file

    @Test
    public void aPresentObbNeedsNoDownload() throws Exception {
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        GameCustomActivity activity = Start.launch("googleplay").get();
        // With the file present, FetchOBB sends 5 at once without starting a download.
        activity.FetchOBB();
        assertEquals("5", Start.sent("OnObbInfoChange"));
    }

    @Test
    public void aMissingObbIsRefusedByTheLicensingServer() {
        GameCustomActivity activity = Start.launch("googleplay").get();
        // With no file, FetchOBB starts OBBDownloaderService and sends 3, then 15 after the host
        // step. Progress messages join the state and the four DownloadProgressInfo values with
        // '|', so 100, 40, 6 and 1.5 give 15|100|40|6|1.5.
        activity.FetchOBB();
        assertEquals(OBBDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("3", Start.sent("OnObbInfoChange"));
        Start.host(activity);
        assertEquals("15", Start.sent("OnObbInfoChange"));
        activity.onDownloadProgress(new DownloadProgressInfo(100, 40, 6, 1.5f));
        assertEquals("15|100|40|6|1.5", Start.sent("OnObbInfoChange"));
        ShadowLog.clear();
        // After ContinueDownloadObb and the host step, the state must be back at 15.
        activity.ContinueDownloadObb();
        Start.host(activity);
        assertEquals("15", Start.sent("OnObbInfoChange"));
    }

    @Test
    public void completionHandsOverToTheDownloaderActivityAndTheDelayedCheckReportsIt() throws Exception {
        GameCustomActivity activity = Start.launch("googleplay").get();
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEquals(OBBDownloaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The delayed check starts before the file exists and reads it only after its delay.
        // Nothing is sent by 4 seconds, and 5 arrives by 5 seconds, so the delay falls in between.
        Start.call(activity, "_DelayCheckObbImpl");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(Start.sent("OnObbInfoChange"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5", Start.sent("OnObbInfoChange"));
    }
}
