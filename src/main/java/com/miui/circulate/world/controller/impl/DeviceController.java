/*
 * Base controller for an entry in the device list that is shown as a ball. It takes a ball from
 * the injected pool or inflates one, sizes it, and tracks the media controllers currently
 * attached. Attach and detach update that list and the ball's selected ids. A switch between
 * having and not having content makes the whole ball view recompute positions and redraw.
 * Connection-state callbacks find the matching attached controller and turn the state into a ball
 * animation or selection. Subclasses supply the device data, category, title and state mapping.
 */
package com.miui.circulate.world.controller.impl;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.controller.AbsController;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.IDevice;
import com.miui.circulate.world.view.ball.Ball2;
import com.miui.circulate.world.view.ball.BallView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class DeviceController extends AbsController<IDevice> {
    private static final String TAG = "DeviceController";

    /**
     * Injected after construction by DeviceController_MembersInjector, so it is usable in
     * onCreateView but not in the constructor.
     */
    @Inject BallPool mPool;

    /**
     * Set in onCreateView; the attach, detach and state methods dereference it, so they must not
     * run before the view is created.
     */
    protected Ball2 mBall;
    private int mPriority;

    private final DeviceListViewTreeRoot mViewTreeRoot;
    /**
     * Attached media controllers, kept without duplicates; whether it is empty drives the ball's
     * has-content flag.
     */
    private final List<AbsFloatingController<?>> mAttachedControllers = new ArrayList<>();

    public DeviceController(ComponentActivity context, DeviceListViewTreeRoot root) {
        super(context);
        mViewTreeRoot = root;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Reuse a pooled ball when one is available; a null from the pool falls back to inflating
        // a fresh ball without a parent.
        mBall = mPool.acquire();
        if (mBall == null) {
            mBall = (Ball2) inflater.inflate(R.layout.circulate_v_device_controller_layout, null, false);
        }
        Resources resources = getOwnerActivityContext().getResources();
        // The layout params are replaced in both cases, so pooled and newly inflated balls alike
        // become a square of the circulate_ball_size dimension.
        int mBallSize = resources.getDimensionPixelSize(R.dimen.circulate_ball_size);
        ViewGroup.LayoutParams ballLayoutParams = new ViewGroup.LayoutParams(mBallSize, mBallSize);
        mBall.setLayoutParams(ballLayoutParams);
        return mBall;
    }

    public String getDeviceType() {
        return getDeviceData().getDeviceType();
    }

    @Override
    public void onViewCreated(IDevice deviceData) {
        super.onViewCreated(deviceData);
    }

    public void onConnectStateChangePre(int connectState, CirculateDeviceInfo deviceInfo,
                                        EvreVikInfo serviceInfo, String mediaType) {
        Logger.d(TAG, "onConnectStateChangePre:" + connectState + deviceInfo);
        // With no matching attached controller the change is only logged and the ball keeps its
        // current look.
        AbsFloatingController<?> target = findAttachedController(serviceInfo, mediaType);
        if (target != null) {
            refreshBallState(connectState, target.getId(), mediaType);
        } else {
            Logger.d(TAG, "onConnectStateChangePre, target null");
        }
    }

    public void onConnectStateChangePost(int connectState, CirculateDeviceInfo deviceInfo,
                                         EvreVikInfo serviceInfo, String mediaType) {
        Logger.d(TAG, "onConnectStateChangePost:" + connectState + deviceInfo);
        AbsFloatingController<?> target = findAttachedController(serviceInfo, mediaType);
        if (target != null) {
            refreshBallState(connectState, target.getId(), mediaType);
        } else {
            Logger.d(TAG, "onConnectStateChangePost, target null");
        }
    }

    public void onMediaAttach(AbsFloatingController<?> controller, boolean notified) {
        Logger.d(TAG, getId() + ", onMediaAttach, " + controller.getMediaType() + ", fromUser:" + notified);
        // Attaching the same controller again does not add it twice, but the size refresh and
        // onSelected still run.
        if (!mAttachedControllers.contains(controller)) {
            mAttachedControllers.add(controller);
        }
        refreshBallSize();
        mBall.onSelected(controller.getId());
    }

    public void onMediaDetach(AbsFloatingController<?> controller, boolean notified) {
        Logger.d(TAG, getId() + ", onMediaDetach, " + controller.getMediaType() + ", fromUser:" + notified);
        // List.remove ignores an absent controller, yet the size refresh and onUnSelected still
        // run.
        mAttachedControllers.remove(controller);
        refreshBallSize();
        mBall.onUnSelected(controller.getId());
    }

    public void onMediaViewStartHover() {
        Logger.d(TAG, "onMediaViewStartHover");
    }

    public void onMediaViewStopHover() {
        Logger.d(TAG, "onMediaViewStopHover");
    }

    public void onAddedToGroup() {
        Logger.d(TAG, "onAddedToGroup, id:" + mId);
    }

    public void onRemoveFromGroup() {
        Logger.d(TAG, "onRemoveFromGroup, id:" + mId);
    }

    public void onMediaStartDrag(String mediaType) {}

    public void onMediaStopDrag(String mediaType) {}

    /**
     * Maps the connection state onto the ball: 3 starts the breathing animation, 2 selects the
     * attached id, and 0 or any other value unselects it.
     */
    protected void refreshBallState(int connectState, String attachedId, String mediaType) {
        if (connectState == 3) {
            Logger.d(TAG, getId() + ", onStartBreathingAnim, " + attachedId);
            mBall.onStartBreathingAnim();
        } else if (connectState == 2) {
            Logger.d(TAG, getId() + ", onSelected, " + attachedId);
            mBall.onSelected(attachedId);
        } else if (connectState == 0) {
            Logger.d(TAG, getId() + ", onUnSelected, " + attachedId);
            mBall.onUnSelected(attachedId);
        } else {
            Logger.d(TAG, getId() + ", onUnSelected else, " + attachedId);
            mBall.onUnSelected(attachedId);
        }
    }

    /**
     * Only a change between empty and non-empty re-lays out the balls; e.g. attaching a second
     * controller keeps has-content true and skips updateBallPositions and refreshBalls.
     */
    protected void refreshBallSize() {
        boolean lastHasContent = mBall.getHasContent();
        boolean newHasContent = !mAttachedControllers.isEmpty();
        mBall.setHasContent(newHasContent);
        if (lastHasContent != newHasContent) {
            BallView ballView = mViewTreeRoot.getBallView();
            ballView.updateBallPositions();
            ballView.refreshBalls();
        }
    }

    public abstract boolean containsState(int state);

    public abstract int getConnectState(int protocol);

    public abstract int supportMediaType(String mediaType);

    public abstract IDevice getDeviceData();

    public abstract String getDeviceCategory();

    public abstract String getTitle();

    /**
     * Bluetooth media is matched case-insensitively by the service's device id against controller
     * ids; any other type is matched by its media type string, and the first attached controller
     * that fits wins.
     */
    private AbsFloatingController<?> findAttachedController(EvreVikInfo serviceInfo, String mediaType) {
        if ("bluetooth".equals(mediaType)) {
            return findAttachedControllerById(serviceInfo.deviceId);
        } else {
            return findAttachedControllerByMediaType(mediaType);
        }
    }

    private AbsFloatingController<?> findAttachedControllerById(String deviceId) {
        for (AbsFloatingController<?> current : mAttachedControllers) {
            if (current.getId().equalsIgnoreCase(deviceId)) {
                return current;
            }
        }
        return null;
    }

    private AbsFloatingController<?> findAttachedControllerByMediaType(String mediaType) {
        for (AbsFloatingController<?> current : mAttachedControllers) {
            // TextUtils.equals treats two nulls as equal, so a null media type matches a
            // controller that reports null.
            if (TextUtils.equals(current.getMediaType(), mediaType)) {
                return current;
            }
        }
        return null;
    }
}
