/*
 * Android Service whose binder is a HandoffControlService, kept in the controller field from the
 * first bind until destruction. onDestroy detaches the controller's listeners from the local task
 * registry and the remote device source, and unregisters its availability callback with
 * SessionObserver. It then unregisters the fold-state callback held in FlipDeviceUtil and resets
 * that shared static state.
 */
package com.xiaomi.dist.handoff;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.xiaomi.dist.common.ChangeListener;

import java.util.List;

import app.handoff.DeviceRegistry;
import app.handoff.DeviceStatusSource;
import app.handoff.FlipDeviceUtil;
import app.handoff.Logger2;
import app.handoff.ServiceLocator;
import app.cydaza.DrariRoReflect;

/**
 * Holds a single HandoffControlService, created lazily on the first bind and released in onDestroy.
 */
public class SysHandoffControlService extends Service {

    public HandoffControlService controller;

    @Override
    public final IBinder onBind(Intent intent) {
        String logValue = "onBind --------- " +
                "--------- ---------";
        Logger2.debug("ho_SysHandoffControlService", logValue, null);
        // Later binds reuse the same controller, so all clients share one instance.
        if (controller == null) {
            controller = new HandoffControlService(this);
        }
        return controller;
    }

    @Override
    public final void onDestroy() {
        // Nothing is released if the service was never bound, since the controller is only created
        // in onBind.
        HandoffControlService ct = controller;
        if (ct != null) {
            Logger2.error("ho_AppHandoffService", "release", null);
            DeviceRegistry localTaskManager = ct.localTaskManager;
            ChangeListener<List<LocalHandoffTaskDetail>> localTaskChangeListener = ct.localChangeListener;
            localTaskManager.removeListener(localTaskChangeListener);
            DeviceStatusSource remoteDeviceManager = ct.remoteDeviceManager;
            ChangeListener<HandoffTask> remoteDeviceChangeListener = ct.remoteChangeListener;
            remoteDeviceManager.removeListener(remoteDeviceChangeListener);

            SessionObserver sessionObserver = ServiceLocator.getComponent(ct.context,
                    SessionObserver.class);
            SessionObserver.StateListener availabilityListener = ct.availabilityListener;
            sessionObserver.unregisterServiceStateCallback(availabilityListener);
            // A failure while unregistering the fold-state callback is logged and swallowed, so
            // the static FlipDeviceUtil fields are still reset and the controller is still
            // dropped.
            try {
                DrariRoReflect.unregisterDeviceStateCallback(FlipDeviceUtil.stateManager,
                        FlipDeviceUtil.foldStateListener);
            } catch (Throwable e) {
                Log.e("FlipDeviceUtil", "catch unregisterStateCallback error", e);
            }
            FlipDeviceUtil.foldStateListener = null;
            FlipDeviceUtil.registered = false;
            controller = null;
        }
    }
}
