/*
 * Loads every SynergyManager that ServiceLoader finds, keys them by protocol type, and sits
 * between those managers and SynergyListener2 subscribers. Listeners subscribe per protocol type.
 * The first subscriber of a type makes the controller attach sendMessage to that type's manager,
 * and removing the last one detaches it. Manager events then go to sendMessage, which hands them
 * to each subscriber of that type. Most public methods fetch one manager by type, often cast it to
 * its concrete class, and forward the call. They throw NullPointerException when no manager of
 * that type was loaded, and ClassCastException when the loaded manager is of another class.
 */
package com.miui.circulate.api.protocol.synergy;

import android.content.Context;

import com.miui.circulate.api.protocol.synergy.manager.AppContinuitySynergyManager;
import com.miui.circulate.api.protocol.synergy.manager.CameraSynergyManager;
import com.miui.circulate.api.protocol.synergy.manager.CellularSynergyManager;
import com.miui.circulate.api.protocol.synergy.manager.DesktopSynergyManager;
import com.miui.circulate.api.protocol.synergy.manager.KMSynergyManager;
import com.miui.circulate.api.protocol.synergy.manager.SynergyManager;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.ProtocolType;

import app.circulate.ServiceController;
import circulate.logutil.CirculateLog;
import synergy.SynergyHardwareInfo;
import session.MiuiBuildUtil;
import util2.MisUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import synergy.DesktopSwitchListener;
import synergy.SynergyListener2;
import synergy.SynergyMessage;

public class SynergyController implements ServiceController {

    private final Context mContext;
    /**
     * Holds the subscribers for each protocol type, and an entry exists only while its list is
     * non-empty. The lists are copy-on-write, so a subscriber can be removed while sendMessage is
     * iterating over a snapshot.
     */
    private final Map<ProtocolType, List<SynergyListener2>> listenerMap = new HashMap<>();
    /**
     * Filled only in the constructor. If two loaded managers report the same type, the later put
     * replaces the earlier one.
     */
    private final Map<ProtocolType, SynergyManager> mSynergyManagerMap = new HashMap<>();
    final String TAG = "SynergyController";

    public SynergyController(Context context) {
        CirculateLog.logDebug(TAG, "SynergyController() " + this);
        mContext = context;
        // ServiceLoader creates each listed SynergyManager implementation. Each one is initialised
        // with the context before it is stored, so every stored manager has been initialised.
        ServiceLoader<SynergyManager> synergyManagers = ServiceLoader.load(SynergyManager.class);
        synergyManagers.forEach(manager -> {
            manager.init(context);
            mSynergyManagerMap.put(manager.getType(), manager);
        });
    }

    /**
     * Sets sendMessage as the manager's callback. Throws NullPointerException when no loaded
     * manager handles this type.
     */
    private void registerRealSynergyListener(ProtocolType item) {
        CirculateLog.logDebug(TAG, "registerRealSynergyListener " + item.name());
        Objects.requireNonNull(mSynergyManagerMap.get(item))
                .registerListener(this::sendMessage);
    }

    /**
     * Passes one manager event to every current subscriber of its type, in subscription order. An
     * event whose type has no subscribers is dropped.
     */
    private void sendMessage(ProtocolType event, int action, SynergyMessage message) {

        CirculateLog.logDebug(TAG, "sendMessage:" + event.name()+",type:"+action+",remoteID:"+CirculateLog.sanitize(message.remoteDeviceId));
        List<SynergyListener2> synergyListeners = listenerMap.get(event);
        if (synergyListeners != null) {
            CirculateLog.logDebug(TAG, "event name:" + event.name()+",synergyListeners size:"+synergyListeners.size());
            synergyListeners.forEach(synergyListener -> {
                CirculateLog.logDebug(TAG, "listener size:"+synergyListener.getEventList().size());
                synergyListener.onEvent(event, action, message);
            });
        }
    }

    private void setCarHardwareInfoState(SynergyHardwareInfo info) {
        if (info.getDeviceType() == 8) {
            if (MiuiBuildUtil.isTablet) {
                info.setOffline(true);
                return;
            }
            boolean isCarOnline = MisUtils.isLyraConnected(mContext, "adv");
            info.setOffline(!isCarOnline);
            return;
        }
    }

    /**
     * Detaches the manager only when no subscriber is left. removeSynergyListener drops the map
     * entry first, so this lookup returns null and the detach happens.
     */
    private void unregisterRealSynergyListener(ProtocolType item) {
        CirculateLog.logDebug(TAG, "unregisterRealSynergyListener " + item.name());
        List<SynergyListener2> synergyListeners = listenerMap.get(item);
        if (synergyListeners == null || synergyListeners.isEmpty()) {
            Objects.requireNonNull(mSynergyManagerMap.get(item)).unregisterListener();
        }
    }

    /**
     * Subscribes the listener to each type in its event list. For example, SynergyClient's
     * listener names seven types; as their first subscriber it gets sendMessage attached to seven
     * managers, while a second KM listener would only join the KM list. Adding the same listener
     * twice, or listing a type twice, puts it in the list twice, so it receives each event twice
     * and nothing is re-registered.
     */
    public void addSynergyListener(SynergyListener2 listener) {
        CirculateLog.logDebug(TAG, "start addSynergyListener");
        if (listener.getEventList() == null || listener.getEventList().isEmpty()) {
            // Thrown before any map change, so a rejected listener leaves no partial
            // subscriptions.
            throw new RuntimeException("listener's field mEventList must not be null");
        }
        listener.getEventList().forEach(item -> {
            List<SynergyListener2> listeners = listenerMap.get(item);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                listenerMap.put(item, listeners);
            }
            listeners.add(listener);
            // Lists are removed once they empty, so a size of 1 means this type had no subscriber
            // and its manager is not yet attached.
            if (listeners.size() == 1) {
                CirculateLog.logDebug(TAG, "add business monitor：" + item.name());
                this.registerRealSynergyListener(item);
            }
        });
        CirculateLog.logInfo(TAG, "end addSynergyListener");
    }

    /**
     * Removes one occurrence of the listener for each type it lists, and skips types it never
     * joined. If SynergyClient's listener is the sole subscriber, removing it detaches all seven
     * managers.
     */
    public void removeSynergyListener(SynergyListener2 listener) {
        CirculateLog.logDebug(TAG, "start removeSynergyListener");
        if (listener == null) {
            return;
        }
        listener.getEventList().forEach(item -> {
            List<SynergyListener2> listeners = listenerMap.get(item);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    listenerMap.remove(item);
                    CirculateLog.logDebug(TAG, "remove business monitor：" + item.name());
                    this.unregisterRealSynergyListener(item);
                }
            }
        });
        CirculateLog.logInfo(TAG, "end removeSynergyListener");
    }

    /**
     * KM pass-throughs: connect, close and status for a device id, each sent to KMSynergyManager.
     */
    public void connectKMSynergy(String id) {
        ((KMSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.KM))).connectKMSynergy(id);
    }

    public void closeKMSynergy(String id) {
        ((KMSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.KM))).closeKMSynergy(id);
    }

    public int getKMStatus(String id) {
        return ((KMSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.KM))).getKMStatus(id);
    }

    /**
     * Uses the base SynergyManager.isSynergy, so no cast is needed, unlike the other KM calls.
     */
    public boolean isKMSynergy(String id) {
        return Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.KM)).isSynergy(id);
    }

    /**
     * The desktop calls up to setDesktopToRemoteAllowed all go to DesktopSynergyManager with their
     * arguments unchanged.
     */
    public boolean isAllowMirror(String id) {
        return ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).isAllowMirror(id);
    }

    public boolean isDesktopSynergy(String id) {
        return Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP)).isSynergy(id);
    }

    public void closeMirrorToRemote(CirculateDeviceInfo deviceInfo) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).closeMirrorToRemote(deviceInfo);
    }

    public void closeMirrorFromRemote(CirculateDeviceInfo deviceInfo) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).closeMirrorFromRemote(deviceInfo);
    }

    public void pushDesktopToRemoteDevice(CirculateDeviceInfo deviceInfo) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).pushDesktopToRemoteDevice(deviceInfo);
    }

    public void pullDesktopToLocalDevice(CirculateDeviceInfo deviceInfo) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).pullDesktopToLocalDevice(deviceInfo);
    }

    public boolean getMirrorDesktopState() {
        return ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).getMirrorDesktopState();
    }

    public boolean getMirrorRemoteDesktopState(String deviceId) {
        return ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).getMirrorRemoteDesktopState(deviceId);
    }

    public boolean getMirrorSource(String deviceId) {
        return ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).getMirrorSource(deviceId);
    }

    public void registerDesktopSettingsSwitchListener(DesktopSwitchListener listener, String id) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).registerSettingSystemObserver(listener, id);
    }

    public void unRegisterDesktopSettingsSwitchListener(String id) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).unRegisterSettingSystemObserver(id);
    }

    public void setDesktopToRemoteAllowed(String id, boolean value) {
        ((DesktopSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.DESKTOP))).setDesktopToRemoteAllowed(id, value);
    }

    /**
     * Returns false for every id without asking any manager, even when a CAST manager was loaded.
     */
    public boolean isCastSynergy(String id) {
        return false;
    }

    /**
     * Cellular membership uses the base isSynergy, while the tether calls further down need the
     * CellularSynergyManager cast.
     */
    public boolean isCellularSynergy(String id) {
        return Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CELLULAR)).isSynergy(id);
    }

    /**
     * Camera pass-throughs go to CameraSynergyManager, and the callback is handed on unchanged.
     */
    public void getSupportHardware(CirculateDeviceInfo deviceInfo, HardwareSupportCallback callback) {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).getSupportHardware(deviceInfo, callback);
    }

    public void connectCameraSynergy(String id, String hardwareId) {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).connectCameraSynergy(id, hardwareId);
    }

    public void closeCameraSynergy(String id, String hardwareId) {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).closeCameraSynergy(id, hardwareId);
    }

    /**
     * Returns the manager's int unchanged. SynergyClient treats any nonzero value as camera
     * synergy.
     */
    public int isCameraSynergyDevice(String id) {
        return ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).isCameraSynergyDevice(id);
    }

    /**
     * This query and the two that follow drive SynergyClient's camera entry: a used camera with a
     * non-empty list means found, and isUsingCameraSynergy picks its connect state.
     */
    public boolean isCameraUsed() {
        return ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).isCameraUsed();
    }

    public boolean isCameraListEmpty() {
        return ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).isCameraListEmpty();
    }

    public boolean isUsingCameraSynergy() {
        return ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).isUsingCameraSynergy();
    }

    /**
     * Photo-taking state comes from the TAKE_PHOTO manager, not the CAMERA manager, through the
     * base isSynergy.
     */
    public boolean isTakingPhoto(String id) {
        return Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.TAKE_PHOTO))
                .isSynergy(id);
    }

    public boolean isTelephoneSynergy(String id) {
        return Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.TELEPHONE)).isSynergy(id);
    }

    public List<SynergyHardwareInfo> getSynergyHardwareInfoList() {
        return ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).getSynergyHardwareInfoList();
    }

    /**
     * App-continuity membership uses the base isSynergy, while the name lookup and close calls
     * need the AppContinuitySynergyManager cast.
     */
    public boolean isAppContinuitySynergy(String id) {
        return Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.APP_CONTINUITY)).isSynergy(id);
    }

    public String getAppContinuitySynergyName(String id) {
        return ((AppContinuitySynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.APP_CONTINUITY))).getAppContinuitySynergyName(id);
    }

    public void closeSecondaryToRemote(CirculateDeviceInfo circulateDeviceInfo) {
        ((AppContinuitySynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.APP_CONTINUITY))).closeSecondaryToRemote(circulateDeviceInfo);
    }

    public void closeSecondaryFromRemote(CirculateDeviceInfo circulateDeviceInfo) {
        ((AppContinuitySynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.APP_CONTINUITY))).closeSecondaryFromRemote(circulateDeviceInfo);
    }

    /**
     * Variants of the camera calls keyed by a Bluetooth MAC string instead of a device id.
     */
    public void connectCameraSynergyByBtMac(String btMac, String hardwareId) {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).connectCameraSynergyByBtMac(btMac, hardwareId);
    }

    public int isCameraSynergyDeviceByBtMac(String btMac) {
        return ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).isCameraSynergyDeviceByBtmac(btMac);
    }

    public void closeCameraSynergyByBtMac(String btMac, String hardwareId) {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).closeCameraSynergyByBtMac(btMac, hardwareId);
    }

    public void getSupportHardwareByBtMac(CirculateDeviceInfo deviceInfo, HardwareSupportCallback callback) {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).getSupportHardwareByBtMac(deviceInfo, callback);
    }

    /**
     * Cellular tether pass-throughs. getCellularTetherState returns the manager's int state
     * unchanged.
     */
    public void connectCellularTether(String id) {
        ((CellularSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CELLULAR))).connectCellularTether(id);
    }

    public void disconnectCellularTether(String id) {
        ((CellularSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CELLULAR))).disconnectCellularTether(id);
    }

    public int getCellularTetherState(String id) {
        return ((CellularSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CELLULAR))).getCellularTetherState(id);
    }

    public void updateHardwareList() {
        ((CameraSynergyManager) Objects.requireNonNull(mSynergyManagerMap.get(ProtocolType.CAMERA))).updateHardwareList();
    }

    /**
     * Result callback for getSupportHardware and getSupportHardwareByBtMac, handed unchanged to
     * CameraSynergyManager; onResult takes a hardware id string.
     */
    public interface HardwareSupportCallback {
        void onResult(String hardwareId);
    }
}
