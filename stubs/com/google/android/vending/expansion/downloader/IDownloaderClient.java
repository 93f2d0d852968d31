package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** Replacement for the expansion downloader's IDownloaderClient, with its state numbers. */
public interface IDownloaderClient {
    int STATE_CONNECTING = 3;
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;
    int STATE_FAILED = 19;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
