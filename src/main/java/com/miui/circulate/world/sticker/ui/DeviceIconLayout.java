package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.circulate.world.sticker.StickerViewContainer;

/**
 * Draws the sticker icon of the StickerViewContainer passed to setParent, in the rect the
 * container reports. update() redraws it after the container changed the rect or the bitmap.
 */
public class DeviceIconLayout extends View {
    private StickerViewContainer parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DeviceIconLayout(Context context) {
        super(context);
    }

    public DeviceIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParent(StickerViewContainer container) {
        parent = container;
    }

    public void update() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (parent == null) {
            return;
        }
        Bitmap icon = parent.getStickerIconBitmap();
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, null, parent.getStickerIconRect(), paint);
        }
    }
}
