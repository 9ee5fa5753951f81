package com.solrorex.castlevaniatest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.nornetia.gshare.record.RecordService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.MediaStoreProvider;

/**
 * The Android host's part that Robolectric leaves out: the device's media store and the binding
 * of RecordService, as the start, the example and the tests need them.
 */
public class Host {
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordService.class), service.onBind(null));
    }
}
