/*
 * Draws a horizontal strip of tick items around a centre marker and turns horizontal drags into a
 * selected index. Layout bounds come from onMeasure when the width is exact, otherwise from the
 * first onDraw. Both push the scaled content width into the adapter's totalWidth, which
 * getItemSpacing divides among the items. onDraw places item 0 so that the selected item lands on
 * the marker, then drawItems steps across, fading alpha in the edge bands. Touch moves update
 * selectedIndex, a sub-step drag remainder and a damped overscroll spring; release snaps to an
 * index, animates the spring back and notifies the adapter, which is cast to LineZoomAdapter
 * throughout.
 */
package com.xiaomi.vtcamera.view.slider;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.xiaomi.vtcamera.R;

import androidx.core.math.MathUtils;

import zoom.SpringEndListener;
import zoom.SpringUpdateListener;

public class HorizontalZoomView extends BaseZoomView {
    /**
     * Alpha used for every drawn item that lies outside both fade bands.
     */
    public int defaultAlpha = 220;
    /**
     * Signed remainder of the drag inside one item spacing. In moveType 1 it is added to the draw
     * offset so the strip follows the finger between whole steps.
     */
    public float dragOffset;
    /**
     * Whether the centre marker is drawn; a drag turns it on the first time the index changes.
     */
    public boolean selectLineShown;
    /**
     * Padded content width. While it is 0, onDraw derives it and the bounds from the laid-out
     * size.
     */
    public float viewWidth;
    /**
     * Stay -1 until onMeasure receives an EXACTLY width or onDraw falls back to the laid-out width.
     */
    public float startX = -1, endX = -1;
    /**
     * Fraction of the content width used as a fade band, read only while the matching band width
     * is still 0.
     */
    public float leftGradientRatio = 0.33f, rightGradientRatio = 0.33f;
    /**
     * Multiplier on finger travel before it is converted into item steps; setTotalWidthScale
     * overwrites it.
     */
    public float moveFactor = 1;
    public float selectOffset;
    /**
     * Integer.MIN_VALUE means no gesture is anchored, so a move without a preceding down anchors
     * itself.
     */
    public int touchStartIndex = Integer.MIN_VALUE;
    public float touchDownX;
    /**
     * 1 makes the strip follow the finger with drag remainder, spring and snap-on-release; any
     * other value draws only whole-index positions and skips the release snapping.
     */
    public int moveType = 1;
    public float totalWidthScale = 1.0f;
    /** Reset by PreviewBeautyView with the other offsets and scales when it sets an adapter. */
    public float currentOffset;
    public float targetScale = 1.0f;
    /**
     * Bound on raw overscroll before damping. onMeasure resets it to 0.66 of the content width
     * whenever the width is exact.
     */
    public float maxOffset = 600;
    /**
     * When true, rtlScale is -1, so later items are drawn to the left and drag directions are
     * mirrored.
     */
    public boolean isRtl;
    /**
     * Overscroll displacement past the first or last item, added to the draw offset and animated
     * back to 0 on release.
     */
    public float springOffset;
    /**
     * 0 means derive the band from its ratio on the next draw. Once derived, the width stays
     * fixed, so later ratio or size changes do not affect it.
     */
    public float leftGradientWidth;
    public float rightGradientWidth;
    public ArgbEvaluator argbEvaluator;
    public Runnable autoHideRunnable;
    public ValueAnimator springAnimator;
    public int selectedIndex;
    /**
     * When not -1, drawItems shifts colour band boundaries according to how far selectedIndex is
     * from the middle item.
     */
    public int pendingIndex = -1;

    public HorizontalZoomView(Context context) {
        this(context, null, -1);
    }

    public HorizontalZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        isRtl = context != null &&
                context.getResources().getConfiguration().getLayoutDirection() ==
                        View.LAYOUT_DIRECTION_RTL;
        argbEvaluator = new ArgbEvaluator();
        autoHideRunnable = this::onAutoHide;
    }

    private void onAutoHide() {
    }

    /**
     * Distance between item centres: totalWidth less half the first and last item widths, shared
     * over itemCount - 1 gaps. For example, totalWidth 1000, width 4 and 11 items give (1000 - 2 -
     * 2) / 10 = 99.6. A null adapter or fewer than two items gives 0, which avoids dividing by
     * zero.
     */
    public final float getItemSpacing() {
        return adapter == null || ((LineZoomAdapter) adapter).itemCount <= 1 ? 0 :
                (adapter.totalWidth - adapter.getItemWidth(0) / 2 - adapter
                .getItemWidth(((LineZoomAdapter) adapter).itemCount - 1) / 2) /
                (((LineZoomAdapter) adapter).itemCount - 1);
    }

    /**
     * Full strength on both sides. These values only take effect when horizontal fading edges are
     * enabled on the view.
     */
    @Override
    public float getLeftFadingEdgeStrength() {
        return 1;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return 1;
    }

    /**
     * Stops any spring-back and zeroes the overscroll, so a view that is attached again draws at
     * its resting position.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (springAnimator != null) {
            springOffset = 0;
            springAnimator.cancel();
            springAnimator = null;
        }
    }

    /**
     * centerY is half the padded height; items and the marker are vertically centred on it.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        float centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (adapter == null) {
            return;
        }
        // Fallback for widths that were not measured EXACTLY. It runs until a nonzero content
        // width is found.
        if (viewWidth == 0) {
            viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            startX = getPaddingLeft();
            endX = getWidth() - getPaddingRight();
            adapter.totalWidth = viewWidth * totalWidthScale;
        }
        int rtlScale = isRtl ? -1 : 1;
        // The marker sits at the centre of the content area plus selectOffset. For example, startX
        // 30 and endX 1050 give 540 + selectOffset.
        float selectX = startX + (endX - startX) / 2 + selectOffset;
        // One-shot override: the frame is drawn at pendingOffset, ignoring selectedIndex, drag and
        // spring, and the sentinel is restored afterwards.
        if (pendingOffset != OFFSET_NONE) {
            // Item 0 is shifted back by pendingOffset spacings so that item sits at the marker.
            // For example, with spacing 99.6, pendingOffset 3 and left-to-right layout, the start
            // is selectX - 298.8.
            float offset = selectX - getItemSpacing() * (pendingOffset * rtlScale);
            drawItems(canvas, offset, centerY, rtlScale, selectLineShown, selectX);
            pendingOffset = OFFSET_NONE;
        } else {
            float offset;
            // Only moveType 1 adds the spring and drag remainders, so other types render exact
            // index positions.
            if (1 == moveType) {
                offset = selectX - getItemSpacing() * (rtlScale * selectedIndex) +
                        springOffset + dragOffset;
            } else {
                offset = selectX - getItemSpacing() * (selectedIndex * rtlScale);
            }
            drawItems(canvas, offset, centerY, rtlScale, selectLineShown, selectX);
        }
    }

    /**
     * Walks visibleCount items from the starting offset, stepping by the visible spacing in the
     * rtlScale direction. It skips items outside startX to endX, fades alpha inside the edge
     * bands, and draws each item through the adapter centred on its position. The marker is drawn
     * last so it sits on top.
     */
    public final void drawItems(Canvas canvas, float offset, float centerY, int rtlScale,
                           boolean showSelectLine, float selectX) {
        // Index of the last item, used only by the pendingIndex band shift.
        int tmpIndex = ((LineZoomAdapter) adapter).itemCount - 1;

        int itemColor = Color.WHITE;
        int defaultColor = 0;
        // The loop covers visibleCount items, while getItemSpacing and the touch logic use
        // itemCount.
        for (int i = 0; i < ((LineZoomAdapter) adapter).visibleCount; i++) {
            // Spacing between visible items; the first item stays at the start offset
            int visibleCount = ((LineZoomAdapter) adapter).visibleCount;
            float itemSpacing = 0;
            // Item 0 gets no step, so it sits exactly at the starting offset. Because of the i !=
            // 0 check, a single visible item never divides by visibleCount - 1 = 0.
            if (adapter != null && i < visibleCount && i != 0) {
                itemSpacing = (adapter.totalWidth - adapter.getItemWidth(0) / 2 -
                        adapter.getItemWidth(visibleCount - 1) / 2) / (visibleCount - 1);
            }
            offset += rtlScale * itemSpacing;
            int alpha = 0;
            // Left to right, positions only grow, so once past endX every later item is off-screen
            // and the loop ends; an item before startX is skipped and the walk continues. Right to
            // left, the roles are reversed.
            if (offset > endX) {
                if (isRtl) {
                    continue;
                }
                break;
            } else if (offset < startX) {
                if (isRtl) {
                    break;
                }
                continue;
            }
            canvas.save();
            // Each drawn item starts at defaultAlpha; the bands below may replace it.
            alpha = defaultAlpha;
            float gradientWidth = endX - startX;
            // Band widths are derived lazily here, because the content width is only reliable at
            // draw time.
            if (leftGradientWidth == 0) {
                leftGradientWidth = leftGradientRatio * gradientWidth;
            }
            // Inside the left band, alpha is interpolated from the transparent colour's alpha to
            // the alphadc_black colour's alpha as the item moves from startX to the band's inner
            // edge. An item halfway into a 330 px band gets ratio 0.5.
            if (leftGradientWidth != 0 && offset < startX + leftGradientWidth) {
                float ratio = MathUtils.clamp((offset - startX) / leftGradientWidth, 0, 1);
                alpha =
                        Color.alpha((int) argbEvaluator.evaluate(ratio, getResources().getColor(R.color.transparent),
                                getResources().getColor(R.color.alphadc_black)));
            }
            if (rightGradientWidth == 0) {
                rightGradientWidth = rightGradientRatio * gradientWidth;
            }
            // itemColor is declared outside the loop, so a colour set here for one item carries
            // over to later items. x uses integer halving of tmpIndex, while ratio divides by
            // tmpIndex / 2f. For example, tmpIndex 10 and selectedIndex 7 give x = 2.
            if (pendingIndex != -1) {
                float x = selectedIndex - tmpIndex / 2;
                float ratio = 0 - (gradientWidth - leftGradientWidth) / (tmpIndex / 2f);
                float offsetLeft = startX + leftGradientWidth + ratio * x;
                float offsetRight = startX + gradientWidth - rightGradientWidth + ratio * x;
                if (offset < offsetLeft) {
                    float ratioColor = MathUtils.clamp((offset - startX) / (leftGradientWidth + ratio * x), 0, 1);
                    itemColor = (int) argbEvaluator.evaluate(ratioColor, defaultColor, defaultColor);
                }
                if (offset >= offsetLeft && offset < startX + gradientWidth / 2f + ratio * x) {
                    float ratioColor = MathUtils.clamp((offset - offsetLeft) /
                            (gradientWidth / 2f - leftGradientWidth), 0, 1);
                    itemColor = (int) argbEvaluator.evaluate(ratioColor, defaultColor, defaultColor);
                }
                if (offset > offsetRight) {
                    float ratioColor = MathUtils.clamp((offset - offsetRight) / (rightGradientWidth - ratio * x), 0, 1);
                    itemColor = (int) argbEvaluator.evaluate(ratioColor, defaultColor, defaultColor);
                }
                if (offset >= startX + gradientWidth / 2f + ratio * x && offset < offsetRight) {
                    float ratioColor = MathUtils.clamp((offset - startX - gradientWidth / 2f - ratio * x) /
                            (offsetRight - startX - gradientWidth / 2f - ratio * x), 0, 1);
                    itemColor = (int) argbEvaluator.evaluate(ratioColor, defaultColor, defaultColor);
                }
            }
            // The right band is tested after the left, so where the two bands overlap, the
            // right-band alpha wins. It fades from the alphadc_black alpha towards transparent as
            // the item nears endX.
            if (rightGradientWidth != 0 && offset > startX + gradientWidth - rightGradientWidth) {
                float ratio = MathUtils.clamp((offset - (startX + gradientWidth - rightGradientWidth)) /
                        rightGradientWidth, 0, 1);
                alpha =
                        Color.alpha((int) argbEvaluator.evaluate(ratio, getResources().getColor(R.color.alphadc_black),
                                getResources().getColor(R.color.transparent)));
            }
            // Translating to the item's position lets the adapter draw every item centred on the
            // origin.
            canvas.translate(offset, centerY);
            // Passing false for isSelect tells the adapter this is an ordinary tick; 2 and 0 are
            // the animate state and progress.
            adapter.drawItem(i, canvas, false, 2, 0, alpha, itemColor);
            canvas.restore();
        }
        // Index -1 with isSelect true makes LineZoomAdapter draw with the select width, select
        // half-height and selectPaint.
        if (showSelectLine) {
            canvas.save();
            canvas.translate(selectX, centerY);
            ((LineZoomAdapter) adapter).drawItem(-1, canvas, true, 2, 0, 255, Color.WHITE);
            canvas.restore();
        }
    }

    /**
     * With an EXACTLY width, both dimensions are taken from the spec sizes, even when the height
     * mode is not exact. For example, width 1080 with padding 30 on each side gives startX 30,
     * endX 1050, viewWidth 1020 and maxOffset 673.2.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int modeExactly = MeasureSpec.EXACTLY;
        if (widthMode != modeExactly) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(widthSize, heightSize);
            startX = getPaddingLeft();
            endX = widthSize - getPaddingRight();
            viewWidth = widthSize - getPaddingLeft() - getPaddingRight();
            maxOffset = viewWidth * 0.66f;
            if (adapter != null) {
                if (viewWidth > 0) {
                    adapter.totalWidth = viewWidth * totalWidthScale;
                }
                // The select paint colour is reapplied on every exact measure, matching the colour
                // LineZoomAdapter sets at load time.
                adapter.selectPaint.setColor(0xFFE11B1B);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Returning false while hidden or disabled leaves the event to other views.
        if (!isShown()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position and current index anchor the gesture; all move maths is
                // relative to them.
                touchDownX = ev.getX();
                touchStartIndex = selectedIndex;
                dragOffset = 0;
                if (springAnimator != null && springAnimator.isRunning()) {
                    Log.i("HorizontalZoomView", "in spring, ignore touch");
                    // Returning false from a down means Android delivers no further events of this
                    // gesture, so a drag cannot start while the spring is still running.
                    return false;
                }
                springOffset = 0;
                if (autoHideRunnable != null) {
                    // Auto-hide is cancelled while the finger is down; release posts it again.
                    removeCallbacks(autoHideRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchStartIndex == Integer.MIN_VALUE) {
                    touchStartIndex = selectedIndex;
                    touchDownX = ev.getX();
                    dragOffset = 0;
                }
                // tmpOffset is the scaled finger travel. offsetIndex truncates it towards zero
                // into whole steps, and remain keeps the sign of tmpOffset. For example, spacing
                // 100 and travel +250 give offsetIndex 2 and remain 50.
                float tmpOffset = (ev.getX() - touchDownX) * moveFactor;
                int offsetIndex = (int) (tmpOffset / getItemSpacing());
                float remain = (tmpOffset % getItemSpacing());
                // A spring is only computed once travel passes the last reachable item in that
                // direction. For example, left to right with touchStartIndex 1, spacing 100 and
                // travel +250, the drag passes item 0 and the spring is (2 - 1) * 100 + 50 = 150.
                // Dragging left uses rightHideNum, the count of items after the anchor, and gives
                // a negative spring.
                if (isRtl) {
                    if (tmpOffset < 0) {
                        if (Math.abs(offsetIndex) >= touchStartIndex) {
                            float tmpSpringOffset =
                                    (touchStartIndex - Math.abs(offsetIndex)) * getItemSpacing() + remain;
                            springOffset = tmpSpringOffset;
                        }
                    } else {
                        int rightHideNum = (((LineZoomAdapter) adapter).itemCount - touchStartIndex - 1);
                        if (offsetIndex >= rightHideNum) {
                            float tmpSpringOffset = (offsetIndex - rightHideNum) * getItemSpacing() + remain;
                            springOffset = tmpSpringOffset;
                        }
                    }
                } else {
                    if (tmpOffset < 0) {
                        int rightHideNum = (((LineZoomAdapter) adapter).itemCount - touchStartIndex - 1);
                        if (Math.abs(offsetIndex) >= rightHideNum) {
                            float tmpSpringOffset = (rightHideNum - Math.abs(offsetIndex)) * getItemSpacing() + remain;
                            springOffset = tmpSpringOffset;
                        }
                    } else {
                        if (offsetIndex >= touchStartIndex) {
                            float tmpSpringOffset = (offsetIndex - touchStartIndex) * getItemSpacing() + remain;
                            springOffset = tmpSpringOffset;
                        }
                    }
                }
                // After clamping to plus or minus maxOffset, the damping maps t = |s| / maxOffset
                // to (t - t*t/2) * maxOffset. For example, with maxOffset 600, s = 300 becomes 225
                // and s = 600 becomes 300, so the shown overscroll never exceeds half of
                // maxOffset.
                springOffset = MathUtils.clamp(springOffset, 0 - maxOffset, maxOffset);
                // Damp the overscroll so it grows more slowly the further it is dragged
                float tmpTension = Math.abs(springOffset) / maxOffset;
                float tmpOffset1 = (tmpTension - tmpTension * tmpTension / 2) * maxOffset;
                springOffset = springOffset > 0 ? tmpOffset1 : 0 - tmpOffset1;
                // Left to right, dragging right lowers the index; right to left, dragging right
                // raises it.
                if (!isRtl) {
                    offsetIndex = 0 - offsetIndex;
                }
                int oldIndex = selectedIndex;
                selectedIndex = touchStartIndex + offsetIndex;
                selectedIndex = MathUtils.clamp(selectedIndex, 0, ((LineZoomAdapter) adapter).itemCount - 1);
                // At either end, the remainder is dropped when the drag pushes further outward, so
                // only the damped spring moves the strip. Between the ends, the spring is cleared.
                if (1 == moveType) {
                    dragOffset = remain;
                    if (selectedIndex == ((LineZoomAdapter) adapter).itemCount - 1) {
                        if (isRtl) {
                            if (tmpOffset > 0) {
                                dragOffset = 0;
                            }
                        } else {
                            if (tmpOffset < 0) {
                                dragOffset = 0;
                            }
                        }
                    } else if (selectedIndex == 0) {
                        if (isRtl) {
                            if (tmpOffset < 0) {
                                dragOffset = 0;
                            }
                        } else {
                            if (tmpOffset > 0) {
                                dragOffset = 0;
                            }
                        }
                    } else {
                        springOffset = 0;
                    }
                }
                if (oldIndex != selectedIndex) {
                    selectLineShown = true;
                    // A non-cyclic adapter always asks for full feedback. A cyclic one asks for
                    // full feedback on even indices and only sound on odd ones.
                    boolean needPlayFeedbackSound =
                            !((LineZoomAdapter) adapter).cyclic || MathUtils.clamp(selectedIndex, 0 ,((LineZoomAdapter) adapter).itemCount - 1) % 2 == 0;
                    if (listener != null) {
                        ((LineZoomAdapter) listener).notifyItemSelected(selectedIndex,
                                needPlayFeedbackSound ?
                                        ZoomingAction$FeedbackAction.FEEDBACK_ACTION_ALL :
                                        ZoomingAction$FeedbackAction.FEEDBACK_ACTION_SOUND);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the anchor to the sentinel lets the next gesture re-anchor itself even
                // if its down event is missed.
                touchDownX = 0;
                touchStartIndex = Integer.MIN_VALUE;
                if (1 == moveType) {
                    int prevIndex = selectedIndex;
                    if (!adapter.cyclic) {
                        // A remainder of at least half a spacing rounds one more step in the drag
                        // direction. For example, left to right with spacing 100, a remainder of
                        // -60 moves to the next higher index. Cyclic adapters keep the index
                        // reached during the move.
                        if (Math.abs(dragOffset) >= getItemSpacing() / 2) {
                            selectedIndex += isRtl ? (dragOffset > 0 ? 1 : -1) :
                                    (dragOffset > 0 ? -1 : 1);
                        }
                        selectedIndex = MathUtils.clamp(selectedIndex, 0 ,((LineZoomAdapter) adapter).itemCount - 1);
                    }
                    dragOffset = 0f;
                    if (prevIndex != selectedIndex && listener != null) {
                        ((LineZoomAdapter) listener).notifyItemSelected(selectedIndex,
                                ZoomingAction$FeedbackAction.FEEDBACK_ACTION_ALL);
                    }
                    // Only at the first or last item can a spring be non-zero; elsewhere it is
                    // cleared at once.
                    if ((selectedIndex == 0 || selectedIndex == ((LineZoomAdapter) adapter).itemCount - 1)) {
                        if (springAnimator != null && springAnimator.isRunning()) {
                            springAnimator.cancel();
                        }
                        if (Math.abs(springOffset) < 0.01f) {
                            springOffset = 0;
                        } else {
                            // Duration scales with the overscroll at 700 ms per maxOffset, with a
                            // floor of 150 ms. For example, 225 out of 600 gives 262 ms, and 60
                            // gives 70, raised to 150.
                            long tmpDur = (long) (Math.abs(springOffset) * 700 / maxOffset);
                            final long duration = tmpDur < 150 ? 150 : tmpDur;
                            springAnimator = ValueAnimator.ofFloat(springOffset, 0).setDuration(duration);
                            springAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            springAnimator.addUpdateListener(new SpringUpdateListener(this));
                            springAnimator.addListener(new SpringEndListener(this));
                            springAnimator.start();
                        }
                    } else {
                        springOffset = 0;
                    }
                    invalidate();
                }
                if (autoHideRunnable != null) {
                    // Auto-hide is posted one second after every release or cancel, whatever the
                    // moveType.
                    postDelayed(autoHideRunnable, 1000L);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A nonzero explicit width makes drawItems ignore the matching ratio.
     */
    public void setLeftGradientWidth(float leftGradientWidth) {
        this.leftGradientWidth = leftGradientWidth;
    }

    public void setRightGradientWidth(float rightGradientWidth) {
        this.rightGradientWidth = rightGradientWidth;
    }

    public void setGradientWidth(float gradientWidth) {
        this.leftGradientWidth = gradientWidth;
        this.rightGradientWidth = gradientWidth;
    }

    /**
     * Ratios only apply to a band whose width is still 0 at the next draw.
     */
    public void setGradientRatio(float gradientRatio) {
        this.setLeftGradientRatio(gradientRatio);
        this.setRightGradientRatio(gradientRatio);
    }

    public void setLeftGradientRatio(float leftGradientRatio) {
        this.leftGradientRatio = leftGradientRatio;
    }

    public void setRightGradientRatio(float rightGradientRatio) {
        this.rightGradientRatio = rightGradientRatio;
    }

    public void setTipsStatesChangesListener(TipsStatesListener statesChangesListener) {
    }

    public void setMoveFactor(float moveFactor) {
        this.moveFactor = moveFactor;
    }

    public void setSelectOffset(float selectOffset) {
        this.selectOffset = selectOffset;
    }

    /**
     * The adapter is rescaled immediately if the view is already sized; otherwise the next measure
     * or draw applies the scale. The move factor replaces any value from setMoveFactor. For
     * example, 1.2 gives 1.44, 1.5 gives 1.635, and anything at or below 1 gives 1.
     */
    public void setTotalWidthScale(float totalWidthScale) {
        this.totalWidthScale = totalWidthScale;
        if (viewWidth > 0) {
            if (adapter != null) {
                adapter.totalWidth = viewWidth * totalWidthScale;
            }
        }
        moveFactor =
                (totalWidthScale > 1 && totalWidthScale < 1.3f) ? totalWidthScale * totalWidthScale :
                        (totalWidthScale >= 1.3f ? 1.09f * totalWidthScale : 1);
    }

    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }

    /**
     * postInvalidate schedules the redraw through the view's message queue, so callers need not be
     * on the UI thread.
     */
    public void setSelectLineState(boolean showSelectLine) {
        this.selectLineShown = showSelectLine;
        postInvalidate();
    }

    /**
     * Only triggers a redraw, and only once an adapter is set.
     */
    public void setRotate(int degree) {
        if (adapter != null) {
            invalidate();
        }
    }
}
