/*
 * Connects a Unity game to the River SDK through one eagerly built singleton. onCreate stores the
 * host activity and SDK handle, initializes the SDK and registers a switch-account listener, and
 * it must run before any other method because they all use those two fields. Every public request
 * except reportGameEvent posts its SDK call to the UI thread of UnityPlayer.currentActivity. Login
 * callbacks treat status 1 as success and pass the result map to loginSuccess; other statuses show
 * the map's msg entry. The lifecycle methods forward each activity event to the SDK with the
 * stored activity.
 */
package com.pelvovex.gamelib.hxbb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.games37.riversdk.common.utils.ToastUtil;
import com.games37.riversdk.core.RiverSDKApi;
import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.callback.ShowViewCallback;
import com.games37.riversdk.core.login.model.UserType;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SanQiManager {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "37GamesIdActivity";
    /**
     * Set by onCreate and used both as the activity for every SDK call and as the toast context;
     * it is public, so other code can read or replace it.
     */
    public GameCustomActivity mActivity;

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static SanQiManager instance = new SanQiManager();

    /**
     * Constructor.
     */
    private SanQiManager() {
    }

    /**
     * Get instance of SanQiManager
     * 
     * @return {@link SanQiManager} instance.
     */
    public static SanQiManager getInstance() {
        return instance;
    }
    
    /**
     * Assigned from RiverSDKApi.getInstance in onCreate and null until then, so calling any other
     * method first throws a NullPointerException.
     */
    private RiverSDKApi riverSDKApi;
    /**
     * Holds the last auto-login result as JSON text. The autoLogin callback writes it and
     * autoLogin returns it.
     */
    private String jsonParams = "";

    /**
     * The activity and SDK handle are stored first because every call below reads them; init is
     * issued before the SDK's own onCreate, and the orientation and switch-account listener are
     * set afterwards.
     */
    protected void onCreate(GameCustomActivity activity) {
        this.mActivity = activity;
        Log.d(TAG,"onCreate: " + this.mActivity);
        this.riverSDKApi = RiverSDKApi.getInstance();
        // The init result is only logged and its status is never checked, so the calls that follow
        // run whether or not init succeeded.
        riverSDKApi.sqSDKInit(this.mActivity, new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> params) {
                Log.d(TAG, "----------sqSDKInit-------------"+params.get("packageName")+"  :"+params.get("gid")+"  :"+params.get("pid")+"" +
                        " :"+params.get("ptCode")+" :"+params.get("device"));
            }
        });
        riverSDKApi.onCreate(this.mActivity);
        riverSDKApi.setScreenOrientation(2);
        // On an account switch the SDK calls this listener. Status 1 goes through the same
        // loginSuccess path as auto and guest login, and any other status shows the SDK's msg in a
        // short toast.
        riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> params) {
                if (1 == status) {
                    loginSuccess(params);
                } else {
                    String msg = params.get("msg");
                    Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Handles success for switch-account, auto and guest login. It builds a multi-line summary of
     * the login fields, then logs it and shows it as a long toast. A key missing from the map
     * yields null, which prints as the text null in the summary.
     */
    private void loginSuccess(Map<String, String> params) {
        UserType userType = UserType.toUserType(params.get("userType"));
        String userId = params.get("userId");
        String sign = params.get("sign");
        String timeStamp = params.get("timeStamp");
        String device = params.get("device");
        String gameCode = params.get("gameCode");
        String channelId = params.get("channelId");
        
        String gpBind = params.get("is_gp_bind");
        String fbBind = params.get("is_fb_bind");
        String twBind = params.get("is_tw_bind");
        String lineBind = params.get("is_line_bind");
        String naverBind = params.get("is_naver_bind");
        
        String gpName = params.get("gp_name");
        String twName = params.get("tw_name");
        String fbName = params.get("fb_name");
        String lineName = params.get("line_name");
        String naverName = params.get("naver_name");
        
        String remark = params.get("remark");
        
        // Each field sits on its own line, and the device value appears under the label dev.
        String message = "userType:" + userType 
                + "    \nuserId:" + userId 
                + "    \nsign:" + sign 
                + "    \ntimeStamp:" + timeStamp 
                + "    \ndev:" + device 
                + "    \ngameCode:" + gameCode 
                + "    \nchannelId:" + channelId 
                + "    \nremark:" + remark;
        Log.i(TAG, message);
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 自动登录
     * 
     * @return JSON result of the last completed auto login
     */
    public String autoLogin() {
        // The result is stored only inside the SDK callback. The string returned at the end is
        // whatever the field holds when this method reaches its return, so before any callback has
        // run it is the initial empty value.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                riverSDKApi.sqSDKAutoLogin(mActivity, new SDKCallback() {
                    @Override
                    public void onResult(int status, Map<String, String> params) {
                        try {
                            // This local object shadows the field with the same name, so the field
                            // is reached below through SanQiManager.this.
                            JSONObject jsonParams = new JSONObject();
                            // statusCode is written on every result, so a failure gives an object
                            // with only that key; for example, status 0 gives {"statusCode":0}.
                            jsonParams.put("statusCode", status);
                            if (1 == status) {
                                // The toast from loginSuccess is shown before the JSON fields are
                                // filled in.
                                loginSuccess(params);
                                jsonParams.put("userType", params.get("userType"));
                                jsonParams.put("userId", params.get("userId"));
                                jsonParams.put("sign", params.get("sign"));
                                jsonParams.put("timeStamp", params.get("timeStamp"));
                                // The SDK's device entry is stored under the key dev, matching the
                                // loginSuccess summary.
                                jsonParams.put("dev", params.get("device"));
                                jsonParams.put("gameCode", params.get("gameCode"));
                                jsonParams.put("channelId", params.get("channelId"));
                            } else {
                                String msg = params.get("msg");
                                ToastUtil.toastByData(mActivity,msg);
                            }
                            // Failed logins also overwrite the field, so a later autoLogin call
                            // can return a failure object in place of an earlier success.
                            SanQiManager.this.jsonParams = jsonParams.toString();
                        } catch (JSONException e) {
                            Log.e(TAG, e.getStackTrace().toString());
                        }
                    }
                });
            }
        });

        return jsonParams;
    }

    /**
     * 切换账号
     */
    public void switchAcoountLogin() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Logs out only when the SDK reports an active session; otherwise the call does
                // nothing and shows nothing.
                if (riverSDKApi.sqSDKhasLogin()) {
                    riverSDKApi.sqSDKLogout(mActivity, new SDKCallback() {

                        @Override
                        public void onResult(int status, Map<String, String> params) {
                            // A successful logout is silent here; only a failure shows the SDK's
                            // msg to the user.
                            if (1 != status) {
                                String msg = params.get("msg");
                                ToastUtil.toastByData(mActivity,msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 匿名登录
     */
    public void requestGuestLogin() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Success and failure are handled as in autoLogin, but nothing is stored for a
                // caller to read afterwards.
                riverSDKApi.sqSDKGuestLogin(mActivity, new SDKCallback() {
                    @Override
                    public void onResult(int status, Map<String, String> map) {
                        if (1 == status) {
                            loginSuccess(map);
                        } else {
                            String msg = map.get("msg");
                            ToastUtil.toastByData(mActivity,msg);
                        }
                    }
                });
            }
        });
    }
    

    /*
     * @brief 上报游戏数据
     */
    public void reportServerCode() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Every value is a fixed literal, so each call reports the same server and role
                // data whatever the game state.
                Bundle params = new Bundle();
                params.putString("serverCode", "999");
                params.putString("roleId", "999000026");
                params.putString("roleName", "愛爾·鮑爾");
                params.putString("roleLevel", "260");
                params.putString("vipLevel", "8");
                params.putString("diamonds", "10000");

                riverSDKApi.sqSDKReportServerCode(mActivity, params);
            }
        });
    }

    public void reportGameEvent() {
        // Unlike the other requests, this calls the SDK directly on the caller's thread, without
        // runOnUiThread, and receives no result callback.
        riverSDKApi.sqSDKTrackGameEvent("custom_active", "player_levelup", "1");
    }
    /**
     * 进入用户中心。
     */
    public void requestSDKUserProfile() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Both view callbacks only log, and this method returns without waiting for the
                // user center to close.
                riverSDKApi.sqSDKPresentUserCenterView(mActivity, new ShowViewCallback() {
                    @Override
                    public void onViewShow() {
                        /**
                         * 当用户中心UI弹出回调
                         */
                        Log.i(TAG, "UserCenter onViewShow");
                    }

                    @Override
                    public void onViewDismiss() {
                        /**
                         * 用户中心被关闭回调
                         */
                        Log.i(TAG, "UserCenter onViewDismiss");
                    }
                });
            }
        });
    }

    /**
     * 提交订单信息
     */
    public void requestSDKRcharge() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Every order field is a fixed literal, so each call submits the same purchase;
                // purchaseType is the only int and every other field is a string.
                Bundle parms = new Bundle();
                parms.putInt("purchaseType", 1);
                parms.putString("roleId", "36039535510945817");
                parms.putString("roleName", "권재미");
                parms.putString("roleLevel", "260");
                parms.putString("serverId", "10001");
                parms.putString("productId", "sl.app.gold90");// SDK productId
                parms.putString("cpOrderId", "cd6ztek2nh2m7zukdy258hbax963xr24");
                parms.putString("cpProductId", "app-gold90");
                parms.putString("tagCurrency", "USD");
                parms.putString("tagMoney", "4.99");
                parms.putString("productDesc", "90元宝(首储翻倍)");
                parms.putString("remark", "12345-789");
                // Purchase results are only logged: success logs the productId the SDK returns,
                // failure logs msg, and no toast is shown either way.
                riverSDKApi.sqSDKInAppPurchase(mActivity, parms, new SDKCallback() {
                    @Override
                    public void onResult(int status, Map<String, String> params) {
                        if (1 == status) {
                            Log.i(TAG, "productId: " + params.get("productId"));
                        } else {
                            Log.i(TAG, "message: " + params.get("msg"));
                        }
                    }
                });
            }
        });
    }

    /****************************** Activity对应的声明周期处理 **********************************/
    public void onStart() {
        // This and each lifecycle method below pass the activity stored by onCreate, not an
        // activity of their own, so the host must have called onCreate first.
        Log.d(TAG, "----------onStart-------------");
        this.riverSDKApi.onStart(this.mActivity);
    }

    public void onResume() {
        Log.d(TAG, "----------onResume-------------");
        this.riverSDKApi.onResume(this.mActivity);
    }

    public void onPause() {
        Log.d(TAG, "----------onPause-------------");
        this.riverSDKApi.onPause(this.mActivity);
    }

    public void onStop() {
        Log.d(TAG, "----------onStop-------------");
        this.riverSDKApi.onStop(this.mActivity);
    }

    public void onDestroy() {
        Log.d(TAG, "----------onDestroy-------------");
        this.riverSDKApi.onDestroy(this.mActivity);
    }
    public void onRestart() {
        Log.d(TAG, "----------onRestart-------------");
        this.riverSDKApi.onRestart(this.mActivity);
    }
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "----------onNewIntent-------------");
        // The SDK receives the new intent unchanged, together with the stored activity.
        this.riverSDKApi.onNewIntent(this.mActivity, intent);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "----------onActivityResult-------------");
        // Request code, result code and data go to the SDK unchanged.
        this.riverSDKApi.onActivityResult(this.mActivity, requestCode, resultCode, data);
    }
}
