// Stand-in for the GBase game upgrade module: not the real module; logs each call.
package com.gbase.gameplus.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UpgradeUtility {
    private static final String TAG = "UpgradeUtility";

    public static void setMainActivity(Activity activity) {
        Log.i(TAG, "setMainActivity " + (activity == null ? null : activity.getClass().getName()));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
