package com.nornetia.gshare;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// No WeChat app can be faked (the OpenSDK checks WeChat's signature), so no request is ever sent.
@RunWith(RobolectricTestRunner.class)
public class GShareResultTest {
    private final List<String> calls = new ArrayList<>();
    private final GShareListener listener = new GShareListener() {
        public void onComplete(GSharePlatformType type) { calls.add("complete " + type); }
        public void onError(GSharePlatformType type, String msg) { calls.add("error " + type); }
        public void onCancel(GSharePlatformType type) { calls.add("cancel " + type); }
    };
    private File records;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.resetShare();
        records = Host.trackRecords();
        GShareInterface.setWXAppID("wx1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GShareTextMedia text = new GShareTextMedia();
        text.setText("hi");
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, text, listener);
        GShareInterface.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, text, listener);
        calls.clear();
    }

    @Test
    public void callbackActivityFinishesAfterResponse() throws Exception {
        SendMessageToWX.Resp resp = resp("text1", 0);
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        GShareWXCallbackActivity activity = Robolectric.buildActivity(GShareWXCallbackActivity.class,
                new Intent().putExtras(extras)).setup().get();
        long size = records.length();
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
        callback.onResp(resp("other", 0));
        callback.onResp(resp(null, -2));
        assertEquals("[]", calls.toString());
        assertEquals(size, records.length());
    }

    private static SendMessageToWX.Resp resp(String transaction, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        return resp;
    }
}
