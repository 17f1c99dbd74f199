/*
 * Hosts the list of device balls inside a scroll view, with a draggable overlay container that
 * carries floating headset, audio and video cards. It also hosts a help card that is inflated
 * lazily when the list is empty, and a button that opens an activity in another package. The
 * constructor inflates a portrait or landscape layout, routes drag and motion callbacks from
 * DraggableViewContainer to the scroll view and to the registered BallViewCallback, and posts the
 * first height refresh. Balls enter through addSelfView, addDevice and addBall; cards enter
 * through addHeadsetView and addMediaView, which record a NamedView in viewToEntry so drag
 * callbacks can map a view back to its name. setExpanded moves an audio or video card to an expand
 * anchor and locks scrolling and dragging until the back key, a tap on the container or
 * collapseIfExpanded collapses it. onConfigurationChanged swaps in a scroll view for the new
 * orientation and rewires it.
 */
package com.miui.circulate.world.view.ball;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import circulate.drag.anim.ShowAnimator;
import circulate.drag.anim.TransAnimator;

import circulate.logutil.CirculateLog;

import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

import ball.DeviceController;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.melmeza.MelmeZaClipContainer;
import com.miui.circulate.world.melmeza.MelmeZaManager;
import com.miui.circulate.world.melmeza.VideoCard;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceGroup;
import com.miui.circulate.world.ui.devicelist.DeviceItem;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.ui.devicelist.DeviceTextUtils;
import com.miui.circulate.world.ui.drag.AnchorView;
import com.miui.circulate.world.ui.drag.BallViewAnchor;
import com.miui.circulate.world.ui.drag.DragCallback;
import com.miui.circulate.world.ui.drag.DraggableViewContainer;
import com.miui.circulate.world.ui.drag.FloatingAnchor;
import com.miui.circulate.world.ui.drag.MovableViewAnchor;
import com.miui.circulate.world.ui.help.NotFindCard;
import com.miui.circulate.world.utils.AccessibilityUtils;
import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.utils.HelpFragmentHelper;
import com.miui.circulate.world.utils.SmartHomeUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

/**
 * Each direct child is placed at the origin at its measured size (see onLayout), so the scroll
 * view, draggable container and floating container overlap, and positions come from margins and
 * translations.
 */
@AndroidEntryPoint
public class RootLayout extends InjectableFrameLayout {
    private final static String TAG = "RootLayout";
    private final BallView ballView;
    /**
     * Keyed by the card views passed to addHeadsetView and addMediaView. A lookup for any other
     * view returns null, and the drag callbacks hand that null on to mediaViewCallback.
     */
    private final Map viewToEntry = new HashMap<View, NamedView>();
    /**
     * Not final because onConfigurationChanged replaces it with a horizontal or vertical scroll
     * view; every place that holds a reference to it is updated there.
     */
    private BallScrollable scrollView;
    private final DraggableViewContainer draggableContainer;
    /**
     * Set when a card expands and cleared on collapse; collapseIfExpanded needs it together with
     * expandedType and expanded.
     */
    private View expandedView;
    /**
     * Wall-clock milliseconds of the last launch that passed the 500 ms debounce in
     * jumpToVelvavio.
     */
    private long lastClickTime = 0;
    private String expandedType;

    /**
     * Set to null by inflateNotFindCard after its first inflation, so the stub is inflated at most
     * once.
     */
    private ViewStub notFindStub;
    private NotFindCard notFindCard;
    private VideoCard videoCard;
    private DeviceContentManager headsetController;
    private MelmeZaClipContainer melmeZaClipContainer;
    /**
     * May be null; each drag callback checks it first, and canDrop answers false without it.
     */
    private BallViewCallback mediaViewCallback;

    /**
     * True between setExpanded(true) and setExpanded(false). While true, the back key collapses,
     * new headset cards and the help card start transparent, and a scroll view created on rotation
     * starts with scrolling disabled.
     */
    private boolean expanded = false;
    private FrameLayout moreDeviceButton;
    private FrameLayout floatingContainer;
    /**
     * Only one scroll animation runs at a time; animateScroll cancels the previous one before
     * starting another.
     */
    private ValueAnimator expandAnimator;
    /**
     * The ball set by addSelfView, always at index 0 of the ball view.
     */
    private View selfView;

    /**
     * Used only by setExpanded, to hide or show the background behind the expanded anchor.
     */
    DeviceListViewTreeRoot mViewTreeRoot;

    /**
     * Deltas are computed against the last position this listener saw, not the view's own old
     * value. The same listener object is reattached to each new scroll view in
     * onConfigurationChanged, so when callbacks start coming from a different view the saved
     * position is dropped. Integer.MIN_VALUE marks that no callback has arrived yet from the
     * current view; only then is oldScrollX/oldScrollY used.
     */
    private final View.OnScrollChangeListener scrollListener = new View.OnScrollChangeListener() {
        int lastScrollX = Integer.MIN_VALUE;
        int lastScrollY = Integer.MIN_VALUE;
        View lastView;

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (v != lastView) {
                lastView = v;
                lastScrollX = Integer.MIN_VALUE;
                lastScrollY = Integer.MIN_VALUE;
            }
            // Example: the last callback saw scrollY 120 and this one reports 150, so dy is 30
            // whatever oldScrollY says.
            int dx = lastScrollX != Integer.MIN_VALUE ? scrollX - lastScrollX : scrollX - oldScrollX;
            int dy = lastScrollY != Integer.MIN_VALUE ? scrollY - lastScrollY : scrollY - oldScrollY;
            lastScrollX = scrollX;
            lastScrollY = scrollY;
            // A vertical scroll of 30 px gives translateDragging(0, 30).
            draggableContainer.translateDragging(dx, dy);
        }
    };

    public RootLayout(@NonNull Context context) {
        this(context, null);
    }

    public RootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is chosen by the orientation at construction; later rotations are handled in
     * onConfigurationChanged rather than by re-inflating.
     */
    public RootLayout(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, WindowUiUtils.isLandscape(getContext()) ?
                R.layout.circulate_v_root_container_layout_land : R.layout.circulate_v_root_container_layout, this);

        // Falls back to R.id.scrollview when the inflated layout has no horizontal scroll view.
        scrollView = findViewById(R.id.scrollview_horizontal);
        if (scrollView == null) {
            scrollView = (BallScrollable) findViewById(R.id.scrollview);
        }
        ballView = findViewById(R.id.device_list);
        notFindStub = findViewById(R.id.card_not_find_help);
        // ViewStub.inflate calls this listener before it returns, so onNotFindInflated runs inside
        // inflateNotFindCard's own inflate call.
        notFindStub.setOnInflateListener((stub, inflated) -> onNotFindInflated(stub, inflated));

        // draggableContainer is assigned further down, but this listener reads it only when a ball
        // animates, which is after construction.
        ballView.setOnAnimateBallsListeners(new BallView.OnAnimateBallsListener() {
            @Override
            public void onAnimateBall(Ball2 ball, boolean anim) {
                draggableContainer.updateAllContainers(ball, anim);
            }
        });

        draggableContainer = findViewById(R.id.draggable);
        // The container needs both the ball view and the current scroll view;
        // onConfigurationChanged sets the scroll view again after swapping it.
        draggableContainer.setMBallView(ballView);
        draggableContainer.setMDeviceScrollView(scrollView);
        draggableContainer.setMAnchorCallback(new DragCallback() {
            @Override
            public void onDragMoved(View dragView, FloatingAnchor fromAnchor, FloatingAnchor toAnchor) {
                // The view's id is passed to the anchor it leaves as subtitle and to the anchor it
                // enters as title; a Ball2 keeps its own. findEntry must return an entry for the
                // dragged view.
                if (fromAnchor instanceof BallViewAnchor) {
                    DraggableViewContainer.FloatingContainer dragEntry = draggableContainer.getFloatingContainer(dragView);
                    String id = dragEntry.getFloatingId();
                    ((BallViewAnchor) fromAnchor).getView().setSubTitle2(id);
                }
                if (toAnchor instanceof BallViewAnchor) {
                    DraggableViewContainer.FloatingContainer dragEntry = draggableContainer.getFloatingContainer(dragView);
                    String id = dragEntry.getFloatingId();
                    ((BallViewAnchor) toAnchor).getView().setTitle2(id);
                }
            }

            @Override
            public boolean canDrop(View dragView, View target, String action) {
                // Answers by calling handleDrop with the single target, so the result is whatever
                // handleDrop returns. A view with no entry in viewToEntry is passed as a null
                // NamedView.
                return  mediaViewCallback != null && mediaViewCallback.handleDrop((NamedView) viewToEntry.get(dragView), Collections.singletonList(target));
            }

            @Override
            public void onDragEnded(View dragView) {
                if (mediaViewCallback != null) {
                    // Reported for every drag end, including drags that dropped on no target.
                    mediaViewCallback.onViewDismissed((NamedView) viewToEntry.get(dragView));
                }
            }

            @Override
            public void onDropped(View dragView, View targetView) {
                // A drop with no target is not forwarded; onDragEnded still reports the dismissal.
                if (mediaViewCallback != null && targetView != null) {
                    mediaViewCallback.handleDrop((NamedView) viewToEntry.get(dragView), Collections.singletonList(targetView));
                }
            }
        });
        draggableContainer.setMMotionCallback(new DraggableViewContainer.MotionCallback() {
            @Override
            public void onEdgeChanged(View anchorView, boolean motion, boolean anim) {
                // The motion flag becomes animateScroll's show flag: true scrolls back to the
                // start, false scrolls toward the end.
                animateScroll(motion, anim, anchorView);
            }

            @Override
            public void onAnchorReleased(AnchorView mFloatingView) {
                // Only a released Ball2 moves the list. Its translation on the scroll axis is
                // compared with the visible window. Example: pos 200, size 800, translation 1100
                // lies outside 200..1000, so scrollTo2(1100).
                if (mFloatingView instanceof Ball2) {
                    boolean landscape = WindowUiUtils.isLandscape(getContext());
                    float translation = landscape ? ((Ball2) mFloatingView).getTranslationX() : ((Ball2) mFloatingView).getTranslationY();
                    if (scrollView.getScrollPos() > translation ||
                            scrollView.getScrollPos() + scrollView.getViewSize() < translation) {
                        scrollView.scrollTo2((int) translation);
                    }
                }
            }
        });
        ((View) scrollView).setOnScrollChangeListener(scrollListener);

        // Margins depend on orientation and are recomputed in onConfigurationChanged.
        updateBallMargins(WindowUiUtils.isLandscape(context));
        // Any change in the ball view's bounds leads to a deferred height update of the draggable
        // container.
        ballView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onBallLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        // Posted so the height update and button setup run after the constructor returns, once the
        // message queue reaches them.
        post(() -> refreshLayoutAndMore(context));
    }

    /**
     * Debounced by 500 ms. A dropped click does not move lastClickTime: clicks at 1000, 1300 and
     * 1600 ms launch at 1000 and 1600, since 1600 - 1000 = 600. A launch that throws still updates
     * lastClickTime and is still tracked.
     */
    private void jumpToVelvavio(Context context, View view) {
        long currentTimerMills = System.currentTimeMillis();
        if (currentTimerMills - lastClickTime < 500) {
            CirculateLog.logDebug(TAG, "click too frequent, try later");
            return;
        }
        // The intent names one package; if no matching activity exists, startActivity throws, and
        // the exception is caught and logged.
        try {
            HapticUtils.performHaptic(view);
            Intent intent = new Intent();
            intent.setAction(SmartHomeUtils.VIEW_ACTION);
            intent.setData(Uri.parse(SmartHomeUtils.VELVAVIO_URI));
            intent.setPackage(SmartHomeUtils.SMARTHOME_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logDebug(TAG, "not find activity" + e);
        }
        lastClickTime = currentTimerMills;
        CirculateEventTracker.INSTANCE.trackEvent("click",
                TrackParams.with("page", "world").with("group", "smarthome").create());
    }

    /**
     * Makes accessibility services announce the FrameLayout button as a Button.
     */
    private static void setButtonClassName(AccessibilityNodeInfo nodeInfo) {
        nodeInfo.setClassName(Button.class.getName());
    }


    /**
     * The card starts GONE with the stub's alpha, so an alpha set on the stub carries over. A
     * posted visibility check then shows it or keeps it hidden.
     */
    private void onNotFindInflated(ViewStub stub, View inflated) {
        notFindCard = (NotFindCard) inflated;
        notFindCard.setVisibility(GONE);
        notFindCard.setAlpha(stub.getAlpha());
        post(this::updateNotFindVisibility);
    }

    private void resetDragContainer() {
        draggableContainer.updateHeight();
    }

    /**
     * Bounds changes only. The height update is posted so it runs after the current layout pass
     * rather than inside it.
     */
    private void onBallLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            post(this::resetDragContainer);
        }
    }

    private void refreshLayoutAndMore(Context context) {
        draggableContainer.updateHeight();
        setupMoreDeviceButton(context);
    }

    /**
     * With anim false, any running scroll animation is only cancelled and the position stays. With
     * show true the target is 0. With show false the target is content size plus this view's
     * padding minus the scroll view's left or bottom edge.
     */
    private void animateScroll(boolean show, boolean anim, View anchorView) {
        if (anim) {
            boolean landscape = WindowUiUtils.isLandscape(getContext());
            int scroll = landscape ? ((View) scrollView).getScrollX() : ((View) scrollView).getScrollY();
            int distance = 0;
            if (landscape) {
                if (!show) {
                    distance = ((ViewGroup)scrollView).getChildAt(0).getWidth() + getPaddingLeft() + getPaddingRight() - ((View) scrollView).getLeft();
                }
            } else {
                if (!show) {
                    distance = ((ViewGroup)scrollView).getChildAt(0).getHeight() + getPaddingTop() + getPaddingBottom()  - ((View) scrollView).getBottom();
                }
            }
            float speed = 1;
            // At 1 px per ms the duration equals the pixel distance. Example: portrait scrollY 300
            // with show gives 300 to 0 over 300 ms. Hiding with content height 2000, padding 40
            // and bottom 1800 targets 240, from 300 that takes 60 ms.
            int time = (int) Math.abs((scroll - distance) / speed);
            if (expandAnimator != null) {
                expandAnimator.cancel();
            }
            // ofInt yields Integer values, so the cast in the update listener holds.
            expandAnimator = ValueAnimator.ofInt(scroll, distance).setDuration(time);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (landscape) {
                        ((View) scrollView).setScrollX(value);
                    } else {
                        ((View) scrollView).setScrollY(value);
                    }
                }
            });
            expandAnimator.start();
        } else if (expandAnimator != null) {
            expandAnimator.cancel();
        }
    }


    /**
     * Only DeviceItem and DeviceGroup produce a card_show event; other item types are ignored. For
     * a group, the first device of getDevices() supplies ref_device_id.
     */
    private void trackCardShow(DeviceListItem item, int position) {
        if (item instanceof DeviceItem) {
            CirculateDeviceInfo deviceInfo = ((DeviceItem) item).getDeviceInfo();
            CirculateEventTracker.INSTANCE.trackEvent("card_show",
                    TrackParams.fromDevice(deviceInfo)
                            .with("page", "world")
                            .with("group", "device")
                            .with("position", position)
                            .with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo))
                            .with("device", DeviceInfoKt.getDeviceType6(deviceInfo))
                            .with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo))
                            .with("ref_device_model", DeviceInfoKt.getDeviceModel(deviceInfo))
                            .with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo))
                            .with("if_music_projection", DeviceInfoKt.isAudioPlaying(deviceInfo))
                            .create());
        } else if (item instanceof DeviceGroup) {
            DeviceGroup group = (DeviceGroup) item;
            CirculateEventTracker.INSTANCE.trackEvent("card_show",
                    TrackParams.fromGroup(group)
                            .with("page", "world")
                            .with("group", "device")
                            .with("position", position)
                            .with("ref_device_id", DeviceInfoKt.getDeviceMac(item.getDevices().get(0)))
                            .with("ref_device_model", DeviceInfoKt.buildGroupStats(group))
                            .create());
        }

    }

    /**
     * Tablets use no top margin in landscape; phones use separate landscape and portrait
     * dimensions. The start margin is set only in landscape, and setMarginStart lets RTL layouts
     * put it on the right.
     */
    private void updateBallMargins(boolean landscape) {
        FrameLayout.LayoutParams ballParams = (FrameLayout.LayoutParams) ballView.getLayoutParams();
        if (MiuiBuildUtil.isTablet) {
            ballParams.topMargin = landscape ? 0 : (int) getResources().getDimension(R.dimen.ball_view_vertical_margin_top);
        } else {
            ballParams.topMargin = landscape ? getContext().getResources().getDimensionPixelOffset(R.dimen.ball_view_horizontal_margin_top) :
                    getContext().getResources().getDimensionPixelOffset(R.dimen.ball_view_vertical_margin_top);
        }
        int leftMarginStart = landscape ? (int) getResources().getDimension(R.dimen.ball_view_vertical_margin_top_land) : 0;
        ballParams.setMarginStart(leftMarginStart);
        ballView.setLayoutParams(ballParams);
    }

    /**
     * Does nothing until the card is inflated. Landscape centres it vertically, portrait centres
     * it horizontally, each with its own margins.
     */
    private void updateNotFindLayout() {
        if (notFindCard != null) {
            FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) notFindCard.getLayoutParams();
            if (WindowUiUtils.isLandscape(getContext())) {
                cardParams.gravity = Gravity.CENTER_VERTICAL;
                // For special devices the top margin comes from the phone-landscape dimension
                // unless the device is a tablet.
                if (WindowUiUtils.isSpecialDevice()) {
                    cardParams.topMargin = (int) getResources().getDimension(
                            (WindowUiUtils.isLandscape(getContext()) && !MiuiBuildUtil.isTablet) ? R.dimen.circulate_not_found_margin_top_land_phone : R.dimen.circulate_not_found_margin_top_land);
                } else {
                    cardParams.topMargin = (int) getResources().getDimension(R.dimen.circulate_not_found_margin_top_land);
                }
                cardParams.leftMargin = (int) getResources().getDimension(R.dimen.circulate_not_found_margin_left_land);
            } else {
                cardParams.gravity = Gravity.CENTER_HORIZONTAL;
                cardParams.topMargin = (int) getResources().getDimension(R.dimen.circulate_not_found_margin_top);
                cardParams.leftMargin = (int) getResources().getDimension(R.dimen.circulate_not_found_margin_left);
            }
            notFindCard.setLayoutParams(cardParams);
        }
    }

    /**
     * Runs on the first post and on each configuration change. The previous button is removed
     * first, so floatingContainer holds at most one. In phone landscape the new button is never
     * added, so rotating there removes the button. Nothing is added when the target package is not
     * installed.
     */
    private void setupMoreDeviceButton(Context context) {
        if (!SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE)) {
            return;
        }
        floatingContainer = findViewById(R.id.floating_container);
        if (moreDeviceButton != null && moreDeviceButton.getParent() == floatingContainer) {
            floatingContainer.removeView(moreDeviceButton);
        }
        moreDeviceButton = (FrameLayout) View.inflate(context, WindowUiUtils.isLandscape(getContext()) ?
                R.layout.circulate_velvavio_more_device_btn_land : R.layout.circulate_velvavio_more_device_btn, null);

        // 横屏场景且不是pad现在不显示更多设备
        if (WindowUiUtils.isLandscape(getContext()) && !MiuiBuildUtil.isTablet) {
            moreDeviceButton.setVisibility(GONE);
            return;
        }

        // The touch style keeps scale at 1 for down and up, so pressing only tints the button.
        Folme.useAt(moreDeviceButton).touch()
                .setTintMode(3)
                .setTouchRadius(context.getResources().getDimension(R.dimen.circulate_more_device_radius))
                .setScale(1f, ITouchStyle.TouchType.DOWN)
                .setScale(1f, ITouchStyle.TouchType.UP)
                .setTint(0.08f, 1f, 1f, 1f)
                .handleTouchOf(moreDeviceButton);
        moreDeviceButton.setOnClickListener(v -> jumpToVelvavio(context, v));
        moreDeviceButton.setContentDescription(context.getString(R.string.circulate_jump_to_velvavio));
        AccessibilityUtils.setNodeInfoCallback(moreDeviceButton, info -> setButtonClassName(info));

        boolean landscape = WindowUiUtils.isLandscape(getContext());
        int jumpWidth = getResources().getDimensionPixelOffset(R.dimen.circulate_jump_to_velvavio_btn_width);
        int jumpHeight = getResources().getDimensionPixelOffset(R.dimen.circulate_jump_to_velvavio_btn_height);
        FrameLayout.LayoutParams layoutParams;
        if (landscape) {
            // Width and height are swapped in landscape, so the button stands upright along the
            // right edge.
            layoutParams = new FrameLayout.LayoutParams(
                    jumpHeight,
                    jumpWidth);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.rightMargin =
                    getResources().getDimensionPixelOffset(R.dimen.ball_view_more_device_margin_right_land);

        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    jumpWidth,
                    jumpHeight);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin =
                    getResources().getDimensionPixelOffset(R.dimen.ball_view_more_device_margin_bottom);
        }
        // Follows the default locale's layout direction, so RTL locales mirror the button's
        // contents.
        moreDeviceButton.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        moreDeviceButton.setLayoutParams(layoutParams);
        floatingContainer.addView(moreDeviceButton);
    }

    /**
     * Inflates the help card once, applies its texts and layout, and shows the help content. One
     * card_show event is tracked each time this runs with an inflated card.
     */
    private void inflateNotFindCard() {
        if (notFindStub != null && notFindCard == null) {
            notFindCard = (NotFindCard) notFindStub.inflate();
        }
        if (notFindCard == null) {
            return;
        }
        if (WindowUiUtils.isLandscape(getContext()) && !MiuiBuildUtil.isTablet) {
            FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) notFindCard.getLayoutParams();
            cardParams.topMargin = (int) getResources().getDimension(R.dimen.circulate_not_found_margin_top_land_phone);
            notFindCard.setLayoutParams(cardParams);
        }
        notFindCard.setTrackPage("world");

        TextView title = notFindCard.findViewById(R.id.appcirculate_title);
        title.setText(R.string.circulate_help_card_title);

        TextView description = notFindCard.findViewById(R.id.appcirculate_text);
        description.setText(R.string.circulate_help_card_subtitle);
        // Cleared so later calls cannot inflate the stub again.
        notFindStub = null;
        updateNotFindLayout();
        HelpFragmentHelper.showAudioHelp(true, this, "introduce_help", notFindCard.getHelpCard());
        CirculateEventTracker.INSTANCE.trackEvent("card_show",
                TrackParams.create().with("page", "world")
                        .with("group", "can_not_find_my_device").create());
    }

    /**
     * Returning false removes the idle handler after its first run, so each added device is
     * tracked once.
     */
    private boolean onDeviceAddedIdle(DeviceListItem item, int position) {
        //处理card_show事件的上报
        trackCardShow(item, position);
        return false;
    }

    public void attachItem(View view, View anchor) {
        attachAnchor(view, anchor, true);
    }

    /**
     * Skipped while the view's floating container is animating. updateAnchor picks the
     * TransAnimator, otherwise the ShowAnimator.
     */
    public void attachAnchor(View view, View anchor, boolean updateAnchor) {
        if (!draggableContainer.getFloatingContainer(view).getAnimating()) {
            draggableContainer.moveToAnchorWithAnime(view, anchor, true, updateAnchor ? TransAnimator.INSTANCE : ShowAnimator.INSTANCE);
        }
    }

    public void onAnchorRemoved(View view, View selfView) {
    }

    /**
     * Also skipped while the floating container is animating, so an animation is not interrupted.
     */
    public void detachAnchor(View view, View selfView, boolean updateAnchor) {
        if (!draggableContainer.getFloatingContainer(view).getAnimating()) {
            draggableContainer.moveToAnchor(view, selfView, updateAnchor);
        }
    }

    /**
     * At most one child in the ball view counts as empty. While a card is expanded the help card
     * is made visible but transparent.
     */
    public void updateNotFindVisibility() {
        if (ballView == null) {
            return;
        }
        // 判断RootLayout是否有内容，如果无内容，显示NotFindCard
        if (ballView.getChildCount() <= 1) {
            if (notFindCard == null) {
                inflateNotFindCard();
            }
            if (notFindCard != null) {
                notFindCard.setVisibility(VISIBLE);
                if (expanded) {
                    notFindCard.setAlpha(0);
                }
            }
        } else if (notFindCard != null) {
            notFindCard.setVisibility(GONE);
        }
    }

    public void removeView2(View view) {
        removeViews(new View[]{view});
    }

    /**
     * Each view's ball is removed and the card attached to it is detached. A card named audio or
     * video goes to onAnchorRemoved; any other named card is removed from the container; an anchor
     * without an entry is left alone. Visibility is updated once after the loop.
     */
    public void removeViews(View[] views) {
        for (View view : views) {
            ballView.removeBall(view);
            //移除后的逻辑处理
            View anchor = draggableContainer.detachAnchor(view);
            if (anchor != null) {
                NamedView namedView = (NamedView) viewToEntry.get(anchor);
                if (namedView != null) {
                    if ("audio".equals(namedView.name) || "video".equals(namedView.name)) {
                        //请注意当前详情卡
                        CirculateLog.logDebug(TAG, "remove current using device, move to self");
                        onAnchorRemoved(anchor, selfView);
                    } else {
                        CirculateLog.logDebug(TAG, "remove headset anchor, remove headset directly!");
                        draggableContainer.removeFloatingView(anchor);
                    }
                }
            }
        }
        updateNotFindVisibility();
    }

    /**
     * residueHeadset is only logged.
     */
    public void removeHeadsetView(View headsetView, View oldAnchor, int residueHeadset) {
        CirculateLog.logDebug(TAG, "remove headset view, residue headset " + residueHeadset);
        draggableContainer.removeFromAnchor(headsetView, oldAnchor, true);
    }

    /**
     * A view that already has a parent is detached from its anchor first. The position is capped
     * at the child count: 7 with 4 children becomes 4, the end.
     */
    public void addBall(int position, View view) {
        if (view.getParent() instanceof ViewGroup) {
            draggableContainer.detachAnchor(view);
        }
        int size = ballView.getChildCount();
        int len = Math.min(position, size);
        ballView.moveBall(len, (Ball2) view);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is handled, and only while expanded.
        if (expanded == false) return super.dispatchKeyEvent(event);
        // Only ACTION_DOWN collapses. The matching ACTION_UP then arrives with expanded false and
        // passes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                setExpanded(false, expandedView, expandedType);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public DraggableViewContainer getDraggableViewContainer() {
        return draggableContainer;
    }

    public BallView getGridLayout() {
        return ballView;
    }

    public BallScrollable getScrollView() {
        return scrollView;
    }

    /**
     * The content is removed from the old scroll view before being added to the new one, because a
     * view can have only one parent. The scroll listener is reattached, and scrolling stays
     * disabled while a card is expanded.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View content = ((ViewGroup) scrollView).getChildAt(0);
        ViewGroup rootGroup = (ViewGroup) ((ViewGroup) scrollView).getParent();
        ((ViewGroup) scrollView).removeAllViews();
        rootGroup.removeView((ViewGroup) scrollView);
        boolean landscape = WindowUiUtils.isLandscape(getContext());
        // The new scroll view is added after the old one's siblings in rootGroup.
        scrollView = landscape ? new DeviceHorizontalScrollView(getContext()) : new DeviceVerticalScrollView(getContext());
        rootGroup.addView((ViewGroup) scrollView);
        ((ViewGroup) scrollView).addView(content);
        updateBallMargins(landscape);
        draggableContainer.setMDeviceScrollView(scrollView);
        ((View) scrollView).setOnScrollChangeListener(scrollListener);
        scrollView.setScrollEnable(!expanded);
        updateNotFindLayout();
        setupMoreDeviceButton(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout gravity and margins of the direct children are not applied here; every child
        // gets (0, 0) and its measured size.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    public void addDevice(int position, View view, DeviceListItem item) {
        addDeviceInternal(position, view, item, true);
    }

    /**
     * A view that already has a parent is first removed from the balls and detached. The position
     * is clamped to 0..count: -1 becomes 0, and 9 with 3 children becomes 3. The view is
     * registered as a "device" anchor. Tracking waits until the main thread is idle.
     */
    public void addDeviceInternal(int position, View view, DeviceListItem item, boolean updateVisibility) {
        CirculateLog.logDebug(TAG, "add device:, " + item.getName() + "," + position);
        if (view.getParent() instanceof ViewGroup) {
            ballView.removeBall(view);
            draggableContainer.detachAnchor(view);
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
        int count = ballView.getChildCount();
        int len = Math.min(position, count);
        if (len < 0) len = 0;
        ballView.addBall(len, (Ball2) view);
        draggableContainer.addTwoItemAnchor("device", view);
        if (updateVisibility) {
            updateNotFindVisibility();
        }
        final int finalPosition = len;
        //主线程空闲时再上报
        Looper.myQueue().addIdleHandler(() -> onDeviceAddedIdle(item, finalPosition));
    }

    public void addHeadsetView(View deviceView, EvreVikInfo serviceInfo, View selfView, DeviceContentManager curContentManager, int headsetNumber) {
        String headsetId = serviceInfo.deviceId;
        CirculateLog.logDebug(TAG, "add headset view: id: " + DeviceTextUtils.normalize(headsetId) + "   headsetNumber=" + headsetNumber);
        // The headset id becomes the NamedView name, which removeViews treats like any other
        // non-media card.
        viewToEntry.put(deviceView, new NamedView(deviceView, headsetId));
        headsetController = curContentManager;
        // The card is anchored on selfView and tagged with the headset id.
        DraggableViewContainer.FloatingContainer entry = draggableContainer.addFloatingView("headset", deviceView, selfView, headsetId);
        // A card added while another is expanded starts fully transparent, both content and
        // background.
        if (expanded) {
            entry.contentView.setAlpha(0);
            entry.backgroundView.setAlpha(0);
        }
    }

    /**
     * Adds the audio or video card as a floating view on anchorView; the video card's VideoCard is
     * kept for expanding.
     */
    public void addMediaView(View mediaView, String mediaType, View anchorView, DeviceContentManager curContentManager) {
        // The names "audio" and "video" are what removeViews and setExpanded test for.
        viewToEntry.put(mediaView, new NamedView(mediaView, mediaType));
        headsetController = curContentManager;
        if ("video".equals(mediaType)) {
            videoCard = mediaView.findViewById(R.id.mirror_card_content);
        }
        draggableContainer.addFloatingView(mediaType, mediaView, anchorView, null);
    }

    public void setMediaViewCallback(@Nullable BallViewCallback mediaViewCallback) {
        this.mediaViewCallback = mediaViewCallback;
    }

    /**
     * The self ball is always inserted at index 0 and registered through ensureSelfAnchor with the
     * id "1".
     */
    public void addSelfView(int position, View view, DeviceItem deviceItem) {
        CirculateLog.logInfo(TAG, "add self:-----");
        selfView = view;
        getResources().getDimensionPixelOffset(R.dimen.circulate_self_phone_outline_size);
        if (selfView.getParent() instanceof ViewGroup) {
            ((ViewGroup) selfView.getParent()).removeView(selfView);
            ballView.removeBall(view);
            draggableContainer.detachAnchor(view);
        }
        ballView.addBall(0, (Ball2) selfView);
        draggableContainer.ensureSelfAnchor("1", selfView);
    }

    /**
     * Does nothing unless expanded with both an expanded view and a non-empty type.
     */
    public void collapseIfExpanded() {
        if (expanded == false) return;
        if (expandedView == null || TextUtils.isEmpty(expandedType))
            return;
        setExpanded(false, expandedView, expandedType);
    }

    /**
     * Scrolling is disabled first and re-enabled on collapse. headsetController must have been set
     * by addHeadsetView or addMediaView before a collapse, because it supplies the controller
     * whose root view the card returns to.
     */
    public void setExpanded(boolean expand, final View anchorView, String type) {
        scrollView.setScrollEnable(!expand);
        // The default host anchor, used for audio and for any type other than video.
        String hostAnchor = "expand_audio_pannel";

        if (type != null) {
            if (type.equals("audio")) {
                headsetController.getActiveController(type);
                melmeZaClipContainer.setInterceptAll(!expand);
            } else if (type.equals("video")) {
                // With no mirror available the call returns early, turning scrolling back on and
                // leaving expanded and the anchors unchanged.
                if (!videoCard.isMirrorAvailable()) {
                    scrollView.setScrollEnable(true);
                    return;
                }
                FloatingAnchor mirrorAnchor = draggableContainer.findAnchorById("expand_video_pannel");
                // The mirror anchor takes its content height from the video card before the card
                // moves there.
                if (mirrorAnchor instanceof MovableViewAnchor) {
                    ((MovableViewAnchor) mirrorAnchor).setContentHeight(videoCard.getResourcesHeight());
                }
                // 展开时让投屏卡片获取焦点
                if (expand) {
                    videoCard.setFocusable(true);
                    videoCard.setFocusableInTouchMode(true);
                    videoCard.requestFocus();
                }
                videoCard.setExpanded(expand);
                hostAnchor = "expand_video_pannel";
            }
        }
        if (expand) {
            expanded = true;
            expandedView = anchorView;
            expandedType = type;
            draggableContainer.moveToAnchorId(expandedView, hostAnchor, true);
        } else {
            expanded = false;
            expandedView = null;
            DeviceController finalController = headsetController.getActiveController(type);
            // Registered before switchToAnchor so the callback is in place when the move
            // completes.
            draggableContainer.attachCompleteCallback(anchorView, finalController.rootView(), new DraggableViewContainer.CompleteCallback() {
                @Override
                public void onComplete(Object container) {
                    DraggableViewContainer.FloatingContainer floatingContainer = (DraggableViewContainer.FloatingContainer) container;
                    DraggableViewContainer.CompleteCallback onCompleteListener = this;
                    // Removes itself so it runs for this collapse only.
                    floatingContainer.getCompleteRunnable().remove(onCompleteListener);
                    if (finalController.getCategory().equals("self")) {
                        float toCenterY;
                        View view = (Ball2) finalController.rootView();
                        if (WindowUiUtils.isLandscape(getContext())) {
                            // Offset of the self ball from the ball view along the scroll axis. It
                            // scrolls only when that offset is outside the visible window: pos 0,
                            // size 1000, offset 1200 gives scrollTo2(1200).
                            toCenterY = view.getX() - ballView.getX();
                        } else {
                            toCenterY = view.getY() - ballView.getY();
                        }
                        if (scrollView.getScrollPos() > toCenterY ||
                                scrollView.getScrollPos() + scrollView.getViewSize() < toCenterY) {
                            scrollView.scrollTo2((int) (toCenterY));
                        }
                    }
                }
            });
            draggableContainer.switchToAnchor(anchorView, finalController.rootView());
        }
        // The container receives null on collapse.
        draggableContainer.setExpandedView(expandedView);
        // Dragging and motion animations are off while expanded and back on after collapse.
        draggableContainer.setDragEnabled(!expand);
        draggableContainer.setMotionAnimEnabled(!expand);
        if (expand) {
            mViewTreeRoot.hideBackground(anchorView);
        } else {
            mViewTreeRoot.showBackGround(anchorView);
        }

        final String actionType = type;
        if (expand) {
            // setOnClickListener also makes the container clickable, so a tap anywhere on it
            // collapses with the same anchor and type. Collapse turns clickability off with
            // setClickable(false) rather than clearing the listener.
            draggableContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExpanded(false, anchorView, actionType);
                }
            });
            CirculateEventTracker.INSTANCE.trackEvent("click",
                    TrackParams.with("page", "world")
                            .with("music_program", MelmeZaManager.INSTANCE.getMusicProgram())
                            .with("group", "audio".equals(type) ? "music_card" : "mirror_card")
                            .create());
        } else {
            draggableContainer.setClickable(false);
        }
    }

    /**
     * Ignored while the headset's floating container is animating; otherwise the card is detached
     * from the given anchor.
     */
    public void hideHeadsetView(View headsetView, View catAnchorView) {
        CirculateLog.logDebug(TAG, "hide headset view");
        if (draggableContainer.getFloatingContainer(headsetView).getAnimating()) {
            return;
        }
        draggableContainer.detachFromAnchor(headsetView, catAnchorView);
    }
}
