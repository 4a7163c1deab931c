/*
 * Draws growing, fading circles at the view's centre. start runs a runnable that records a start
 * time in circles and posts itself again every speed ms until stop; onDraw turns each circle's age
 * into a fraction of duration, drops those that reached 1, and asks for another frame while any
 * remain. stop clears the pending posts and the list, so the next frame draws nothing.
 */
package com.lordavia.mosquitorepellent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circles that grow from the centre and fade out: a new one every speed ms, each living duration
 * ms, its radius eased by the interpolator.
 */
public class WaveView extends View {
    private long duration = 2000;
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Start times of the circles on screen. */
    final List<Long> circles = new ArrayList<>();
    /**
     * The runnable checks this, so clearing it ends the repost chain even if a post is already
     * queued.
     */
    boolean running;

    private final Runnable addCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                circles.add(SystemClock.uptimeMillis());
                invalidate();
                // The repost reads speed each time, so setSpeed takes effect from the next circle.
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        // Without this guard a second start would begin a second post chain and double the rate of
        // new circles.
        if (!running) {
            running = true;
            addCircle.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(addCircle);
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // Half the shorter side, so the largest circle fits inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            // Example: duration 2000 and a circle 500 ms old give fraction 0.25, alpha 191 and,
            // with the linear interpolator, a quarter of maxRadius.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1) {
                // Removed through the iterator, since removing from the list inside the loop would
                // break iteration.
                it.remove();
                continue;
            }
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * interpolator.getInterpolation(fraction), paint);
        }
        if (!circles.isEmpty()) {
            // Frames keep coming only while circles remain, and each new circle calls invalidate
            // to start them again.
            postInvalidateOnAnimation();
        }
    }
}
