/*
 * Bridges a circulate session's headset, bluetooth and synergy service controllers to the
 * DeviceControl interface, and AutoService registers it for ServiceLoader lookup. The three init
 * methods fetch controllers from the session client by protocol id; until one runs, its field is
 * null and the methods that need it fall back to false, an empty string or null, or skip the call.
 * registerServiceNotify stores a ServiceNotify and attaches a headset callback that forwards
 * headset events to it, so initHeadsetServiceController must run first. Synergy listeners are
 * wrapped, and each wrapper is kept in the caller's listener payload so it can be removed later.
 */
package com.miui.circulateplus.devicecontrol;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.protocol.bluetooth.BluetoothServiceController;
import com.miui.circulate.api.protocol.headset.HeadsetServiceCallback;
import com.miui.circulate.api.protocol.headset.HeadsetServiceController;
import com.miui.circulate.api.protocol.synergy.SynergyController;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.device.service.search.DeviceControl;
import com.miui.circulate.device.service.search.impl.ServiceNotify;

import app.melmeza.util.Logger2;
import app.service.CirculateSession;

import synergy.SynergyListener2;
import synergy.SynergyMessage;

import java.util.ArrayList;
import java.util.List;

// Protocol type ids: 393216 headset, 524288 bluetooth, 655360 synergy.
@AutoService({DeviceControl.class})
public class DeviceControlImpl implements DeviceControl {
    private static final String TAG = "DeviceControlImpl";
    // Set by initBluetoothServiceController; while null, getBluetoothDeviceBattery returns null
    // for protocol id 524288.
    private BluetoothServiceController mBluetoothServiceController;
    // Set by initHeadsetServiceController; registerServiceNotify attaches the callback only if
    // this is already non-null.
    private HeadsetServiceController mHeadsetServiceController;
    // Target of every callback method; registerServiceNotify sets it before attaching the callback
    // to the headset controller.
    private ServiceNotify mServiceNotify;
    // Set by initSynergyController; each synergy query and listener call checks it for null first.
    private SynergyController mSynergyController;
    // One shared instance, so unRegisterServiceNotify can detach the same object that
    // registerServiceNotify added. Each method passes its arguments to a ServiceNotify method and
    // dereferences mServiceNotify without a null check.
    HeadsetServiceCallback callback = new HeadsetServiceCallback() {
        @Override
        public void onAncModeChanged(EvreVikInfo info, int type) {
            DeviceControlImpl.this.mServiceNotify.onConnectionChanged(info, type);
        }

        @Override
        public void onAudioEffectChanged(EvreVikInfo info, int type) {
            DeviceControlImpl.this.mServiceNotify.onBatteryChanged(info, type);
        }

        @Override
        public void onBatteryChanged(EvreVikInfo info, List batteries) {
            DeviceControlImpl.this.mServiceNotify.onDevicesChanged(info, batteries);
        }

        @Override
        public void onDeviceNameChanged(EvreVikInfo info, String deviceName) {
            DeviceControlImpl.this.mServiceNotify.onNameChanged(info, deviceName);
        }

        @Override
        public void onFindRingChanged(EvreVikInfo info, int type) {
            DeviceControlImpl.this.mServiceNotify.onPowerChanged(info, type);

        }

        @Override
        public void onVolumeChanged(EvreVikInfo info, int volume) {
            DeviceControlImpl.this.mServiceNotify.onStateChanged(info, volume);
        }
    };
    @Override
    public void addSynergyListener(final DeviceControl.SynergyListener listener) {
        // Adapts the controller's listener type to the caller's listener. It reads data.remoteDeviceId,
        // so every delivered message must be non-null.
        SynergyListener2 synergyListener = new SynergyListener2() {
            @Override
            public void onEvent(ProtocolType type, int status, SynergyMessage data) {
                // Only the remote device id from the message is passed on, together with the type
                // and status.
                listener.onChanged(type, status, data.remoteDeviceId);
            }
        };
        // Each call builds a fresh raw-typed list of these seven ProtocolType values and a fresh
        // wrapper.
        ArrayList l = new ArrayList();
        l.add(ProtocolType.CAST);
        l.add(ProtocolType.CAMERA);
        l.add(ProtocolType.DESKTOP);
        l.add(ProtocolType.TELEPHONE);
        l.add(ProtocolType.KM);
        l.add(ProtocolType.TAKE_PHOTO);
        l.add(ProtocolType.CELLULAR);
        synergyListener.setEventList(l);
        // Stored even when no synergy controller exists yet; removeSynergyListener reads it back,
        // so the wrapper that gets removed is the same one that was added.
        listener.setPayload(synergyListener);
        // The controller is checked now, not later: a listener added before initSynergyController
        // is never registered with the controller.
        if (this.mSynergyController != null) {
            this.mSynergyController.addSynergyListener(synergyListener);
        }
    }

    public String getAppContinuitySynergyName(String deviceId) {
        // Returns an empty string, not null, when no synergy controller is set.
        return this.mSynergyController != null ? this.mSynergyController.getAppContinuitySynergyName(deviceId) : "";
    }

    @Override
    public List<Integer> getBluetoothDeviceBattery(EvreVikInfo info) {
        // The headset path is tried first, and only for protocolType 393216 when a headset
        // controller exists.
        if (this.mHeadsetServiceController != null && info.protocolType == 393216) {
            return this.mHeadsetServiceController.getBatteryPower(info);
        }
        // For protocolType 524288 with both controllers set, the first test fails on the id and
        // this one passes, so getBatteryLevels answers; any other id, or a missing matching
        // controller, gives null.
        if (this.mBluetoothServiceController == null || info.protocolType != 524288) {
            return null;
        }
        return this.mBluetoothServiceController.getBatteryLevels(info);
    }

    @Override
    public String getClientType() {
        // Logs, then returns the same constant on every call.
        Logger2.info(TAG, "deviceControl");
        return "deviceControl";
    }

    @Override
    public void initBluetoothServiceController(CirculateSession session) {
        Logger2.info(TAG, "initBluetoothServiceController");
        // The controller for id 524288 is cast; a controller of another class throws
        // ClassCastException, and a null result leaves the field null.
        this.mBluetoothServiceController = (BluetoothServiceController) session.getClient().getServiceController(524288);
    }

    @Override
    public void initHeadsetServiceController(CirculateSession session) {
        Logger2.info(TAG, "initHeadsetServiceController");
        // Same cast rules as above, for id 393216.
        this.mHeadsetServiceController = (HeadsetServiceController) session.getClient().getServiceController(393216);
    }

    @Override
    public void initSynergyController(CirculateSession session) {
        // Same cast rules as the other init methods, for id 655360; unlike them, nothing is
        // logged.
        this.mSynergyController = (SynergyController) session.getClient().getServiceController(655360);
    }

    @Override
    public boolean isAppContinuitySynergy(String name) {
        return this.mSynergyController != null ? this.mSynergyController.isAppContinuitySynergy(name) : false;
    }

    @Override
    public boolean isCameraSynergyDevice(String deviceId) {
        // The controller answers with an int; any nonzero value counts as true, and a missing
        // controller gives false.
        return this.mSynergyController != null && this.mSynergyController.isCameraSynergyDevice(deviceId) != 0;
    }

    @Override
    public boolean isCameraSynergyDeviceByBtMac(String deviceId) {
        // Same nonzero test as isCameraSynergyDevice, through the ByBtMac lookup.
        return this.mSynergyController != null && this.mSynergyController.isCameraSynergyDeviceByBtMac(deviceId) != 0;
    }

    @Override
    public boolean isCellularSynergy(String deviceId) {
        return this.mSynergyController != null ? this.mSynergyController.isCellularSynergy(deviceId) : false;
    }

    @Override
    public boolean isDesktopSynergy(String deviceId) {
        return this.mSynergyController != null ? this.mSynergyController.isDesktopSynergy(deviceId) : false;
    }

    @Override
    public boolean isKMSynergy(String deviceId) {
        return this.mSynergyController != null ? this.mSynergyController.isKMSynergy(deviceId) : false;
    }

    @Override
    public boolean isTakingPhoto(String deviceId) {
        return this.mSynergyController != null ? this.mSynergyController.isTakingPhoto(deviceId) : false;
    }

    @Override
    public boolean isTelephoneSynergy(String deviceId) {
        return this.mSynergyController != null ? this.mSynergyController.isTelephoneSynergy(deviceId) : false;
    }

    @Override
    public boolean isUsingCameraSynergy(String deviceId) {
        return this.mSynergyController != null ? this.mSynergyController.isUsingCameraSynergy() : false;
    }

    @Override
    public void registerServiceNotify(ServiceNotify serviceNotify) {
        // Stored before the listener is attached, because the callback methods dereference
        // mServiceNotify. If the headset controller is still null, the notify is kept but the
        // callback is not attached here.
        this.mServiceNotify = serviceNotify;
        if (this.mHeadsetServiceController != null) {
            this.mHeadsetServiceController.addListener(this.callback);
        }
    }

    @Override
    public void removeSynergyListener(DeviceControl.SynergyListener listener) {
        if (this.mSynergyController != null) {
            // The payload should be the SynergyListener2 wrapper set by addSynergyListener; a
            // non-null payload of another type makes this cast throw.
            this.mSynergyController.removeSynergyListener((SynergyListener2) listener.getPayload());
        }
    }

    @Override
    public void unRegisterServiceNotify(ServiceNotify serviceNotify) {
        if (this.mHeadsetServiceController != null) {
            // Detaches the same callback instance that registerServiceNotify attached.
            this.mHeadsetServiceController.removeListener(this.callback);
        }
    }
}
