/*
 * Holds the device list screen's main views and fades parts of them with Folme alpha animations.
 * init must run first, because it looks up every view and builds the shared states and config that
 * the other methods use. The no-argument hide/show pair freezes or unfreezes the whole content
 * layout and fades it. The overloads keep one floating view visible and also lock or unlock
 * scrolling, dragging and title-bar clicks.
 */
package com.miui.circulate.world.ui.devicelist;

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
import miuix.animation.property.ViewProperty;

public class DeviceListViewTreeRoot {

    private RootLayout mRootLayout;
    private FrozenLayout mFrozenLayout;
    private FrameLayout mBallViewParent;
    private TitleBarLayout mTitleBar;
    private BallView mBallView;
    private DraggableViewContainer mDraggableViewContainer;
    /**
     * Alpha targets shared by every fade: 1.0 for visible and 0.0 for invisible, both run with
     * mAnimConfig.
     */
    private AnimState mVisible;
    private AnimState mInvisible;
    private AnimConfig mAnimConfig;

    public void init(View root) {
        mFrozenLayout = root.findViewById(R.id.fragment_content);
        mRootLayout = root.findViewById(R.id.device_container);
        mBallViewParent = root.findViewById(R.id.floating_container);
        mTitleBar = root.findViewById(R.id.title_bar);
        mBallView = root.findViewById(R.id.device_list);
        mDraggableViewContainer = root.findViewById(R.id.draggable);
        mAnimConfig = new AnimConfig().setEase(0, 300f, 0.9f, 0.2f);
        mVisible = new AnimState("visible").add(ViewProperty.ALPHA, 1.0);
        mInvisible = new AnimState("invisible").add(ViewProperty.ALPHA, 0.0);
    }

    /**
     * setFrozen is called before the animation in both directions, so the frozen state changes at
     * once while alpha changes over time.
     */
    public void hideBackground() {
        mFrozenLayout.setFrozen(true);
        Folme.useAt(mFrozenLayout)
                .state()
                .to(mInvisible, mAnimConfig);
    }

    public void showBackGround() {
        mFrozenLayout.setFrozen(false);
        Folme.useAt(mFrozenLayout)
                .state()
                .to(mVisible, mAnimConfig);
    }

    /**
     * Hides the title bar, every floating container except the one whose content view is
     * noBlurView, and every sibling of the draggable container. It also turns off scrolling and
     * dragging, so only the kept view stays usable. The list is rebuilt on each call, so views
     * added since the last call are included.
     */
    public void hideBackground(View noBlurView) {
        List<View> hideViewList = new ArrayList<>();

        mTitleBar.setClickable(false);

        hideViewList.add(mTitleBar);
        hideViewList.addAll(findDraggableChildViewExceptAnchor(noBlurView));
        hideViewList.addAll(findBallViewBrotherExceptDraggable());

        mRootLayout.getScrollView().setScrollEnable(false);
        mDraggableViewContainer.setMDisable(true);

        Folme.useAt(hideViewList.toArray(new View[0])).state().to(mInvisible, mAnimConfig);
    }

    /**
     * Restores the same set as the overload above. Pass the noBlurView used when hiding: with a
     * different anchor, that anchor's container is skipped and stays transparent.
     */
    public void showBackGround(View noBlurView) {
        List<View> showViewList = new ArrayList<>();

        mTitleBar.setClickable(true);
        showViewList.add(mTitleBar);
        showViewList.addAll(findDraggableChildViewExceptAnchor(noBlurView));
        showViewList.addAll(findBallViewBrotherExceptDraggable());

        mRootLayout.getScrollView().setScrollEnable(true);
        mDraggableViewContainer.setMDisable(false);

        Folme.useAt(showViewList.toArray(new View[0])).state().to(mVisible, mAnimConfig);
    }

    public RootLayout rootLayout() {
        return mRootLayout;
    }

    public FrozenLayout getFragmentContentLayout() {
        return mFrozenLayout;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public BallView getBallView() {
        return mBallView;
    }

    public DraggableViewContainer getDraggableView() {
        return mDraggableViewContainer;
    }

    /**
     * Compares contentView by reference. For each other FloatingContainer it returns both the
     * background and content views; children of other types are ignored.
     */
    private List<View> findDraggableChildViewExceptAnchor(View anchor) {
        List<View> children = new ArrayList<>();
        int childCount = mDraggableViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mDraggableViewContainer.getChildAt(i);
            if (child instanceof DraggableViewContainer.FloatingContainer) {
                DraggableViewContainer.FloatingContainer floatingContainer =
                        (DraggableViewContainer.FloatingContainer) child;
                if (floatingContainer.contentView != anchor) {
                    children.add(floatingContainer.backgroundView);
                    children.add(floatingContainer.contentView);
                }
            }
        }
        return children;
    }

    /**
     * Collects every child of the floating container except DraggableViewContainer instances,
     * whose children are handled separately through the anchor search.
     */
    private List<View> findBallViewBrotherExceptDraggable() {
        List<View> children = new ArrayList<>();
        int childCount = mBallViewParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mBallViewParent.getChildAt(i);
            if (!(child instanceof DraggableViewContainer)) {
                children.add(child);
            }
        }
        return children;
    }
}
