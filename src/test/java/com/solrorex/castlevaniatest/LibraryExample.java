/*
 * Builds an Activity whose only content is a button and idles the main looper so the button is
 * laid out. It then reports a page visit around one tap at the button's centre. Next it drives the
 * data-submit bindings through one handle, from creation and configuration to declaring a field,
 * setting its value and submitting. Finally it prints the temp file the submitter was configured
 * to write.
 */
package com.solrorex.castlevaniatest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.belvatro.sdk.datasubmitexternal.GDataSubmitExternalInterface;
import com.brarizo.eventcollection.EventLog;
import com.brarizo.eventcollection.EventViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The libraries' example: mvn test -Dtest=LibraryExample
 * Event collection reports a page and a tap (the GReport stand-in's lines show the events), and
 * the data-submit bindings write one record.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setText("Start game");
        button.setOnClickListener(v -> { });
        activity.setContentView(button);
        // Runs the layout work posted to the main looper, so the button's on-screen position and
        // size read below are set.
        shadowOf(Looper.getMainLooper()).idle();

        EventLog.init(activity.getApplication());
        EventLog.onPageIn("TitlePage");
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The tap point is the button's centre; a button at (0, 0) sized 200 by 100 gives x = 100
        // and y = 50.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        // Down at time 0 and up at 10 ms at the same point, so the pair is a tap and not a drag.
        EventViewUtil.report(activity, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        EventViewUtil.report(activity, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        EventLog.onPageOut();

        File records = File.createTempFile("records", ".txt");
        // Each later submit call passes this handle, and the configuration is installed before any
        // field is declared or set.
        int handle = GDataSubmitExternalInterface.CreateSubmitHandlerExternal();
        GDataSubmitExternalInterface.InitSubmitDataConfigExternal(handle, Host.submitConfig(records));
        // The field is declared under the same operation id that InvokeSubmitterExternal later
        // names, and before its value is set.
        GDataSubmitExternalInterface.AddOperationDataFieldExternal(handle, "30000001", "level");
        GDataSubmitExternalInterface.SetOperationDataExternal(handle, "level", "3");
        GDataSubmitExternalInterface.InvokeSubmitterExternal(handle, 1, "30000001");
        // Read only after the submit call returns, so the file holds whatever that call wrote.
        System.out.println("record written: " + Files.readAllLines(records.toPath()));
    }
}
