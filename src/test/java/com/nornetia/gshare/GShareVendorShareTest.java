/*
 * Covers sharing through GShareEngineActivity's vendor SDK paths, the results those SDKs return
 * through onActivityResult, and the platform chooser dialog. The static helpers are also used by
 * GShareSystemShareTest. They fake installed apps, read the latest toast and started intent, tap
 * dialog entries by their text, and reduce the record file to its codes. Host.resetShare leaves no
 * platform keys, so each test sets its own. Which keys and apps are present decides between the
 * vendor SDK, the system share and an error.
 */
package com.nornetia.gshare;

import static com.nornetia.gshare.GSharePlatformType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetia.gshare.share_dialog.GShareDialog;
import com.nornetia.gshare.share_dialog.GShareTextView;
import com.nornetia.gshare.share_media.*;
import com.solrorex.castlevaniatest.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

// B4 vendor-SDK share, B7 QQ/Weibo results, B6 platform chooser
@RunWith(RobolectricTestRunner.class)
public class GShareVendorShareTest {
    GShareEngineActivity act;
    /**
     * The file from Host.trackRecords; its first code is 20000001, written by that call.
     */
    File records;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.resetShare();
        act = Robolectric.buildActivity(GShareEngineActivity.class).setup().get();
        records = Host.trackRecords();
    }

    /**
     * Registers the package, with any given signatures, in Robolectric's package manager so that
     * the library's installed-app checks find it.
     */
    static void install(String pkg, Signature... signatures) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started() {
        // Takes the next started activity off the application's queue; it is null when none is
        // left, which the error tests assert.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // taps the dialog's item with this text and returns all item texts
    static String tap(Dialog d, String text) {
        StringBuilder s = new StringBuilder();
        TextView hit = find(d.getWindow().getDecorView(), text, s);
        if (hit != null) hit.performClick();
        // The collected texts include the title and cancel entries; trim drops the trailing space
        // that find leaves.
        return s.toString().trim();
    }

    static TextView find(View v, String text, StringBuilder s) {
        TextView hit = null;
        // Only GShareTextView entries are counted, in depth-first order; if several match, the
        // last one found wins.
        if (v instanceof GShareTextView) {
            TextView t = (TextView) v;
            s.append(t.getText()).append(' ');
            if (t.getText().toString().equals(text)) hit = t;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView h = find(((ViewGroup) v).getChildAt(i), text, s);
            if (h != null) hit = h;
        }
        return hit;
    }

    static String codes(File records) throws Exception {
        StringBuilder s = new StringBuilder();
        for (String l : Files.readAllLines(records.toPath()))
            s.append(l.replaceAll("^op=1&code=(\\d+).*", "$1 "));
        return s.toString().trim();
    }

    static GShareWebMedia web() {
        GShareWebMedia m = new GShareWebMedia();
        m.setTitle("T");
        m.setDescription("D");
        m.setWebPageUrl("http://u");
        // The system path shares this thumb when QQ has no app ID.
        m.setThumb(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        return m;
    }

    static GShareTextMedia text() {
        GShareTextMedia m = new GShareTextMedia();
        m.setText("hi");
        return m;
    }

    @Test
    public void qqShare() throws Exception {
        GShareInterface.setQQAppID("1");
        install("com.tencent.mobileqq");
        act.share(QQ_PLATFORM, web());
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        // With an app ID and QQ installed, QQ's SDK starts for result with 10103, carrying the
        // title and URL as extras.
        assertEquals(10103, r.requestCode);
        assertEquals("T", r.intent.getStringExtra("title"));
        assertEquals("http://u", r.intent.getStringExtra("targetUrl"));
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        assertEquals("QQ_PLATFORM share onComplete", toast());
        // A share writes 20000102 when it starts and 20000103 when it completes.
        assertEquals("20000001 20000102 20000103", codes(records));
    }

    // the web media goes to the system share as its thumb, an image in the media store
    @Test
    public void noAppIdSharesImageBySystem() {
        install("com.tencent.mobileqq");
        act.share(QQ_PLATFORM, web());
        Intent i = started();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", i.getComponent().getClassName());
        assertEquals("image/*", i.getType());
        assertEquals("media", ((Uri) i.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void shareErrors() throws Exception {
        GShareInterface.setQQAppID("1");
        GShareInterface.setWXAppID("wx1");
        GShareInterface.setSinaWBAppKey("k");
        act.share(QQ_PLATFORM, null);
        // Null media fails before the install check, since QQ is not yet installed here.
        assertEquals("QQ_PLATFORM share onError:分享出错,因传入的Media为空.", toast());
        act.share(QQ_PLATFORM, web());
        assertEquals("QQ_PLATFORM share onError:腾讯QQ未安装。", toast());
        act.share(WEIXIN_CIRCLE_PLATFORM, web());
        assertEquals("WEIXIN_CIRCLE_PLATFORM share onError:微信APP未安装。", toast());
        install("com.tencent.mobileqq");
        act.share(QZONE_PLATFORM, text());
        // QZone refuses plain text even with QQ installed.
        assertEquals("QZONE_PLATFORM share onError:不支持的媒体类型。", toast());
        install("com.sina.weibo");
        GShareVendorSDKVideoMedia video = new GShareVendorSDKVideoMedia();
        video.setVideoUrl("/no/such.mp4");
        act.share(SINA_WB_PLATFORM, video);
        // A video path with no file behind it fails as empty media.
        assertEquals("SINA_WB_PLATFORM share onError:媒体资源为空。", toast());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        // Five shares fail, but only four 20000102/20990102 pairs follow 20000001, so one failure
        // writes no record.
        assertEquals("20000001" + " 20000102 20990102".repeat(4), codes(records));
    }

    @Test
    public void results() throws Exception {
        GShareInterface.setQQAppID("1");
        GShareInterface.setSinaWBAppKey("k");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        act.share(QZONE_PLATFORM, web());
        // QZone answers on 10104 and QQ on 10103; a cancelled result maps to onCancel.
        GShareInterface.onActivityResult(10104, Activity.RESULT_CANCELED, new Intent());
        assertEquals("QZONE_PLATFORM share onCancel", toast());
        act.share(QQ_PLATFORM, web());
        GShareInterface.onActivityResult(10103, 5, new Intent().putExtra("errorMessage", "bad"));
        // Any other result code is reported with errcode, the errorMessage extra and a null
        // detail.
        assertEquals("QQ_PLATFORM share onError:errcode=5 errmsg=bad errdetail=null", toast());
        act.share(SINA_WB_PLATFORM, text());
        // Weibo starts with request code 1; the _weibo_resp_errcode values 0, 1 and 2 give
        // complete, cancel and error in turn.
        assertEquals(1, shadowOf(act).getNextStartedActivityForResult().requestCode);
        String[] end = {"onComplete", "onCancel", "onError:error code is: 2 error msg is: null"};
        for (int e = 0; e < 3; e++) {
            GShareInterface.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", e));
            assertEquals("SINA_WB_PLATFORM share " + end[e], toast());
        }
        // Traced: each share start writes 20000102, then complete writes 20000103, cancel 20990101
        // and error 20990102.
        assertEquals("20000001 20000102 20990101 20000102 20990102 20000102 20000103 20990101 20990102", codes(records));
    }

    public static class ShareFrom extends Activity {
        /**
         * -1 until startActivityForResult is called; afterwards it holds the last request code.
         */
        int requestCode = -1;
        @Override public void startActivityForResult(Intent intent, int code) {
            requestCode = code;
            super.startActivityForResult(intent, code);
        }
    }

    // a later share from another activity starts Weibo from that one
    @Test
    public void weiboSharesFromCurrentActivity() {
        GShareInterface.setSinaWBAppKey("k");
        install("com.sina.weibo");
        act.share(SINA_WB_PLATFORM, text());
        act.finish();
        ShareFrom next = Robolectric.buildActivity(ShareFrom.class).setup().get();
        // The listener is null; only the request code on next is checked.
        GShareInterface.doShareWithVendorSDK(next, SINA_WB_PLATFORM, text(), null);
        assertEquals(1, next.requestCode);
    }

    @Test
    public void chooser() {
        install("com.sina.weibo");
        act.share(SDK_CHOOSE_PLATFORM, text());
        // SDK_CHOOSE_PLATFORM opens the library's own GShareDialog, listing all five platforms
        // because Host.resetShare enabled 0x1F.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof GShareDialog);
        assertEquals("分享 微信好友 微信朋友圈 QQ好友 QQ空间 新浪微博 取消", tap(d, "新浪微博"));
        Intent i = started();
        assertEquals("com.sina.weibo", i.getComponent().getPackageName());
        // With no Weibo key, the text goes through the system share to Weibo's package.
        assertEquals("hi", i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chooserFollowsOptions() {
        // 0x4 | 0x8 = 0xC keeps only the two QQ entries; the QZone tap then fails because QQ is
        // not installed.
        GShareInterface.setPlatformSupportOptions(0x4 | 0x8);
        act.share(SDK_CHOOSE_PLATFORM, text());
        assertEquals("分享 QQ好友 QQ空间 取消", tap(ShadowDialog.getLatestDialog(), "QQ空间"));
        assertEquals("QZONE_PLATFORM share onError:QQ空间未安装。", toast());
    }
}
