/*
 * Plugin that runs device ringing operations through a ring controller taken from a
 * CirculateSession and fans ringing status changes out to registered MileRioCallbacks.
 * initController stores the session and controller; isRinging fetches a missing controller from
 * the stored session, and each ring operation calls it first and returns null when no controller
 * exists. One listener is attached to the controller when a callback is added or a controller is
 * first obtained, and detached once the callback list is empty, tracked by the registered flag.
 * Changes to the callback list, controller and flag are made while holding lock.
 */
package milerio;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.milerio.MileRioCallback;

import quasanix.api.MileRioService;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;

import plugin.Plugin;

import app.milerio.MileRioDeviceController;
import app.milerio.RingingStatusListener;

import app.service.CirculateSession;

import ring.RingFindTask;

public class MileRioPluginImpl implements Plugin , MileRioService {
    /**
     * Controller used by every ring operation; null until initController supplies one or isRinging
     * obtains it from session.
     */
    private MileRioDeviceController deviceServiceController;
    /** The session the controller is taken from, once its ring protocol is up. */
    private CirculateSession session;
    /**
     * Monitor for mCallbacks, the controller and registered; Java monitors are reentrant, so the
     * Locked helpers can call isRinging, which locks again.
     */
    private final Object lock = new Object();
    /**
     * Callbacks in registration order; the same callback may appear twice and then receives each
     * notification once per entry.
     */
    private final List<MileRioCallback> mCallbacks = new ArrayList<>();
    /**
     * True while ringingNotifyListener is attached to the current controller; keeps register and
     * unregister from acting twice.
     */
    private boolean registered;

    /**
     * Single listener handed to the controller; it forwards each status change to every held
     * callback.
     */
    RingingStatusListener ringingNotifyListener = new RingingStatusListener() {
        @Override
        public void onStatusChanged(CirculateDeviceInfo deviceInfo, int statusCode) {
            List<MileRioCallback> callbacks;
            synchronized (lock) {
                // With no callbacks the change is dropped before logging.
                if (mCallbacks.size() == 0) {
                    return;
                }
                // Snapshot taken under the lock so callbacks run outside it and may register or
                // unregister listeners without changing the list being iterated.
                callbacks = new ArrayList<>(mCallbacks);
            }

            Logger2.debug("MileRioPluginImpl", "notify device ringing status change, device:" + deviceInfo + ", statusCode=" + statusCode);
            for (MileRioCallback item : callbacks) {
                item.onDeviceStatus(deviceInfo, statusCode);
            }
        }
    };

    @Override
    public void onDestroy() {
        MileRioService.super.onDestroy();
        synchronized (lock) {
            // Clearing first lets the unregister step pass its empty-list check and detach the
            // listener from the controller.
            mCallbacks.clear();
            unregisterRingingNotifyLocked();
        }
    }

    /**
     * Returns true only while there is no controller: until then each call takes the ring
     * controller from the session, once that is up, and registers the ringing listener with it.
     * Every operation below treats true as having no controller to use.
     */
    @Override
    public boolean isRinging() {
        synchronized (lock) {
            if (deviceServiceController == null && session != null) {
                deviceServiceController = (MileRioDeviceController) session.getClient().getServiceController(458752);
                if (deviceServiceController != null) {
                    // registerRingingNotifyLocked calls isRinging again; the controller is now
                    // set, so that nested call returns false without fetching.
                    registerRingingNotifyLocked();
                }
            }
        }
        // Read after leaving the lock; true means callers must not touch the controller.
        return deviceServiceController == null;
    }

    /**
     * Every shown caller holds lock. With no controller nothing is attached; with a controller and
     * registered false the listener is attached and registered set.
     */
    public void registerRingingNotifyLocked() {
        Logger2.debug("MileRioPluginImpl", "registerRingingNotifyLocked");
        if (isRinging()) {
            // don't need register;
            return;
        }
        if (registered) {
            //  had registered
            return;
        }
        deviceServiceController.registerRingingCallback(ringingNotifyListener);
        registered = true;
    }

    /**
     * Detaches the listener only when a controller exists, the listener is attached and no
     * callbacks remain; with two callbacks, removing one leaves the listener in place.
     */
    public void unregisterRingingNotifyLocked() {
        Logger2.debug("MileRioPluginImpl", "unregisterRingingNotifyLocked mCallbacks size = " + mCallbacks.size());

        if (isRinging()) {
            // did not registered;
            return;
        }
        if (!registered) {
            // did not registered;
            return;
        }
        if (mCallbacks.size() != 0) {
            //  had item in call back list
            return;
        }
        deviceServiceController.unregisterRingingCallback(ringingNotifyListener);
        registered = false;
    }

    /**
     * 注册铃声状态监听。
     */
    @Override
    public void registerMileRioListener(MileRioCallback callback) {
        Logger2.debug("MileRioPluginImpl", "registerRingingNotifyCallback");
        synchronized (lock) {
            // The list grows even when no controller exists yet; the listener is attached later
            // when initController or isRinging obtains one.
            mCallbacks.add(callback);
            registerRingingNotifyLocked();
        }
    }

    @Override
    public void unregisterMileRioListener(MileRioCallback callback) {
        Logger2.debug("MileRioPluginImpl", "unregisterRingingNotifyCallback");
        synchronized (lock) {
            // Walks backwards so removing an entry does not shift indices still to be visited;
            // every entry identical to callback is removed, and equals is not used.
            for (int i = mCallbacks.size() - 1; i >= 0; i--) {
                MileRioCallback registeredCallback = mCallbacks.get(i);
                if (registeredCallback == callback) {
                    mCallbacks.remove(i);
                }
            }
            // Runs even if callback was not found; it only detaches once the list is empty.
            unregisterRingingNotifyLocked();
        }
    }

    /**
     * 停止响铃设备。
     */
    @Override
    public RingFindTask createRingTask(CirculateDeviceInfo targetDevice) {
        Logger2.debug("MileRioPluginImpl", "stopTheRingingDevice");
        if (isRinging()) {
            Logger2.warn("MileRioPluginImpl", "mDeviceServiceController is null");
            // Callers of each ring operation must handle a null task when no controller is
            // available.
            return null;
        }
        return deviceServiceController.stopRinging(targetDevice);
    }

    @Override
    public RingFindTask createStopTask(CirculateDeviceInfo circulateDeviceInfo) {
        Logger2.debug("MileRioPluginImpl", "getDeviceRingingStatus");
        if (isRinging()) {
            Logger2.warn("MileRioPluginImpl", "mDeviceServiceController is null");
            return null;
        }
        return deviceServiceController.getRingingStatus(circulateDeviceInfo);
    }

    @Override
    public RingFindTask startMileRio(CirculateDeviceInfo targetDevice, String tuneURI, String tuneName) {
        Logger2.debug("MileRioPluginImpl", "startRingTheDevice");
        if (isRinging()) {
            Logger2.warn("MileRioPluginImpl", "mDeviceServiceController is null");
            return null;
        }
        // Both tune arguments go to the controller unchanged; nothing here checks them for null.
        return deviceServiceController.startRinging(targetDevice, tuneURI, tuneName);
    }

    @Override
    public void initController(CirculateSession circulateDevice) {
        Logger2.debug("MileRioPluginImpl", "initDeviceServiceController");
        // Replaces any earlier controller; the ringing listener is moved from the old one to the
        // new one while callbacks exist, or registered when a missing one is taken from the session.
        MileRioDeviceController controller = (MileRioDeviceController) circulateDevice.getClient().getServiceController(458752);
        // The controller is fetched before taking the lock, so the session client call runs
        // without holding it.
        synchronized (lock) {
            // The listener is detached from the outgoing controller before it is replaced;
            // otherwise that controller would still hold it.
            if (registered) {
                deviceServiceController.unregisterRingingCallback(ringingNotifyListener);
            }
            session = circulateDevice;
            deviceServiceController = controller;
            // Reset so the step below attaches to the new controller; if that controller is null,
            // registering returns early and later isRinging calls fetch from the new session. With
            // no callbacks nothing is attached here.
            registered = false;
            if (mCallbacks.size() != 0) {
                registerRingingNotifyLocked();
            }
        }
    }
}
