/*
 * Publishes a single fixed, hidden "hypermind_id" device to the circulate callback and keeps its
 * has_inactive_habit flag in step with HMindManager. init obtains and initializes the manager,
 * wraps it in a HypermindController and reports success. startDiscovery then reports the device
 * found or lost. When the manager is supported, it also registers a HabitListener whose data
 * updates rewrite the flag on the device held by CirculateDeviceManager. stopDiscovery removes
 * that listener, and unInit marks the client unavailable and releases the manager, with the three
 * fields carrying state between these calls.
 */
package com.miui.circulate.api.protocol.hypermind;

import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.drariro.hmindlib.HMindManager;
import com.drariro.hmindlib.HabitListener;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.ClientImplBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.concurrent.Executor;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import device.task.TaskRecord;

@AutoService({CirculateClient.class})
public class HypermindClient extends ClientImplBase {
    private static final String TAG = "HypermindServiceClient";
    // Null until getInstance succeeds in init; startDiscovery, stopDiscovery, unInit and the
    // listener each check it for null before use.
    private HMindManager mHMindManager;
    private HypermindController mController;
    // Holds the listener registered by the latest startDiscovery so that a later call can remove
    // it.
    private HabitListener mHabitListener = null;

    public HypermindClient() {
    }

    @Override
    public void release() {
    }

    @Override
    public int getClientType() {
        // The same type number is passed to EvreVikInfo.build and to every callback in
        // this class, so change all of them together.
        return 917504;
    }

    @Override
    public void clientInstall(Context context, CirculateEventListener callback, String provider) {
        CirculateLog.logInfoConditional("HypermindServiceClient", true, "clientInstall");
        super.clientInstall(context, callback, provider);
    }

    // Builds a new device record on each call, with a constant id and idHash so that found and
    // lost reports refer to the same device. Its one service reports connectState 2 and points
    // back at the device id. The flag is written only when getAll returns a bundle; otherwise the
    // report goes out without it.
    private void onHypermindBallFoundOrLost(boolean isFound, boolean hasInactiveHabit) {
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        deviceInfo.id = "hypermind_id";
        deviceInfo.idHash = "hypermind_id_idhash";
        deviceInfo.devicesType = "Hypermind";
        deviceInfo.isHideInCirculateWorld = true;
        ExtraBundle extraBundle = (new ExtraBundle.ExtraBundleBuilder()).build();
        deviceInfo.deviceProperties = extraBundle;
        EvreVikInfo service = EvreVikInfo.build(917504);
        service.connectState = 2;
        service.deviceId = "hypermind_id";
        deviceInfo.circulateServices.add(service);
        BaseBundle bundle = extraBundle.getAll();
        if (bundle != null) {
            bundle.putBoolean("has_inactive_habit", hasInactiveHabit);
        }

        if (isFound) {
            this.mCallback.onServiceFound(917504, deviceInfo, service);
        } else {
            this.mCallback.onServiceLost(917504, deviceInfo, service);
        }

    }

    // Changes the flag in place on the device CirculateDeviceManager holds under "hypermind_id",
    // then reports an update. If that device, its properties, their bundle or its service of this
    // client's type is missing, nothing is written and no callback is made, so an update arriving
    // before the device is known is dropped.
    private void onHypermindBallUpdate(boolean hasInactiveHabit) {
        CirculateLog.logInfo("HypermindServiceClient", "onHypermindBallUpdate hasInactiveHabit " + hasInactiveHabit);
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice("hypermind_id");
        if (deviceInfo == null) {
            return;
        }
        ExtraBundle extraBundle = deviceInfo.deviceProperties;
        if (extraBundle == null) {
            return;
        }
        BaseBundle bundle = extraBundle.getAll();
        if (bundle != null) {
            EvreVikInfo service = deviceInfo.find(917504);
            if (service != null) {
                bundle.putBoolean("has_inactive_habit", hasInactiveHabit);
                this.mCallback.onServiceUpdated(917504, deviceInfo, service);
            }
        }
    }

    @Override
    public void unInit() {
        CirculateLog.logInfo("HypermindServiceClient", "unInit");
        this.setAvailable(false);
        // From here getServiceController returns null until init runs again.
        this.mController = null;
        if (this.mHMindManager != null) {
            this.mHMindManager.release("HypermindServiceClient");
        }
    }

    @Override
    public ServiceController getServiceController(int serviceType) throws AppException {
        CirculateLog.logDebug("HypermindServiceClient", "get service controller");
        return this.mController;
    }

    @Override
    public void init() {
        CirculateLog.logInfo("HypermindServiceClient", "start init");

        // A failure here is logged and swallowed, so init still builds the controller and reports
        // success. mHMindManager may then be null if getInstance threw, or an instance whose init
        // failed, and startDiscovery's null and isSupported checks decide what is reported.
        try {
            this.mHMindManager = HMindManager.Companion.getInstance();
            this.mHMindManager.init(this.mContext, "HypermindServiceClient");
        } catch (Exception exception) {
            CirculateLog.logError("HypermindServiceClient", "", exception);
        }

        this.mController = new HypermindController(this.mHMindManager);
        this.setAvailable(true);
        this.mCallback.onInitSuccess(917504);
    }

    @Override
    public void startDiscovery(@NonNull TaskRecord filter, @Nullable Executor executor) throws AppException {
        CirculateLog.logInfo("HypermindServiceClient", "startDiscovery");

        // Without a usable manager the device is reported lost with the flag false, and no
        // listener is registered.
        if (this.mHMindManager == null || !this.mHMindManager.isSupported()) {
            CirculateLog.logInfo("HypermindServiceClient", "mHMindManager not available mHMindManager = " + this.mHMindManager);
            this.onHypermindBallFoundOrLost(false, false);
            return;
        }
        CirculateLog.logInfo("HypermindServiceClient", "mHMindManager available");
        // The flag is true when at least one inactive habit exists; for example a list of 2
        // entries gives true and an empty list gives false.
        boolean hasInactiveHabit = this.mHMindManager.getInactiveHabitInfoList().size() > 0;
        this.onHypermindBallFoundOrLost(true, hasInactiveHabit);

        // Each call removes and replaces the stored listener. stopDiscovery removes only the listener held in
        // this field.
        if (this.mHabitListener != null) {
            this.mHMindManager.removeListener(this.mHabitListener);
        }
        this.mHabitListener = new HabitListener() {
            @Override
            public void onStateChanged(boolean enable) {
            }

            // Reads mHMindManager when the callback fires, so it sees whatever the field holds
            // then and stops if it is null.
            @Override
            public void onDataUpdate() {
                CirculateLog.logInfo("HypermindServiceClient", "HabitChangeListener dataUpdate");
                if (mHMindManager == null) {
                    return;
                }
                boolean hasInactiveHabit = mHMindManager.getInactiveHabitInfoList().size() > 0;
                onHypermindBallUpdate(hasInactiveHabit);
            }
        };
        this.mHMindManager.addListener(this.mHabitListener);

    }

    @Override
    public void stopDiscovery(TaskRecord filter, boolean force) throws AppException {
        CirculateLog.logInfo("HypermindServiceClient", "stopDiscovery");
        // The field still refers to the removed listener afterwards, and the next startDiscovery
        // passes it to removeListener again before replacing it.
        if (this.mHMindManager != null) {
            if (this.mHabitListener != null) {
                this.mHMindManager.removeListener(this.mHabitListener);
            }
        }
    }
}
