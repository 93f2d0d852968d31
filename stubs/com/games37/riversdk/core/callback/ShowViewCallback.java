package com.games37.riversdk.core.callback;

/** Stand-in for the 37games SDK's callback on its own screens. */
public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
