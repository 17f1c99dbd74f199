package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.circulate.world.view.ball.Ball2;

/**
 * Draws the sticker icon of the Ball2 passed to setParent, in the rect the ball holds. update()
 * redraws it after the ball changed the rect or the bitmap.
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
        if (parent == null) {
            return;
        }
        Bitmap icon = parent.mSticketIconBitmap;
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, null, parent.mStickerIconRect, paint);
        }
    }

    public void update() {
        invalidate();
    }

    /**
     * Only a reference is stored. Nothing here clears it, so the owner decides how long it lives.
     */
    public void setParent(Ball2 ball) {
        parent = ball;
    }

}
