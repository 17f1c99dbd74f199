/*
 * A RecyclerView that turns a tap below its scrolled content into a callback, and turns off the
 * left, right and bottom fading edges. On a landscape phone, touches skip the padding check and go
 * straight to RecyclerView handling.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.circulate.log.Logger2;
import com.miui.circulate.world.utils.WindowUiUtils;

public class ComposeRecycleView extends RecyclerView {
    private OnPaddingBottomClickListener paddingBottomClickListener;

    public ComposeRecycleView(@NonNull Context context) {
        super(context);
    }

    public ComposeRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    /**
     * The left, right and bottom fades are always zero, so only the top edge can fade.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (WindowUiUtils.isLandscapePhone(getContext())) {
            return super.onTouchEvent(e);
        }

        // Only the initial down event is tested, so drags that start inside the content are
        // unaffected.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch y plus the scroll offset gives a position in content coordinates; past the
            // scroll range it lies in the bottom padding. For example, with range 800, offset 200
            // and y 650, the position is 850, which is past 800.
            boolean isInPaddingBottomArea = e.getY() + computeVerticalScrollOffset() > computeVerticalScrollRange();

            if (isInPaddingBottomArea && paddingBottomClickListener != null) {
                Logger2.info("ComposeRecycleView", "onTouchEvent isInPaddingBottomArea");
                paddingBottomClickListener.onPaddingBottomClick();
                // Consuming the down event keeps RecyclerView from handling it.
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Passing null removes the listener, and taps in the padding then go to normal RecyclerView
     * handling.
     */
    public void setOnPaddingBottomClickListener(@Nullable OnPaddingBottomClickListener onPaddingBottomClickListener) {
        this.paddingBottomClickListener = onPaddingBottomClickListener;
    }

    public interface OnPaddingBottomClickListener {
        void onPaddingBottomClick();
    }
}
