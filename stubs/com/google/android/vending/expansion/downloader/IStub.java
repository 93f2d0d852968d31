package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/** Replacement for the expansion downloader's client stub: the messenger the service reports to. */
public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
