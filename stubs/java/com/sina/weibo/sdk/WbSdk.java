// Stand-in for the Sina Weibo SDK: not the real SDK; keeps the installed AuthInfo and logs each call.
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static final String TAG = "WbSdk";
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        Log.i(TAG, "install " + (info == null ? null : info.getAppKey()));
        authInfo = info;
    }

    /** The AuthInfo given to install, or null. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
