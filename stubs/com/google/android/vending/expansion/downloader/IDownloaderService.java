package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** Replacement for the expansion downloader's service interface, as the client calls it. */
public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);

    void requestContinueDownload();

    void onClientUpdated(Messenger clientMessenger);
}
