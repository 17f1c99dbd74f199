/*
 * Manages one device ball. It takes a ball view from the pool or inflates one, keeps a list of
 * media controllers attached to the device, and maps connect-state callbacks onto the ball's
 * breathing, select and unselect calls. Whether that list is empty drives the ball's has-content
 * flag, and a flip of that flag makes the host re-layout all balls. Media callbacks that arrive
 * before onCreateView only update the list, since the ball is still null then. Subclasses supply
 * device details such as category, type and per-service connect state.
 */
package ball;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.view.ball.Ball2;
import com.miui.circulate.world.view.ball.BallView;

import com.miui.circulate.world.controller.AbsController;
import base.ControllerBase;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceController extends ControllerBase {
    private final DeviceListAnimator deviceListHost;
    /**
     * Raw list holding ActivityController entries; onMediaAttach keeps each entry at most once,
     * and every lookup casts the elements back to ActivityController.
     */
    private final List mediaList = new ArrayList<>();
    /**
     * Null until onCreateView runs; updateBallContent and dispatchConnectState both require it to
     * be set.
     */
    protected Ball2 ballView;
    /**
     * Set by DeviceControllerInjector; it must be in place before onCreateView, which calls obtain
     * on it directly.
     */
    BallViewPool ballFactory;
    private int position;

    public DeviceController(ComponentActivity activity, DeviceListAnimator deviceListHost) {
        super(activity);
        this.deviceListHost = deviceListHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // A null from the pool falls through to inflating a new ball.
        ballView = ballFactory.obtain();
        if (ballView == null) {
            // Inflated like the pooled balls, so the ball carries the root id its controllers look up.
            ballView = (Ball2) inflater.inflate(R.layout.circulate_v_device_controller_layout, null, false);
        }
        // The ball is forced to a square of the configured size, replacing whatever layout params
        // a pooled ball carried.
        int ballSize = getOwnerActivityContext().getResources().getDimensionPixelSize(R.dimen.circulate_ball_size);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ballSize, ballSize);
        ballView.setLayoutParams(layoutParams);
        return ballView;
    }

    public abstract boolean isFeatureSupported(int featureFlag);

    //查询此设备和此服务的ConnectState
    public abstract int queryConnectState(int serviceTypeFlag);

    /**
     * VideoContentController shows the mirror card as active only when this returns "remote".
     */
    public abstract String getCategory();

    public abstract DeviceListItem getTargetInfo();

    public abstract String getTitle();

    public abstract int queryDeviceIndex(String type);

    /**
     * Delegates to the target info, so getTargetInfo must not return null here; a "TV" type makes
     * VideoContentController query a different service flag.
     */
    public String getDeviceType() {
        return getTargetInfo().getDeviceType();
    }

    /**
     * Index set through setPosition and reported as the tracked position when mirroring starts.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Only logs the sanitized id; subclasses can override it to react to joining a group.
     */
    public void onAddedToGroup() {
        CirculateLog.logDebug("DeviceController", "onAddedToGroup, id:" + CirculateLog.sanitize(getId()));
    }

    // Forwards the new state to the ball for the attached media matching the service
    public void onConnectStateChangePost(int state, CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo, String name) {
        CirculateLog.logDebug("DeviceController", "onConnectStateChangePost:" + state + circulateDeviceInfo);
        // Null when no attached media matches, for example when this state arrives before
        // onMediaAttach.
        AbsController controllerBase = findMediaByTarget(evreVikInfo, name);
        if (controllerBase != null) {
            // The matched media's id becomes the name argument, which is the key the ball selects
            // or unselects, while the service name travels as the type.
            dispatchConnectState(state, controllerBase.getId(), name);
        } else {
            CirculateLog.logDebug("DeviceController", "onConnectStateChangePost, target null");
        }
    }

    // Forwards the new state to the ball for the attached media matching the service
    public void onConnectStateChangePre(int state, CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo, String name) {
        // Handled exactly like onConnectStateChangePost: the media is resolved and the state is
        // forwarded unchanged.
        CirculateLog.logDebug("DeviceController", "onConnectStateChangePre:" + state + circulateDeviceInfo);
        AbsController controllerBase = findMediaByTarget(evreVikInfo, name);
        if (controllerBase != null) {
            dispatchConnectState(state, controllerBase.getId(), name);
        } else {
            CirculateLog.logDebug("DeviceController", "onConnectStateChangePre, target null");
        }
    }

    public void onMediaAttach(ActivityController activityController, boolean causeActivityControllerAttached) {
        CirculateLog.logDebug("DeviceController", getId() + ", onMediaAttach, "
                + activityController.getTitle() + ", fromUser:" + causeActivityControllerAttached);
        // Duplicates are ignored, so attaching the same media twice leaves one entry; the list is
        // updated even when no ball exists yet.
        if (!mediaList.contains(activityController)) {
            mediaList.add(activityController);
        }
        if (ballView == null) return;
        // The content flag is refreshed before selecting, so the first attached media can trigger
        // a ball re-layout.
        updateBallContent();
        ballView.select(activityController.getId());
    }

    public void onMediaDetach(ActivityController activityController, boolean fromUser) {
        CirculateLog.logDebug("DeviceController", getId() + ", onMediaDetach, "
                + activityController.getTitle() + ", fromUser:" + fromUser);
        // Removing media that was never attached leaves the list unchanged, but the ball is still
        // refreshed and unselected.
        mediaList.remove(activityController);
        if (ballView == null) return;
        updateBallContent();
        ballView.unselect(activityController.getId());
    }

    /**
     * Empty hooks; subclasses override them to react to a target of the given type connecting or
     * disconnecting.
     */
    public void onTargetConnected(String type) {
    }

    public void onTargetDisconnected(String type) {
    }

    public void onRemoveFromGroup() {
        CirculateLog.logDebug("DeviceController", "onRemoveFromGroup, id:" + CirculateLog.sanitize(getId()));
    }

    /**
     * Headset services are matched by device id and all others by media title; info is read only
     * on the headset path. Example: name "headset" with deviceId "AB12" matches a media whose id
     * is "ab12".
     */
    private ActivityController findMediaByTarget(EvreVikInfo info, String name) {
        if ("headset".equals(name)) {
            return findMediaByDeviceId(info.deviceId);
        } else {
            return findMediaByName(name);
        }
    }

    private ActivityController findMediaByName(String name) {
        for (Object values : mediaList) {
            ActivityController controller = (ActivityController) values;
            // The first title match wins; TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(controller.getTitle(), name)) return controller;
        }
        return null;
    }

    private ActivityController findMediaByDeviceId(String deviceId) {
        for (Object values : mediaList) {
            ActivityController controller = (ActivityController) values;
            // Ids are compared case-insensitively, and each attached media must have a non-null id
            // here.
            if (controller.getId().equalsIgnoreCase(deviceId)) return controller;
        }
        return null;
    }

    /**
     * The host re-layout runs only when the flag flips. Example: the first attached media turns
     * false into true and triggers it, while a second one leaves the flag true and does nothing
     * more.
     */
    protected void updateBallContent() {
        boolean originHasContent = ballView.getHasContent();
        boolean newHasContent = !mediaList.isEmpty();
        ballView.setHasContent(newHasContent);
        if (originHasContent != newHasContent) {
            // This local shadows the ballView field and refers to the host's ball container, not
            // this device's ball.
            BallView ballView = deviceListHost.getBallView();
            ballView.updateBallPositions();
            ballView.refreshBalls();
        }
    }

    /**
     * State 3 starts breathing, 2 selects, and 0 or any other value unselects. For example, state
     * 1 falls through to the last branch and unselects the media's key.
     */
    protected void dispatchConnectState(int connectState, String name, String type) {
        if (connectState == 3) {
            CirculateLog.logDebug("DeviceController", CirculateLog.sanitize(getId()) + ", onStartBreathingAnim, "
                    + CirculateLog.sanitize(name));
            ballView.startBreathing();
        } else if (connectState == 2) {
            CirculateLog.logDebug("DeviceController", CirculateLog.sanitize(getId()) + ", onSelected, "
                    + CirculateLog.sanitize(name));
            ballView.select(name);
        } else if (connectState == 0) {
            CirculateLog.logDebug("DeviceController", CirculateLog.sanitize(getId()) + ", onUnSelected, "
                    + CirculateLog.sanitize(name));
            ballView.unselect(name);
        } else {
            CirculateLog.logDebug("DeviceController", CirculateLog.sanitize(getId()) + ", onUnSelected else, "
                    + CirculateLog.sanitize(name));
            ballView.unselect(name);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
