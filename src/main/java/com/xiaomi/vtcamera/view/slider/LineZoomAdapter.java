/*
 * Draws the slider's ticks as pill-shaped rounded rectangles and receives index changes from
 * HorizontalZoomView as its listener. drawItem highlights the tick whose item string equals
 * selectedValue; in cyclic mode, tick i maps to items[2i]. notifyItemSelected turns an index into
 * its item string and ignores empty strings or a repeat of the last string. It then drives the
 * PreviewBeautyView behind the event listener: a haptic tick, a delayed announcement, the beauty
 * value callback, and tips text shown for three seconds. The constructor loads paints, sizes and
 * colours before haptics are initialised.
 */
package com.xiaomi.vtcamera.view.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.view.PreviewBeautyView;

import beauty.BeautyListenerImpl;

import androidx.core.math.MathUtils;

import java.util.ArrayList;

import haptic.VibratorContext;

import zoom.ZoomHaptics;
import zoom.ZoomEventListener;

public final class LineZoomAdapter extends BaseZoomView.ZoomAdapter implements BaseZoomView.OnZoomListener {
    public final ZoomEventListener listener;
    /**
     * Raw list of item strings, indexed by tick in non-cyclic mode and by twice the tick in cyclic
     * mode.
     */
    public ArrayList items;
    /**
     * Seeded with the constructor's scene data, so selecting the initial value does not notify
     * again.
     */
    public String lastNotifiedValue;
    public String selectedValue;
    public int itemCount;
    public int visibleCount;

    /**
     * Defaults to false, so notifyItemSelected does nothing until a caller enables it.
     */
    public boolean enabled;

    public LineZoomAdapter(Context context, String sceneData,
                           ZoomEventListener listener) {
        this.listener = listener;
        lastNotifiedValue = sceneData;
        loadResources(context);
        ZoomHaptics.init(context);
    }

    /**
     * Index -1 is the centre marker, which is sized differently from the ticks.
     */
    @Override
    public final float getItemWidth(int index) {
        if (index == -1) {
            return selectLineWidth;
        }
        return lineWidth;
    }

    /**
     * Each call first resets linePaint to normalColor, then applies any colour other than white
     * and the given alpha. The marker draws with selectPaint instead, so that alpha is not applied
     * to it. A tick whose item string matches selectedValue is drawn at stopLineWidth in stopColor
     * at full alpha. This never happens for the marker, a negative index, an empty or "None"
     * value, or a non-cyclic index beyond the list.
     */
    @Override
    public final void drawItem(int index, Canvas canvas, boolean isSelect, int animateState, float animateProgress,
                               int alpha, int color) {
        float width = lineWidth;
        float height = halfHeight;
        Paint p = linePaint;
        p.setColor(this.normalColor);
        if (color != Color.WHITE) {
            p.setColor(color);
        }
        p.setAlpha(alpha);
        boolean isStop = false;
        if (isSelect) {
            width = selectLineWidth;
            height = selectHalfHeight;
            p = selectPaint;
        } else if (items != null && selectedValue != null && !selectedValue.isEmpty() &&
                !selectedValue.equals("None") && index >= 0) {
            if (cyclic) {
                index = index * 2;
                isStop = selectedValue.equals(items.get(MathUtils.clamp(index, 0 ,(items.size() - 1))));
            } else {
                if (index <= items.size() - 1) {
                    isStop = selectedValue.equals(items.get(MathUtils.clamp(index, 0 ,(items.size() - 1))));
                }
            }
            if (isStop) {
                width = stopLineWidth;
                p.setColor(stopColor);
                p.setAlpha(255);
            }
        }
        // The corner radius is half the width, so each tick is a pill centred on the origin. For
        // example, width 4 and half-height 20 draw from (-2, -20) to (2, 20) with radius 2.
        float halfWidth = width / 2;
        canvas.drawRoundRect(0 - halfWidth, 0 - height, halfWidth, height, halfWidth, halfWidth, p);
    }

    public final void notifyItemSelected(float itemIndex, int feedbackType) {
        if (!enabled) {
            return;
        }
        // A fractional index is rounded to the nearest item and clamped to the valid range.
        int fixedIndex = MathUtils.clamp(Math.round(itemIndex), 0, itemCount - 1);
        String itemData = "";
        int index = MathUtils.clamp(Math.round(fixedIndex), 0, itemCount - 1);
        if (items != null) {
            String data = (String) items.get(index);
            if (data != null) {
                itemData = data;
            }
        }
        // lastNotifiedValue is updated even when there is no listener, so a later listener will
        // not see this value again.
        if (!itemData.isEmpty() && !itemData.equals(lastNotifiedValue)) {
            if (listener != null) {
                PreviewBeautyView view = (PreviewBeautyView) listener;
                Log.d("PreviewBeautyView", "onZoomItemSlideOn: index = " + fixedIndex);
                // Full and vibrator feedback vibrate; sound-only feedback does not. Nothing
                // vibrates unless the vibrator context has a strategy.
                if (feedbackType == ZoomingAction$FeedbackAction.FEEDBACK_ACTION_ALL
                        || ZoomingAction$FeedbackAction.FEEDBACK_ACTION_VIBARTOR == feedbackType) {
                    VibratorContext vibratorContext = VibratorContext.getInstance();
                    if (vibratorContext.strategy != null) {
                        vibratorContext.performAction(2);
                    }
                }
                view.beautyValue = fixedIndex;
                // Removing the pending runnable first means the value is announced only 500 ms after
                // the last change in a burst.
                view.removeCallbacks(view.announceTask);
                view.postDelayed(view.announceTask, 500L);
                PreviewBeautyView.BeautyListener beautyListener = view.listener;
                if (beautyListener != null) {
                    ((BeautyListenerImpl) beautyListener).applyBeautyValue(fixedIndex);
                }
                Log.d("PreviewBeautyView", "onManuallyDataChanged: zoomValue = " + itemData);
                // The tips text shows the item string. Reposting hideTipsTask keeps it visible
                // until three seconds after the latest change.
                view.tipsView.setVisibility(View.VISIBLE);
                view.tipsView.setText(itemData);
                view.removeCallbacks(view.hideTipsTask);
                view.postDelayed(view.hideTipsTask, 3000L);
            }
            lastNotifiedValue = itemData;
        }
    }

    /**
     * Heights are stored halved because drawItem extends each tick from minus to plus the
     * half-height around its centre.
     */
    public final void loadResources(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(0xFFE11B1B);

        lineWidth = context.getResources().getDimension(R.dimen.slide_line_width_mm);
        selectLineWidth = context.getResources().getDimension(R.dimen.slide_line_select_width_mm);
        halfHeight = context.getResources().getDimension(R.dimen.slide_line_height_mm) / 2;
        stopLineWidth = context.getResources().getDimension(R.dimen.slide_line_stop_width_mm);
        selectHalfHeight = context.getResources().getDimension(R.dimen.slide_line_select_height_mm) / 2;
        context.getResources().getDimension(R.dimen.slide_recommend_width_mm);
        context.getResources().getDimension(R.dimen.point_line_gap_mm);
        stopColor = context.getResources().getColor(R.color.zoom_slider_stop_color);
        normalColor = context.getResources().getColor(R.color.zoom_slider_normal_color);
    }
}
