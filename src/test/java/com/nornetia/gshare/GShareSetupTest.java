/*
 * Checks, under Robolectric, how GShareInterface's set-up calls reach the data-submit records, the
 * vendor engines and the channel config downloaded over HTTP. Each test starts from Host.setUp and
 * Host.resetShare, because the library keeps its state in statics. Record tests read the file that
 * Host.trackRecords points the library at; its first line is the 20000001 record written by that
 * call. Channel tests serve a JSON config from a local HttpServer whose handler reads the shared
 * bodies list. They poll with await because the download finishes on another thread.
 */
package com.nornetia.gshare;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.nornetia.gshare.GSharePlatformConfig.GShareQQPlatform;
import com.nornetia.gshare.GSharePlatformConfig.GShareSinaWBPlatform;
import com.nornetia.gshare.GSharePlatformConfig.GShareWeiXinPlatform;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.sina.GShareSinaWBEngine;
import com.sina.weibo.sdk.WbSdk;
import com.solrorex.castlevaniatest.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GShareSetupTest {
    /**
     * Created by initChannel and stopped in tearDown; it stays null in tests that never download,
     * hence the check there.
     */
    private HttpServer server;
    /**
     * The handler serves element 0 at each request, so replacing it changes what the next download
     * receives.
     */
    private final List<String> bodies = new ArrayList<>();
    /**
     * Incremented on the server's thread and read on the test thread, hence volatile.
     */
    private volatile int hits;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.resetShare();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void intentToShareWritesRecord() throws Exception {
        File records = Host.trackRecords();
        GShareInterface.setAppVersion("2.0");
        GShareInterface.setUserID("u1");
        // Writes one record after the 20000001 line, with code 20000101; the regex pins the field
        // order, and the version and user set just before appear in it.
        GShareInterface.intentToShare("scene");
        List<String> lines = Files.readAllLines(records.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("op=1&code=20000001&"));
        assertTrue(lines.get(1), lines.get(1).matches("op=1&code=20000101&channelid=[^&]*"
                + "&sdk_version=1\\.4\\.1\\.1&gameversion=2\\.0&extime=\\d+&scenename=scene&userid=u1"));
    }

    @Test
    public void customFieldsAndConfigPath() throws Exception {
        // The fields are attached to code 20000001 before trackRecords, so the record that call
        // writes already carries them after userid, in the order added.
        GShareInterface.AddCustomFieldToDataCode("20000001", "s1_level");
        GShareInterface.AddCustomFieldToDataCode("20000001", "extime");
        GShareInterface.setCustomDataValue("s1_level", "7");
        GShareInterface.setCustomDataValue("extime", "-5"); // the code's own extime wins
        GShareInterface.setUserID("s1u");
        // The regex below expects userid=s1u, so this empty ID must not replace the earlier one.
        GShareInterface.setUserID("");
        File records = Host.trackRecords();
        // Empty and null paths both return -1 and write nothing, as the single line read below
        // confirms.
        assertEquals(-1, GShareInterface.initSubmitDataConfig(""));
        assertEquals(-1, GShareInterface.initSubmitDataConfig(null));
        List<String> lines = Files.readAllLines(records.toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(
                "op=1&code=20000001&.*&userid=s1u&s1_level=7&extime=\\d+"));
    }

    @Test
    public void platformKeysSelectVendorEngines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GShareInterface.setWXAppID("wx1");
        GShareInterface.setWXAppID("");
        GShareInterface.setQQAppID("q1");
        GShareInterface.setQQAppID(null);
        GShareInterface.setSinaWBAppKey("s1");
        GShareSinaWBEngine.setRedirctUrl("https://r.test/cb");
        List<String> errors = new ArrayList<>();
        GShareListener listener = new GShareListener() {
            public void onComplete(GSharePlatformType type) { }
            public void onError(GSharePlatformType type, String msg) { errors.add(msg); }
            public void onCancel(GSharePlatformType type) { }
        };
        GShareTextMedia text = new GShareTextMedia();
        text.setText("hi");
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, text, listener);
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, text, listener);
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.SINA_WB_PLATFORM, text, listener);
        // None of the three apps is installed, so each share ends in its platform's not-installed
        // error, in call order, through the one listener.
        assertEquals("[微信APP未安装。, 腾讯QQ未安装。, 新浪微博APP未安装。]", errors.toString());
        assertEquals("s1", WbSdk.getAuthInfo().getAppKey());
        assertEquals("https://r.test/cb", WbSdk.getAuthInfo().getRedirectUrl());
    }

    @Test
    public void channelConfigByChannelId() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("channel_id", "c1");
        // The meta-data channel_id c1 matches the config's channel although its package name is
        // not this app's, so the channel is chosen by ID.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
        initChannel(config("c1", "other.pkg", "1"));
        // Platform entries 0, 1 and 2 land on the WeChat, QQ and Weibo settings; Weibo is awaited
        // first because the download is asynchronous.
        await(() -> "s1".equals(((GShareSinaWBPlatform) GSharePlatformConfig.getPlatform(GSharePlatformType.SINA_WB_PLATFORM)).getAppKey()));
        assertEquals("wx1", wx());
        assertEquals("q1", ((GShareQQPlatform) GSharePlatformConfig.getPlatform(GSharePlatformType.QZONE_PLATFORM)).getAppID());
    }

    @Test
    public void channelConfigByPackageOrNone() throws Exception {
        // With no channel meta-data and a foreign package name, no channel matches and the library
        // logs under tag GShare.
        initChannel(config("c1", "other.pkg", "1"));
        await(() -> logged("current channel is not exist in the share cloud config file."));
        assertNull(wx());
        // not initialized: the next call downloads again and matches the package name
        bodies.set(0, config("c1", RuntimeEnvironment.getApplication().getPackageName(), "2"));
        GShareInterface.initChannelShareEnv(RuntimeEnvironment.getApplication(), url());
        await(() -> "wx2".equals(wx()));
        // initialized: no further download
        GShareInterface.initChannelShareEnv(RuntimeEnvironment.getApplication(), url());
        // One download from initChannel and one from the retry make 2, so the third call made
        // none.
        assertEquals(2, hits);
    }

    /**
     * Builds a one-channel config in which platform_id 0, 1 and 2 get app IDs "wx", "q" and "s"
     * followed by n; for n = "1" these are wx1, q1 and s1.
     */
    private static String config(String channel, String pkg, String n) {
        return "{\"channels_gshare_infos\":[{\"channel_id\":\"" + channel + "\",\"package_name\":\"" + pkg
                + "\",\"gshare_infos\":[{\"platform_id\":0,\"app_id\":\"wx" + n + "\"},{\"platform_id\":1,"
                + "\"app_id\":\"q" + n + "\"},{\"platform_id\":2,\"app_id\":\"s" + n + "\"}]}]}";
    }

    private void initChannel(String body) throws Exception {
        bodies.add(body);
        // Port 0 lets the system pick a free port, which url reads back; the "/" context answers
        // every path, /share.json included.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits++;
            byte[] b = bodies.get(0).getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        GShareInterface.initChannelShareEnv(RuntimeEnvironment.getApplication(), url());
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/share.json";
    }

    private static String wx() {
        // Reads the WeChat app ID through the circle type; it is null until a config has matched.
        return ((GShareWeiXinPlatform) GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM)).getAppID();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("GShare").stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 seconds), and stops early once done holds;
        // the final assert makes a timeout fail the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }
}
