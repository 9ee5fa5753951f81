// Stand-in for the Sina Weibo SDK: not the real SDK; the image part of a Weibo message, kept as PNG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    private static final String TAG = "WbSdk";

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = png(bitmap);
        Log.i(TAG, "ImageObject.setImageObject " + (imageData == null ? 0 : imageData.length) + " bytes");
    }

    /** The bitmap as PNG bytes, or null for a null bitmap. */
    static byte[] png(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
