package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.circulate.world.view.ball.Ball2;

/**
 * A plain View that holds the Ball2 passed to setParent. Drawing is left to View's default
 * behaviour.
 */
public class DeviceBallIconLayout extends View {
    private Ball2 parent;
    private Paint paint;

    public DeviceBallIconLayout(Context context) {
        super(context);
        initPaint();
    }

    public DeviceBallIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DeviceBallIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only a reference is stored. Nothing here clears it, so the owner decides how long it lives.
     */
    public void setParent(Ball2 ball) {
        parent = ball;
    }

}
