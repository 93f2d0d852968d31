/*
 * Identifies the device maker by comparing Build.MANUFACTURER with a fixed name, ignoring case.
 */
package com.pelvovex.gamecenter.util;

import android.os.Build;

public class RomUtils {
    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
