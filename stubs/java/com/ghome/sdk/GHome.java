// Stand-in for the GHome game-platform SDK (sign-in and billing): not the real SDK; logs each call.
package com.ghome.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

public class GHome {
    private static final String TAG = "GHome";
    private static GHome instance;

    private IGHomeApi.Callback loginCallback;

    public static synchronized GHome getInstance() {
        if (instance == null) {
            instance = new GHome();
        }
        return instance;
    }

    public void initialize(Activity activity, String appId, IGHomeApi.Callback callback) {
        Log.i(TAG, "initialize " + appId);
        if (callback != null) {
            callback.callback(0, "initialized", new HashMap<String, String>());
        }
    }

    public void create(Activity activity) {
        Log.i(TAG, "create");
    }

    public void destroy(Activity activity) {
        Log.i(TAG, "destroy");
    }

    public void start(Activity activity) {
        Log.i(TAG, "start");
    }

    public void stop(Activity activity) {
        Log.i(TAG, "stop");
    }

    public void pause(Activity activity) {
        Log.i(TAG, "pause");
    }

    public void resume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + (intent == null ? null : intent.getAction()));
    }

    /** Keeps the callback; the sign-in is answered later by finishLogin. */
    public void login(Activity activity, IGHomeApi.Callback callback) {
        Log.i(TAG, "login");
        loginCallback = callback;
    }

    /** Stand-in only: answers the kept login callback in the user's place. */
    public void finishLogin(int code, String msg, Map<String, String> data) {
        Log.i(TAG, "finishLogin " + code + " " + msg);
        if (loginCallback == null) {
            Log.w(TAG, "finishLogin without a pending login");
            return;
        }
        loginCallback.callback(code, msg, data);
    }

    public void logout(Activity activity, IGHomeApi.Callback callback) {
        Log.i(TAG, "logout");
        if (callback != null) {
            callback.callback(0, "logged out", new HashMap<String, String>());
        }
    }

    /** Never pays: always answers -1 "unpaid". */
    public void pay(Activity activity, String orderId, String amount, String productId, String extra,
            IGHomeApi.Callback callback) {
        Log.i(TAG, "pay " + orderId + " " + amount + " " + productId + " " + extra);
        if (callback != null) {
            callback.callback(-1, "unpaid", new HashMap<String, String>());
        }
    }

    public void showFloatIcon(Activity activity, boolean show, int position) {
        Log.i(TAG, "showFloatIcon " + show);
    }

    public void loginArea(Activity activity, String areaId) {
        Log.i(TAG, "loginArea " + areaId);
    }

    public void doExtend(Activity activity, int type, Map<String, String> extraData, IGHomeApi.Callback callback) {
        Log.i(TAG, "doExtend " + type + (extraData == null ? "" : " " + extraData));
    }
}
