/*
 * Runs the desktop-sharing protocol for remote devices: it reads local and remote mirror switches
 * from secure settings or through the synergy SDK, starts and stops desktop mirroring in either
 * direction, and reports state with sendMessage under ProtocolType.DESKTOP. Push and pull clear
 * mSelmeLinListenerIsUse so that onSynergyUpdate ignores SDK updates while a transfer is pending;
 * either SDK callback sets it back and calls checkDeviceSynergyEvent to re-report every known
 * device. registerSettingSystemObserver and unRegisterSettingSystemObserver are meant to be called
 * as a pair. Several methods lazily fetch mMiuiSynergySdk, but getMirrorRemoteDesktopState,
 * isAllowMirror, onSynergyUpdate, setDesktopToRemoteAllowed and the observer registration use it
 * without that check, so it must already be set when they run.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.xiaomi.mirror.IMirrorManager;
import com.xiaomi.mirror.MirrorManager;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MirrorDeviceStatusCallback;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import circulate.logutil.CirculateLog;
import session.MiuiBuildUtil;
import util2.TaskExecutor;
import synergy.DesktopSwitchListener;
import synergy.SynergyMessage;

import java.util.ArrayList;

/**
 * AutoService registers this class as a SynergyManager provider, so ServiceLoader can discover it
 * without the class being named anywhere.
 */
@AutoService(SynergyManager.class)
public class DesktopSynergyManager extends AbsMirrorSynergyManager {
    /**
     * Function code that the status callback matches; status reports for any other function are
     * logged and dropped.
     */
    private static final int KEY_MIRROR_REMOTE_SWITCH_SYNERGY = 2;
    private static final String KEY_MIRROR_SWITCH = "pref_key_mirror_switch";
    private static final String KEY_CONNECTIVITY_SERVICE_STATE = "pref_key_connectivity_service_state";
    private static final String MIS_CAR = "pref_key_connectivity_connect_car_state";
    private static final String SHARE_LAUNCHER = "pref_key_share_launcher_switch";
    /**
     * Holds the last value seen by whichever observer fired most recently, so it reflects a single
     * setting, not the three settings combined.
     */
    private boolean mIsMirrorDesktopOpen;
    /**
     * Gate for onSynergyUpdate. It starts true, is cleared when a push or pull is submitted, and
     * is set back in both onSuccess and onFailure.
     */
    private boolean mSelmeLinListenerIsUse = true;
    private DesktopSwitchListener mDesktopSettingsSwitchListener;
    private ContentObserver mLocalSwitchSettingsObserver;
    private ContentObserver mRemoteSwitchSettingsObserver;
    private ContentObserver mConnectivitySettingsObserver;
    /**
     * Used only when the mirror package advertises the read-switch metadata. The listener field is
     * read at call time, so reports that arrive after unregistering find it null and are ignored.
     */
    private final MirrorDeviceStatusCallback mirrorDeviceStatusSynergyCallback = new MirrorDeviceStatusCallback() {
        @Override
        public void onRemoteDeviceStatus(int function, boolean status) {
            CirculateLog.logDebug("AbsMirrorSynergyManager", "onRemoteDeviceStatus function : " + function + " status: " + status);
            if (mDesktopSettingsSwitchListener != null && KEY_MIRROR_REMOTE_SWITCH_SYNERGY == function) {
                mDesktopSettingsSwitchListener.onRemoteSwitchChanged(status);
            }
        }
    };
    private static final String MIRROR_READ_MIRROR_SWITCH_METADATA = "com.xiaomi.mirror.opensdk.read_mirror_switch";
    /**
     * A device id is appended to this prefix to form the per-device secure-settings key, e.g.
     * device "abc" maps to this prefix followed by "abc".
     */
    private static final String KEY_MIRROR_REMOTE_SWITCH = "pref_key_remote_mirror_switch_";
    /**
     * Minimum versionCode of the mirror package for isSupportDFS to report support.
     */
    private static final int SELMELIN_VERSION = 30600;
    /**
     * Bound to the main looper, so every ContentObserver created here runs onChange on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Acts only when isSynergy accepts the device. The SynergyMessage is built only to carry the
     * id into that check. The SDK call runs on TaskExecutor, so this returns before mirroring is
     * closed.
     */
    public void closeMirrorFromRemote(CirculateDeviceInfo device) {
        if (mMiuiSynergySdk == null) {
            mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        }
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = device.id;

        if (this.isSynergy(synergyMessage.remoteDeviceId) ) {
            CirculateLog.logDebug("AbsMirrorSynergyManager", "closeMirrorFromRemote deviceId: " + CirculateLog.sanitize(device.id));
            TaskExecutor.submit(() -> mMiuiSynergySdk.closeMirrorFromClient(mContext));
        }
    }

    /**
     * Uses the same guard as closeMirrorFromRemote, but asks the SDK to close the mirror on the
     * remote device identified by device.id.
     */
    public void closeMirrorToRemote(CirculateDeviceInfo device) {
        if (mMiuiSynergySdk == null) {
            mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        }
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = device.id;
        if (this.isSynergy(synergyMessage.remoteDeviceId) ) {
            CirculateLog.logDebug("AbsMirrorSynergyManager", "closeMirrorToRemote deviceId: " + CirculateLog.sanitize(device.id));
            TaskExecutor.submit(() -> mMiuiSynergySdk.closeRemoteDeviceMirror3(mContext, device.id));
        }
    }

    /**
     * Returns true only when getShareLauncherState is true and the connectivity setting is exactly
     * 1. A missing connectivity key defaults to 0 and so gives false.
     */
    public boolean getMirrorDesktopState() {
        int connectivityState = Settings.Secure.getInt(this.mContext.getContentResolver(),
                KEY_CONNECTIVITY_SERVICE_STATE,
                0);
        CirculateLog.logDebug("AbsMirrorSynergyManager", "getMirrorDesktopState connectivityState: " + connectivityState);
        return getShareLauncherState() && connectivityState == 1;
    }

    /**
     * With metadata support, the SDK is asked for status function 2. Otherwise the per-device
     * setting is read, and a missing key defaults to 1, which treats the remote as open.
     */
    public boolean getMirrorRemoteDesktopState(String deviceId) {
        boolean remoteIsOpen;
        if(isSupportOpensdkReadMirrorSwitch()){
            remoteIsOpen = mMiuiSynergySdk.getRemoteDeviceStatus(mContext, deviceId, 2);
        }else{
            final String key = KEY_MIRROR_REMOTE_SWITCH.concat(deviceId);
            int remoteState  = Settings.Secure.getInt(mContext.getContentResolver(), key, 1);
            remoteIsOpen = remoteState == 1;
        }
        return remoteIsOpen;
    }

    public boolean getMirrorSource(String deviceId) {
        // An unsupported new API or a null or empty id returns false before the SDK is touched.
        if (!isSupportMirrorNewApi() || deviceId == null || deviceId.isEmpty()) { return false; }
        try {
            if (mMiuiSynergySdk == null) {
                mMiuiSynergySdk = MiuiSynergySdk.getInstance();
            }
            RemoteDeviceInfo remoteDeviceInfo = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
            // A null device info and a null isSink both collapse to false. The log label "isSink"
            // prints this derived value.
            final Boolean isSink = remoteDeviceInfo != null ? remoteDeviceInfo.isSink() : null;
            final boolean isSource = isSink != null && isSink;
            CirculateLog.logDebug("AbsMirrorSynergyManager", "getMirrorSource deviceId:" + CirculateLog.sanitize(deviceId) + ", isSink:" + isSource);
            return isSource;
        } catch (Exception e) {
            CirculateLog.logError("AbsMirrorSynergyManager", "getMirrorSource error", e);
        }
        return false;
    }

    /**
     * Reads three settings in turn. The share-launcher key wins whenever it is stored. If it is
     * absent, tablets use the mirror switch alone, and other devices use the mirror switch OR the
     * car state. Example: share launcher unset, mirror switch 0, car unset gives true on a phone
     * (car defaults to 1) and false on a tablet.
     */
    public boolean getShareLauncherState() {
        int shareLauncher = Settings.Secure.getInt(
                mContext.getContentResolver(),
                SHARE_LAUNCHER,
                -1);

        // -1 is the default for an absent key, so a stored 0 returns false here without consulting
        // the older keys.
        if (shareLauncher != -1) {
            final boolean isShareLauncherOn = shareLauncher == 1;
            CirculateLog.logDebug("AbsMirrorSynergyManager", "getShareLauncherState [NEW]: " + shareLauncher);
            return isShareLauncherOn;
        }

        // A missing mirror-switch key defaults to 1, i.e. on.
        int mirrorSwitch = Settings.Secure.getInt(
                mContext.getContentResolver(),
                KEY_MIRROR_SWITCH,
                1);
        final boolean isMirrorSwitchOn = mirrorSwitch == 1;
        CirculateLog.logDebug("AbsMirrorSynergyManager", "getShareLauncherState [OLD]: " + isMirrorSwitchOn);

        if(MiuiBuildUtil.isTablet) {
            return isMirrorSwitchOn;
        }

        int carSwitch = Settings.Secure.getInt(
                mContext.getContentResolver(),
                MIS_CAR,
                1);
        final boolean isCarStateOn = carSwitch == 1;
        CirculateLog.logDebug("AbsMirrorSynergyManager", "getShareLauncherState [CAR]: " + isCarStateOn);
        return isMirrorSwitchOn || isCarStateOn;
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.DESKTOP;
    }

    /**
     * An unknown device is allowed. A known device is refused only when isMirrorEnabled returns
     * -7, the same value setDesktopToRemoteAllowed writes to disallow.
     */
    public boolean isAllowMirror(String deviceId) {
        RemoteDeviceInfo remoteDeviceInfo = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
        if (remoteDeviceInfo == null) { return true; }
        return remoteDeviceInfo.isMirrorEnabled() != -7;
    }

    /**
     * Under the new API, mirror types 1 and 3 count as synergy; getMirrorType is called once per
     * comparison. Otherwise the result is the phone-level show-mirror flag OR the device's own
     * show-mirror flag. The non-short-circuit | evaluates both sides.
     */
    @Override
    public boolean isSynergy(String deviceId) {
        if (isSupportMirrorNewApi()) {
            return getMirrorType(deviceId) == 1 || getMirrorType(deviceId) == 3;
        }

       if (mMiuiSynergySdk == null) {
          mMiuiSynergySdk = MiuiSynergySdk.getInstance();
       }
        RemoteDeviceInfo remoteDeviceInfo = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
        return mMiuiSynergySdk.isShowMirrorFromPhone(mContext) | (remoteDeviceInfo != null && remoteDeviceInfo.isShowMirror());
    }

    /**
     * Does nothing while a push or pull is pending. Devices whose isSupportEnableMirror equals 1
     * report switch events 4 or 5. All others, including devices the SDK does not know, report
     * legacy event 2 or 0.
     */
    @Override
    protected void onSynergyUpdate(String deviceId) {
        if (!mSelmeLinListenerIsUse)  return;
        SynergyMessage message = createSynergyDevice(deviceId);
        RemoteDeviceInfo remoteDeviceInfo = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
        if (isAllowMirrorSwitchSupported(remoteDeviceInfo)) {
            handleMirrorSwitchEvent(remoteDeviceInfo, message);
        } else {
            handleLegacySynergyEvent(deviceId, message);
        }
    }

    public void pullDesktopToLocalDevice(CirculateDeviceInfo device) {
        // Without DFS support, event -1 is sent with a null message, but the pull still proceeds.
        if(!isSupportDFS(mContext)) { sendMessage(ProtocolType.DESKTOP, -1, null); }
        if (mMiuiSynergySdk == null) { mMiuiSynergySdk = MiuiSynergySdk.getInstance(); }
        mSelmeLinListenerIsUse = false;
        // Both outcomes reopen the gate and rescan, so updates resume even when the transfer
        // fails.
        TaskExecutor.submit(() -> mMiuiSynergySdk.startRemoteMainMirrorDisplay(mContext, device.id, new MiuiSynergySdk.RelayAppCallback() {
            @Override
            public void onFailure(int code) {
                mSelmeLinListenerIsUse = true;
                checkDeviceSynergyEvent();
            }

            @Override
            public void onSuccess() {
                mSelmeLinListenerIsUse = true;
                checkDeviceSynergyEvent();
            }
        }));
    }

    /**
     * Two independent branches, the NFC Bluetooth path and the device-lookup path, can both run
     * for the same device. Each one that starts a transfer sends event 1 first.
     */
    public void pushDesktopToRemoteDevice(CirculateDeviceInfo device) {
        if(!isSupportDFS(mContext)){ sendMessage(ProtocolType.DESKTOP, -1, null); }
        if (mMiuiSynergySdk == null) { mMiuiSynergySdk = MiuiSynergySdk.getInstance(); }
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = device.id;

        // The NFC path requires is_nfc_circulate to be present and true, and a bluetooth_mac
        // entry. The MAC falls back to an empty string if its value is not a string.
        if (device.deviceProperties!=null
                && device.deviceProperties.containsKey("is_nfc_circulate")
                && device.deviceProperties.getBoolean("is_nfc_circulate", false)
                && device.deviceProperties.containsKey("bluetooth_mac")) {
            String bluetoothMac = device.deviceProperties.getString("bluetooth_mac", "");
            int devicesType = -1;
            String deviceType = device.devicesType;
            // Only two type strings are mapped, "AndroidPad" to 8 and "Windows" to 3. Any other
            // string keeps -1, which is passed to the SDK unchanged.
            switch (deviceType) {
                case "AndroidPad":
                    devicesType = 8;
                    break;
                case "Windows":
                    devicesType = 3;
                break;
            }

            CirculateLog.logDebugConditional("AbsMirrorSynergyManager", true, "evreVikByBtMac "+deviceType+" "+ CirculateLog.sanitize(bluetoothMac));
            sendMessage(ProtocolType.DESKTOP, 1, synergyMessage);
            // Copied into an effectively final local because the lambda cannot capture
            // devicesType, which is reassigned.
            int finalDevicesType = devicesType;
            mSelmeLinListenerIsUse = false;
            TaskExecutor.submit(() -> mMiuiSynergySdk.openRemoteDeviceMirrorByBtMac(mContext, bluetoothMac, finalDevicesType, new MiuiSynergySdk.RelayAppCallback() {
                @Override
                public void onFailure(int code) {
                    mSelmeLinListenerIsUse = true;
                    checkDeviceSynergyEvent();
                }

                @Override
                public void onSuccess() {
                    mSelmeLinListenerIsUse = true;
                    checkDeviceSynergyEvent();
                }
            }, false));
        }

        // Skipped for the placeholder local id. When find with 196608 returns info, that entry's
        // deviceId, not device.id, is handed to the SDK.
        if (!"local_device_id".equals(device.id) && device.find(196608) != null) {
            EvreVikInfo evreVikInfo = device.find(196608);
            if(evreVikInfo!=null) {
                mSelmeLinListenerIsUse = false;
                sendMessage(ProtocolType.DESKTOP, 1, synergyMessage);
                TaskExecutor.submit(() -> mMiuiSynergySdk.openRemoteDeviceMirror3(mContext, evreVikInfo.deviceId, new MiuiSynergySdk.RelayAppCallback() {
                    @Override
                    public void onFailure(int code) {
                        mSelmeLinListenerIsUse = true;
                        checkDeviceSynergyEvent();
                    }

                    @Override
                    public void onSuccess() {
                        mSelmeLinListenerIsUse = true;
                        checkDeviceSynergyEvent();
                    }
                }));
            }else{
                // Reached only if the second lookup returns null after the first returned
                // non-null; event -1 is reported in that case.
                sendMessage(ProtocolType.DESKTOP, -1, synergyMessage);
            }
        }

    }

    /**
     * Stores the listener, then wires a remote-switch source (an SDK callback or a per-device
     * settings observer), a local mirror-switch observer and a connectivity observer. All three
     * report through the listener.
     */
    public void registerSettingSystemObserver(DesktopSwitchListener listener,final String deviceId) {
        this.mDesktopSettingsSwitchListener = listener;
        CirculateLog.logDebug("AbsMirrorSynergyManager", "RegisterSettingSystemObserver begin.");
        if(isSupportOpensdkReadMirrorSwitch()){ //OpensdkReadMirrorSwitch
            try{
                mMiuiSynergySdk.setMirrorDeviceStatusCallback(mContext, deviceId, mirrorDeviceStatusSynergyCallback);
            }catch (Throwable t){
                CirculateLog.logWarning("AbsMirrorSynergyManager","setMirrorDeviceStatus miui+ not support"+t);
            }
        }else{
            mRemoteSwitchSettingsObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    int remoteValue = Settings.Secure.getInt(
                            DesktopSynergyManager.this.mContext.getContentResolver(),
                            KEY_MIRROR_REMOTE_SWITCH.concat(deviceId),
                            1);
                    CirculateLog.logDebug("AbsMirrorSynergyManager", "Remote device isOpen: " + remoteValue);
                    // Any nonzero value counts as open. A missing key reads as 1, so it also
                    // counts as open.
                    mIsMirrorDesktopOpen = remoteValue != 0;
                    if (mDesktopSettingsSwitchListener != null) {
                        mDesktopSettingsSwitchListener.onRemoteSwitchChanged(mIsMirrorDesktopOpen);
                    }
                }
            };

            // notifyForDescendants is false, so only this exact per-device URI triggers the
            // observer.
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(KEY_MIRROR_REMOTE_SWITCH.concat(deviceId)),
                    false,
                    mRemoteSwitchSettingsObserver
            );
        }

        mLocalSwitchSettingsObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                int localValue = Settings.Secure.getInt(
                        DesktopSynergyManager.this.mContext.getContentResolver(),
                        KEY_MIRROR_SWITCH,
                        1);
                CirculateLog.logDebug("AbsMirrorSynergyManager", "Local device isOpen: " + localValue);
                mIsMirrorDesktopOpen = localValue != 0;
                if (mDesktopSettingsSwitchListener != null) {
                    mDesktopSettingsSwitchListener.onLocalSwitchChanged(mIsMirrorDesktopOpen);
                }
            }
        };

        this.mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(KEY_MIRROR_SWITCH),
                false,
                mLocalSwitchSettingsObserver
        );

        // The previous connectivity observer is removed before it is replaced, so repeated
        // registration keeps a single instance of it.
        if (mConnectivitySettingsObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(mConnectivitySettingsObserver);
        }
        mConnectivitySettingsObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int connectivityValue = Settings.Secure.getInt(
                        DesktopSynergyManager.this.mContext.getContentResolver(),
                        KEY_CONNECTIVITY_SERVICE_STATE,
                        0);
                CirculateLog.logDebug("AbsMirrorSynergyManager", "Local connectivity isOpen: " + connectivityValue);
                // Any nonzero value reports open here, whereas getMirrorDesktopState requires
                // exactly 1 together with the share-launcher state.
                mIsMirrorDesktopOpen = connectivityValue != 0;
                if (mDesktopSettingsSwitchListener != null) {
                    mDesktopSettingsSwitchListener.onLocalSwitchChanged(mIsMirrorDesktopOpen);
                }
            }
        };
        this.mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(KEY_CONNECTIVITY_SERVICE_STATE),false, mConnectivitySettingsObserver);
    }

    /**
     * Allowing sends event 1 before the SDK is updated; disallowing sends nothing. enableMirror
     * receives 7 or -7 only when the SDK knows the device.
     */
    public void setDesktopToRemoteAllowed(String deviceId, boolean value) {
        if (value) {
            sendMessage(ProtocolType.DESKTOP, 1, createSynergyDevice(deviceId));
        }
        RemoteDeviceInfo remoteDeviceInfo =  mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
        if (remoteDeviceInfo != null) {
            mMiuiSynergySdk.enableMirror(mContext, deviceId, value ? 7 : -7);
        }
    }

    /**
     * Removes whichever observers exist and clears the SDK callback when supported. The listener
     * is cleared last, so callbacks that arrive later see null and skip it.
     */
    public void unRegisterSettingSystemObserver(final String deviceId)
    {
        CirculateLog.logDebug("AbsMirrorSynergyManager", "UnRegisterSettingSystemObserver over. ");
        if (mRemoteSwitchSettingsObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(mRemoteSwitchSettingsObserver);
        }
        if (mLocalSwitchSettingsObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(mLocalSwitchSettingsObserver);
        }
        if (mConnectivitySettingsObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(mConnectivitySettingsObserver);
        }
        if(isSupportOpensdkReadMirrorSwitch()) {
            try{
                mMiuiSynergySdk.setMirrorDeviceStatusCallback(mContext, deviceId, null);
            }catch (Throwable t){
                CirculateLog.logWarning("AbsMirrorSynergyManager","setMirrorDeviceStatus miui+ not support"+t);
            }
        }
        mDesktopSettingsSwitchListener = null;
    }

    /**
     * Builds a message pairing the placeholder local id with the given remote id.
     */
    private SynergyMessage createSynergyDevice(String deviceId) {
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = deviceId;
        return synergyMessage;
    }

    /**
     * Runs after each transfer callback. It queries all remote devices with false, skips null
     * entries, and sends event 2 for each device isSynergy accepts and 0 for the rest. A null or
     * empty list sends nothing.
     */
    private void checkDeviceSynergyEvent()
    {
        ArrayList<RemoteDeviceInfo> remoteDeviceInfos= (ArrayList<RemoteDeviceInfo>) mMiuiSynergySdk.queryRemoteDevices(mContext, false);
        if (remoteDeviceInfos != null && !remoteDeviceInfos.isEmpty()) {
            remoteDeviceInfos.forEach((remoteDeviceInfo) -> {
                if(remoteDeviceInfo==null){
                    return;
                }
                String deviceId=remoteDeviceInfo.getId();
                CirculateLog.logDebug("AbsMirrorSynergyManager", "queryRemoteDevices remoteDeviceInfo:" + CirculateLog.sanitize(remoteDeviceInfo.toString()) + ",id:" + CirculateLog.sanitize(deviceId));
                SynergyMessage synergyMessage = new SynergyMessage();
                synergyMessage.localDeviceId = "local_device_id";
                synergyMessage.remoteDeviceId = deviceId;
                int eventType = isSynergy(deviceId) ? 2 : 0;
                sendMessage(ProtocolType.DESKTOP, eventType, synergyMessage);
            });
        }
    }

    /**
     * isMirrorEnabled values 7 and 2 map to event 4, and -7 maps to event 5. Any other value sends
     * no message.
     */
    private void handleMirrorSwitchEvent(RemoteDeviceInfo remoteDeviceInfo, SynergyMessage message) {
        final int eventType = remoteDeviceInfo.isMirrorEnabled();
        CirculateLog.logDebug("AbsMirrorSynergyManager", "handleMirrorSwitchEvent eventType:" + eventType);
        if (eventType == 7 || eventType == 2) {
            sendMessage(ProtocolType.DESKTOP, 4, message);
        } else if (eventType == -7) {
            sendMessage(ProtocolType.DESKTOP, 5, message);
        }
    }

    private void handleLegacySynergyEvent(String deviceId, SynergyMessage message) {
        final int eventType = isSynergy(deviceId) ? 2 : 0;
        sendMessage(ProtocolType.DESKTOP,eventType , message);
    }

    /**
     * A null device info counts as unsupported, which routes onSynergyUpdate to the legacy path.
     */
    private boolean isAllowMirrorSwitchSupported(RemoteDeviceInfo remoteDeviceInfo) {
        if (remoteDeviceInfo == null) { return false; }
        final int supportStatus = remoteDeviceInfo.isSupportEnableMirror();
        CirculateLog.logDebug("AbsMirrorSynergyManager", "Mirror switch support status: " + supportStatus);
        return supportStatus == 1;
    }

    /**
     * The parameter shadows the field of the same name. The result is true only when the mirror
     * manager is obtainable, the package versionCode is at least SELMELIN_VERSION and the model is
     * supported. Example: versionCode 30599 gives false.
     */
    private boolean isSupportDFS(@NonNull Context mContext) {
        boolean support = false;
        try {
            IMirrorManager iRemoteMirror = MirrorManager.get(mContext);
            if (iRemoteMirror == null) {
                CirculateLog.logVerbose("AbsMirrorSynergyManager", "isSupportDFS error, null manager");
                return false;
            }
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.xiaomi.mirror", 0);
            if (packageInfo.versionCode >= SELMELIN_VERSION && iRemoteMirror.isModelSupport())  { support = true; }
            return support;
        } catch (Exception e) {
            CirculateLog.logError("AbsMirrorSynergyManager", "isSupportDFS error", e);
        } catch (NoSuchMethodError e2) {
            CirculateLog.logError("AbsMirrorSynergyManager", "isSupportDFS error", e2);
        }
        return false;
    }

    /**
     * Reads a boolean flag from the mirror package's manifest metadata. Missing metadata, a
     * missing key (getBoolean defaults to false) and an uninstalled package all give false.
     */
    private boolean isSupportOpensdkReadMirrorSwitch(){
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo("com.xiaomi.mirror",PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean(MIRROR_READ_MIRROR_SWITCH_METADATA);
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logWarning("AbsMirrorSynergyManager","isSupportOpensdkReadMirrorSwitch catch"+e);
            return false;
        }
    }

}
