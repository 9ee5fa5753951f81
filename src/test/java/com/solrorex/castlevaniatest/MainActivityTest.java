package com.solrorex.castlevaniatest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ghome.sdk.GHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SENT = "UnitySendMessage Main Camera SetLoginSDKInfo ";

    private static List<String> log(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) out.add(i.msg);
        return out;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Map<String, String> user(String isGuest) {
        Map<String, String> m = new HashMap<>();
        m.put("userid", "7");
        m.put("ticket", "t");
        m.put("isGuest", isGuest);
        return m;
    }

    /**
     * First line of a file as an int, or 0 when the file is absent, empty or not a number; the CPU
     * test therefore expects 0 on hosts without cpufreq files.
     */
    private static int num(String path) {
        try {
            return Integer.parseInt(Files.readAllLines(Paths.get(path)).get(0).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Robolectric's NetworkInfo has no type name ("WIFI", "MOBILE") unless given one
    private static NetworkInfo net(int type, String name, boolean up) {
        NetworkInfo n = ShadowNetworkInfo.newInstance(null, type, 0, true,
                up ? State.CONNECTED : State.DISCONNECTED);
        ReflectionHelpers.setField(n, "mTypeName", name);
        return n;
    }

    @Test
    public void lifecycle() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // setup() has already run create, start and resume, so the keep-screen-on flag must be set
        // by then.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        c.newIntent(new Intent("go"));
        // -1 is Activity.RESULT_OK; the same result is expected in both the GHome log and the
        // UpgradeUtility log.
        a.onActivityResult(9, -1, null);
        a.onRequestPermissionsResult(5, new String[0], new int[0]);
        c.pause().stop().destroy();
        // initialize comes before create, doExtend 1004 follows resume, and doExtend 1005 follows
        // destroy.
        assertEquals(Arrays.asList("initialize YOUR_GHOME_APP_ID", "create", "start", "resume",
                "doExtend 1004", "onNewIntent go", "onActivityResult 9 -1", "onRequestPermissionsResult 5",
                "pause", "stop", "destroy", "doExtend 1005"), log("GHome"));
        assertEquals(Arrays.asList("init"), log("GCloudVoice"));
        assertEquals(Arrays.asList("setMainActivity " + MainActivity.class.getName(),
                "onActivityResult 9 -1"), log("UpgradeUtility"));
    }

    @Test
    public void login() {
        start().SDKLogin();
        // Stands in for the user by answering the callback that SDKLogin handed to login.
        GHome.getInstance().finishLogin(0, "ok", user("true"));
        assertEquals(Arrays.asList(SENT + "7|t|true"), log("UnityPlayer"));
        assertTrue(log("GHome").contains("showFloatIcon true"));
    }

    @Test
    public void loginGuestAndFailure() {
        start().SDKLogin();
        // An upper-case "TRUE" and a missing isGuest both come out as "false". The failed login
        // (code 1) sends nothing and does not show the float icon, so there are two messages and
        // two shows.
        GHome.getInstance().finishLogin(0, "ok", user("TRUE"));
        GHome.getInstance().finishLogin(0, "ok", user(null));
        GHome.getInstance().finishLogin(1, "fail", user("true"));
        assertEquals(Arrays.asList(SENT + "7|t|false", SENT + "7|t|false"), log("UnityPlayer"));
        assertEquals(2, Collections.frequency(log("GHome"), "showFloatIcon true"));
    }

    @Test
    public void logout() {
        start().SDKLogout();
        GHome.getInstance().finishLogin(0, "ok", user("false"));
        List<String> g = log("GHome");
        // The logout answer hides the icon and starts a new login at once. The sub-list starts at
        // "logout" to skip the startup lines.
        assertEquals(Arrays.asList("logout", "showFloatIcon false", "login", "finishLogin 0 ok",
                "showFloatIcon true"), g.subList(g.indexOf("logout"), g.size()));
        assertEquals(Arrays.asList(SENT + "7|t|false"), log("UnityPlayer"));
    }

    @Test
    public void pay() {
        start().SDKPay();
        assertTrue(log("GHome").contains("pay game order id 1 p001 "));
        assertTrue(log("UnityPlayer").isEmpty());
    }

    @Test
    public void areaAndEnterGame() {
        MainActivity a = start();
        a.SDKLoginArea(12);
        a.SDKEnterGame(12);
        List<String> g = log("GHome");
        // The int area 12 reaches the SDK as "12". Nothing follows 1008, so doExtend got a null
        // map.
        assertEquals(Arrays.asList("loginArea 12", "doExtend 1008"), g.subList(g.size() - 2, g.size()));
    }

    @Test
    public void networkType() {
        MainActivity a = start();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        // Connected Wi-Fi gives "4", and any disconnected or missing network gives "0".
        assertEquals("4", a.GetNetworkType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        assertEquals("0", a.GetNetworkType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        // For mobile data the telephony type decides the result: EDGE gives "2" and LTE gives "3".
        assertEquals("2", a.GetNetworkType());
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("3", a.GetNetworkType());
        cm.setActiveNetworkInfo(null);
        assertEquals("0", a.GetNetworkType());
    }

    @Test
    public void device() {
        // The Build values are set before the activity starts.
        ShadowBuild.setModel("M9");
        ShadowBuild.setBrand("B9");
        ShadowBuild.setVersionRelease("15");
        MainActivity a = start();
        assertEquals("M9", a.GetDeviceModel());
        assertEquals("B9", a.GetDeviceBrand());
        assertEquals("15", a.GetOsVersion());
    }

    @Test
    public void cpu() throws Exception {
        MainActivity a = start();
        String dir = "/sys/devices/system/cpu/";
        // Robolectric runs on the host, so the activity reads the host's cpufreq files, and these
        // expectations come from the same files.
        assertEquals(num(dir + "cpu0/cpufreq/cpuinfo_max_freq"), a.GetMaxCpuFreq());
        assertEquals(num(dir + "cpu0/cpufreq/cpuinfo_min_freq"), a.GetMinCpuFreq());
        // the current frequency moves: only check it is there when the file is
        assertEquals(num(dir + "cpu0/cpufreq/scaling_cur_freq") > 0, a.GetCurCpuFreq() > 0);
        // Core count is the number of cpuN entries, such as cpu0 and cpu1, in the host's cpu
        // directory.
        assertEquals(new File(dir).list((d, n) -> n.matches("cpu\\d+")).length, a.GetCpuCoreNum());
        List<String> info = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        // A Hardware line wins over model name; with neither line, ":" splits to an empty name, so
        // "" is expected.
        String name = info.stream().filter(l -> l.startsWith("Hardware")).findFirst().orElse(
                info.stream().filter(l -> l.startsWith("model name")).findFirst().orElse(":"));
        assertEquals(name.split(":", 2)[1].trim(), a.GetCpuName());
        int usage = a.GetCpuUsage();
        assertTrue(usage >= 0 && usage <= 100);
    }

    @Test
    public void memory() throws Exception {
        MainActivity a = start();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 6L << 30 is 6442450944 bytes, and the expected 6144 is that in MiB (6442450944 / 1024 /
        // 1024).
        mi.availMem = 6L << 30;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(6144, a.GetAvailMemory());
        long kb = 0;
        for (String l : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // Keeps only the digits, so "MemTotal: 16318048 kB" gives 16318048 kB, and 16318048 /
            // 1024 / 1024 truncates to 15.
            if (l.startsWith("MemTotal:")) kb = Long.parseLong(l.replaceAll("\\D", ""));
        }
        assertEquals(kb / 1024 / 1024, a.GetTotalMemory());
    }
}
