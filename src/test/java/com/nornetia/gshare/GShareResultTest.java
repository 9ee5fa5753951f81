/*
 * Checks how WeChat's answers to a share come back to a GShareListener and to the records file.
 * setUp makes one WEIXIN and one WEIXIN_CIRCLE share and then clears what the listener saw. One
 * test installs com.tencent.mm, sends a real share, builds WeChat's signed answer and drives it
 * through the app's WXEntryActivity entry. The other two feed responses straight to
 * GShareWXCallbackActivity and GShareWXCallback and expect no listener call and no growth of the
 * records file.
 */
package com.nornetia.gshare;

import static com.nornetia.gshare.GShareVendorShareTest.codes;
import static com.nornetia.gshare.GShareVendorShareTest.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;

import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.weixin.GShareWXCallback;
import com.nornetia.gshare.weixin.GShareWXCallbackActivity;
import com.solrorex.castlevaniatest.Host;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

// B7 WeChat answers: WeChat plays its part here, installed under the certificate the OpenSDK checks.
@RunWith(RobolectricTestRunner.class)
public class GShareResultTest {
    /**
     * Each listener call is stored as "kind TYPE", so a test compares the whole sequence as one
     * string.
     */
    private final List<String> calls = new ArrayList<>();
    private final GShareListener listener = new GShareListener() {
        public void onComplete(GSharePlatformType type) { calls.add("complete " + type); }
        public void onError(GSharePlatformType type, String msg) { calls.add("error " + type); }
        public void onCancel(GSharePlatformType type) { calls.add("cancel " + type); }
    };
    private File records;
    private Activity activity;
    private GShareTextMedia text;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.resetShare();
        // The file whose size and codes the tests check to see whether a result was recorded.
        records = Host.trackRecords();
        // The same app id appears in the answer content the WeChat test builds.
        GShareInterface.setWXAppID("wx1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        text = new GShareTextMedia();
        text.setText("hi");
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, text, listener);
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, text, listener);
        // Drops whatever the two earlier shares reported, so each test sees only its own calls.
        calls.clear();
    }

    // a text to friends goes to WeChat; its answer comes back through the WXEntryActivity name
    @Test
    public void weChatAnswerReachesListener() throws Exception {
        // The WeChat certificate the OpenSDK expects, read by reflection so the installed package
        // passes its signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        install("com.tencent.mm", new Signature((String) certificate.get(null)));
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, text, listener);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The answer carries this id back; the unmatched test shows that responses with other ids
        // reach no listener.
        String transaction = sent.getStringExtra("_wxapi_basereq_transaction");
        assertTrue(transaction.startsWith("text"));

        Bundle extras = new Bundle();
        // errCode 0 is the answer the test expects to end in onComplete.
        resp(transaction, 0).toBundle(extras);
        String content = "weixin://sendresp?appid=wx1";
        int sdkVersion = sent.getIntExtra("_mmessage_sdkVersion", 0);
        // MD5 of characters 1 to 8 of content, SDK version, package and the fixed string;
        // BigInteger(1, …) reads the digest as positive and %032x keeps leading zeros, giving 32
        // lower-case hex digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (content + sdkVersion + "com.tencent.mm" + "mMcShCsTr").substring(1, 9).getBytes());
        Intent answer = new Intent().setClassName(activity, "com.solrorex.castlevaniatest.wxapi.WXEntryActivity")
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, md5)).getBytes());
        // The manifest entry for WXEntryActivity names a target class, and the activity is built
        // from that class with the answer intent.
        String target = activity.getPackageManager().getActivityInfo(answer.getComponent(), 0).targetActivity;
        Activity entry = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), answer).setup().get();
        // Only the friends share reports, once, as complete.
        assertEquals("[complete WEIXIN_PLATFORM]", calls.toString());
        assertTrue(codes(records).endsWith("20000102 20000103"));
        // The entry activity closes itself after passing the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void callbackActivityFinishesAfterResponse() throws Exception {
        SendMessageToWX.Resp resp = resp("text1", 0);
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        GShareWXCallbackActivity activity = Robolectric.buildActivity(GShareWXCallbackActivity.class,
                new Intent().putExtras(extras)).setup().get();
        long size = records.length();
        // Calling onResp directly finishes the activity but reaches no listener and leaves the
        // records file the same size.
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        assertEquals("[]", calls.toString());
        assertEquals(size, records.length());
    }

    @Test
    public void unmatchedResponsesReachNoListener() throws Exception {
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        GShareWXCallback callback = new GShareWXCallback();
        callback.onCreate(entry);
        long size = records.length();
        // Neither an unknown transaction nor a null one with a nonzero code reaches the listener
        // or the records file.
        callback.onResp(resp("other", 0));
        callback.onResp(resp(null, -2));
        assertEquals("[]", calls.toString());
        assertEquals(size, records.length());
    }

    /**
     * A bare SendMessageToWX response carrying only a transaction id and an error code.
     */
    private static SendMessageToWX.Resp resp(String transaction, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        return resp;
    }
}
