package com.solrorex.castlevaniatest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.record.RecordService;
import com.nornetia.gshare.system_primal.GShareSystemPrimalEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.MediaStoreProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * The Android host's part that Robolectric leaves out: the device's media store, the binding of
 * RecordService and the screen-capture consent, as the start, the example and the tests need them.
 */
public class Host {
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordService.class), service.onBind(null));
    }

    /**
     * Stand-in for the device's screen-capture consent: the data of its RESULT_OK answer, carrying
     * a projection token as the system does; stopping the projection tells its callback, as the
     * system's projection service does.
     */
    public static Intent captureConsent() {
        Binder token = new Binder();
        token.attachInterface(new IMediaProjection.Default() {
            IMediaProjectionCallback callback;
            @Override public void start(IMediaProjectionCallback c) { callback = c; }
            @Override public void stop() throws RemoteException { callback.onStop(); }
            @Override public boolean canProjectVideo() { return true; }
            @Override public boolean isValid() { return true; }
        }, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /**
     * The share library keeps its set-up in statics, while Robolectric gives each test a new
     * application: this sets the library up anew on this test's application, as a new process
     * would, with no platform keys.
     */
    public static void resetShare() throws Exception {
        setStatic(GShareInterface.class, "sm_shareInterface", null);
        setStatic(GShareInterface.class, "m_bIsChannelShareEnvInitSucceed", false);
        setStatic(GShareSystemPrimalEngine.class, "sm_systemPrimalEngine", null);
        ((Map<?, ?>) getStatic(GShareInterface.class, "m_mapShareEngine")).clear();
        ((Map<?, ?>) getStatic(GShareInterface.class, "m_mapChannelsShareInfosWithPackage_name")).clear();
        GShareInterface.setPlatformSupportOptions(0);
        GShareInterface.getInstance(RuntimeEnvironment.getApplication());
        GShareInterface.setPlatformSupportOptions(0x1F);
        GSharePlatformConfig.setWeixin(null);
        GSharePlatformConfig.setQQ(null);
        GSharePlatformConfig.setSinaWB(null);
    }

    /**
     * Points the data-submit library at a new record file through GShareInterface's own config
     * call (which submits the game-init record 20000001 at once); returns that file.
     */
    public static File trackRecords() throws IOException {
        File records = File.createTempFile("records", ".txt");
        GShareInterface.initSubmitDataConfig(submitConfig(records));
        return records;
    }

    /**
     * Writes a data-submit config whose records go to the given file; returns the config's path.
     */
    public static String submitConfig(File records) throws IOException {
        File config = File.createTempFile("submit", ".cfg");
        Files.write(config.toPath(), ("submit_file=" + records + "\n").getBytes());
        return config.getPath();
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
