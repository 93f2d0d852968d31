/*
 * Replaces itself with a fresh launch of the app's own entry activity and finishes at once, so it
 * never shows a screen of its own.
 */
package com.pelvovex.gamelib.hxbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Takes over once the expansion file is downloaded: it starts the game again, now with the file. */
public class OBBDownloaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP drops any activities above an existing copy of the entry activity in the task
        // instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
