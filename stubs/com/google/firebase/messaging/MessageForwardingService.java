package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Stand-in for Firebase Unity messaging's MessageForwardingService: it logs what it is given. */
public class MessageForwardingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MessageForwardingService", intent + " " + intent.getExtras());
        // The intent goes no further than the log here, whereas the Firebase Unity service passes
        // incoming messages on to the app.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
