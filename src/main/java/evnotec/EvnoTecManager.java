/*
 * Tracks at most one car remote device from MiuiSynergySdk and bridges it to a CarDevice2 and a
 * MelmeZaDeviceListener. The constructor registers this object for remote device events and
 * prepares the relay volume callback. It then posts initialize to the handler, which scans the
 * known devices and links a binder death recipient. onFound, onLost, onUpdate and binder death
 * replace, clear or refresh carDevice, register or unregister the relay callback to match, and
 * report to the listener. Incoming relay volumes are cached as percentages per id, and outgoing
 * percentages are scaled back.
 */
package evnotec;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.MelmeZaDeviceListener;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import melmeza.island.TabletChecker;

import app.melmeza.util.Logger2;

import java.util.HashMap;
import java.util.List;

public class EvnoTecManager implements MiuiSynergySdk.IRemoteDeviceListener {
    private static final int MELMEZA_DEVICE_TYPE_MIUI_PLUS = 5;

    // core
    private final Context mContext;
    private final MiuiSynergySdk sdk;
    /**
     * Keys are ids from the relay callback and values are percentages; as a raw HashMap it returns
     * Object, hence the int cast in getCurrentVolume, where ids never seen read as 0.
     */
    private final HashMap volumes = new HashMap<String, Integer>();
    private final MelmeZaDeviceListener listener;
    // the same recipient instance must be used for linking and unlinking
    private final IBinder.DeathRecipient deathRecipient = () -> handleBinderDeath();

    // state
    private CarDevice2 carDevice;
    private IBinder binder;
    private MiuiSynergySdk.MediaRelayCallback relayCallback;

    public EvnoTecManager(Context context, MelmeZaDeviceListener listener, Handler handler) {
        mContext = context;
        this.listener = listener;
        sdk = MiuiSynergySdk.getInstance();
        sdk.addRemoteDeviceListener(context, this);
        // The callback must exist before initialize runs, because initCarDevice may pass it to
        // registerRelay.
        createRelayCallback();
        // Device scanning and death linking run later on the handler's thread, so carDevice can
        // still be null right after construction.
        handler.post(() -> initialize(context));
    }

    private int toRawVolume(int v) {
        // Scales a percentage by 100 for the relay: 50 gives 5000.
        return (int) (v / 100f * 10000f);
    }

    private int toPercentVolume(int v) {
        // Inverse of toRawVolume, truncating toward zero: 5000 gives 50, 4999 gives 49.
        return (int) (v / 10000f * 100f);
    }

    private CarDevice2 buildCarDevice(RemoteDeviceInfo info) {
        DeviceInfo deviceInfo = toDeviceInfo(info);
        return new CarDevice2(info.getId(), deviceInfo, this);
    }

    private void linkDeathListener(Context context) {
        // Failures getting or linking the binder are only logged and leave no death notification.
        try {
            binder = sdk.getAliveBinder(context);
            if (binder != null) {
                binder.linkToDeath(deathRecipient, 0);
            } else {
                Logger2.info("SelmeLinManager", "mBinder is null");
            }
        } catch (Exception e) {
            Logger2.info("SelmeLinManager", "deathListener:" + e.getMessage());
        }
    }

    /**
     * Handle disconnection from MiuiSynergySdk service
     */
    private void handleBinderDeath() {
        Logger2.info("SelmeLinManager", "handleDeath");
        // Service death is handled as loss of the current car device, passing its device id to
        // onLost.
        if (null != carDevice) {
            onLost(carDevice.getDeviceId());
        }
    }

    private void initCarDevice(Context context) {

        // On tablets no car device is picked up, here or in onFound.
        if (TabletChecker.isTablet) {
            Logger2.info("SelmeLinManager", "init device with tablet:return");
            return;
        }

        Logger2.info("SelmeLinManager", "init device: ");
        List<RemoteDeviceInfo> devices = sdk.queryAllRemoteDevices(context, false);
        if (devices == null || devices.isEmpty()) return;
        for (RemoteDeviceInfo device : devices) {
            // The first device whose platform matches "AndroidPadCar" ignoring case, and whose
            // relay state is not -1, becomes carDevice and gets the relay callback registered;
            // later matches are ignored.
            if ("AndroidPadCar".equalsIgnoreCase(device.getPlatform()) && -1 != device.isMediaRelay()) {
                carDevice = buildCarDevice(device);
                registerRelay();
                Logger2.info("SelmeLinManager", "init device: " + device + ",  id:" + device.getId() + ",deviceId:" + device.getDeviceId());
                break;
            }
        }
    }

    private void createRelayCallback() {
        relayCallback = (id, volume) -> onRelayVolumeChanged(id, volume);
    }

    private void onRelayVolumeChanged(String id, int volume) {
        Logger2.info("SelmeLinManager", "onVolumeChanged id:" + id + ", volume:" + volume);
        int percent = toPercentVolume(volume);
        // Every id's volume is cached, not just the car's. Only a change for the car device
        // reaches the listener, passed as a percentage through onDeviceError.
        volumes.put(id, percent);
        if (null != carDevice && carDevice.getDeviceId().equals(id)) {
            listener.onDeviceError(id, percent);
        }
    }


    private void initialize(Context context) {
        initCarDevice(context);
        linkDeathListener(context);
    }

    private DeviceInfo toDeviceInfo(RemoteDeviceInfo device) {
        String name = device.getDisplayName();
        String id = device.getId();
        int mediaRelay = device.isMediaRelay();
        Logger2.info("SelmeLinManager", "------------------------------------------------------------------------");
        Logger2.info("SelmeLinManager", "name:" + name);
        Logger2.info("SelmeLinManager", "id:" + id);
        Logger2.info("SelmeLinManager", "mediaRelay:" + mediaRelay);
        Logger2.info("SelmeLinManager", "------------------------------------------------------------------------");
        Bundle extraInfo = new Bundle();
        extraInfo.putString("lrayid", id);
        extraInfo.putString("bluetoothMac", device.getBtMac());
        extraInfo.putInt("melmeZaDeviceType", MELMEZA_DEVICE_TYPE_MIUI_PLUS);
        extraInfo.putBoolean("miui_plus_car", true);
        return new DeviceInfo(name, null, 1, extraInfo);

    }

    private void registerRelay() {
        Logger2.info("SelmeLinManager", "registerMediaRelay.");
        sdk.registerMediaRelayCallback(mContext, relayCallback);
    }

    private void unregisterRelay() {
        Logger2.info("SelmeLinManager", "unregisterMediaRelay.");
        sdk.unregisterMediaRelayCallback(mContext, relayCallback);
    }


    public CarDevice2 getCarDevice() {
        return carDevice;
    }

    public int getCurrentVolume(String lryaId) {
        Logger2.info("SelmeLinManager", "getCurrentVolume  :" + lryaId);
        return (int) volumes.getOrDefault(lryaId, 0);
    }

    public boolean hasRemoteDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        String id = deviceInfo.getLyraId();
        // Falls back to getIdHash when getLyraId is empty, then reports whether the SDK currently
        // knows that id.
        if (TextUtils.isEmpty(id)) {
            id = deviceInfo.getIdHash();
        }
        RemoteDeviceInfo device = sdk.queryRemoteDevice(mContext, id);
        Logger2.info("SelmeLinManager", "device: " + device + ", query id:" + id);
        return device != null;
    }


    public boolean isMediaRelay(String id) {
        Logger2.info("SelmeLinManager", "isMediaRelay.");
        if (TextUtils.isEmpty(id)) return false;
        RemoteDeviceInfo device = sdk.queryRemoteDevice(mContext, id);
        if (device == null) return false;
        int state = device.isMediaRelay();
        Logger2.info("SelmeLinManager", "id: " + id + ", mediaRelay: " + state);
        // Only relay state 1 counts; any other state gives false, as do an empty id or an unknown
        // device.
        return state == 1;

    }

    @Override
    public void onFound(String id) {
        if (TabletChecker.isTablet) {
            Logger2.info("SelmeLinManager", "onFound with tablet:return");
            return;
        }
        Logger2.info("SelmeLinManager", "onFound s：" + id);
        RemoteDeviceInfo device = sdk.queryRemoteDevice(mContext, id);
        if (device == null) return;
        if ("AndroidPadCar".equalsIgnoreCase(device.getPlatform()) && -1 != device.isMediaRelay()) {
            if (carDevice != null) {
                // A different car replaces the current one: the listener gets the new id through
                // onBluetoothDeviceFound, the old callback is unregistered and a new CarDevice2 is
                // built. The same id keeps the existing device.
                if (!carDevice.getDeviceInfo().getLyraId().equals(id)) {
                    Logger2.info("SelmeLinManager", "onFound diff");
                    listener.onBluetoothDeviceFound(id);
                    unregisterRelay();
                    carDevice = buildCarDevice(device);
                }

            } else {
                Logger2.info("SelmeLinManager", "carDevice null");
                carDevice = buildCarDevice(device);
            }
            // Every matching device, new or unchanged, ends with onStop and another registerRelay
            // call.
            listener.onStop();
            registerRelay();
        }

    }

    @Override
    public void onLost(String id) {
        Logger2.info("SelmeLinManager", "onLost ,id:" + id);
        // Only the current car's id clears carDevice and unregisters the callback, but
        // onBluetoothDeviceFound is sent for any lost id.
        if (carDevice != null && carDevice.getDeviceInfo().getLyraId().equals(id)) {
            carDevice = null;
            unregisterRelay();
            Logger2.info("SelmeLinManager", "onLost,SelmeLinCarDevice lost");
        }
        listener.onBluetoothDeviceFound(id);
    }

    @Override
    public void onUpdate(String id) {
        Logger2.info("SelmeLinManager", "onUpdate: " + id);
        RemoteDeviceInfo device = sdk.queryRemoteDevice(mContext, id);
        if (device == null) {
            Logger2.info("SelmeLinManager", "onUpdate device is null");
            return;
        }

        // Reading carDevice once keeps the checks and updates below on one instance, even if the
        // field is reassigned meanwhile.
        CarDevice2 d = carDevice;
        if (d == null || !d.getDeviceId().equals(id)) return;

        String name = device.getDisplayName();
        // With an unchanged name, relay state 1 maps to select state 1 and anything else to 0,
        // which is applied and reported through onDeviceFound. A renamed device only gets its name
        // updated and onStop, with no state change.
        if (d.getDeviceInfo().getName().equals(name)) {
            int mediaRelay = device.isMediaRelay();
            int melmezaState = mediaRelay == 1 ? 1 : 0;
            d.setSelectState(melmezaState, 0);
            listener.onDeviceFound(d.getDeviceId(), melmezaState, 0);
            Logger2.info("SelmeLinManager", " onUpdate ,id: " + id
                    + ", state: " + melmezaState
                    + ", mediaRelay: " + mediaRelay);
        } else {
            d.getDeviceInfo().setName(name);
            listener.onStop();
            Logger2.info("SelmeLinManager", "onUpdate ,id: " + id + ", name: " + name);
        }
    }


    public void release() {
        unregisterRelay();
        carDevice = null;
        if (binder != null) {
            try {
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                Logger2.info("SelmeLinManager", "mBinder.unlinkToDeath:" + e.getMessage());
            }
        }
        sdk.removeRemoteDeviceListener(mContext, this);
    }

    public void setCarVolume(int volume) {
        // Without a car device the volume is dropped; the SDK's result is only logged.
        if (carDevice != null) {
            int carVolume = toRawVolume(volume);
            int ret = sdk.setMediaRelayVolume(mContext, carDevice.getDeviceId(), carVolume);
            Logger2.info("SelmeLinManager", "setMediaRelayVolume  volume:" + volume + ",carVolume:" + carVolume + ",ret:" + ret);
        }
    }


    public int startRelay(DeviceInfo deviceInfo) {
        // A null DeviceInfo gives -1. Otherwise the SDK's result is returned as is, and CarDevice2
        // reads 0 as success.
        if (deviceInfo == null) {
            Logger2.info("SelmeLinManager", "startMediaRelay deviceInfo is null");
            return -1;
        }
        String id = deviceInfo.getLyraId();
        Logger2.info("SelmeLinManager", "startMediaRelay id:" + id);

        return sdk.startMediaRelay(mContext, id);
    }

    public int stopRelay(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            Logger2.info("SelmeLinManager", "stopMediaRelay deviceInfo is null");
            return -1;
        }
        String id = deviceInfo.getLyraId();
        // Relay is stopped only when isMediaRelay reports state 1. Otherwise 0 is returned without
        // calling the SDK, which CarDevice2 also reads as success.
        if (isMediaRelay(id)) {
            Logger2.info("SelmeLinManager", "stopMediaRelay id:" + id);
            return sdk.stopMediaRelay(mContext, id);
        }
        return 0;
    }

}
