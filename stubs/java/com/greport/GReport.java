// Stand-in for the GReport analytics SDK: not the real SDK; logs each event and its attributes in key order.
package com.greport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class GReport {
    private static final String TAG = "GReport";

    /** " {a=1, b=2}" in key order, or "" for a null map. */
    private static String attributes(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            sorted.put(String.valueOf(e.getKey()), e.getValue());
        }
        return " " + sorted;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "onEvent " + eventId + attributes(attributes));
    }

    public static void onKVEventStart(Context context, String eventId, Map<String, String> attributes,
            String label) {
        Log.i(TAG, "onKVEventStart " + eventId + attributes(attributes) + (label == null ? "" : " " + label));
    }

    public static void onKVEventEnd(Context context, String eventId, String label) {
        Log.i(TAG, "onKVEventEnd " + eventId + (label == null ? "" : " " + label));
    }

    public static void onPageStart(String name) {
        Log.i(TAG, "onPageStart " + name);
    }

    public static void onPageEnd(String name) {
        Log.i(TAG, "onPageEnd " + name);
    }
}
