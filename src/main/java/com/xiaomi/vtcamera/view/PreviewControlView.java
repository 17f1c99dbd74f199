/*
 * Overlay drawn over a camera preview that offers pause and resume, a preview toggle, exit, camera
 * switching and a beauty panel. initialize inflates the controls and inserts two full-size helper
 * views at child indices 0 and 1: a background fill and a touch target. It then measures the
 * default display, and in multi-display mode decides whether the flip layout and cutout offset
 * apply before applyLayoutParams picks margins and sizes. Clicks cast the stored listener to
 * CameraFragment and act through it and its host CameraServerActivity. isPause and isPreview are
 * shared by the setters, the click handlers and toggleVisible, and isPause is carried across
 * recreation by SavedState.
 */
package com.xiaomi.vtcamera.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.LocalCameraManager;
import app.startup.DisplayUtils;
import app.startup.MultiDisplayConfig;
import app.camera2.CameraSession;
import camera.CameraFragment;
import app.view.BaseRelativeLayout;

import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.activities.CameraServerActivity;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.utils.FeatureFlags;
import com.xiaomi.vtcamera.utils.OneTrackHelper2;
import com.xiaomi.vtcamera.utils.VcsLog;

public class PreviewControlView extends BaseRelativeLayout {
    private static final String TAG = "PreviewControlView";
    /**
     * The five listener fields hold marker interfaces with no methods. Each click handler casts
     * the one it uses to CameraFragment, so a listener of any other type fails with a
     * ClassCastException on click.
     */
    public PauseListener pauseListener;
    public ExitListener exitListener;
    public SwitchListener switchListener;
    public PreviewListener previewListener;
    public BeautyListener beautyListener;
    public View extraControlView;
    public ImageView cameraSwitchView;
    public ImageView beautyView;
    public View previewInfoView;
    public View controlView;
    public CombItemView pauseItem;
    public CombItemView cameraItem;
    public CombItemView exitItem;
    public TextView stateTextView;
    public TextView deviceTextView;
    /**
     * Read once in initialize from multi-display mode and never refreshed. It decides for the
     * view's lifetime whether onMeasure and onLayout replace the base layout.
     */
    public boolean isSupported;
    /**
     * True only in multi-display mode with a long-to-short side ratio of at most 16:9. It is
     * recomputed on configuration change only when isSupported.
     */
    public boolean isFlipLayout;
    /**
     * Always the display's short side, whatever the orientation, so it is the width used for the
     * full-size helper children.
     */
    public int viewWidth;
    public int cutoutWidth;
    /**
     * viewWidth minus cutoutWidth; for example 1080 - 100 gives 980 px for the content children in
     * the flip layout.
     */
    public int contentWidth;
    /**
     * Cached by applyLayoutParams so setDegree can put the info view back at the same top margin
     * when it resets gravity.
     */
    public int topMargin;
    public int degree;
    /**
     * isPause and isPreview together choose the state text and whether the dark blurred
     * backgrounds are shown.
     */
    public boolean isPause;
    public boolean isPreview;
    /**
     * Stores the result computed in setSwitchCameraVisible, so refreshLayout can reapply it when
     * the flip layout is not in effect.
     */
    public boolean isSwitchCameraVisible;
    public int screenLongSide;
    public int screenShortSide;
    /**
     * Child index 1 and a full-window click target. Clicking it runs toggleVisible, and it carries
     * the talkback text set by setDeviceName.
     */
    public View rootTouchView;
    public View backgroundView;// to fill up the whole window

    public PreviewControlView(Context context) {
        super(context);
    }

    public PreviewControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initialize() {
        // Makes changes to this group's direct children animate instead of jumping.
        LayoutTransition layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);
        Boolean isPadScreen = DisplayUtils.tablet;
        // Attaches the inflated layout's views as children of this view, so the lookups below find
        // them.
        inflate(mContext, R.layout.view_preview_control_new, this);
        extraControlView = findViewById(R.id.view_extra_control);
        cameraSwitchView = (ImageView) findViewById(R.id.view_camera_switch);
        beautyView = (ImageView) findViewById(R.id.view_camera_beauty);
        previewInfoView = findViewById(R.id.view_preview_info);
        stateTextView = (TextView) findViewById(R.id.tv_preview_state_view);
        deviceTextView = (TextView) findViewById(R.id.tv_preview_device_view);
        controlView = findViewById(R.id.view_preview_control);
        pauseItem = (CombItemView) findViewById(R.id.view_preview_pause);
        cameraItem = (CombItemView) findViewById(R.id.view_preview_camera);
        exitItem = (CombItemView) findViewById(R.id.view_preview_exit);

        // 为camera设置铺满后视图父类背景和控制的根视图
        backgroundView = new View(mContext);
        // Adding at index 0 and then index 1 places these two below all inflated children, which
        // shift to index 2 and up. onMeasure and onLayout rely on exactly these indices to keep
        // them at the full viewWidth.
        addView(backgroundView, 0);
        rootTouchView = new View(mContext);
        addView(rootTouchView, 1);
        //初始化时候是正在推流状态
        isPreview = true;
        // The preview toggle starts hidden, so onPreviewClick is only reachable once other code
        // shows it.
        cameraItem.setVisibility(GONE);
        //屏幕初始化设置StateTextState的Text值
        stateTextView.setText(R.string.sever_stream_push_state_pushing);
        // The beauty icon starts in its off state until the owner calls setBeautyViewSwitch(true).
        setBeautyViewSwitch(false);
        setExtraControlVisible(true);
        bindClickListeners();
        // Must run before viewWidth is read and before isFlipScreen, because both depend on the
        // screen sides measured here.
        updateScreenSize();
        isSupported = MultiDisplayConfig.isMultiDisplayMode();
        viewWidth = screenShortSide;
        if (isSupported) {
            isFlipLayout = isFlipScreen();
            // The cutout only narrows content here; outside multi-display mode cutoutWidth and
            // contentWidth stay 0.
            cutoutWidth = getCutoutWidth(mContext);
            contentWidth = viewWidth - cutoutWidth;
            if (isFlipLayout) {
                cameraSwitchView.setVisibility(View.GONE);
            }
        }
        // Runs after contentWidth is known because the flip branch derives its side margin from
        // it.
        applyLayoutParams();
        // Comes after applyLayoutParams so topMargin is already cached when setDegree resets the
        // info view's gravity and margins.
        setDegree(0);
        requestLayout();
    }

    /**
     * 获得当前设备刘海区宽度
     * @param context 上下文
     * @return int刘海区域宽度
     */
    public final int getCutoutWidth(Context context) {
        int cutoutWidth = 0;
        // Returns 0 if the context has no display or the display reports no cutout.
        Display display = context.getDisplay();
        if (display == null) {
            return 0;
        }
        DisplayCutout cutout = display.getCutout();
        if (cutout == null) {
            return 0;
        }
        // Portrait measures the cutout on the right edge and landscape the left edge, matching
        // where onLayout expects it. A side with no cutout gives an empty rect of width 0.
        if (DisplayUtils.isPortrait(getContext())) {
            cutoutWidth = cutout.getBoundingRectRight().width();
        } else {
            cutoutWidth = cutout.getBoundingRectLeft().width();
        }
        return cutoutWidth;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Only switches between VISIBLE and GONE. toggleVisible treats GONE as the sign that the
     * beauty panel replaced these controls.
     */
    public final void setExtraControlVisible(boolean visible) {
        if (visible) {
            extraControlView.setVisibility(View.VISIBLE);
        } else {
            extraControlView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three profiles: flip screen, landscape-capable screen, or normal. Each sets
     * the state text size, the info view's top margin, the bottom and side margins shared by the
     * control and extra-control views, the button weights and the beauty icon scale.
     */
    public final void applyLayoutParams() {
        Boolean isPadScreen = DisplayUtils.tablet;
        // These casts require the three views to sit in FrameLayout parents in the inflated
        // layout.
        FrameLayout.LayoutParams infoLayoutParams = (FrameLayout.LayoutParams) previewInfoView.getLayoutParams();
        FrameLayout.LayoutParams controlLayoutParams = (FrameLayout.LayoutParams) controlView.getLayoutParams();
        FrameLayout.LayoutParams extraLayoutParams = (FrameLayout.LayoutParams) extraControlView.getLayoutParams();
        // Calls isFlipScreen again rather than reading isFlipLayout, so the result follows the
        // current screen sizes.
        if (isFlipScreen()) {
            VcsLog.debug(TAG, "applyLayoutParamsNew Flip ");
            stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_title_view_text_size_flip));
            topMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_display_top_margin_flip);
            infoLayoutParams.topMargin = topMargin;
            previewInfoView.setLayoutParams(infoLayoutParams);

            // Multiplying by 0.0f gives 0, so the flip profile has no side margins.
            int margin = (int) (contentWidth * 0.0f);
            int controlBottomMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_display_bottom_margin_flip_new);
            controlLayoutParams.bottomMargin = controlBottomMargin;
            controlLayoutParams.setMarginStart(margin);
            controlLayoutParams.setMarginEnd(margin);
            controlView.setLayoutParams(controlLayoutParams);
            extraLayoutParams.bottomMargin = controlBottomMargin;
            extraLayoutParams.setMarginStart(margin);
            extraLayoutParams.setMarginEnd(margin);
            extraControlView.setLayoutParams(extraLayoutParams);
            ((LinearLayout.LayoutParams)pauseItem.getLayoutParams()).weight = 1.1f;
            ((LinearLayout.LayoutParams)exitItem.getLayoutParams()).weight = 1.1f;
            // The flip profile shrinks the beauty icon to 85% and widens the pause and exit items
            // with weight 1.1. These weight edits take effect on the next layout pass, which
            // initialize and refreshLayout request.
            beautyView.setScaleX(0.85f);
            beautyView.setScaleY(0.85f);
        } else if (DisplayUtils.supportLandscape()){
            VcsLog.debug(TAG, "applyLayoutParamsNew Pad ");
            stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_title_view_text_size));
            topMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_display_top_margin_pad);
            infoLayoutParams.topMargin = topMargin;
            previewInfoView.setLayoutParams(infoLayoutParams);

            // Side margins are 14% of the short side; for example 1600 px gives 224 px on each
            // side.
            int margin = (int) (viewWidth * 0.14f);
            int controlBottomMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_display_bottom_margin_pad_new);
            controlLayoutParams.bottomMargin = controlBottomMargin;
            controlLayoutParams.setMarginStart(margin);
            controlLayoutParams.setMarginEnd(margin);
            controlView.setLayoutParams(controlLayoutParams);
            extraLayoutParams.bottomMargin = controlBottomMargin;
            extraLayoutParams.setMarginStart(margin);
            extraLayoutParams.setMarginEnd(margin);
            extraControlView.setLayoutParams(extraLayoutParams);
            ((LinearLayout.LayoutParams)pauseItem.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams)exitItem.getLayoutParams()).weight = 1f;
            beautyView.setScaleX(1f);
            beautyView.setScaleY(1f);
        } else {
            VcsLog.debug(TAG, "applyLayoutParamsNew Normal ");
            stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_title_view_text_size));
            topMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_display_top_margin_new);
            infoLayoutParams.topMargin = topMargin;
            previewInfoView.setLayoutParams(infoLayoutParams);

            // Side margins are 5% of the short side; for example 1080 px gives 54 px on each side.
            int margin = (int) (viewWidth * 0.05f);
            int controlBottomMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.server_display_bottom_margin_new);
            controlLayoutParams.bottomMargin = controlBottomMargin;
            controlLayoutParams.setMarginStart(margin);
            controlLayoutParams.setMarginEnd(margin);
            controlView.setLayoutParams(controlLayoutParams);
            extraLayoutParams.bottomMargin = controlBottomMargin;
            extraLayoutParams.setMarginStart(margin);
            extraLayoutParams.setMarginEnd(margin);
            extraControlView.setLayoutParams(extraLayoutParams);
            ((LinearLayout.LayoutParams) pauseItem.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams) exitItem.getLayoutParams()).weight = 1f;
            beautyView.setScaleX(1f);
            beautyView.setScaleY(1f);
        }
    }

    public final void bindClickListeners() {
        // Five handlers are bound here once. The root touch view is bound separately and only
        // while the view is attached.
        pauseItem.setOnClickListener(this::onPauseClick);
        cameraItem.setOnClickListener(this::onPreviewClick);
        exitItem.setOnClickListener(this::onExitClick);
        cameraSwitchView.setOnClickListener(this::onSwitchClick);
        beautyView.setOnClickListener(this::onBeautyClick);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The root listener is set on attach and cleared on detach, so taps on the background act
        // only while the view is in a window.
        rootTouchView.setOnClickListener(this::onRootClick);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rootTouchView.setOnClickListener(null);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VcsLog.debug("PreviewControlView", "onConfigurationChanged");
        // Posting defers the re-measure to a later pass of the message loop instead of running it
        // inside the configuration callback.
        post(this::refreshLayout);
    }

    /**
     * Repeats the size and flip setup from initialize. It also restores the stored switch-button
     * visibility when not in flip layout, and resets the rotation to 0 only when isSupported.
     */
    private void refreshLayout() {
        updateScreenSize();
        viewWidth = screenShortSide;
        if (isSupported) {
            isFlipLayout = isFlipScreen();
            cutoutWidth = getCutoutWidth(getContext());
            contentWidth = viewWidth - cutoutWidth;
            if (isFlipLayout) {
                cameraSwitchView.setVisibility(View.GONE);
            } else {
                cameraSwitchView.setVisibility(
                        isSwitchCameraVisible ? VISIBLE : View.GONE);
            }
            setDegree(0);
        }
        applyLayoutParams();
        requestLayout();
    }

    /**
     * Ignores the click while a switch is in progress, while LocalCameraHandler has message 1
     * pending, or while the activity is finishing.
     */
    private void onSwitchClick(View view) {
        if (switchListener != null) {
            CameraServerActivity activity = ((CameraFragment) switchListener).getHostActivity();
            if (activity != null) {
                if (activity.cameraSwitching) {
                    VcsLog.debug(activity.tag, "switchCamera: isSwitching");
                } else if (!LocalCameraHandler.HANDLER.hasMessages(1) && !activity.isFinishing()) {
                    // The facing flips between 0 and 1, for example 1 becomes 0. Activity state
                    // changes only if the switch request is accepted, and cameraSwitching then
                    // rejects further clicks.
                    int nextIndex = (activity.operatingCameraFacing + 1) % 2;
                    // The next facing index is turned into a camera id string by CameraSession and
                    // parsed as an int.
                    int nextCameraId = Integer.parseInt(CameraSession.toFacingString(nextIndex));
                    VcsLog.debugFormat(activity.tag, "switchCamera: %d to %d ", activity.operatingCameraId, nextCameraId);
                    if (LocalCameraManager.getInstance()
                            .requestSwitchCamera(activity.deviceId, activity.cameraId, nextCameraId)) {
                        activity.cameraSwitching = true;
                        activity.operatingCameraId = nextCameraId;
                        activity.operatingCameraFacing = nextIndex;
                    }
                } else {
                    VcsLog.debug(activity.tag, "switchCamera: is finishing ");
                }
                // The click is recorded even when the switch was ignored or rejected.
                OneTrackHelper2.getInstance(activity.getApplicationContext()).onFunctionClick("camera_switch");
            }
        }
    }

    /**
     * Works through fragment.previewControl rather than this, and paused holds the state before
     * the click. From running: the text becomes "pause", beauty is disabled, extra controls are
     * shown and pausePreview is called. From paused: the text becomes "pushing" or "idle" by
     * isPreview, beauty is enabled and resumePreview is called.
     */
    private void onPauseClick(View view) {
        if (pauseListener != null) {
            CameraFragment fragment = (CameraFragment) pauseListener;
            VcsLog.debug("CameraServerFragment", "onPauseClick: ");
            PreviewControlView previewView = fragment.previewControl;
            boolean paused = previewView.isPause;
            previewView.setIsPause(!paused);
            PreviewControlView stateView = fragment.previewControl;
            // When the new state is paused, the pause text wins; otherwise the text depends on
            // whether preview is on.
            stateView.setPreviewStateText(!paused ? R.string.sever_stream_push_state_pause
                    : stateView.isPreview ? R.string.sever_stream_push_state_pushing
                    : R.string.sever_stream_push_state_idle2);
            fragment.previewControl.setBeautyViewEnable(paused);
            if (!paused) {
                fragment.refreshPreviewState();
                fragment.previewControl.setExtraControlVisible(true);
            }
            CameraServerActivity activity = fragment.getHostActivity();
            if (activity != null) {
                if (paused) {
                    activity.resumePreview();
                } else {
                    activity.pausePreview();
                }
                OneTrackHelper2.getInstance(activity.getApplicationContext()).onFunctionClick(paused ? "resume" : "pause");
            }
        }
    }

    /**
     * Toggles isPreview and sets the text to idle or pushing. A paused state then overrides the
     * text with "pause".
     */
    private void onPreviewClick(View view) {
        if (previewListener != null) {
            CameraFragment fragment = (CameraFragment) previewListener;
            PreviewControlView previewView = fragment.previewControl;
            boolean preview = previewView.isPreview;
            previewView.setIsPreview(!preview);
            fragment.previewControl.setPreviewStateText(preview ? R.string.sever_stream_push_state_idle2
                    : R.string.sever_stream_push_state_pushing);
            PreviewControlView stateView = fragment.previewControl;
            if (stateView.isPause) {
                stateView.setPreviewStateText(R.string.sever_stream_push_state_pause);
            }
            PreviewControlView rotatedView = fragment.previewControl;
            // Reapplying the current degree re-runs the info-view placement, which differs between
            // preview and non-preview states.
            rotatedView.setDegree(rotatedView.getDegree());
            CameraServerActivity activity = fragment.getHostActivity();
            if (activity != null) {
                // Passes the new isPreview value, read after the toggle, to the activity.
                activity.showOrHidePreview(fragment.previewControl.isPreview);
            }
        }
    }

    private void onExitClick(View view) {
        if (exitListener != null) {
            CameraServerActivity activity = ((CameraFragment) exitListener).getHostActivity();
            if (activity != null) {
                // Closes the activity before recording the exit click.
                activity.finishAndClose();
                OneTrackHelper2.getInstance(activity.getApplicationContext()).onFunctionClick("exit");
            }
        }
    }

    private void onBeautyClick(View view) {
        // The extra controls are hidden even when no beauty listener is set.
        setExtraControlVisible(false);
        if (beautyListener != null) {
            CameraFragment fragment = (CameraFragment) beautyListener;
            fragment.previewBeauty.setVisibility(View.VISIBLE);
            fragment.previewBeauty.requestFocus();
            // On narrow aspect screens the main control row is hidden as well, to make room for
            // the beauty panel.
            if (DisplayUtils.isAspectNarrow()) {
                fragment.previewControl.controlView.setVisibility(View.GONE);
            }
            OneTrackHelper2.getInstance(fragment.previewBeauty.getContext().getApplicationContext())
                    .onFunctionClick("beauty");
        }
    }

    private void onRootClick(View view) {
        VcsLog.debug(TAG, "rootView onClick: ");
        toggleVisible();
    }

    /**
     * Three cases apply. If the extra controls are GONE, as the beauty click leaves them, they are
     * restored and the fragment refreshes preview state. While streaming and not paused, the info,
     * control and extra views flip together between VISIBLE and INVISIBLE, keyed on the info view.
     * Otherwise the info and control views are forced visible.
     */
    private void toggleVisible() {
        VcsLog.debug(TAG, "toggleVisible: ");
        if (extraControlView.getVisibility() == GONE) {
            setExtraControlVisible(true);
            if (beautyListener != null) {
                ((CameraFragment) beautyListener).refreshPreviewState();
            }
        } else if (isPreview && !isPause) {
            if(previewInfoView.getVisibility() == VISIBLE){
                previewInfoView.setVisibility(INVISIBLE);
                controlView.setVisibility(INVISIBLE);
                extraControlView.setVisibility(INVISIBLE);
            } else {
                previewInfoView.setVisibility(VISIBLE);
                controlView.setVisibility(VISIBLE);
                extraControlView.setVisibility(VISIBLE);
            }
        } else {
            previewInfoView.setVisibility(VISIBLE);
            controlView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the paused flag is saved; preview state, degree and visibility are rebuilt by other
     * code.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.setPaused(isPause);
        VcsLog.debug(TAG, "onSaveInstanceState: isPause = " + isPause);
        return savedState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Requires the exact SavedState class, so other state objects go to the superclass
        // unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.isPause = savedState.paused;
            // Beauty is enabled exactly when not paused, matching onPauseClick. setIsPause then
            // restores the pause button and backgrounds.
            setBeautyViewEnable(!isPause);
            setIsPause(this.isPause);
            VcsLog.debug(TAG, "onRestoreInstanceState: isPause = " + isPause);
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    /**
     * The superclass measures first and sets this view's own size. In supported mode every child
     * is then remeasured with exact width and the full height.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSupported) {
            // Content children get contentWidth in the flip layout and the full short side
            // otherwise.
            int childWidth = isFlipLayout ? contentWidth : viewWidth;
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // children 0 and 1 (background and touch view) always span the full width
                int wSpec = (i == 0 || i ==1) ? MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                child.measure(wSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * In supported mode the base layout is bypassed and each child is placed at top 0 and full
     * height.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isSupported) {
            int left = 0;
            int right = r;
            if (isFlipLayout) {
                // In flip landscape the content starts past the cutout; for example cutout 100 and
                // content 980 give left 100 and right 1080. In flip portrait the cutout is on the
                // right, so content spans 0 to contentWidth.
                if (!DisplayUtils.isPortrait(mContext)) {
                    left = cutoutWidth;
                    right = left + contentWidth;
                } else {
                    right = contentWidth;
                }
            }
            int height = b - t;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // The helper views span 0 to viewWidth regardless of the cutout.
                if(i == 0|| i == 1){
                    child.layout(0, 0, viewWidth, height);
                } else {
                    child.layout(left, 0, right, height);
                }
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Reads the default display's real size, which includes system bars, and stores its shorter
     * and longer sides.
     */
    public final void updateScreenSize() {
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null){
            // Without a default display the previous sizes stay, which may still be 0.
            return;
        }

        Point realSize = new Point();
        display.getRealSize(realSize);

        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);

        screenShortSide = Math.min(realSize.x, realSize.y);
        screenLongSide = Math.max(realSize.x, realSize.y);
        IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("initScreenDisplay: sDisplayWidth = ")
                        .append(screenShortSide).append(",sDisplayHeight = "), screenLongSide,
                "PreviewControlView");
    }

    /**
     * For example 1200x1600 gives 1.33, which is at most 1.78, so this returns true; 1080x2400
     * gives 2.22 and returns false. If screenShortSide is still 0, the float division yields
     * Infinity or NaN and the result is false.
     */
    public final boolean isFlipScreen() {
        if (!MultiDisplayConfig.isMultiDisplayMode()) {
            return false;
        }
        float aspectRatio;
        aspectRatio = (float) screenLongSide / screenShortSide;
        return aspectRatio <= 16.0f / 9.0f;
    }

    /**
     * The disabled state is shown as half opacity as well as being unclickable.
     */
    public void setBeautyViewEnable(boolean enable) {
        if (enable) {
            beautyView.setAlpha(1.0f);
            beautyView.setEnabled(true);
        } else {
            beautyView.setAlpha(0.5f);
            beautyView.setEnabled(false);
        }
    }

    /**
     * Swaps the icon and the talkback description together so they always describe the same state.
     */
    public void setBeautyViewSwitch(boolean on) {
        if (on) {
            beautyView.setImageResource(R.drawable.ic_camera_beauty);
            beautyView.setContentDescription(getResources().getString(R.string.talkback_beauty_on));
        } else {
            beautyView.setImageResource(R.drawable.ic_camera_beauty_off);
            beautyView.setContentDescription(getResources().getString(R.string.talkback_beauty_off));
        }
    }

    public void setBeautyViewVisible(boolean visible) {
        if (beautyView != null) {
            // INVISIBLE rather than GONE keeps the beauty icon's space in the layout.
            beautyView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        // 美颜关闭是cameraSwitchView和beatyView居中
        if (!FeatureFlags.isNewUiTestEnabled()) {
            // Fresh params replace every earlier rule and margin on the switch button, which must
            // sit in a RelativeLayout parent.
            RelativeLayout.LayoutParams switchLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!visible) {
                switchLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                switchLp.setMarginStart(0);
            } else {
                switchLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                switchLp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.server_control_switch_margin_start));
            }
            cameraSwitchView.setLayoutParams(switchLp);
        }
    }

    /**
     * Rotates each control to the given degree. In the flip layout the beauty icon stays at 0.
     */
    public void setDegree(int degree) {
        ConcatLogHelper.log("setDegree: ", degree, TAG);
        this.degree = degree;
        pauseItem.setDegree(degree);
        cameraItem.setDegree(degree);
        exitItem.setDegree(degree);
        cameraSwitchView.setRotation(degree);
        if (isFlipLayout) {
            beautyView.setRotation(0.0f);
        } else {
            beautyView.setRotation(degree);
        }
        if (!FeatureFlags.isNewUiTestEnabled()) {
            FrameLayout.LayoutParams infoLayoutParams = (FrameLayout.LayoutParams) previewInfoView.getLayoutParams();
            // In the flip layout the info view's rotation is updated only for 0, so other degrees
            // keep its previous rotation.
            if (!isFlipLayout || degree == 0) {
                previewInfoView.setRotation(degree);
            }
            // Set margin and gravity for infoView
            if (isPreview) {
                // While previewing, the info view sits top-centered at 0 and 180. At 90 it sits on
                // the physical right and at 270 on the physical left. In the flip layout 90 and
                // 270 stay top-centered, and 180 leaves the params untouched.
                if (degree == 0) {
                    infoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    infoLayoutParams.topMargin = topMargin;
                    infoLayoutParams.setMarginEnd(0);
                    previewInfoView.setTranslationX(0);
                } else if (degree == 90) {
                    if (isFlipLayout) {
                        infoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        infoLayoutParams.topMargin = topMargin;
                        infoLayoutParams.setMarginEnd(0);
                        previewInfoView.setTranslationX(0);

                    } else {
                        // In right-to-left layouts START is the right edge, so both branches put
                        // the info view on the physical right.
                        if (mContext != null && mContext.getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                            infoLayoutParams.gravity = Gravity.START |Gravity.CENTER_VERTICAL;
                        } else {
                            infoLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        }
                        infoLayoutParams.topMargin = 0;
                        infoLayoutParams.setMarginEnd(0);
                        infoLayoutParams.setMarginStart(0);
                        previewInfoView.setTranslationX(0f);
                    }
                } else if (degree == 180) {
                    if (isFlipLayout) {
                        return;
                    }
                    infoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    infoLayoutParams.topMargin = topMargin;
                    infoLayoutParams.setMarginEnd(0);
                } else if (degree == 270) {
                    if (isFlipLayout) {
                        infoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        infoLayoutParams.topMargin = topMargin;
                    } else {
                        // In right-to-left layouts END is the left edge, so both branches put the
                        // info view on the physical left.
                        if (mContext != null && mContext.getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                            infoLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        } else {
                            infoLayoutParams.gravity = Gravity.START |Gravity.CENTER_VERTICAL;
                        }
                        infoLayoutParams.topMargin = 0;
                        infoLayoutParams.setMarginStart(0);
                    }
                    infoLayoutParams.setMarginEnd(0);
                    previewInfoView.setTranslationX(0f);
                }
                previewInfoView.setLayoutParams(infoLayoutParams);
            } else {
                // When not previewing, the info view is centered with every margin cleared.
                infoLayoutParams.gravity = Gravity.CENTER;
                infoLayoutParams.topMargin = 0;
                infoLayoutParams.bottomMargin = 0;
                infoLayoutParams.setMarginStart(0);
                infoLayoutParams.setMarginEnd(0);
                previewInfoView.setLayoutParams(infoLayoutParams);
            }
        }
    }

    public void setDeviceName(String deviceName) {
        if (deviceTextView != null) {
            VcsLog.debug(TAG, "setDeviceName: " + deviceName);
            deviceTextView.setText(deviceName);
            // The device name also becomes the root touch view's talkback text, formatted into a
            // string resource.
            rootTouchView.setContentDescription(getResources().getString(R.string.server_activity_task_tips, deviceName));
        }
    }

    /**
     * The dark background and blur appear only when preview is also on. Resuming always clears
     * them, and the button announces the change for accessibility.
     */
    public void setIsPause(boolean pause) {
        this.isPause = pause;
        if (pause) {
            pauseItem.setImageSrc(R.drawable.ic_preview_play);
            pauseItem.setImageBgRes(R.drawable.ic_preview_btn_bg_white);
            pauseItem.setViewText(R.string.sever_stream_control_btn_resume);
            if (isPreview) {
                backgroundView.setBackgroundResource(R.drawable.bg_press_black);
                rootTouchView.setBackgroundResource(R.drawable.bg_blur);
            }
            pauseItem.setContentDescription(getResources().getString(R.string.talkback_stream_resume));
            pauseItem.announceForAccessibility(getResources().getString(R.string.talkback_stream_has_stop));
        } else {
            pauseItem.setImageSrc(R.drawable.ic_preview_pause);
            pauseItem.setImageBgRes(R.drawable.ic_preview_btn_bg_gray);
            pauseItem.setViewText(R.string.sever_stream_control_btn_pause);
            backgroundView.setBackgroundResource(R.color.transparent);
            rootTouchView.setBackgroundResource(R.color.transparent);
            pauseItem.setContentDescription(getResources().getString(R.string.talkback_stream_pause));
            pauseItem.announceForAccessibility(getResources().getString(R.string.talkback_stream_has_resume));
        }
    }

    /**
     * Mirrors setIsPause: dark backgrounds need both isPreview and isPause, and turning preview
     * off clears them.
     */
    public void setIsPreview(boolean preview) {
        this.isPreview = preview;
        if (preview) {
            cameraItem.setImageSrc(R.drawable.ic_preview_camera_black_10);
            cameraItem.setImageBgRes(R.drawable.ic_preview_btn_bg_white);
            if (isPause) {
                backgroundView.setBackgroundResource(R.drawable.bg_press_black);
                rootTouchView.setBackgroundResource(R.drawable.bg_blur);
            }
        } else {
            cameraItem.setImageSrc(R.drawable.ic_preview_camera_white);
            cameraItem.setImageBgRes(R.drawable.ic_preview_btn_bg_gray);
            backgroundView.setBackgroundResource(R.color.transparent);
            rootTouchView.setBackgroundResource(R.color.transparent);
        }
    }

    public void setOnBeautyListener(BeautyListener listener) {
        this.beautyListener = listener;
    }

    public void setOnExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    public void setOnPauseListener(PauseListener listener) {
        this.pauseListener = listener;
    }

    public void setOnPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    public void setOnSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    public void setPreviewStateText(int resId) {
        stateTextView.setText(resId);
    }

    public void setSwitchCameraVisible(boolean visible) {
        // The stored value is the request masked by the flip layout; for example a true request in
        // supported flip mode stores and shows false.
        this.isSwitchCameraVisible = visible && (!isSupported || !isFlipLayout);
        if (cameraSwitchView != null) {
            cameraSwitchView.setVisibility(isSwitchCameraVisible ? VISIBLE : View.GONE);
        }
    }

    /**
     * These interfaces have no methods and serve only as types for the listener fields and
     * setters.
     */
    public interface PauseListener {

    }

    public interface ExitListener {

    }

    public interface SwitchListener {

    }
    public interface BeautyListener {

    }

    public interface PreviewListener {

    }

    /**
     * Saves the paused flag to a Parcel after the superclass state, stored as 1 or 0.
     */
    public static final class SavedState extends BaseSavedState {
        public boolean paused;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            // Reads in the same order writeToParcel writes: superclass state first, then the int.
            paused = source.readInt() != 0;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(paused ? 1 : 0);
        }

        /**
         * The Parcelable framework uses this creator to rebuild SavedState from a Parcel when
         * state is restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
