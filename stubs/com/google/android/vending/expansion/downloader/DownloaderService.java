package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Replacement for the expansion downloader's service. Play's licensing server, which gives the
 * download locations, always refuses here: the client hears the unlicensed state.
 */
public abstract class DownloaderService extends Service {
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS) {
                return; // downloads never start here, over any network
            }
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                client = msg.replyTo;
            }
            Log.w("DownloaderService", "the licensing server refused");
            try {
                // Every message except the flag setting, including continue requests, is answered
                // with the unlicensed state. The library's service would check the license and
                // download the files.
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED,
                        IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
            } catch (RemoteException e) {
                client = null;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
