/*
 * Robolectric tests of event reporting, read back from the log under the GReport tag. EventLog and
 * EvReport calls are checked for the exact lines they write. EventViewUtil.report is fed raw DOWN,
 * MOVE and UP MotionEvents, through the activity or through a view, to see which taps become click
 * or longClick lines and what id each carries. show lays the views out and tap aims inside them,
 * while the After step empties EventLog's global params so one test's values can't reach the next.
 */
package com.brarizo.eventcollection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {
    private static final String CLICK = "onEvent TouchEvent {gesture=click, id=";

    // EventLog keeps its global params for the whole JVM, and removing one leaves it empty
    @After
    public void clearGlobals() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(EventLog.class, "globaldata").clear();
    }

    /**
     * Messages logged under GReport, in the order they were written.
     */
    private static List<String> log() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("GReport")) out.add(i.msg);
        return out;
    }

    private static void send(Object on, int action, float x, float y) {
        // A single-pointer event at screen coordinates x and y, with down and event times of 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        if (on instanceof Activity) EventViewUtil.report((Activity) on, e);
        else EventViewUtil.report((View) on, e);
    }

    // DOWN inside v, a MOVE to each x offset, UP
    private static void tap(Object on, View v, float... moves) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // 5 px in from the view's top-left corner, so the point lies inside the 200 by 60 view.
        float x = at[0] + 5, y = at[1] + 5;
        send(on, MotionEvent.ACTION_DOWN, x, y);
        for (float m : moves) send(on, MotionEvent.ACTION_MOVE, x + m, y);
        send(on, MotionEvent.ACTION_UP, x, y);
    }

    private static void show(Activity a, View... views) {
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed 200 by 60 px cells stacked vertically keep every view apart on screen.
        for (View v : views) root.addView(v, new LayoutParams(200, 60));
        a.setContentView(root);
        // Runs the queued main-thread work, layout included, before any position is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventLog() {
        EventLog.init(RuntimeEnvironment.getApplication());
        // onPageIn writes two lines, a page start and a show event; onPageOut writes the matching
        // end and close.
        EventLog.onPageIn("Title");
        EventLog.onClick("OK");
        EventLog.onLongClick("Hold");
        EventLog.onPageOut();
        assertEquals(Arrays.asList("onPageStart Title", "onEvent Title {action=show}", CLICK + "OK}",
                "onEvent TouchEvent {gesture=longClick, id=Hold}", "onPageEnd Title",
                "onEvent Title {action=close}"), log());
    }

    @Test
    public void globalParams() {
        // The event's own id wins over this global id: the lines show id=OK, never g.
        EventLog.setGlobalParams("id", "g");
        EventLog.setGlobalParams("uid", "1");
        EventLog.onClick("OK");
        EventLog.removeGlobalParams("uid");
        EventLog.onClick("OK");
        // Only uid appears among the globals; after removal it is still printed, with an empty
        // value.
        assertEquals(Arrays.asList(CLICK + "OK, uid=1}", CLICK + "OK, uid=}"), log());
    }

    @Test
    public void tapOnButton() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Button b = new Button(a);
        b.setText("Start");
        // An empty listener is enough for the tap to be reported as a click, with the button text
        // as id.
        b.setOnClickListener(v -> { });
        show(a, b);
        tap(a, b);
        assertEquals(Arrays.asList(CLICK + "Start}"), log());
    }

    @Test
    public void tapRules() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Button b = new Button(a);
        b.setText("Start");
        View plain = new View(a);
        plain.setOnClickListener(v -> { });
        TextView hold = new TextView(a);
        hold.setText("Hold");
        // hold has only a long-click listener, so a short tap on it is reported as longClick.
        hold.setOnLongClickListener(v -> true);
        ImageView pic = new ImageView(a);
        pic.setContentDescription("Pic");
        pic.setOnClickListener(v -> { });
        show(a, b, plain, hold, pic);
        View root = a.findViewById(android.R.id.content);
        // The button, tapped with two moves, adds no line.
        tap(a, b, 30, 55); // 30 + 25 px: a drag
        // plain tapped through the content view adds nothing, while pic, reached the same way,
        // reports its content description as id.
        tap(root, plain);
        tap(a, hold);
        tap(root, pic);
        assertEquals(Arrays.asList("onEvent TouchEvent {gesture=longClick, id=Hold}", CLICK + "Pic}"), log());
        // The same plain view tapped through the activity is reported, with an id made of view
        // class names; only its start is checked.
        tap(a, plain);
        assertTrue(log().get(2).startsWith(CLICK + "View[1]-LinearLayout[0]-"));
    }

    @Test
    public void evReport() {
        Map<String, String> m = Collections.singletonMap("a", "1");
        EvReport.onEvent(null, "E");
        // The map is printed in braces after the event name.
        EvReport.onEventStart(null, "E", m);
        EvReport.onEventEnd(null, "E");
        EvReport.onPageStart("P");
        // An empty or null page name logs nothing, so only P's start and end appear.
        EvReport.onPageStart("");
        EvReport.onPageEnd(null);
        EvReport.onPageEnd("P");
        assertEquals(Arrays.asList("onEvent E", "onKVEventStart E {a=1}", "onKVEventEnd E",
                "onPageStart P", "onPageEnd P"), log());
    }
}
