/*
 * Answers the screen questions needed to lay out around a notch: two maker-specific notch probes,
 * and the status bar height taken from the platform's own dimension resource.
 */
package com.pelvovex.gamecenter.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    /** Oppo declares its notch as a system feature. */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** Vivo answers through its own FtFeature class, which other ROMs lack; 0x20 asks for the notch. */
    public static boolean hasVivoNotch() {
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            return (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the height then falls back to 0
        // instead of throwing.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
