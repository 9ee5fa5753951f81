/*
 * Static facade that passes plain events, timed key-value events and page start/end calls on to
 * GReport. The overloads without attributes pass null attributes. The page calls drop null or
 * empty names instead of forwarding them.
 */
package com.brarizo.eventcollection;

import android.content.Context;

import com.greport.GReport;

import java.util.Map;
import java.util.UUID;

/**
封装 GReport SDK
 */

public class EvReport {

    /**
     * The private constructor keeps the class static-only.
     */
    private EvReport() {
    }

    private static String flowId;
    public static void resetFlowId() {
        flowId = UUID.randomUUID().toString();
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        GReport.onEvent(context, eventId, attributes);
    }

    public static void onEventStart(Context context, String eventId) {
        onEventStart(context, eventId, null);
    }

    public static void onEventStart(Context context, String eventId, Map<String, String> attributes) {
        // A timed event started here is closed by onEventEnd with the same eventId, and both pass
        // null as the trailing GReport argument.
        GReport.onKVEventStart(context, eventId, attributes, null);
    }

    public static void onEventEnd(Context context, String eventId) {
        GReport.onKVEventEnd(context, eventId, null);
    }

    public static void onPageStart(String name) {
        if (null == name || 0 == name.length()) return;
        GReport.onPageStart(name);
    }

    public static void onPageEnd(String name) {
        if (null == name || 0 == name.length()) return;
        GReport.onPageEnd(name);
    }
}
