/*
 * Abstract base for zoom slider views. It holds the drawing adapter, the selection listener and a
 * one-shot pendingOffset that a subclass's draw pass can use. ZoomAdapter carries the paints,
 * sizes and colours a concrete adapter needs to draw one item. It also holds totalWidth, which the
 * view writes once its width is known. The base onTouchEvent claims every gesture without acting
 * on it.
 */
package com.xiaomi.vtcamera.view.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseZoomView extends View {
    public OnZoomListener listener;
    public ZoomAdapter adapter;

    /**
     * Sentinel for pendingOffset meaning no one-shot position is waiting. HorizontalZoomView draws
     * one frame at pendingOffset and then puts this value back.
     */
    protected static final int OFFSET_NONE = -100;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimateState {
    }

    public int pendingOffset = OFFSET_NONE;

    public BaseZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract static class ZoomAdapter {
        public Paint linePaint;
        public Paint selectPaint;
        public float lineWidth;
        public float selectLineWidth;
        public int stopColor;
        public int normalColor;
        public float stopLineWidth;
        public float selectHalfHeight;
        public float halfHeight;
        public float totalWidth;
        public boolean cyclic;
        /**
         * HorizontalZoomView uses the first and last item widths to trim half an item off each end
         * of totalWidth when spacing items.
         */
        public abstract float getItemWidth(int index);

        public abstract void drawItem(int index, Canvas canvas, boolean isSelect,
                                      @AnimateState int animateState, float animateProgress, int alpha,
                                      int color);
    }

    public interface TipsStatesListener {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        }
        // Returning true keeps this view as the gesture target, so move and up events keep
        // arriving after the down.
        return true;
    }

    public interface OnZoomListener {
    }
}
