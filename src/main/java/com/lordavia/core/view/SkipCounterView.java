/*
 * Draws a circular countdown badge: a filled disc, an arc that grows clockwise from the top as
 * time passes, and in the centre the remaining whole seconds or, below one second, a skip label.
 * start launches a background thread that lowers the remaining time in 100 ms steps and requests
 * redraws; stop ends that thread and zeroes the count. The thread calls onTimeOut when the count
 * runs out while still running, and stop calls onStop when a listener is set. Text sizes and the
 * arc rectangle are recomputed on each measure pass, so onDraw only reads cached values.
 */
package com.lordavia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.core.R;

import java.util.ArrayList;
import java.util.List;

public class SkipCounterView extends View implements Runnable {
    static final String TAG = "SkipCounterView";
    final static int TICK_MS = 100;
    static final int DEFAULT_WIDTH = 90;
    static final int DEFAULT_HEIGHT = 90;
    static final int STROKE_WIDTH = 4;

    /**
     * Caches a string together with the text size and bounds fitted to it during measurement;
     * onDraw reads both to size and centre the text.
     */
    private final class Label {
        String text;
        Rect   bounds;
        float  textSize;

        Label(String text) {
            this.text = text;
            this.bounds = new Rect();
        }
    }

    private List<Label> labels = null;

    private static final long     DEFAULT_DURATION = 6000;
    private TimeoutListener listener;
    private long            duration         = DEFAULT_DURATION;
    private long            remaining        = DEFAULT_DURATION;
    private boolean         running          = false;
    private Thread          timerThread;
    private RectF           arcBounds        = new RectF();
    private Paint           circlePaint;

    private Paint    strokePaint;
    private TextPaint textPaint;

    public SkipCounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        strokePaint.setColor(0xffffffff);
        circlePaint.setColor(0xff000000);

         labels = new ArrayList<>();
         labels.add(new Label(getContext().getString(R.string._skip)));
         // The second label measures a single digit, "9"; every seconds value is drawn at the size
         // fitted to it.
         labels.add(new Label("9"));

        // In the layout editor remaining is 0, so the preview shows a full arc and the skip label.
        if(isInEditMode()) {
            remaining = 0;
        }
    }

    /**
     * Also resets remaining, so a call while the timer runs restarts the countdown from the new
     * length.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        remaining = this.duration;
    }

    public void start() {
        // A running timer is only restarted once its count has reached zero; otherwise the call
        // does nothing and no second thread is made.
        if (!running || remaining <= 0) {
            remaining = duration;
            // Set before the thread starts, which would otherwise end at once on seeing it false.
            running = true;
            timerThread = new Thread(this);
            timerThread.start();
        }
    }

    public void stop() {
        running = false;
        // The interrupt wakes the thread from its sleep.
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        remaining = 0;
        postInvalidate();
        if(listener !=null && !running) {
            listener.onStop();
        }
    }

    @Override
    public void run() {
        try {
            // Each tick redraws, then subtracts 100 ms before sleeping, so the default 6000 ms
            // takes 60 ticks.
            while (running && remaining > 0) {
                postInvalidate();
                remaining -= TICK_MS;
                Thread.sleep(TICK_MS);
            }
        } catch (InterruptedException e) {
            // no-op
        }
        // This callback runs on the timer thread, not the UI thread, and only when the count ran
        // out rather than being stopped.
        if (listener != null && running) {
            listener.onTimeOut();
        }
    }

    public void setOnTimeOutListener(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        } else if (wMode == MeasureSpec.AT_MOST) {
            // AT_MOST caps the default size by the available space: a 200 px limit gives 90, a 60
            // px limit gives 60.
            width = Math.min(DEFAULT_WIDTH, wSize);
        } else {
            width = DEFAULT_WIDTH;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else if (hMode == MeasureSpec.AT_MOST) {
            height = Math.min(DEFAULT_HEIGHT, hSize);
        } else {
            height = DEFAULT_HEIGHT;
        }

        setMeasuredDimension(width, height);

        // Text may take two thirds of each side; integer division runs first, so a 90 px side
        // gives 90 / 3 * 2 = 60.
        int maxTextWidth = width / 3 * 2;
        int maxTextHeight = height / 3 * 2;
        for (Label label: labels) {
            fitLabel(maxTextWidth, maxTextHeight, label);
        }
        setArcBounds(width, height);
    }

    private void setArcBounds(int width, int height) {
        // Inset by half the stroke width (2 px) so the 4 px arc stays inside the view: a 90 px
        // view gives bounds from 2 to 88.
        arcBounds.left = STROKE_WIDTH / 2;
        arcBounds.right = width - STROKE_WIDTH / 2;
        arcBounds.top = STROKE_WIDTH / 2;
        arcBounds.bottom = height - STROKE_WIDTH / 2;
    }

    private void fitLabel(int width, int height, Label label) {
        // Starts from the full allowed height as the text size, then scales it down in proportion
        // if the text is too wide: a 60 px limit with text 120 px wide at size 60 gives 60 * 60 /
        // 120 = 30.
        float textSize = height;
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(label.text, 0, label.text.length(), label.bounds);
        if (label.bounds.width() > width) {
            textSize = width * textSize / label.bounds.width();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(label.text, 0, label.text.length(), label.bounds);
        }
        label.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;

        // Elapsed fraction times 360: with duration 6000 and remaining 1500 the arc sweeps 4500 /
        // 6000 * 360 = 270 degrees.
        float angle = ((float)(duration - remaining)) / duration * 360;

        canvas.drawCircle(halfWidth, halfHeight, halfWidth, circlePaint);
        // Start angle 270 is the top of the circle, since Android measures angles clockwise from
        // three o'clock.
        canvas.drawArc(arcBounds, 270, angle, false, strokePaint);
        Label label = labels.get(remaining < 1000 ? 0 : 1);
        textPaint.setTextSize(label.textSize);
        // Below one second the skip text replaces the digits; otherwise whole seconds are shown by
        // truncation, so 1500 ms reads "1".
        String text = remaining < 1000 ? label.text : Long.toString(remaining / 1000);
        // Subtracting the bounds' left and top offsets centres the measured glyph box itself, not
        // the baseline, on the view centre.
        canvas.drawText(text,
                halfWidth - label.bounds.width() / 2 - label.bounds.left,
                halfHeight - label.bounds.height() / 2 - label.bounds.top,
                textPaint);
    }

    public interface TimeoutListener {
        void onTimeOut();
        void onStop();
    }

    public boolean isActive() {
        return true;
    }
}
