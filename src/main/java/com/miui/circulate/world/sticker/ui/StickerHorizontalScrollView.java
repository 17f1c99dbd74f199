/*
 * Turns a single tap on a horizontal scroll view into a click callback without disturbing
 * scrolling. A touch listener feeds every event to a GestureDetector, whose tap handler calls the
 * listener captured in setOnClickListener.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

public class StickerHorizontalScrollView extends HorizontalScrollView {

    public StickerHorizontalScrollView(Context context) {
        super(context);
    }

    public StickerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Built during field initialisation, after the super constructor, so getContext already
     * returns the view's context.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(StickerHorizontalScrollView.this);
            }
            return true;
        }
    });

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Attached only when the view is inflated from XML; a view built in code gets no tap
        // detection.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event to HorizontalScrollView, so drags still scroll.
                return false;
            }
        });
    }

    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }
}
