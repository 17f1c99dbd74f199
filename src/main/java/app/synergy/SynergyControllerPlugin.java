/*
 * Adapts a SynergyController taken from a CirculateSession to the SynergyManager and Plugin
 * interfaces. Most methods forward to one controller method, often one named differently from the
 * interface method, and return false, 0 or null or skip the call when no controller is set.
 * initSynergyController has to run first, because addEventListener, getDeviceName and
 * getDeviceIdentity use the controller without a null check. Synergy events return through
 * eventListener, which fans them out to each registered DeviceEventListener. Desktop switch
 * changes pass through switchListener to the one SynergyStateListener stored by
 * registerStateListener.
 */
package app.synergy;

import quasanix.api.DeviceEventListener;
import quasanix.api.SynergyManager;
import quasanix.api.SynergyStateListener;

import app.melmeza.util.Logger2;
import plugin.Plugin;
import app.service.CirculateSession;

import com.miui.circulate.api.protocol.synergy.SynergyController;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.ProtocolType;

import synergy.DesktopSwitchListener;
import synergy.SynergyListener2;
import synergy.SynergyMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class SynergyControllerPlugin implements SynergyManager, Plugin {
    /**
     * Tag for every Logger2 call here. It differs from the class name, so search the logs for this
     * exact string.
     */
    private static final String TAG = "SynergyControllerPluginImpl";

    /**
     * Set only by initSynergyController. Until then it is null, and each null-checked method falls
     * back to its default or does nothing.
     */
    private SynergyController controller;
    /**
     * Copy-on-write lets listeners be added or removed while onEvent iterates, without
     * ConcurrentModificationException. Each event goes to the snapshot taken when iteration
     * starts.
     */
    private List<DeviceEventListener> synergyListeners = new CopyOnWriteArrayList<>();
    /**
     * Single slot for the listener given to registerStateListener. A later registration overwrites
     * it, and pauseSynergy clears it.
     */
    private SynergyStateListener desktopSwitchListener;
    /**
     * One shared callback registered with the controller. It forwards each event to every entry in
     * synergyListeners, so the controller holds one listener however many DeviceEventListeners are
     * added.
     */
    SynergyListener2 eventListener = new SynergyListener2() {

        // Listeners receive the protocol, the event type and the remote device id, not the
        // SynergyMessage itself.
        private static void notifyListener(ProtocolType event, int eventType, String remoteDeviceId, DeviceEventListener listener) {
            listener.onDeviceEvent(event, eventType, remoteDeviceId);
        }

        @Override
        public void onEvent(ProtocolType event, int eventType, SynergyMessage data) {

            // data is dereferenced directly, so a null message throws before any listener runs.
            String remoteDeviceId = data.remoteDeviceId;
            Logger2.info(TAG, "event:" + event.name() + ",eventType:" + eventType + ",remoteDeviceId:" + remoteDeviceId);
            // Listeners are called in turn on the calling thread. An exception from one stops
            // delivery to the ones after it.
            synergyListeners.forEach(listener -> notifyListener(event, eventType, remoteDeviceId, listener));

        }

    };
    /**
     * Routes the controller's desktop settings switch callbacks to desktopSwitchListener. Local
     * switch changes go to onReadyChanged and remote ones to onEnabledChanged.
     */
    DesktopSwitchListener switchListener = new DesktopSwitchListener() {
        @Override
        public void onLocalSwitchChanged(boolean mobileReady) {
            // The null check drops callbacks that arrive before registerStateListener sets the
            // listener or after pauseSynergy clears it.
            if (desktopSwitchListener != null) {
                desktopSwitchListener.onReadyChanged(mobileReady);
            }
        }

        @Override
        public void onRemoteSwitchChanged(boolean isSwitchOpen) {
            if (desktopSwitchListener != null) {
                desktopSwitchListener.onEnabledChanged(isSwitchOpen);
            }
        }
    };

    /**
     * Puts the name under device.id in the map held by the reference. set stores the same map
     * object again, so the put is already visible before it.
     */
    private static void putSupportHardware(AtomicReference deviceNameMap, CirculateDeviceInfo device, String deviceName) {
        Map<String, String> map = (Map<String, String>) deviceNameMap.get();
        map.put(device.id, deviceName);
        deviceNameMap.set(map);
    }

    /**
     * Does the same as putSupportHardware: the value is keyed by device.id.
     */
    private static void putSupportHardwareByBtMac(AtomicReference deviceNameMap, CirculateDeviceInfo device, String deviceName) {
        Map<String, String> map = (Map<String, String>) deviceNameMap.get();
        map.put(device.id, deviceName);
        deviceNameMap.set(map);
    }

    /**
     * Returns the controller's getMirrorSource result for the device, or false without a
     * controller. The log text names that controller call.
     */
    @Override
    public Boolean checkPermission(String deviceId) {

        Logger2.info(TAG, "getMirrorSource");
        if (controller != null) {
            return controller.getMirrorSource(deviceId);
        }
        return false;

    }

    @Override
    public void removeDevice(String deviceId) {

        if (controller != null) {
            controller.closeKMSynergy(deviceId);
        }

    }

    /**
     * Forwards to getCellularTetherState. A missing controller also yields 0, so callers cannot
     * tell it from a controller result of 0.
     */
    @Override
    public int getConnectState(String deviceId) {
        Logger2.info(TAG, "getCellularTetherState");
        if (controller != null) {
            return controller.getCellularTetherState(deviceId);
        }
        return 0;
    }
    /**
     * Calls connectCameraSynergy with both arguments unchanged. setDeviceAlias calls
     * closeCameraSynergy with the same pair.
     */
    @Override
    public void updateDevice(String deviceId, String dataParent) {

        if (controller != null) {
            controller.connectCameraSynergy(deviceId, dataParent);
        }

    }

    @Override
    public void setDeviceAlias(String deviceId, String dataParent) {

        if (controller != null) {
            controller.closeCameraSynergy(deviceId, dataParent);
        }

    }

    /**
     * Calls closeSecondaryFromRemote. refreshDevice calls closeSecondaryToRemote with the same
     * device.
     */
    @Override
    public void onDeviceOnline(CirculateDeviceInfo device) {

        Logger2.info(TAG, "closeSecondaryFromRemote");
        if (controller != null) {
            controller.closeSecondaryFromRemote(device);
        }

    }

    /**
     * Reports controller.isCameraUsed, or false without a controller.
     */
    @Override
    public boolean isServiceReady() {
        if (controller != null) {
            return controller.isCameraUsed();
        }
        return false;
    }

    /**
     * Calls connectCameraSynergyByBtMac. notifySynergy calls closeCameraSynergyByBtMac with the
     * same arguments.
     */
    @Override
    public void setSynergyFlag(String deviceId, String dataParent) {

        if (controller != null) {
            controller.connectCameraSynergyByBtMac(deviceId, dataParent);
        }

    }

    /**
     * Calls disconnectCellularTether. The early return has the same effect as the null checks
     * elsewhere; clearDevice does the connecting counterpart.
     */
    @Override
    public void enableSynergy(String deviceId) {

        Logger2.info(TAG, "disconnectCellularTether");
        if (controller == null) {
            return;
        }
        controller.disconnectCellularTether(deviceId);

    }

    /**
     * Calls updateHardwareList and nothing more.
     */
    @Override
    public void resetSynergy() {

        if (controller != null) {
            controller.updateHardwareList();
        }

    }

    /**
     * Calls connectKMSynergy. removeDevice calls closeKMSynergy.
     */
    @Override
    public void disableSynergy(String deviceId) {

        if (controller != null) {
            controller.connectKMSynergy(deviceId);
        }

    }

    /**
     * The field is cleared even without a controller, so later switchListener callbacks are
     * ignored either way.
     */
    @Override
    public void pauseSynergy(String deviceId) {

        if (controller != null) {
            controller.unRegisterDesktopSettingsSwitchListener(deviceId);
        }
        desktopSwitchListener = null;

    }

    /**
     * Returns getAppContinuitySynergyName, or null without a controller.
     */
    @Override
    public String getSynergyState(String deviceId) {

        Logger2.info(TAG, "getAppContinuitySynergyName");
        if (controller != null) {
            return controller.getAppContinuitySynergyName(deviceId);
        }
        return null;

    }

    /**
     * Stores the listener before registering switchListener, so a callback fired during
     * registration already finds it. Because there is one field, registering for a second device
     * replaces the listener for both.
     */
    @Override
    public void registerStateListener(SynergyStateListener synergyStateListener, String deviceId) {

        desktopSwitchListener = synergyStateListener;
        if (controller != null) {
            controller.registerDesktopSettingsSwitchListener(switchListener, deviceId);
        }

    }

    /**
     * Calls pushDesktopToRemoteDevice. addDevice calls pullDesktopToLocalDevice.
     */
    @Override
    public void onDeviceOffline(CirculateDeviceInfo device) {

        Logger2.info(TAG, "pushDesktopToRemoteDevice");
        if (controller != null) {
            controller.pushDesktopToRemoteDevice(device);
        }

    }

    /**
     * Each call adds the listener, rebuilds the same eight-type list on eventListener and
     * registers eventListener again. Adding the same DeviceEventListener twice means it receives
     * each event twice.
     */
    @Override
    public void addEventListener(DeviceEventListener deviceEventListener) {
        Logger2.info(TAG, "addSynergyListener");
        synergyListeners.add(deviceEventListener);
        List<ProtocolType> types = new ArrayList<>();
        types.add(ProtocolType.CAST);
        types.add(ProtocolType.CAMERA);
        types.add(ProtocolType.DESKTOP);
        types.add(ProtocolType.APP_CONTINUITY);
        types.add(ProtocolType.TELEPHONE);
        types.add(ProtocolType.KM);
        types.add(ProtocolType.TAKE_PHOTO);
        types.add(ProtocolType.CELLULAR);

        eventListener.setEventList(types);
        controller.addSynergyListener(eventListener);

    }

    /**
     * Returns getMirrorDesktopState, or false without a controller.
     */
    @Override
    public boolean isInitialized() {

        if (controller != null) {
            return controller.getMirrorDesktopState();
        }
        return false;

    }

    /**
     * A fresh map per call collects the callback's value under device.id, and the result is read
     * right after getSupportHardware returns. It is non-null only if the callback ran before that
     * return. A later callback writes into a map nothing reads.
     */
    @Override
    public String getDeviceName(CirculateDeviceInfo device) {

        Logger2.info(TAG, "getSupportHardware");
        AtomicReference<Map<String, String>> deviceNameMap = new AtomicReference<>(new HashMap<>());
        controller.getSupportHardware(device, s -> putSupportHardware(deviceNameMap, device, s));
        return deviceNameMap.get().get(device.id);

    }

    @Override
    public void notifySynergy(String deviceId, String dataParent) {

        if (controller != null) {
            controller.closeCameraSynergyByBtMac(deviceId, dataParent);
        }

    }

    @Override
    public void addDevice(CirculateDeviceInfo device) {

        Logger2.info(TAG, "pullDesktopToLocalDevice");
        if (controller != null) {
            controller.pullDesktopToLocalDevice(device);
        }

    }

    /**
     * Follows the same pattern as getDeviceName, but through getSupportHardwareByBtMac. It logs
     * the same tag text.
     */
    @Override
    public String getDeviceIdentity(CirculateDeviceInfo device) {

        Logger2.info(TAG, "getSupportHardware");
        AtomicReference<Map<String, String>> deviceNameMap = new AtomicReference<>(new HashMap<>());
        controller.getSupportHardwareByBtMac(device, s -> putSupportHardwareByBtMac(deviceNameMap, device, s));
        return deviceNameMap.get().get(device.id);

    }

    /**
     * Registers nothing, so listeners added to an earlier controller are not moved onto the new
     * one here.
     */
    @Override
    public void initSynergyController(CirculateSession session) {
        Logger2.info(TAG, "initSynergyController");
        // 655360 用于取得 SynergyController
        controller = (SynergyController) session.getClient().getServiceController(655360);

    }

    @Override
    public boolean isAppContinuitySynergy(String deviceId) {

        Logger2.info(TAG, "isAppContinuitySynergy");
        if (controller != null) {
            return controller.isAppContinuitySynergy(deviceId);
        }
        return false;

    }

    /**
     * Returns the controller value, or 0 without a controller.
     */
    @Override
    public int isCameraSynergyDevice(String deviceId) {

        if (controller != null) {
            return controller.isCameraSynergyDevice(deviceId);
        }
        return 0;

    }

    @Override
    public int isCameraSynergyDeviceByBtMac(String deviceId) {

        if (controller != null) {
            return controller.isCameraSynergyDeviceByBtMac(deviceId);
        }
        return 0;

    }

    /**
     * Uses the same null fallback in short-circuit form: false without a controller.
     */
    @Override
    public boolean isCellularSynergy(String deviceId) {

        Logger2.info(TAG, "isCellularSynergy");
        return controller != null && controller.isCellularSynergy(deviceId);

    }

    @Override
    public boolean isDesktopSynergy(String deviceId) {

        Logger2.info(TAG, "isDesktopSynergy");
        if (controller != null) {
            return controller.isDesktopSynergy(deviceId);
        }
        return false;

    }

    @Override
    public boolean isTakingPhoto(String deviceId) {

        if (controller != null) {
            return controller.isTakingPhoto(deviceId);
        }
        return false;

    }

    @Override
    public boolean isTelephoneSynergy(String deviceId) {

        if (controller != null) {
            return controller.isTelephoneSynergy(deviceId);
        }
        return false;

    }

    /**
     * Calls closeMirrorToRemote. unregisterDevice calls closeMirrorFromRemote.
     */
    @Override
    public void updateDeviceInfo(CirculateDeviceInfo device) {

        Logger2.info(TAG, "closeMirrorToRemote");
        if (controller != null) {
            controller.closeMirrorToRemote(device);
        }

    }

    /**
     * Reads getMirrorRemoteDesktopState. setSynergyEnabled writes through
     * setDesktopToRemoteAllowed.
     */
    @Override
    public boolean isSynergyEnabled(String deviceId) {

        if (controller != null) {
            return controller.getMirrorRemoteDesktopState(deviceId);
        }
        return false;

    }

    /**
     * Runs only SynergyManager's default onDestroy. The controller, the listener fields and the
     * controller registrations are left as they are.
     */
    @Override
    public void onDestroy() {
        SynergyManager.super.onDestroy();
    }

    @Override
    public void refreshDevice(CirculateDeviceInfo device) {

        Logger2.info(TAG, "closeSecondaryToRemote");
        if (controller != null) {
            controller.closeSecondaryToRemote(device);
        }

    }

    @Override
    public void setSynergyEnabled(String deviceId, boolean allowed) {

        Logger2.info(TAG, "setDesktopToRemoteAllowed");
        if (controller != null) {
            controller.setDesktopToRemoteAllowed(deviceId, allowed);
        }

    }

    /**
     * Returns getKMStatus, or 0 without a controller.
     */
    @Override
    public int getSynergyMode(String deviceId) {

        if (controller != null) {
            return controller.getKMStatus(deviceId);
        }
        return 0;

    }

    @Override
    public void unregisterDevice(CirculateDeviceInfo device) {

        Logger2.info(TAG, "closeMirrorFromRemote");
        if (controller != null) {
            controller.closeMirrorFromRemote(device);
        }

    }

    @Override
    public void clearDevice(String deviceId) {

        Logger2.info(TAG, "connectCellularTether");
        if (controller == null) {
            return;
        }
        controller.connectCellularTether(deviceId);

    }

    /**
     * Unregisters the single shared eventListener, which serves every DeviceEventListener and not
     * only this one. remove matches by equals and drops only the first match.
     */
    @Override
    public void removeEventListener(DeviceEventListener deviceEventListener) {

        Logger2.info(TAG, "removeSynergyListener");
        if (controller != null) {
            controller.removeSynergyListener(eventListener);
        }
        synergyListeners.remove(deviceEventListener);

    }

}
