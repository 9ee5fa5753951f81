/*
 * Turns raw touch streams into click reports. isClickEvent follows one gesture through DOWN, MOVE
 * and UP in static fields and can only answer yes on UP. On that answer, report hit-tests the view
 * tree in screen coordinates, names the touched view from its text or content description, and
 * sends the name to EventLog as a click or long click. Because the gesture state is static, every
 * MotionEvent of a stream must pass through report in order, on one thread. getPath builds a
 * structural name from class names, child indexes and resource ids.
 */
package com.brarizo.eventcollection;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.log.Log;

import java.lang.reflect.Field;

public class EventViewUtil {

    private static final String TAG = EventViewUtil.class.getName();

    static StringBuilder viewPos = new StringBuilder();

    /**
     * Gesture state shared across isClickEvent calls: the start point and time come from DOWN, and
     * moveX and moveY hold the distance walked on each axis since then.
     */
    static long startTime = 0;
    static long touchDuration = 0;
    static float startX = 0;
    static float startY = 0;
    static float moveX = 0;
    static float moveY = 0;

    public static void report(View contentview, MotionEvent ev) {
        // isClickEvent must run even for events that return here, because DOWN and MOVE update the
        // state that the UP decision reads.
        if (!isClickEvent(ev)) {
            return;
        }
        if (contentview == null) {
            return;
        }
        Log.debug(TAG, "view click report");
        View clickView = searchClickView(contentview, ev);
        clear();
        // view may be null
        if (clickView == null) {
            return;
        }

        String positonName = "";
        // The text of a TextView replaces the content description whenever it is non-null, so a
        // TextView with empty text gets an empty name even if it has a description.
        if (clickView.getContentDescription() != null) {
            positonName = clickView.getContentDescription().toString();
        }
        if (clickView instanceof TextView) {
            if (((TextView) clickView).getText() != null) {
                positonName = ((TextView) clickView).getText().toString();
            }
        }
        // This overload only logs an unnamed view and drops it, whereas the Activity overload
        // reports the view's path.
        if (positonName.equals("")) {
            if (isView(clickView)) {
                Log.error(TAG, "current view doesn't have a content description.  " + clickView.toString());
                Log.error(TAG, "current view is:" + getPath(clickView));
            }
            return;
        } else {
            Log.error(TAG, "current view is:" + positonName);
        }
        // A click takes precedence, so a view that is both clickable and long-clickable reports
        // only a click.
        if (clickView.isClickable() || hasOnTouchListener(clickView)) {
            EventLog.onClick(positonName);
            return;
        }
        if (clickView.isLongClickable()) {
            EventLog.onLongClick(positonName);
        }
    }

    // a touch ending with little movement counts as a click
    private static boolean isClickEvent(MotionEvent event) {
        boolean isClick = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                moveX = 0;
                moveY = 0;
                startTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Each MOVE adds the step since the last point, so this is path length, not net
                // displacement: DOWN at x=100, then MOVE to 130 and back to 100, gives moveX 60,
                // which is over 50 and is no click even though the finger ended where it began.
                moveX += Math.abs(event.getX() - startX);
                moveY += Math.abs(event.getY() - startY);
                startX = event.getX();
                startY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchDuration = System.currentTimeMillis() - startTime;
                // The limit is inclusive, so 50 on each axis still counts as a click. Actions
                // other than DOWN, MOVE and UP, such as CANCEL, return false and leave the state
                // as it was.
                isClick = (!(moveX > 50) && !(moveY > 50));
                break;
            }
        }
        return isClick;
    }

    public static void report(Activity activity, MotionEvent ev) {
        if (!isClickEvent(ev)) {
            return;
        }
        if (activity != null) {
            Log.debug(TAG, "view click report");
            // The search starts at the activity's content frame, android.R.id.content.
            View contentview = activity.findViewById(android.R.id.content);
            View clickView = searchClickView(contentview, ev);
            clear();
            // view may be null
            if (clickView == null) {
                return;
            }
            String positonName = "";
            if (clickView.getContentDescription() != null) {
                positonName = clickView.getContentDescription().toString();
            }
            if (clickView instanceof TextView) {
                if (((TextView) clickView).getText() != null) {
                    positonName = ((TextView) clickView).getText().toString();
                }
            }
            if (positonName.equals("")) {
                if (isView(clickView)) {
                    Log.error(TAG, "current view doesn't have a content description.  " + clickView.toString());
                    Log.error(TAG, "current view is:" + getPath(clickView));
                    // Unlike the View overload, an unnamed view is reported as a click named by
                    // its getPath string.
                    EventLog.onClick(getPath(clickView));
                }
            } else {
                Log.error(TAG, "current view is:" + positonName);


                if (clickView.isClickable() || hasOnTouchListener(clickView)) {
                    EventLog.onClick(positonName);
                } else if (clickView.isLongClickable()) {
                    EventLog.onLongClick(positonName);
                }
            }

        }
    }

    // returns the deepest clickable child under the touch, or else the touched view itself
    public static View searchClickView(View viewGroup, MotionEvent event) {
        View targetView = null;
        if (viewGroup == null) {
            return null;
        }
        // A view qualifies only if it is VISIBLE and the raw touch point lies inside its on-screen
        // bounds; otherwise the result is null.
        if (isInClickView(viewGroup, event) && viewGroup.getVisibility() == View.VISIBLE) {
            if (viewGroup instanceof ViewGroup) {
                int count = ((ViewGroup) viewGroup).getChildCount();
                targetView = viewCanClick(viewGroup);
                // Children are tried from last to first, so where siblings overlap, the one drawn
                // on top wins.
                for (int i = count - 1; i >= 0; i--) {
                    View chilView = ((ViewGroup) viewGroup).getChildAt(i);
                    targetView = searchClickView(chilView, event);
                    // A child result that takes no clicks, long clicks or touch listener is
                    // dropped and the next sibling is tried. If no child qualifies, the group
                    // itself is returned, clickable or not.
                    targetView = viewCanClick(targetView);
                    if (targetView != null) {
                        return targetView;
                    }
                }
            }
            targetView = viewGroup;
        }
        return targetView;
    }

    public static String getId(View view) {
        String id = "no-id";
        if (view != null && view.getId() != View.NO_ID) {
            try {
                // getResourceName gives the package:type/entry form, and any failure keeps the
                // no-id marker.
                id = view.getResources().getResourceName(view.getId());
            } catch (Resources.NotFoundException e) {
            } catch (Throwable t) {
            }
        }
        return id;
    }

    public static String getPath(View view) {
        StringBuilder viewPath = new StringBuilder();
        // Each step appends Type[index][id]- for a view that has a View parent, so the path reads
        // from the touched view towards the root and stops at the first parent that is not a View.
        // For example, a Button at index 2 with no id inside a LinearLayout at index 0, whose
        // parent has no View parent, gives Button[2]-LinearLayout[0]-.
        while (true) {
            String pos = "";
            if (isView(view) && hasParentView(view)) {
                String viewType = view.getClass().getSimpleName();
                int index = ((ViewGroup) (view.getParent())).indexOfChild(view);
                String id = getId(view);
                if (id != null && !id.equals("no-id")) {
                    pos = viewType + "[" + index + "][" + id + "]-";
                } else {
                    pos = viewType + "[" + index + "]-";
                }
                viewPath.append(pos);
            }
            if (hasParentView(view)) {
                view = (View) view.getParent();
                if (view instanceof View) {
                    continue;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        Log.debug("ViewEventUtilTest", viewPath.toString());
        return viewPath.toString();
    }

    private static boolean hasParentView(View view) {
        if (view == null) {
            return false;
        } else if (view.getParent() instanceof View || view.getParent() instanceof ViewGroup) {
            return true;
        }
        return false;
    }

    /**
     * Every non-null argument is already a View, so this amounts to a null check.
     */
    private static boolean isView(View view) {
        if (view == null) {
            return false;
        } else if (view instanceof View || view instanceof ViewGroup) {
            return true;
        }
        return false;
    }

    public static void clear() {
        if (viewPos != null) {
            viewPos.delete(0, viewPos.length());
        }
    }

    private static View viewCanClick(View v) {
        // Acts as a filter: it returns the view when the view takes clicks, long clicks or a touch
        // listener, and null otherwise.
        if (v != null && (v.isClickable() || v.isLongClickable() || hasOnTouchListener(v))) {
            return v;
        } else {
            return null;
        }
    }

    public static boolean isInClickView(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        float mx = event.getRawX();
        float my = event.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        // The bounds are inclusive on all sides: a view at screen (0, 200) sized 100 by 50 accepts
        // raw y from 200 through 250.
        if (mx >= x && mx <= x + width && my >= y && my <= y + height) {
            return true;
        } else {
            return false;
        }
    }

    // reads View.mListenerInfo.mOnTouchListener via reflection
    public static boolean hasOnTouchListener(View v) {
        if (v == null) {
            return false;
        } else {
            boolean hasOntouchListener = false;
            try {
                // mListenerInfo is null on a view that never got a listener, which gives false.
                // Any reflection failure is printed and also gives false.
                Field listenerInfoField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
                if (listenerInfoField != null) {
                    listenerInfoField.setAccessible(true);
                }
                Object myLiObject = listenerInfoField.get(v);

                Field listenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnTouchListener");
                if (listenerField != null && myLiObject != null) {
                    listenerField.setAccessible(true);
                    View.OnTouchListener myListener = (View.OnTouchListener) listenerField.get(myLiObject);
                    if (myListener != null) {
                        hasOntouchListener = true;
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
            return hasOntouchListener;
        }
    }
}
