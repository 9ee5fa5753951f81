/*
 * Drives GShareEngineActivity through the system share path and through screen recording.
 * Installed apps are faked in Robolectric's package manager through GShareVendorShareTest's
 * helpers. Share results are read back as toasts and started intents. Recording goes through a
 * consent request with code 201, answered with Host.captureConsent. Depending on how it was
 * started, it ends in a share dialog or a toast.
 */
package com.nornetia.gshare;

import static com.nornetia.gshare.GSharePlatformType.*;
import static com.nornetia.gshare.GShareVendorShareTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.nornetia.gshare.record.GRecordEngine;
import com.nornetia.gshare.share_media.*;
import com.solrorex.castlevaniatest.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// B5 system share, B8 screen recording
@RunWith(RobolectricTestRunner.class)
public class GShareSystemShareTest {
    GShareEngineActivity act;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.resetShare();
        act = Robolectric.buildActivity(GShareEngineActivity.class).setup().get();
        // Runs what the activity posted during setup before any test acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void share(GSharePlatformType type, GShareBaseMedia m) {
        // Each share gets a fresh MyShareListener on the activity, and its outcomes are what
        // toast() reads.
        GShareInterface.doShareWithSystemPrimal(act, type, m, new MyShareListener(act));
    }

    /**
     * Writes n decodable 4×4 PNG temp files and adds their paths; the description D lets tests see
     * where the text goes.
     */
    static GShareSystemPrimalImageMedia images(int n) throws Exception {
        GShareSystemPrimalImageMedia m = new GShareSystemPrimalImageMedia();
        m.setDescription("D");
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("img", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            m.addMediaPath(f.getPath());
        }
        return m;
    }

    @Test
    public void systemShare() throws Exception {
        install("com.sina.weibo");
        share(SINA_WB_PLATFORM, images(1));
        Intent i = started();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        // With one image and Weibo installed, the share targets Weibo's composer activity
        // directly, as a new task.
        assertEquals("com.sina.weibo.composerinde.ComposerDispatchActivity", i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The image is inserted through the provider Host.setUp registers under "media", so the
        // stream URI carries that authority.
        assertEquals("media", ((Uri) i.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertEquals("D", i.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("SINA_WB_PLATFORM share onComplete", toast());
    }

    @Test
    public void systemShareErrors() throws Exception {
        File records = Host.trackRecords();
        share(QZONE_PLATFORM, text());
        assertEquals("QZONE_PLATFORM share onError:QQ空间未安装。", toast());
        install("com.tencent.mm");
        share(WEIXIN_CIRCLE_PLATFORM, text());
        assertEquals("WEIXIN_CIRCLE_PLATFORM share onError:微信朋友圈不支持分享文本", toast());
        // an image that can't be decoded, alone or among others, fails the share
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File bad = File.createTempFile("bad", ".png");
        GShareSystemPrimalImageMedia notImage = new GShareSystemPrimalImageMedia();
        notImage.addMediaPath(bad.getPath());
        share(WEIXIN_PLATFORM, notImage);
        assertEquals("WEIXIN_PLATFORM share onError:通过系统分享失败，图片无法保存：" + bad, toast());
        GShareSystemPrimalImageMedia oneBad = images(1);
        oneBad.addMediaPath(bad.getPath());
        share(WEIXIN_CIRCLE_PLATFORM, oneBad);
        assertEquals("WEIXIN_CIRCLE_PLATFORM share onError:通过系统分享失败，图片无法保存：" + bad, toast());
        // None of the four failed shares starts an activity.
        assertNull(started());
        // After the 20000001 line, each of the four failures writes 20000102 then 20990102.
        assertEquals("20000001" + " 20000102 20990102".repeat(4), codes(records));
    }

    @Test
    public void momentsSeveralImages() throws Exception {
        install("com.tencent.mm");
        share(WEIXIN_CIRCLE_PLATFORM, images(2));
        Intent i = started();
        // Two images to Moments switch to ACTION_SEND_MULTIPLE carrying both URIs; the description
        // moves to the Kdescription extra and EXTRA_TEXT stays empty.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        assertEquals(2, i.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("D", i.getStringExtra("Kdescription"));
        assertNull(i.getStringExtra(Intent.EXTRA_TEXT));
    }

    // the device grants the consent: each listener sees its recording start and end
    @Test
    public void record() {
        // Granting both permissions first lets startRecord go straight to the capture-consent
        // request.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        GShareInterface.startRecord(new GShareRecordCallback(act, null));
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(201, r.requestCode);
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, Host.captureConsent());
        assertEquals("开始录制", toast());
        // Status 1 means a recording is running once the consent token has been accepted.
        assertEquals(1, GShareInterface.getRecordStatus());
        GShareInterface.stopRecord();
        // The recording started with a GShareRecordCallback ends in the platform chooser.
        assertEquals("请选择分享平台", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The one started through the activity ends instead in a success toast naming the file,
        // and status drops back to 0.
        act.startRecord();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Host.captureConsent());
        assertEquals(1, GShareInterface.getRecordStatus());
        GShareInterface.stopRecord();
        assertEquals("录屏成功" + GShareInterface.getRecordFilePath(), toast());
        assertEquals(0, GShareInterface.getRecordStatus());
    }

    @Test
    public void recordIgnoresOtherAnswers() {
        GShareInterface.startRecord(new GShareRecordCallback(act, null));
        // A cancelled consent and an OK carrying the foreign request code 202 are both ignored.
        GShareInterface.onActivityResult(201, Activity.RESULT_CANCELED, new Intent());
        GShareInterface.onActivityResult(202, Activity.RESULT_OK, new Intent());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // Android refuses a second request while one is pending, so both are asked at once
    @Test
    public void recordAsksPermissionsTogether() {
        GShareInterface.startRecord(new GShareRecordCallback(act, null));
        // Without granted permissions, both are requested in one array, storage first.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                shadowOf(act).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void stopWithoutRecording() {
        GShareInterface.startRecord(new GShareRecordCallback(act, null));
        // Stopping before any consent arrived fails with a toast and leaves status at 0.
        GShareInterface.stopRecord();
        assertEquals("录屏失败", toast());
        assertEquals(0, GShareInterface.getRecordStatus());
    }

    @Test
    public void stopAndShareOffersWeChatAndQQ() {
        install("com.tencent.mobileqq");
        act.stopRecordAndShare();
        assertEquals("分享 微信好友 QQ好友 取消", tap(ShadowDialog.getLatestDialog(), "QQ好友"));
        Intent i = started();
        assertEquals("com.tencent.mobileqq", i.getComponent().getPackageName());
        assertEquals("video/*", i.getType());
        assertEquals("QQ_PLATFORM share onComplete", toast());
    }

    @Test
    public void recordShareDialog() {
        install("com.tencent.mm");
        GRecordEngine.doRecordShare(act, new MyShareListener(act));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("QQ", shadowOf(d).getItems()[1]);
        // In the alert form QQ is item 1; choosing item 0 and confirming shares to WeChat's
        // image-share activity once the looper runs.
        shadowOf(d).clickOnItem(0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", started().getComponent().getClassName());
        assertEquals("WEIXIN_PLATFORM share onComplete", toast());
    }
}
