/*
 * Drives the two touch detectors with synthetic touch events on a plain view in a resumed
 * activity, counting each callback run. ClickEventDetector must fire only for a quick press that
 * is not held, long-pressed or dragged. ClickOutsideDetector must fire unless a move goes more
 * than 10 px from where the press began.
 */
package com.caldaza.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caldaza.ads.utils.ClickEventDetector;
import com.caldaza.ads.utils.ClickOutsideDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    private View view;
    /**
     * Callback counter shared by both detectors' lambdas; JUnit builds a fresh instance per test,
     * so it starts at zero.
     */
    private int clicks;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every event carries the current uptime as both down and event time, with y fixed at 5, so
     * sleeping between calls is what makes a press look held.
     */
    private void touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
    }

    @Test
    public void clickEventDetectorNeedsAShortPressWithoutLongPress() throws Exception {
        ClickEventDetector.setOnTouchEvent(view, v -> clicks++);
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_UP, 5);
        assertEquals(1, clicks);

        touch(MotionEvent.ACTION_DOWN, 5);
        // Held for 200 ms, the press is expected to stop counting as a click, so the count stays
        // at 1.
        Thread.sleep(200);
        touch(MotionEvent.ACTION_UP, 5);
        assertEquals("held 200 ms", 1, clicks);

        touch(MotionEvent.ACTION_DOWN, 5);
        view.performLongClick();
        touch(MotionEvent.ACTION_UP, 5);
        assertEquals("long press", 1, clicks);

        // A drag that ends in CANCEL must not leave the detector stuck: the quick tap after it
        // still counts, raising the total to 2.
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 6);
        Thread.sleep(200);
        touch(MotionEvent.ACTION_MOVE, 7);
        touch(MotionEvent.ACTION_CANCEL, 7);
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_UP, 5);
        assertEquals("tap after a cancelled drag", 2, clicks);
    }

    @Test
    public void clickOutsideDetectorCancelsOnMovesPast10Px() {
        ClickOutsideDetector.setListener(view, v -> clicks++);
        touch(MotionEvent.ACTION_DOWN, 5);
        // A move from 5 to 15 is exactly 10 px and still gives a click. The next case moves 11 px
        // (5 to 16) and is dropped, even though the up event returns to 5.
        touch(MotionEvent.ACTION_MOVE, 15);
        touch(MotionEvent.ACTION_UP, 15);
        assertEquals(1, clicks);

        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 16);
        touch(MotionEvent.ACTION_UP, 5);
        assertEquals(1, clicks);
    }
}
