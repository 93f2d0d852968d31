package com.games37.riversdk.core.callback;

import java.util.Map;

/** Stand-in for the 37games SDK's callback: status 1 is success, otherwise params hold "msg". */
public interface SDKCallback {
    void onResult(int status, Map<String, String> params);
}
