package com.solrorex.castlevaniatest;

import com.nornetia.gshare.GShareEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its Android host, Robolectric: mvn test -Dtest=AppStart
 * Android's log goes to standard output, so the stand-ins' lines show what reached them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Host.setUp();
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("MainActivity is up");
        Robolectric.buildActivity(GShareEngineActivity.class).setup();
        System.out.println("GShareEngineActivity is up");
    }
}
