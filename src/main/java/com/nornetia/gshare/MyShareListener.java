/*
 * Reports each share outcome with a short toast on the given activity. The platform is shown
 * through the enum's default string form, which is the constant name.
 */
package com.nornetia.gshare;

import android.widget.Toast;

import com.nornetia.gshare.listener.GShareListener;

public class MyShareListener implements GShareListener {
    private final GShareEngineActivity activity;

    public MyShareListener(GShareEngineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(GSharePlatformType platformType) {
        // Shows, for example, "QQ_PLATFORM share onComplete".
        Toast.makeText(activity, platformType + " share onComplete", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(GSharePlatformType platformType, String strErrMsg) {
        // A null message shows as "null" through string concatenation.
        Toast.makeText(activity, platformType + " share onError:" + strErrMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(GSharePlatformType platformType) {
        Toast.makeText(activity, platformType + " share onCancel", Toast.LENGTH_SHORT).show();
    }
}
