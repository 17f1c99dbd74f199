/*
 * Tells whether a remote device is in app continuity mode and closes mirrored app windows on
 * either side. With the new mirror API the check uses the mirror type, and values 2 or 3 count as
 * continuity. Without it, the check looks for a non-empty latest sub-screen package name from
 * MiuiSynergySdk. Most paths fetch the SDK instance on first use. The close calls run on
 * TaskExecutor, and onSynergyUpdate reports state 2 or 0 for the device through sendMessage.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import util2.TaskExecutor;
import synergy.SynergyMessage;

@AutoService({SynergyManager.class})
public class AppContinuitySynergyManager extends AbsMirrorSynergyManager {

    // The mirror is closed only when isSynergy confirms continuity for deviceInfo.id; the SDK call
    // runs on TaskExecutor, so this returns before the close happens.
    public void closeSecondaryFromRemote(CirculateDeviceInfo deviceInfo) {
        if (mMiuiSynergySdk == null) {
            mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        }
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = deviceInfo.id;
        if (isSynergy(synergyMessage.remoteDeviceId)) {
            TaskExecutor.submit(() -> {
                mMiuiSynergySdk.closeMirrorFromClient(mContext);
            });
        }
    }

    // Same check as closeSecondaryFromRemote, but asks the SDK to close the mirror on the remote
    // device identified by deviceInfo.id.
    public void closeSecondaryToRemote(CirculateDeviceInfo deviceInfo) {
        if (mMiuiSynergySdk == null) {
            mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        }
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = deviceInfo.id;
        if (isSynergy(synergyMessage.remoteDeviceId)) {
            TaskExecutor.submit(() -> {
                mMiuiSynergySdk.closeRemoteDeviceMirror3(mContext, deviceInfo.id);
            });
        }
    }

    public String getAppContinuitySynergyName(String deviceId){
        // Returns an empty string when the new mirror API is unsupported, and null when the SDK
        // call throws, including when the SDK instance has not been fetched yet.
        if (!isSupportMirrorNewApi()){
            return "";
        }
        String packageName = null;
        try {
            packageName = mMiuiSynergySdk.getLatestSubScreenPackageName(mContext, deviceId);
        } catch (Throwable catchException) {
            CirculateLog.logWarning("AbsMirrorSynergyManager", "getAppContinuitySynergyName catch" + catchException);
        }
        return packageName;
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.APP_CONTINUITY;
    }

    @Override
    public boolean isSynergy(String deviceId) {
        boolean result = false;
        if (isSupportMirrorNewApi()){
            int mirrorType = getMirrorType(deviceId);
            // For example, mirror type 2 or 3 gives true, while 0, 1 or any other value gives
            // false.
            result = mirrorType == 2 ||
                    mirrorType == 3;
            CirculateLog.logDebug("AbsMirrorSynergyManager", "isAppContinuitySynergy mirrorType is " + mirrorType);
            return result;
        }
        String appContinuitySynergyName = null;
        // The old-API path fetches the SDK lazily; any Throwable from the SDK leaves result false.
        if (mMiuiSynergySdk == null) {
            mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        }
        try {
            appContinuitySynergyName = mMiuiSynergySdk.getLatestSubScreenPackageName(mContext, deviceId);
            result = !TextUtils.isEmpty(appContinuitySynergyName);
            CirculateLog.logDebug("AbsMirrorSynergyManager", "isAppContinuitySynergy result is " + result);
        } catch (Throwable catchException) {
            CirculateLog.logWarning("AbsMirrorSynergyManager", "isAppContinuitySynergy catch" + catchException);
        }
        return result;
    }

    @Override
    protected void onSynergyUpdate(String deviceId) {
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.localDeviceId = "local_device_id";
        synergyMessage.remoteDeviceId = deviceId;
        // Continuity is reported as state 2 and anything else as 0, with the remote id carried in
        // the message.
        if (isSynergy(deviceId)) {
            sendMessage(ProtocolType.APP_CONTINUITY, 2, synergyMessage);
        } else {
            sendMessage(ProtocolType.APP_CONTINUITY, 0, synergyMessage);
        }
    }
}
