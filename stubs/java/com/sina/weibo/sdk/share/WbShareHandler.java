// Stand-in for the Sina Weibo SDK's share handler: not the real SDK; starts the Weibo app's share activity and logs each call.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String TAG = "WbShareHandler";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SHARE = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        Log.i(TAG, "new WbShareHandler");
        this.activity = activity;
    }

    public boolean registerApp() {
        Log.i(TAG, "registerApp");
        return true;
    }

    /** True when the package com.sina.weibo is installed. */
    public boolean isWbAppInstalled() {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Log.i(TAG, "isWbAppInstalled " + installed);
        return installed;
    }

    /** Starts the Weibo app's share activity for result (request code 1) with the message as extras. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is only logged here, so this stub always sends the share to the Weibo app,
        // while the real SDK can fall back to a web share page when clientOnly is false.
        Log.i(TAG, "shareMessage clientOnly=" + clientOnly);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        if (WbSdk.getAuthInfo() != null) {
            intent.putExtra("appKey", WbSdk.getAuthInfo().getAppKey());
        }
        if (message != null) {
            if (message.textObject != null) {
                intent.putExtra("text", message.textObject.text);
            }
            if (message.imageObject != null) {
                intent.putExtra("imageData", message.imageObject.imageData);
            }
            if (message.mediaObject != null) {
                intent.putExtra("identify", message.mediaObject.identify);
                intent.putExtra("title", message.mediaObject.title);
                intent.putExtra("description", message.mediaObject.description);
                intent.putExtra("actionUrl", message.mediaObject.actionUrl);
                intent.putExtra("thumbData", message.mediaObject.thumbData);
            }
            if (message.videoSourceObject != null) {
                intent.putExtra("videoPath", message.videoSourceObject.videoPath);
            }
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Weibo share activity not found", e);
        }
    }
}
