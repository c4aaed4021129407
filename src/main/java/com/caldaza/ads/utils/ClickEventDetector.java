/*
 * Reports a tap on a view only when the touch is short and did not turn into a long press. Each
 * registered view gets its own touch listener, which times the gesture from ACTION_DOWN to
 * ACTION_UP, adds time spent moving, and calls the ClickListener when the total is under 150 ms. A
 * long-click listener on the same view sets a static flag that blocks the click, and that flag is
 * shared by every view registered here. The touch listener returns false, so the view's own
 * handling still runs.
 */
package com.caldaza.ads.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class ClickEventDetector {
    private static final String TAG = "ClickEventDetector";

    /**
     * Registers the same listener on each view in turn; null entries are skipped by the per-view
     * method.
     */
    public static void setOnTouchEvent(ClickListener clickListener, View... views) {
        for (int i = 0; i < views.length; i++) {
            setOnTouchEvent(views[i], clickListener);
        }
    }

    /**
     * Exclusive upper bound, in milliseconds, on the measured duration for a touch to count as a
     * click.
     */
    private static final int MAX_CLICK_DURATION = 150;

    public static void setOnTouchEvent(View view, ClickListener listener) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-view gesture timing, held in the anonymous listener so each view keeps its
                // own timers.
                private long startClickTime;

                private long totalTimeMoving;
                private long timeStartMoving;

                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtils.log(v.getContext(), TAG, "Touch view: down");
                            // Clears a long press left from the previous gesture, which could have
                            // been on another view since the flag is static.
                            isHold = false;
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.log(v.getContext(), TAG, "Touch view: move");
                            // Zero marks that no move has been seen since the last ACTION_UP or
                            // ACTION_CANCEL.
                            if (timeStartMoving == 0) {//first time
                                timeStartMoving = Calendar.getInstance().getTimeInMillis();
                            }
                            // Span from the first move to the latest move, not a sum of separate
                            // move intervals.
                            totalTimeMoving = Calendar.getInstance().getTimeInMillis() - timeStartMoving;
                            break;
                        case MotionEvent.ACTION_UP:
                            timeStartMoving = 0;
                            LogUtils.log(v.getContext(), TAG, String.format("Touch view: up. startClickTime: %s - totalTimeMoving: %s", startClickTime, totalTimeMoving));
                            LogUtils.log(v.getContext(), TAG, String.format("Touch view: up. total startClickTime: %s", startClickTime));
                            // Moving time is added on top of a wall-clock span that already
                            // includes it. Example: down at 0 ms, first move at 40, last move at
                            // 100, up at 110 gives 110 + 60 = 170, so no click; the same touch
                            // without moves gives 110 and fires.
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime + totalTimeMoving;
                            LogUtils.log(v.getContext(), TAG, String.format("Touch view: up. total clickDuration: %s", clickDuration));

                            // A long press seen during this gesture blocks the click even when the
                            // duration is short.
                            if (clickDuration < MAX_CLICK_DURATION && !isHold) {
                                listener.onClick(v);
                            }
                            //reset time
                            totalTimeMoving = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A gesture a parent takes over ends here, with no click.
                            timeStartMoving = 0;
                            totalTimeMoving = 0;
                            break;
                    }

                    // Not consuming the event lets the view keep receiving the gesture, which its
                    // long-press detection relies on.
                    return false;
                }
            });

            // Setting this listener also makes the view long-clickable; returning false leaves the
            // long click unconsumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isHold = true;
                    return false;
                }
            });
        }
    }

    /**
     * Shared by every view set up through this class, so a long press on one of them blocks a
     * click on any of them until the next ACTION_DOWN.
     */
    private static boolean isHold = false;

    public interface ClickListener {

        void onClick(View v);

    }
}
