/*
 * boot returns true only when the file exists and System.load succeeds. A missing file logs a
 * warning, and a failed load logs the error.
 */
package com.pelvovex.gamecenter.util;

import android.os.Build;
import android.util.Log;

import java.io.File;

/** Loads a patch's lib/&lt;abi&gt;/libil2cpp.so before Unity starts, so Unity finds it loaded. */
public class UnityCppBootUtils {
    public static final String TAG = "UnityCppBoot";

    public static boolean boot(String packageName, String patchDir) {
        File lib = new File(patchDir, "lib" + File.separator + getArchAbi() + File.separator + "libil2cpp.so");
        if (!lib.exists()) {
            Log.w(TAG, packageName + ": the patch has no " + lib);
            return false;
        }
        try {
            System.load(lib.getAbsolutePath());
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "cannot load " + lib, e);
            return false;
        }
    }

    public static String getArchAbi() {
        // The first supported ABI is the device's preferred one, for example arm64-v8a.
        return Build.SUPPORTED_ABIS[0];
    }
}
