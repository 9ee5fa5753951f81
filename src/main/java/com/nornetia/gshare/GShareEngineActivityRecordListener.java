/*
 * Handles screen-recording callbacks for a GShareEngineActivity. Only a successful end of
 * recording does anything: it shows a short toast with the video path. The start callbacks and the
 * end-failure callback are empty.
 */
package com.nornetia.gshare;

import android.widget.Toast;

import com.nornetia.gshare.listener.GShareRecordListener;

/**
 * 录屏回调
 */
class GShareEngineActivityRecordListener implements GShareRecordListener {

    /**
     * Used as the Context for the toast.
     */
    final GShareEngineActivity activity;

    GShareEngineActivityRecordListener(GShareEngineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartRecordSuccess() {

    }

    @Override
    public void onStartRecordFailed() {

    }

    @Override
    public void onEndRecordSuccess(String videoPath) {
        // The path is appended directly to the message, with no separator.
        Toast.makeText(activity, "录屏成功" + videoPath, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEndRecordFailed() {

    }
}
