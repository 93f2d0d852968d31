package com.games37.riversdk.common.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the 37games SDK's toast helper. */
public class ToastUtil {
    public static void toastByData(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
