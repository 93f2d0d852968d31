package com.pelvovex.gamecenter;

import com.google.android.vending.expansion.downloader.DownloaderService;

/** The game's expansion file downloader: FetchOBB starts it, and its client stub binds it. */
public class OBBDownloaderService extends DownloaderService {
}
