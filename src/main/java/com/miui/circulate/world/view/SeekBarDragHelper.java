/*
 * Makes dragging a seek bar relative to its thumb rather than jumping to the touch point. On
 * ACTION_DOWN it measures how far the touch lies from the thumb along the bar's axis, then shifts
 * that event and each later one by that amount, so the seek bar sees the touch at the thumb.
 */
package com.miui.circulate.world.view;

import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;

public class SeekBarDragHelper {
    private SeekBar seekBar;
    private boolean vertical;
    private float offset;

    public SeekBarDragHelper(SeekBar seekBar, boolean vertical) {
        this.seekBar = seekBar;
        this.vertical = vertical;
    }

    // Stores the distance between the touch point and the current thumb position on screen.
    private void updateOffset(MotionEvent event) {
        int[] on = new int[2];
        this.seekBar.getLocationOnScreen(on);
        float progressY = (float)this.seekBar.getProgress() / (float)this.seekBar.getMax();
        if (this.vertical) {
            int height = this.seekBar.getHeight() - this.seekBar.getPaddingTop() - this.seekBar.getPaddingBottom();
            // Progress 0 sits at the bottom of the padded track, hence 1 - progressY.
            this.offset = (float)on[1] + (float)this.seekBar.getPaddingTop() + (1.0F - progressY) * (float)height - event.getRawY();
        } else {
            int width = this.seekBar.getWidth() - this.seekBar.getPaddingStart() - this.seekBar.getPaddingEnd();
            float posX;
            if (this.isRtl()) {
                posX = (float)on[0] + (float)this.seekBar.getWidth() - (float)this.seekBar.getPaddingEnd() - progressY * (float)width;
            } else {
                // Example: a bar at screen x 10 with no padding, 200 px wide, at progress 25 of
                // 100 puts the thumb at 60; a touch at raw x 100 gives offset -40.
                posX = (float)on[0] + (float)this.seekBar.getPaddingStart() + progressY * (float)width;
            }

            this.offset = posX - event.getRawX();
        }

    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this.seekBar) == 1;
    }

    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.updateOffset(event);
        }

        float h = this.vertical ? 0.0F : this.offset;
        float v = this.vertical ? this.offset : 0.0F;
        event.offsetLocation(h, v);
    }
}
