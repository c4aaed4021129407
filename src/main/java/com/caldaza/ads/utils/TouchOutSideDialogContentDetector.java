package com.caldaza.ads.utils;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the dialog's root view: the content views take their own touches, so a tap
 * that reaches the root is outside the content and dismisses the dialog.
 */
public class TouchOutSideDialogContentDetector extends GestureDetector.SimpleOnGestureListener {
    private final Dialog dialog;

    public TouchOutSideDialogContentDetector(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down is needed: without it the detector gets no further events, and
        // onSingleTapUp never fires.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        dialog.dismiss();
        return true;
    }
}
