// Stand-in for the Tencent GCloud voice SDK: not the real SDK; logs each call.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final String TAG = "GCloudVoice";
    private static GCloudVoiceEngine instance;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public void init(Context context, Activity activity) {
        Log.i(TAG, "init");
    }
}
