// Stand-in for the Sina Weibo SDK: not the real SDK; keeps the app's Weibo credentials.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.util.Log;

public class AuthInfo {
    private static final String TAG = "WbSdk";

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        Log.i(TAG, "AuthInfo " + appKey + " " + redirectUrl + " " + scope);
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
