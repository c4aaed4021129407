/*
 * Calls a ClickListener when a touch on a view ends without the finger moving more than 10 pixels
 * on either axis from where it went down. The down point and the click flag are static, so every
 * view registered here shares one gesture state. ACTION_CANCEL is handled like ACTION_UP and can
 * also fire the click. The touch listener returns false, leaving the view's own event handling in
 * place.
 */
package com.caldaza.ads.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ClickOutsideDetector {
  private static final String TAG = "ClickEventDetector";

  /**
   * Down coordinates and pending-click flag, shared across all registered views.
   */
  private static float mDownX, mDownY;
  private static final float SCROLL_THRESHOLD = 10;
  private static boolean isOnClick = false;

  public static void setOnTouchEvent(ClickListener clickListener, View... views) {
    for (int i = 0; i < views.length; i++) {
      ClickOutsideDetector.setListener(views[i], clickListener);
    }
  }

  public static void setListener(final View view, final ClickListener listener) {
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent ev) {
        // Masking strips the pointer index bits so the comparison is on the action type alone.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            isOnClick = true;
            break;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            if (isOnClick) {
              LogUtils.log(v.getContext(), TAG, "onClick ");
              if (listener != null) {
                // Passes the view given at registration, the one this listener is attached to.
                listener.onClick(view);
              }
            }
            break;
          case MotionEvent.ACTION_MOVE:
            // Example: down at (100, 100) and a move to (105, 112) gives dy = 12 > 10, so the
            // touch stops counting as a click.
            if (isOnClick && (Math.abs(mDownX - ev.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - ev.getY()) > SCROLL_THRESHOLD)) {
              LogUtils.log(v.getContext(), TAG, "movement detected");
              isOnClick = false;
            }
            break;
        }
        return false;
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return false;
      }
    });
  }

  public interface ClickListener {

    void onClick(View v);

  }
}
