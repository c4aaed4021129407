/*
 * Extends the GIF view with touch reporting: onTouchEvent turns raw actions into hold, scroll and
 * release calls, performLongClick adds the long press, and a ClickEventDetector set up in
 * setViewListener reports clicks. Nothing is reported until setViewListener has been called.
 */
package com.caldaza.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldaza.ads.utils.ClickEventDetector;

/**
 * A banner view that reports its touches to an ImageViewListener: a click (ClickEventDetector's
 * rule), a long press, holding and releasing the finger, and scrolling over it.
 */
public class MobImageView extends GifImageView {
    private ImageViewListener viewListener;

    public interface ImageViewListener {
        void onClick(View view);

        void onLongPress(View view);

        void onHold();

        void onHoldRelease();

        void onScroll();
    }

    public MobImageView(Context context) {
        super(context);
    }

    public MobImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewListener(final ImageViewListener listener) {
        this.viewListener = listener;
        // The click goes straight to the listener passed in here, not through the field.
        ClickEventDetector.setOnTouchEvent(this, new ClickEventDetector.ClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewListener != null) {
            // getAction() keeps pointer bits, so actions of a second finger match none of these
            // cases and are not reported; each move event reports one scroll.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    viewListener.onHold();
                    break;
                case MotionEvent.ACTION_MOVE:
                    viewListener.onScroll();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    viewListener.onHoldRelease();
                    break;
            }
        }
        // Passing the event on keeps View's own click and long-press handling, and its result is
        // what gets returned.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        if (viewListener != null) {
            // The listener hears the long press before the view's own long-click handling runs.
            viewListener.onLongPress(this);
        }
        return super.performLongClick();
    }
}
