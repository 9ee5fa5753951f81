// Stand-in for the Tencent QQ SDK (share to QQ and QZone): not the real SDK; starts the QQ app's share activity and logs each call.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    /** Extras of the QQ app's answer read for onError. */
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_ERROR_MESSAGE = "errorMessage";
    public static final String EXTRA_ERROR_DETAIL = "errorDetail";

    /** Listener kept per request code until its answer arrives. */
    private static final Map<Integer, IUiListener> listeners = new HashMap<Integer, IUiListener>();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /** Returns null for a null or empty app id. */
    public static Tencent createInstance(String appId, Context context) {
        Log.i(TAG, "createInstance " + appId);
        if (appId == null || appId.length() == 0) {
            return null;
        }
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params);
        startShare(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + params);
        startShare(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void startShare(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        synchronized (listeners) {
            listeners.put(requestCode, listener);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        if (params != null) {
            intent.putExtras(params);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "QQ share activity not found", e);
            synchronized (listeners) {
                listeners.remove(requestCode);
            }
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ share activity not found", e.getMessage()));
            }
        }
    }

    /**
     * Hands the QQ app's answer to the given listener, or else to the one kept for that request
     * code. Returns true when a listener got it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.i(TAG, "onActivityResultData " + requestCode + " " + resultCode);
        IUiListener kept;
        synchronized (listeners) {
            kept = listeners.remove(requestCode);
        }
        IUiListener target = listener != null ? listener : kept;
        if (target == null) {
            Log.w(TAG, "no listener for request " + requestCode);
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            target.onComplete(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
        } else {
            int code = resultCode;
            String message = null;
            String detail = null;
            if (data != null) {
                code = data.getIntExtra(EXTRA_ERROR_CODE, resultCode);
                message = data.getStringExtra(EXTRA_ERROR_MESSAGE);
                detail = data.getStringExtra(EXTRA_ERROR_DETAIL);
            }
            target.onError(new UiError(code, message, detail));
        }
        return true;
    }
}
