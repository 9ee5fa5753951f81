// Stand-in for the Sina Weibo SDK: not the real SDK; small helpers.
package com.sina.weibo.sdk.utils;

import android.util.Log;

import java.util.UUID;

public class Utility {
    private static final String TAG = "WbSdk";

    public static String generateGUID() {
        String guid = UUID.randomUUID().toString();
        Log.i(TAG, "generateGUID " + guid);
        return guid;
    }
}
