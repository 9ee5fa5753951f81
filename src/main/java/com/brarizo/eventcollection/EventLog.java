/*
 * Reports page shows, page closes and click gestures as events through EvReport, merging a static
 * map of global parameters into each one. init must run first so that mContext is set. onPageIn
 * records the page that the next onPageOut closes and then forgets.
 */
package com.brarizo.eventcollection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventLog {
    static private Context mContext;

    /**
     * The page that onPageIn last reported, closed by onPageOut.
     */
    static private String mPageName;

    //global params
    private static Map<String, String> globaldata = new HashMap<String, String>();

    /**
     * Initialize with the context used for reporting
     */
    public static void init(Context application) {
        mContext = application;
    }

    /**
     * Report that a page is shown
     */
    public static void onPageIn(String pageName) {

        // EvReport already ignores null or empty names, so the check below only keeps such names
        // out of the show event and out of mPageName.
        EvReport.onPageStart(pageName);
        if (pageName == null || pageName.equals("")) {
            return;
        }

        mPageName = pageName;
        Map<String, String> dataMap = new HashMap<String, String>(1);
        dataMap.put("action", "show");
        EventLog.onEvent(mContext, pageName, dataMap);
    }

    /**
     * Report that the page shown by onPageIn is closed
     */
    public static void onPageOut() {
        // Because mPageName is cleared below, a second onPageOut, or one with no prior onPageIn,
        // reports no close event.
        EvReport.onPageEnd(mPageName);
        if (mPageName == null) {
            return;
        }

        Map<String, String> dataMap = new HashMap<String, String>(1);
        dataMap.put("action", "close");
        EventLog.onEvent(mContext, mPageName, dataMap);
        mPageName = null;
    }

    public static void onClick(String eventName) {
        Map<String, String> dataMap = new HashMap<String, String>(1);
        dataMap.put("id", eventName);
        dataMap.put("gesture", "click");
        // Every click shares the event id TouchEvent, and the view name travels in the id
        // attribute.
        EventLog.onEvent(mContext,"TouchEvent", dataMap);
    }

    public static void onLongClick(String eventName) {
        Map<String, String> dataMap = new HashMap<String, String>(1);
        dataMap.put("id", eventName);
        dataMap.put("gesture", "longClick");
        EventLog.onEvent(mContext, "TouchEvent", dataMap);
    }

    /**
     * 添加全局参数
     */
    public static void setGlobalParams(String key, String value) {
        globaldata.put(key, value);
    }

    /**
     * 将某个全局参数置空
     */
    public static void removeGlobalParams(String key) {
        // The key stays in the map with an empty value, so later events still carry it.
        globaldata.put(key, "");
    }

    public static void onEvent(Context context, String id, Map<String, String> map) {
        Map<String, String> temp = new HashMap<String, String>();
        if (globaldata != null) {
            temp.putAll(globaldata);
        }
        // Event values are copied after the globals, so on a shared key the event's value wins: a
        // global action=a plus page data action=show sends show. A null map makes putAll throw.
        temp.putAll(map);
        EvReport.onEvent(context, id, temp);
    }
}
