package com.miui.circulate.world.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose pressed state is not handed down, so pressing the container doesn't show
 * its children (the seek bar) as pressed.
 */
public class UnPressableRelativeLayout extends RelativeLayout {
    public UnPressableRelativeLayout(Context context) {
        super(context);
    }

    public UnPressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnPressableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }
}
