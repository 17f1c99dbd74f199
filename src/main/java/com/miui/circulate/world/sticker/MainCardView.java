/*
 * Hosts a stack of device panels inside a sticker card. bind inflates the first panel from a stub,
 * pushPanel swaps a new panel in over the current one, and dismiss pops the top panel or, when one
 * is left, asks the StickerCallback to close. panelStack and currentPanel are the shared state.
 * currentPanel changes as soon as a push or pop starts, while the view swap waits for the shared
 * exitAnimation to end. onFinishInflate must run before bind, which needs the stub and animations,
 * and bind before pushPanel, which reads currentPanel.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.drariro.cardframelibrary.host.CardLoadingSaver;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.utils.AccessibilityUtils;
import com.miui.circulate.world.utils.FolmeAnimUtils;
import com.miui.circulate.world.utils.MaterialUtils;
import com.miui.circulate.world.utils.ScreenUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import circulate.logutil.CirculateLog;
import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import circulate.panel.DeviceCard;
import panel.PanelCard;
import panel.PanelLayout;
import panel.PanelResolverKt;

public class MainCardView extends RelativeLayout {

    /**
     * Used when bind gets no card. Its layout also gives the height and landscape width of a panel
     * that has no size of its own.
     */
    private PanelCard defaultPanel = PanelCard.Companion.getAllRoomPlay();

    /**
     * The bottom entry is the bound panel and the last entry is the one on top.
     */
    private final List<DeviceCard> panelStack = new ArrayList<>();

    private DeviceCard currentPanel;
    /**
     * Set only through setDeviceInfo and separate from boundDeviceInfo. It selects the card height
     * and the subtitle, and it is the fallback device for pushPanel.
     */
    private CirculateDeviceInfo deviceInfo;
    public CirculateDeviceInfo boundDeviceInfo;

    private StickerCallback stickerCallback;

    private ViewStub firstPanelStub;

    private AnimState animState;
    private AnimConfig animConfig;

    private CirculateStateHolder baseCallback;
    private MileRioDeviceManager mileRioManager;

    private Animation exitAnimation;
    private Animation enterAnimation;

    public MainCardView(Context context) {
        super(context);
    }

    public MainCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the landscape or portrait layout for landscape phones. The layout root must be a
     * MainCardView, or the cast throws.
     */
    public static MainCardView inflateView(Context context) {
        return (MainCardView) LayoutInflater.from(context).inflate(
                WindowUiUtils.isLandscapePhone(context)
                        ? R.layout.circulate_card_sticker_main_layout_land
                        : R.layout.circulate_card_sticker_main_layout_port, null, false);
    }

    private void requestFocusSafely() {
        requestFocus();
    }

    /**
     * Takes the height from the panel resolved for deviceInfo, or from defaultPanel when none was
     * set.
     */
    private int getCardHeight() {
        PanelCard card = deviceInfo != null ? PanelResolverKt.resolvePanel(deviceInfo) : defaultPanel;
        PanelLayout layout = card.getLayout();
        return layout.getHeight();
    }

    /**
     * Without deviceInfo this reads currentPanel, so a panel must already be bound.
     */
    private String getSubTitle() {
        return deviceInfo != null ? deviceInfo.devicesName : currentPanel.getTitle();
    }

    /**
     * Returns null when there is no layout. The stub replaces itself with the inflated view, so a
     * stub can be inflated once. Device data is set before applyPanelLayoutParams, which reads the
     * panel's size getters and device info.
     */
    private DeviceCard inflateAndBindPanel(ViewStub stub, PanelLayout layout, CirculateDeviceInfo deviceInfo, String title, String originTitle, CirculateStateHolder callback, MileRioDeviceManager mileRioManagerInstance) {
        if (layout == null) return null;
        stub.setLayoutResource(layout.resolveLayout(getContext()));
        DeviceCard inflated = (DeviceCard) stub.inflate();
        CirculateLog.logDebug(TAG, "inflateAndBind panel: " + inflated.getClass().getSimpleName() + ", deviceCategory: " + deviceInfo.deviceCategory + ", devicesType: " + deviceInfo.devicesType + ", devicesName: " + deviceInfo.devicesName);
        inflated.setMainCardView(this);
        View view = (View) inflated;
        inflated.setDeviceData(deviceInfo, title, originTitle, WindowUiUtils.isLandscapePhone(getContext()), callback, mileRioManagerInstance);
        // Strips the click action from the panel's accessibility node, so it is not offered as
        // clickable even though bind adds a click listener.
        AccessibilityUtils.setNodeInfoCallback(view, node -> {
            node.getActionList().remove(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            node.setClickable(false);
        });
        applyPanelLayoutParams(view, inflated);
        return inflated;
    }

    private void findViews() {
        firstPanelStub = findViewById(R.id.first_panel_stub);
        initAnimations();
    }

    private void initAnimations() {
        FolmeAnimUtils.initConfigs();
        animState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.6f)
                .add(ViewProperty.SCALE_Y, 0.6f)
                .add(ViewProperty.ALPHA, 0.0);
        animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.95f, 0.35f))
                .setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.95f, 0.35f))
                .setSpecial(ViewProperty.ALPHA, FolmeEase.spring(0.95f, 0.18f));
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.remote_keyboard_popup_exit);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.remote_keyboard_popup_enter);
    }

    /**
     * In portrait, splits the leftover screen height evenly. For example, a 2400 screen and an 800
     * panel give 800, which is passed twice to updateSize. A panel height of -1 means the card
     * height is used.
     */
    private void centerPanel(DeviceCard panel) {
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int height = panel.getPanelPortHeight() == -1 ? getCardHeight() : panel.getPanelPortHeight();
        int marginTop = (screenHeight - height) / 2;
        panel.updateSize(marginTop, marginTop, true);
    }

    /**
     * Overwrites width and height on the view's existing layout params, so the view must already
     * have some. The panel getters return -1 for no size of their own and, in portrait, -2 to fill
     * the parent. Each -1 written to the params is ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private void applyPanelLayoutParams(View view, DeviceCard panel) {
        if (WindowUiUtils.isLandscapePhone(getContext())) {
            int width;
            if (panel.getPanelLandWidth() == -1) {
                width = defaultPanel.getLayout().getWidth();
                // A TV device with no landscape width of its own fills the parent instead of
                // taking the default width.
                if (panel.getDeviceInfo() != null && Objects.equals(panel.getDeviceInfo().devicesType, "TV")) {
                    width = -1;
                }
            } else {
                width = panel.getPanelLandWidth();
            }
            int height;
            if (panel.getView() instanceof TvNotesView) {
                height = getResources().getDimensionPixelSize(R.dimen.tv_notes_height_port);
            } else if (panel.getView() instanceof ComposeDeviceListView) {
                height = -1;
            } else {
                height = getResources().getDimensionPixelSize(R.dimen.circulate_card_land_height);
            }
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
        } else {
            int height;
            if (panel.getPanelPortHeight() == -1) {
                height = getCardHeight();
            } else if (panel.getPanelPortHeight() == -2) {
                height = -1;
            } else {
                height = panel.getPanelPortHeight();
            }
            int _mWidth;
            if (panel.getView() instanceof TvNotesView) {
                _mWidth = getResources().getDimensionPixelSize(R.dimen.tv_notes_width_port);
            } else if (panel.getView() instanceof ComposeDeviceListView) {
                _mWidth = getResources().getDimensionPixelSize(R.dimen.tv_notes_width_port);
            } else {
                _mWidth = getResources().getDimensionPixelSize(R.dimen.compose_control_list_width);
            }
            view.getLayoutParams().width = _mWidth;
            view.getLayoutParams().height = height;
        }
    }

    /**
     * Only the device list closes on a tap inside it. On other panels this listener still consumes
     * the tap, so the tap never reaches the root's dismiss.
     */
    private void onPanelContentClick(View view) {
        if (currentPanel.getView() instanceof ComposeDeviceListView) {
            dismiss();
        }
    }

    /**
     * Taps on the root or the container outside the panel pop the top panel or close the card
     * through dismiss.
     */
    private void onRootClick(View view) {
        dismiss();
    }

    private void onContainerClick(View view) {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    /**
     * Destroys only the current panel, then resumes the bottom panel if the stack has one; the
     * stack itself is left as it is.
     */
    public void destroyPanels() {
        if (currentPanel != null) {
            CirculateLog.logDebug(TAG, "onDestroy panel " + currentPanel);
            currentPanel.destroy();
        }
        if (!panelStack.isEmpty()) {
            panelStack.get(0).onResume();
        }
    }

    public void onPause() {
        if (currentPanel != null) {
            currentPanel.onPause();
        }
    }

    /**
     * Returns silently when the current view is detached or no device info is found. The current
     * panel's info is tried first, then the value from setDeviceInfo.
     */
    public void pushPanel(int panelResId) {
        View originView = currentPanel.getView();
        ViewGroup parent = (ViewGroup) originView.getParent();
        if (parent == null) return;
        CirculateDeviceInfo deviceInfo = currentPanel.getDeviceInfo();
        if (deviceInfo == null) deviceInfo = this.deviceInfo;
        if (deviceInfo == null) return;
        // Inflated without a parent, so its layout params start as null and are created below. The
        // no-op click listener keeps taps on the new panel from reaching the root's dismiss.
        View panel = LayoutInflater.from(getContext()).inflate(panelResId, null);
        panel.setOnClickListener(MainCardView::onPanelClick);
        if (!(panel instanceof DeviceCard)) return;
        DeviceCard newPanel = (DeviceCard) panel;
        // The new panel goes on the stack and becomes currentPanel at once, although its view
        // enters the hierarchy only when the exit animation ends.
        panelStack.add(newPanel);
        newPanel.setMainCardView(this);
        View newView = newPanel.getView();
        currentPanel.bindDevice(deviceInfo);
        // Passes the outgoing panel's title. getSubTitle still reads the outgoing panel here,
        // because currentPanel is switched later.
        newPanel.setDeviceData(deviceInfo, currentPanel.getTitle(), getSubTitle(), WindowUiUtils.isLandscapePhone(getContext()), baseCallback, mileRioManager);
        ViewGroup.LayoutParams layoutParams = newView.getLayoutParams();
        if (layoutParams == null) {
            // Zero width and height are placeholders; applyPanelLayoutParams sets both next.
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
            newView.setLayoutParams(layoutParams);
        }
        applyPanelLayoutParams(newView, newPanel);
        if (!WindowUiUtils.isLandscapePhone(getContext())) {
            centerPanel(newPanel);
        }
        // exitAnimation is one shared instance, so this listener replaces any earlier one,
        // including a pending pop's. Setting it after the start still works, because the end
        // callback fires later.
        originView.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation == exitAnimation) {
                    parent.removeView(originView);
                    parent.addView(newView);
                    newView.startAnimation(enterAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentPanel = newPanel;
        newPanel.onShow();
    }

    private static void onPanelClick(View view) {
        //do nothing
    }

    public void show() {
        // Animates this view toward animState (scale 0.6, alpha 0) with the spring configs from
        // initAnimations.
        Folme.use(this).state().to(animState, animConfig);
    }

    public void bind(CirculateDeviceInfo deviceInfo, String title, String originTitle, PanelCard card, CirculateStateHolder callback, MileRioDeviceManager mileRioManagerInstance) {
        boundDeviceInfo = deviceInfo;
        baseCallback = callback;
        mileRioManager = mileRioManagerInstance;
        if (card != null) defaultPanel = card;
        // Stores the callback and manager that pushPanel reuses, then makes the newly inflated
        // panel the only entry in panelStack.
        currentPanel = inflateAndBindPanel(firstPanelStub, defaultPanel.getLayout(), deviceInfo, title, originTitle, callback, mileRioManagerInstance);
        currentPanel.getView().setOnClickListener(this::onPanelContentClick);
        panelStack.clear();
        panelStack.add(currentPanel);
        if (!WindowUiUtils.isLandscapePhone(getContext())) {
            centerPanel(currentPanel);
        }
        requestFocusSafely();
        currentPanel.onShow();
        // Plays the card's show animation with the state saved by CardLoadingSaver.
        FolmeAnimUtils.animateCardShow(currentPanel, CardLoadingSaver.Companion.getSavedState());
    }

    public void dismiss() {
        dismissTop(false);
    }

    /**
     * With two or more panels it pops the top one; with one or none it asks the host to close and
     * passes hideWorldCard along. After one pushPanel the stack holds 2, so the first dismiss pops
     * and the second closes.
     */
    public void dismissTop(boolean hideWorldCard) {
        if (panelStack.size() > 1) {
            DeviceCard panel = panelStack.get(panelStack.size() - 1);
            removePanel(panel);
        } else {
            requestClose(hideWorldCard);
        }
    }

    /**
     * Skips popping and closes through the callback even when panels are stacked.
     */
    public void dismissWithoutAnimation() {
        this.requestClose(false);
    }

    private void removePanel(DeviceCard panel) {
        // The panel leaves the stack first, so both branches below find the new top there.
        panelStack.remove(panel);
        View view = panel.getView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null && !panelStack.isEmpty()) {
            // A pushed panel whose view is not attached yet: its push swap is dropped and the
            // previous panel stays in place.
            exitAnimation.setAnimationListener(null);
            panel.destroy();
            currentPanel = panelStack.get(panelStack.size() - 1);
            // Stops the exit animation still running on the previous view, whose swap was just
            // cancelled by clearing the listener.
            currentPanel.getView().clearAnimation();
            currentPanel.onResume();
            return;
        }
        // A normal pop plays the exit animation on the top view. The view swap, destroy and
        // re-show happen in the listener, which replaces any pending push listener.
        view.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A popped view without a parent is handled before the animation starts.
                if (parent == null) return;
                parent.removeView(view);
                panel.destroy();
                // The stack top is read when the animation ends, so a push or pop made meanwhile
                // decides which panel comes back.
                DeviceCard nextPanel = panelStack.get(panelStack.size() - 1);
                currentPanel = nextPanel;
                View nextView = nextPanel.getView();
                parent.addView(nextView);
                // onHide is the panel's refresh on return (TvControlView re-applies notes and PIP
                // state there); onShow then puts it back in the shown state.
                nextPanel.onHide();
                nextPanel.onShow();
                nextView.startAnimation(enterAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // currentPanel moves to the new top and resumes at once, before its view is re-added at
        // the animation's end.
        if (panelStack.size() > 0) {
            currentPanel = panelStack.get(panelStack.size() - 1);
            currentPanel.onResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaterialUtils.excludeFromMaterial(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the stub lookup and animation loading happen
        // here; bind relies on both.
        findViews();
        setOnClickListener(this::onRootClick);
        View containerView = findViewById(R.id.container_view);
        if (containerView != null) {
            containerView.setOnClickListener(this::onContainerClick);
        }
    }

    private static final String TAG = "MainCardView";

    /**
     * Does nothing until a callback is set. The flag is passed on as hideWorldCard, together with
     * a fixed delay of 300.
     */
    public void requestClose(boolean longPress) {
        if (stickerCallback != null) {
            CirculateLog.logDebug(TAG, "close " + (currentPanel == null ? "mPanel is null" : currentPanel));
            stickerCallback.onRequestClose(300, longPress);
        }
    }

    public CirculateDeviceInfo getDeviceInfo() {
        // Prefers the current panel's device info and falls back to the one given to bind.
        return currentPanel != null && currentPanel.getDeviceInfo() != null ? currentPanel.getDeviceInfo() : boundDeviceInfo;
    }

    public void setDeviceInfo(CirculateDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setMainStickerViewCallback(StickerCallback stickerCallback) {
        this.stickerCallback = stickerCallback;
    }

    public boolean isLandscape() {
        return WindowUiUtils.isLandscapePhone(getContext());
    }

    /**
     * Receives the close requests made through requestClose, with a delay and whether to hide the
     * world card.
     */
    public interface StickerCallback {
        void onRequestClose(long delay, boolean hideWorldCard);
    }
}
