package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for HMS's status that carries a screen to resolve it. */
public class Status {
    private final Intent resolution;

    public Status(Intent resolution) {
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
