// Stand-in for the Sina Weibo SDK: not the real SDK; the web-page part of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.util.Log;

public class WebpageObject {
    private static final String TAG = "WbSdk";

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    /** Keeps the thumbnail as PNG bytes. */
    public void setThumbImage(Bitmap bitmap) {
        thumbData = ImageObject.png(bitmap);
        Log.i(TAG, "WebpageObject.setThumbImage " + (thumbData == null ? 0 : thumbData.length) + " bytes");
    }
}
