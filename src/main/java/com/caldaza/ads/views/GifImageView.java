/*
 * Decodes GIF bytes into a Movie and, once started, redraws itself each frame at the time elapsed
 * since the start. setBytes must come before startAnimation; until then it draws as a plain
 * ImageView.
 */
package com.caldaza.ads.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can also play GIF bytes: after setBytes and startAnimation it draws the GIF's
 * frames, scaled to the view, instead of its image.
 */
public class GifImageView extends ImageView {
    private Movie movie;
    private long animationStart;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
    }

    public void startAnimation() {
        // A null movie, as from undecodable bytes, leaves the view not animating.
        if (movie != null) {
            animating = true;
            animationStart = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animating || movie.width() == 0 || movie.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        // A zero duration falls back to a one-second loop; with 1000 ms, 2500 ms after the start
        // gives frame time 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - animationStart) % duration));
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Requesting another draw keeps the animation running for as long as the view is drawn.
        invalidate();
    }
}
