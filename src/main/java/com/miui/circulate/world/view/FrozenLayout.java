/*
 * Frame layout whose touch input can be switched off: while frozen it claims every event in
 * onInterceptTouchEvent so children receive none, then consumes them in onTouchEvent; otherwise
 * both defer to FrameLayout.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrozenLayout extends FrameLayout {
    private boolean frozen = false;

    public FrozenLayout(Context context) {
        this(context, null);
    }

    public FrozenLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrozenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (frozen) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frozen) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect from the next dispatched event; a gesture already held by a child is then
     * intercepted, and that child receives a cancel.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
