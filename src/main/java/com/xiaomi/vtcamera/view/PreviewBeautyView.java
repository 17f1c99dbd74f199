/*
 * A beauty slider panel. initialize inflates a layout holding a horizontal slider and a tips
 * label, resets the slider, fills its cyclic adapter with the values 0 to 100, and sets the bottom
 * margin and padding for the screen type. In multi-display mode the view takes over measuring and
 * layout, giving every child the screen's short side as width, narrowed by the display cutout when
 * the screen is flipped. Configuration changes post refresh, which recomputes the size, layout
 * parameters and cutout values. beautyValue survives a save and restore through SavedState, and
 * the restore also moves the slider and passes the value to the listener.
 */
package com.xiaomi.vtcamera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.view.slider.BaseZoomView;
import com.xiaomi.vtcamera.view.slider.HorizontalZoomView;
import com.xiaomi.vtcamera.view.slider.LineZoomAdapter;

import java.util.ArrayList;

import beauty.BeautyListenerImpl;
import app.startup.DisplayUtils;
import app.startup.MultiDisplayConfig;
import app.view.BaseRelativeLayout;
import zoom.ZoomEventListener;

public class PreviewBeautyView extends BaseRelativeLayout implements ZoomEventListener {
    public BeautyListener listener;
    public int beautyValue;

    public View beautyLayout;

    public HorizontalZoomView zoomView;
    public TextView tipsView;
    public final HideTipsRunnable hideTipsTask;

    public PreviewBeautyView(Context context) {
        super(context);
        this.hideTipsTask = new HideTipsRunnable();
        announceTask = new AnnounceRunnable();
    }

    public PreviewBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hideTipsTask = new HideTipsRunnable();
        announceTask = new AnnounceRunnable();
    }

    public PreviewBeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hideTipsTask = new HideTipsRunnable();
        announceTask = new AnnounceRunnable();
    }

    /**
     * Filled by updateScreenSize from the default display's real size, as short and long sides
     * regardless of rotation.
     */
    public int screenShortSide;
    public int screenLongSide;
    /**
     * Set once in initialize. When true, onMeasure and onLayout replace the base layout with the
     * fixed-width scheme below.
     */
    public boolean useNewLayout;

    /**
     * containerWidth is the screen's short side. leftOffset is that width minus cutoutWidth (for
     * example 1080 - 100 = 980) and is the child width used when flipped.
     */
    public int containerWidth;
    public int leftOffset;
    public boolean flipped;

    public int cutoutWidth;

    /**
     * useNewLayout is not re-read here, so the mode chosen in initialize stays. The screen size is
     * updated first because applyLayoutParams and isFlipped read it.
     */
    private void refresh() {
        updateScreenSize();
        applyLayoutParams();
        if(useNewLayout) {
            containerWidth = screenShortSide;
            flipped = isFlipped();
            int cutoutWidth = getCutoutWidth(getContext());
            this.cutoutWidth = cutoutWidth;
            leftOffset = containerWidth - cutoutWidth;
            setDegree(0);
            requestLayout();
        }
    }

    @Override
    public final void initialize() {
        inflate(context, R.layout.view_preview_beauty, this);
        this.beautyLayout = findViewById(R.id.beauty_layout);
        this.zoomView = (HorizontalZoomView) findViewById(R.id.beauty_slide_view);
        this.tipsView = (TextView) findViewById(R.id.beauty_slide_tips);
        this.beautyLayout.setContentDescription(
                getResources().getString(R.string.talkback_beauty_value, Integer.valueOf(this.beautyValue)));

        LineZoomAdapter zoomAdapter = new LineZoomAdapter(getContext(), String.valueOf(-1),
                this);

        zoomAdapter.enabled = true;
        zoomAdapter.cyclic = true;

        HorizontalZoomView slider = this.zoomView;
        slider.adapter = zoomAdapter;
        slider.selectedIndex = 0;
        slider.currentOffset = 0.0f;
        slider.selectLineShown = true;
        // -100 marks that no index has been selected yet
        slider.pendingOffset = -100;
        slider.dragOffset = 0.0f;
        slider.totalWidthScale = 1.0f;
        slider.targetScale = 1.0f;
        slider.springOffset = 0.0f;
        // A spring animation still running would keep moving the offset, so it is cancelled and
        // dropped before the reset takes effect.
        ValueAnimator animator = slider.springAnimator;
        if (animator != null && animator.isRunning()) {
            slider.springAnimator.cancel();
            slider.springAnimator = null;
        }
        slider.adapter = zoomAdapter;
        float itemSpacing = slider.getItemSpacing();
        // The line width follows the item spacing only when the slider reports a positive spacing.
        if (itemSpacing > 0.0f) {
            zoomAdapter.lineWidth = itemSpacing * slider.totalWidthScale;
        }
        slider.setRotate(0);
        slider.invalidate();

        ArrayList<String> zoomItems = new ArrayList<>();
        // This builds 101 entries, "0" through "100", so each index equals the beauty value it
        // shows.
        for (int i = 0; i <= 100; i++) {
            zoomItems.add(String.valueOf(i));
        }
        zoomAdapter.items = new ArrayList<>();
        zoomAdapter.items.addAll(zoomItems);
        int size = zoomItems.size();
        zoomAdapter.itemCount = size;
        if (zoomAdapter.cyclic) {
            // Cyclic mode shows half the items, rounded up: 101 / 2 + 101 % 2 = 50 + 1 = 51.
            zoomAdapter.visibleCount = size / 2 + size % 2;
        } else {
            zoomAdapter.visibleCount = size;
        }
        // Both values start at "0", matching the selectedIndex of 0 set on the slider above.
        zoomAdapter.lastNotifiedValue = "0";
        zoomAdapter.selectedValue = "0";

        // The screen size must be known before applyLayoutParams, because isFlipped divides the
        // long side by the short side.
        updateScreenSize();
        applyLayoutParams();

        useNewLayout = MultiDisplayConfig.isMultiDisplayMode();
        if (useNewLayout) {
            containerWidth = screenShortSide;
            flipped = isFlipped();
            int cutoutWidth = getCutoutWidth(context);
            this.cutoutWidth = cutoutWidth;
            leftOffset = containerWidth - cutoutWidth;
            setDegree(0);
            requestLayout();
        }
    }

    public final int getCutoutWidth(Context context) {
        Display display = context.getDisplay();
        if(display == null) return 0;

        DisplayCutout displayCutout = display.getCutout();
        if(displayCutout == null) {
            return 0;
        }
        int cutDistance = 0;
        // Portrait takes the width of the cutout's right bounding rect; other orientations take
        // the left one. No display or no cutout gives 0, so leftOffset then equals containerWidth.
        if(DisplayUtils.isPortrait(getContext())) {
            cutDistance = displayCutout.getBoundingRectRight().width();
        } else {
            cutDistance = displayCutout.getBoundingRectLeft().width();
        }
        return cutDistance;
    }
    public final void applyLayoutParams() {
        // The cast requires beautyLayout to sit in a FrameLayout and to be inflated already. The
        // branches are tested in order, so a flipped screen takes the flip margin even when
        // landscape is supported.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.beautyLayout.getLayoutParams();
        if (isFlipped()) {
            Log.d("PreviewBeautyView", "applyLayoutParams: flip");
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.server_extra_view_bottom_margin_new_flip_external);
            this.zoomView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.server_beauty_slider_padding), 0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.server_beauty_slider_padding), 0);
        } else if(DisplayUtils.supportLandscape()) {
            Log.d("PreviewBeautyView", "applyLayoutParams: fold");
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.server_extra_view_bottom_margin_pad_new);
            this.zoomView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.server_beauty_slider_padding_fold), 0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.server_beauty_slider_padding_fold), 0);
        } else {
            Log.d("PreviewBeautyView", "applyLayoutParams: normal");
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.server_extra_view_bottom_margin_new);
            this.zoomView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.server_beauty_slider_padding), 0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.server_beauty_slider_padding), 0);
        }
    }

    public final void updateScreenSize() {
        DisplayManager dm = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
        Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        if(display == null) return;

        Point rpoint = new Point();
        display.getRealSize(rpoint);
        DisplayMetrics dm2 = new DisplayMetrics();
        display.getRealMetrics(dm2);

        screenShortSide = Math.min(rpoint.x, rpoint.y);
        screenLongSide = Math.max(rpoint.x, rpoint.y);

        IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("initScreenDisplay: sDisplayWidth = ")
                        .append(screenShortSide)
                        .append(",sDisplayHeight = "),
                screenLongSide, "PreviewBeautyView");
    }

    public final boolean isFlipped() {
        // Outside multi-display mode the view is never flipped. Inside it, a long-to-short ratio
        // of at most 1.7777778 counts as flipped, for example 2000/1600 = 1.25. With sizes still 0
        // the ratio is NaN and the result is false.
        if(!MultiDisplayConfig.isMultiDisplayMode()) {
            return false;
        }
        float ratio = (float) screenLongSide / screenShortSide;
        return ratio <= 1.7777778f;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posting defers refresh until the view's message queue runs it, after this callback has
        // returned.
        this.post(()-> this.refresh());
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child gets the same box. With containerWidth 1080 and cutoutWidth 100: flipped
        // landscape gives 100 to 1080, flipped portrait gives 0 to 980, and not flipped gives 0 to
        // 1080. Of the parent's bounds, only t and b are used, for the height.
        if (useNewLayout) {
            int height = b - t;
            int childLeft = 0;
            int childRight = containerWidth;
            if (flipped) {
                if (!DisplayUtils.isPortrait(context)) {
                    childLeft = cutoutWidth;
                    childRight = leftOffset + childLeft;
                } else {
                    childRight = leftOffset;
                }
            }
            int childTop = 0;
            int childBottom = height;
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first to size this view. The children are then measured again with
        // exact sizes matching the widths onLayout gives them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (useNewLayout) {
            final int width = flipped ? leftOffset : containerWidth;
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                child.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Only an exact SavedState is unpacked; null or any other parcel goes straight to the base
        // class.
        if (parcelable == null || !parcelable.getClass().equals(PreviewBeautyView.SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            PreviewBeautyView.SavedState savedState = (PreviewBeautyView.SavedState) parcelable;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.beautyValue = savedState.beautyValue;
            Log.d("PreviewBeautyView", MessageBuilder.newBuilder("onRestoreInstanceState: currentBeautyValue = ")
                    .append(this.beautyValue).toString());
            HorizontalZoomView slider = this.zoomView;
            int index = this.beautyValue;
            BaseZoomView.ZoomAdapter adapter = slider.adapter;
            if (adapter != null) {
                // The select line is hidden only when nothing was ever selected (pendingOffset
                // still -100) and the restored value is -1.
                if (slider.pendingOffset == -100 && index == -1) {
                    slider.selectLineShown = false;
                } else {
                    slider.selectLineShown = true;
                }
                // The index is clamped to the adapter's range: with 101 items, -5 becomes 0 and
                // 150 becomes 100.
                if (index < 0) {
                    index = 0;
                }
                LineZoomAdapter zoomAdapter = (LineZoomAdapter) adapter;
                int itemCount = zoomAdapter.itemCount;
                if (index >= itemCount) {
                    index = itemCount - 1;
                }
                // Clearing selectedValue and setting pendingOffset make the slider treat the
                // restored index as the new selection. A running spring animation is cancelled so
                // it cannot move the slider away again.
                zoomAdapter.selectedValue = null;
                slider.selectedIndex = index;
                slider.pendingOffset = index;
                slider.springOffset = 0.0f;
                slider.dragOffset = 0.0f;
                ValueAnimator animator = slider.springAnimator;
                if (animator != null && animator.isRunning()) {
                    slider.springAnimator.cancel();
                    slider.springAnimator = null;
                }
                slider.invalidate();
            }
            // The restored value is passed on through the listener, which is cast to
            // BeautyListenerImpl.
            if (this.listener != null) {
                ((BeautyListenerImpl) this.listener).applyBeautyValue(this.beautyValue);
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable savedState = super.onSaveInstanceState();
        // The beauty value is stored alongside the base state so that onRestoreInstanceState can
        // recover it.
        SavedState state = new SavedState(savedState);
        state.beautyValue = this.beautyValue;
        Log.d("PreviewBeautyView", MessageBuilder.newBuilder("onSaveInstanceState: currentBeautyValue = ")
                .append(this.beautyValue).toString());
        return (Parcelable) state;
    }

    public void setBeautyListener(BeautyListener listener) {
        this.listener = listener;
    }

    public void setDegree(int degree) {
        if (this.tipsView != null) {
            // On flipped screens the tips stay upright at 0 whatever degree is passed; otherwise
            // they follow the given rotation.
            if (flipped) {
                this.tipsView.setRotation(0);
            } else {
                this.tipsView.setRotation(degree);
            }
        }
    }

    public static final class SavedState extends BaseSavedState {
        public int beautyValue;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Reads in the same order that writeToParcel writes: base state first, then beautyValue.
         */
        public SavedState(Parcel source) {
            super(source);
            this.beautyValue = source.readInt();
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.beautyValue);
        }
    }

    class HideTipsRunnable implements Runnable {
        @Override
        public final void run() {
            if (tipsView != null) {
                // INVISIBLE hides the tips but keeps their space in the layout.
                tipsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class AnnounceRunnable implements Runnable {
        @Override
        public final void run() {
            if (beautyLayout != null) {
                // The content description is set to the same text, so later focus reads the
                // current value.
                String announcement = getResources().getString(
                        R.string.talkback_beauty_value, beautyValue);
                beautyLayout.announceForAccessibility(announcement);
                beautyLayout.setContentDescription(announcement);
            }
        }
    }

    public final AnnounceRunnable announceTask;

    public interface BeautyListener {}
}
