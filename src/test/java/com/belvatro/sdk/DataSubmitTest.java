/*
 * Drives the external data-submit interface through one handler: create it, load a config, declare
 * fields per data code, set values and invoke a submission. The first test expects each successful
 * invocation to add one line to the records file. The second expects a config that can't be read
 * to make both init and invoke fail with -1.
 */
package com.belvatro.sdk;

import static com.belvatro.sdk.datasubmitexternal.GDataSubmitExternalInterface.*;
import static org.junit.Assert.*;

import com.solrorex.castlevaniatest.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataSubmitTest {
    @Test
    public void submit() throws Exception {
        File records = File.createTempFile("records", ".txt");
        int h = CreateSubmitHandlerExternal();
        assertEquals(0, InitSubmitDataConfigExternal(h, Host.submitConfig(records)));
        AddOperationDataFieldExternal(h, "1", "level");
        AddOperationDataFieldExternal(h, "1", "name");
        AddOperationDataFieldExternal(h, "2", "level");
        SetOperationDataExternal(h, "level", "3");
        // level is set for every code, then code 1 gets its own 9, so code 1 writes level=9 while
        // code 2 keeps level=3.
        SetDataCodePrivateOperationDataExternal(h, "1", "level", "9");
        assertEquals(0, InvokeSubmitterExternal(h, 1, "1"));
        assertEquals(0, InvokeSubmitterExternal(h, 1, "2"));
        // name was declared for code 1 but never set, so it is written with an empty value; code 2
        // never declared it, so its line has no name.
        assertEquals(Arrays.asList("op=1&code=1&level=9&name=", "op=1&code=2&level=3"),
                Files.readAllLines(records.toPath()));
    }

    @Test
    public void unreadableConfig() {
        int h = CreateSubmitHandlerExternal();
        assertEquals(-1, InitSubmitDataConfigExternal(h, "/nonexistent/submit.cfg"));
        AddOperationDataFieldExternal(h, "1", "level");
        SetOperationDataExternal(h, "level", "3");
        assertEquals(-1, InvokeSubmitterExternal(h, 1, "1"));
    }
}
