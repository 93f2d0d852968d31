package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/** Stand-in for the Unity engine's player: it runs no game, and logs the messages sent to Unity. */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // The message is only logged, and no game object receives it.
        Log.i("UnitySendMessage", gameObject + "." + method + ": " + message);
    }

    public void quit() {
        Log.i("UnityPlayer", "quit");
    }
}
