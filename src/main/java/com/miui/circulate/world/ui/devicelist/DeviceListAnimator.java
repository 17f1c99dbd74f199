/*
 * Drives Folme fade animations for the device-list screen. bindViews looks up the views and builds
 * the shared show and hide configs and the alpha 1 and alpha 0 states, so it must run before any
 * other method. hide freezes the content and fades it out, and scheduleRestore fades it back in
 * 200 ms later. enterDragMode and exitDragMode fade every view except the dragged one out and back
 * in, locking and unlocking scrolling and dragging in between.
 */
package com.miui.circulate.world.ui.devicelist;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.drag.DraggableViewContainer;
import com.miui.circulate.world.view.FrozenLayout;
import com.miui.circulate.world.view.TitleBarLayout;
import com.miui.circulate.world.view.ball.BallView;
import com.miui.circulate.world.view.ball.RootLayout;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

/**
 * Animation helper for the device list.
 */
public class DeviceListAnimator {
    private FrozenLayout frozenLayout;
    private RootLayout rootLayout;
    private BallView ballView;
    private FrameLayout floatingContainer;
    private DraggableViewContainer draggableContainer;
    private TitleBarLayout titleBar;
    private AnimConfig showConfig;
    private AnimConfig hideConfig;
    private AnimState visibleState;
    private AnimState hiddenState;

    /**
     * Takes only the direct children of floatingContainer that are not DraggableViewContainer
     * instances, so the drag container itself keeps its alpha while the rest fades.
     */
    private List<View> getNonDraggableChildren() {
        List<View> views = new ArrayList<>();
        int count = floatingContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = floatingContainer.getChildAt(i);
            if (!(child instanceof DraggableViewContainer)) {
                views.add(child);
            }
        }
        return views;
    }

    /**
     * Collect other floating views inside {@link DraggableViewContainer}.
     */
    private List<View> getOtherFloatingViews(View exclude) {
        List<View> views = new ArrayList<>();
        int count = draggableContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = draggableContainer.getChildAt(i);
            if (child instanceof DraggableViewContainer.FloatingContainer) {
                DraggableViewContainer.FloatingContainer fc =
                        (DraggableViewContainer.FloatingContainer) child;
                // Both the content and its background are collected for every floating container
                // except the one holding the dragged view, so the dragged view stays visible.
                if (fc.contentView != exclude) {
                    views.add(fc.contentView);
                    views.add(fc.backgroundView);
                }
            }
        }
        return views;
    }

    private void restoreVisible() {
        ballView.playEntranceAnimations();
        frozenLayout.setFrozen(false);
        Folme.useAt(frozenLayout).state().to(visibleState, showConfig);
    }

    public BallView getBallView() {
        return ballView;
    }

    public void hide() {
        ballView.playBalls();
        frozenLayout.setFrozen(true);

        // The listener pins alpha to 0 once the hidden transition ends or is cancelled, then
        // removes itself from the shared config; transitions to any other tag are ignored.
        hideConfig.addListeners(new TransitionListener() {
            @Override
            public void onCancel(Object toTag) {
                super.onCancel(toTag);
                if (TextUtils.equals(toTag.toString(), hiddenState.getTag().toString())) {
                    frozenLayout.setAlpha(0);
                    hideConfig.removeListeners(this);
                }
            }

            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                if (TextUtils.equals(toTag.toString(), hiddenState.getTag().toString())) {
                    frozenLayout.setAlpha(0);
                    hideConfig.removeListeners(this);
                }
            }
        });

        Folme.useAt(frozenLayout).state().to(hiddenState, hideConfig);
    }

    public void enterDragMode(View dragged) {
        List<View> views = new ArrayList<>();
        titleBar.setClickable(false);
        views.add(titleBar);
        views.addAll(getOtherFloatingViews(dragged));
        views.addAll(getNonDraggableChildren());
        rootLayout.getScrollView().setScrollEnable(false);
        draggableContainer.setMDisable(true);
        // The fade-out uses showConfig rather than hideConfig, so entering and leaving drag mode
        // share one ease.
        Folme.useAt(views.toArray(new View[0])).state().to(hiddenState, showConfig);
    }

    public void bindViews(View view) {
        frozenLayout = view.findViewById(R.id.fragment_content);
        rootLayout = view.findViewById(R.id.device_container);
        floatingContainer = view.findViewById(R.id.floating_container);
        titleBar = view.findViewById(R.id.title_bar);
        ballView = view.findViewById(R.id.device_list);
        draggableContainer = view.findViewById(R.id.draggable);

        // Both configs share one ease type and differ only in the last parameter; the states carry
        // the tags "visible" and "invisible", which the hide listener compares.
        showConfig = new AnimConfig().setEase(-2, 0.95f, 0.35f);
        hideConfig = new AnimConfig().setEase(-2, 0.95f, 0.25f);
        visibleState = new AnimState("visible").add(ViewProperty.ALPHA, 1.0);
        hiddenState = new AnimState("invisible").add(ViewProperty.ALPHA, 0.0);
    }

    public RootLayout getRootLayout() {
        return rootLayout;
    }

    public void scheduleRestore() {
        // Runs restoreVisible on the UI thread 200 ms later, unfreezing the content and fading it
        // back to alpha 1.
        ballView.postDelayed(() -> restoreVisible(), 200);
    }

    public void exitDragMode(View dragged) {
        List<View> views = new ArrayList<>();
        titleBar.setClickable(true);
        views.add(titleBar);
        views.addAll(getOtherFloatingViews(dragged));
        views.addAll(getNonDraggableChildren());
        rootLayout.getScrollView().setScrollEnable(true);
        draggableContainer.setMDisable(false);
        // Must get the same dragged view as enterDragMode so that the same set of views is faded
        // back in.
        Folme.useAt(views.toArray(new View[0])).state().to(visibleState, showConfig);
    }
}
