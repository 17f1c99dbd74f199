/*
 * Draws an animated equalizer whose vertical bars rise and fall at random speeds while dancing is
 * on. onLayout derives bar width, gaps and height limits from the view size, and advanceBars moves
 * each BarState between a random floor and the full height. While dancing, each onDraw calls
 * scheduleFrame, which posts message 1 to a main-looper handler. That handler advances the bars,
 * invalidates and records the frame time, so the next draw schedules again.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.miui.circulate.world.R;

import java.util.Random;

public class DanceBar extends View {
    private final int barCount;
    private final int danceInterval;
    private final BarState[] bars;
    /**
     * Speeds fall in minSpeed + 1 to maxSpeed; advanceBars needs maxSpeed above minSpeed, since
     * Random.nextInt requires a positive bound.
     */
    private final int maxSpeed;
    private final int minSpeed;

    private long lastFrameTime;
    private int viewWidth;
    private int viewHeight;
    private int barWidth;
    private int slotWidth;
    private int barGap;
    private int barMaxHeight;
    private int halfHeight;

    private Paint paint;
    private RectF barRect;
    private Handler handler;
    private Random random;

    private boolean dancing = false;
    private boolean pendingReset = false;

    private float[] barScales = {0.5F, 1.0F, 0.67F};

    public DanceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        random = new Random();

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DanceBarIndicator);
        barCount = a.getInteger(R.styleable.DanceBarIndicator_bar_count, 4);
        danceInterval = a.getInteger(R.styleable.DanceBarIndicator_bar_dance_interval, 40);
        maxSpeed = a.getInteger(R.styleable.DanceBarIndicator_bar_max_speed, 15);
        minSpeed = a.getInteger(R.styleable.DanceBarIndicator_bar_min_speed, 5);
        int barColor = a.getColor(R.styleable.DanceBarIndicator_bar_color,
                context.getResources().getColor(R.color.dance_bar_color));
        a.recycle();

        paint = new Paint();
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);

        bars = new BarState[barCount];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new BarState();
        }

        barRect = new RectF();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                advanceBars();
                invalidate();
                lastFrameTime = SystemClock.uptimeMillis();
            }
        };
        setDanceState(false);
    }

    // Posts the next animation frame, keeping at least danceInterval ms between frames.
    private void scheduleFrame() {
        // Both setDanceState and onDraw call here, so this check keeps at most one frame queued.
        if (handler.hasMessages(1)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long elapsedTime = now - lastFrameTime;
        // Example: with danceInterval 40 and 15 ms since the last frame, the message waits 25 ms;
        // with lastFrameTime still 0, or a negative gap, it is sent at once.
        if (elapsedTime < danceInterval && elapsedTime >= 0) {
            handler.sendEmptyMessageDelayed(1, danceInterval - elapsedTime);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    // Moves each bar by its speed; bounces at the random lower limit or the max height.
    private void advanceBars() {
        for (BarState bar : bars) {
            bar.height += bar.speed;
            if (bar.height <= bar.limit) {
                bar.height = bar.limit;
                // Speed becomes 6 to 15 with the defaults, so the bar grows again; the new floor
                // lies in barWidth + 1 to halfHeight, or is barWidth + 1 when halfHeight is not
                // above barWidth.
                bar.speed = random.nextInt(maxSpeed - minSpeed) + 1 + minSpeed;
                bar.limit = random.nextInt(Math.max(halfHeight - barWidth, 1)) + 1 + barWidth;
            } else if (bar.height >= barMaxHeight) {
                bar.height = barMaxHeight;
                bar.speed = -(random.nextInt(maxSpeed - minSpeed) + 1 + minSpeed);
            }
        }
    }

    public void resetBars() {
        int scaleLen = barScales.length;
        for (int i = 0; i < bars.length; i++) {
            BarState bar = bars[i];
            // Example: with viewHeight 60 the first three bars start at 30, 60 and 40 px, as 0.67
            // × 60 truncates to 40.
            bar.height = (int) (barMaxHeight * barScales[i % scaleLen]);
            bar.limit = bar.height;
            bar.speed = 0;
        }
        // Speed 0 leaves each bar at its limit, so this pass gives it an upward speed and a random
        // floor.
        advanceBars();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar is three rounded bands: alpha 25 for the top half bar width, alpha 100 for the
        // next half, and alpha 200 for the body down to the bottom.
        for (int i = 0; i < bars.length; i++) {
            paint.setAlpha(200);
            barRect.set(
                i * slotWidth + i * barGap, viewHeight - bars[i].height + barWidth,
                (i + 1) * slotWidth + i * barGap, viewHeight);
            canvas.drawRoundRect(barRect, 4.0F, 4.0F, paint);

            paint.setAlpha(100);
            barRect.set(
                i * slotWidth + i * barGap, viewHeight - bars[i].height + barWidth / 2,
                (i + 1) * slotWidth + i * barGap, viewHeight - bars[i].height + barWidth);
            canvas.drawRoundRect(barRect, 4.0F, 4.0F, paint);

            paint.setAlpha(25);
            barRect.set(
                i * slotWidth + i * barGap, viewHeight - bars[i].height,
                (i + 1) * slotWidth + i * barGap, viewHeight - bars[i].height + barWidth / 2);
            canvas.drawRoundRect(barRect, 4.0F, 4.0F, paint);
        }

        if (dancing) {
            scheduleFrame();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();
        // The width holds barCount bar slots plus two slots of gap between neighbours; e.g. 4 bars
        // in 100 px give 10 px bars with 20 px gaps, at x 0, 30, 60 and 90.
        slotWidth = viewWidth / (barCount + (barCount - 1) * 2);
        barGap = slotWidth * 2;
        halfHeight = viewHeight / 2;
        barMaxHeight = viewHeight;
        barWidth = slotWidth;

        // resetBars uses barMaxHeight, which is only set here.
        if (pendingReset) {
            resetBars();
            pendingReset = false;
        }
    }

    /**
     * After switching off, a frame already queued still runs once, but its draw posts no further
     * frame.
     */
    public void setDanceState(boolean state) {
        if (this.dancing && !state) {
            this.dancing = false;
        } else if (!this.dancing && state) {
            this.dancing = true;
            scheduleFrame();
        }
    }

    static class BarState {
        int height;
        int limit;
        int speed;
    }
}
