/*
 * A TextView that always reports itself focused, so focus-dependent TextView behaviour such as a
 * marquee can run without real input focus. After each layout pass while visible, it replays a
 * hidden-then-visible signal.
 */
package com.xiaomi.vtcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollTextview extends TextView {

    public ScrollTextview(Context context) {
        super(context);
    }

    public ScrollTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }

    /**
     * The false-then-true pair re-runs TextView's visibility handling against the new frame.
     * Nothing is replayed while the view is invisible or gone, and the return value is still
     * whether the frame changed.
     */
    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (getVisibility() == VISIBLE) {
            onVisibilityAggregated(false);
            onVisibilityAggregated(true);
        }
        return changed;
    }
}
