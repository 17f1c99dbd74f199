package com.xiaomi.iotsubsystem.miwearspecmodule;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.iotsubsystem.miwearspecmodule.packaged.CommunicationWithWearDeviceManager;
import com.xiaomi.iotsubsystem.miwearspecmodule.packaged.WearDeviceStateManager;

/**
 * Entry of the wear spec module: hands topic messages from the continuity service to the wear
 * device manager, which reports them to the Callback given to its init.
 */
public final class WearSpecModule {
    public static final String TAG = "MiWearSpecModule";

    private static final WearSpecModule INSTANCE = new WearSpecModule();

    /** What the module reports from the wear device. */
    public interface Callback {
        void onSubscribeItem(String item);

        void onResult(String result);

        void onDeviceStateChanged(boolean online, String deviceId);
    }

    private WearSpecModule() {
    }

    public static WearSpecModule getInstance() {
        return INSTANCE;
    }

    /** A message of the module's topic, as if sent by the current wear device. */
    public void handleMessage(MessageData data) {
        CommunicationWithWearDeviceManager.getInstance().dispatchMessage(WearDeviceStateManager.getDeviceId(), data);
    }
}
