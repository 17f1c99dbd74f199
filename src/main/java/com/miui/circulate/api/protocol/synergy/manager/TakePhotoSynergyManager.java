/*
 * Relays the mirror SDK's take-photo state as TAKE_PHOTO messages. registerListener registers a
 * callback that sends event 2 when isTaking is true and 0 otherwise, and unregisterListener
 * removes that callback. isSynergy asks the SDK directly, but only when the mirror package
 * declares the boolean metadata flag read by isSupTakingPhoto. init must run before
 * registerListener, since registration uses the SDK instance and the context that init sets.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.ProtocolType;
import com.xiaomi.mirror.synergy.MirrorTakePhotoCallback;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import circulate.logutil.CirculateLog;
import synergy.SynergyListener;
import synergy.SynergyMessage;

/**
 * 拍照运行时协同
 */
@AutoService(SynergyManager.class)
public class TakePhotoSynergyManager extends SynergyManager {
    final String TAG = "TakePhotoSynergyManager";
    private static final String SELMELIN_PACKAGE = "com.xiaomi.mirror";
    /**
     * Metadata key whose boolean value gates take-photo queries; a missing key reads as false.
     */
    private static final String MIRROR_METADATA = "com.xiaomi.mirror.lyra";// mirror-sdk-metadata

    private final SynergyMessage mTakePhotoDevice = new SynergyMessage();
    private MiuiSynergySdk mMiuiSynergySdk;

    /**
     * Returns false if the package is missing, has no metadata bundle, or its flag is absent or
     * false.
     */
    private boolean isSupTakingPhoto() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
                    SELMELIN_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(MIRROR_METADATA);
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logWarning(TAG, "isSupTakingPhoto catch" + e);
            return false;
        }
    }

    /**
     * Both ids on the one reused message are overwritten on each callback, and localDeviceId is
     * always "local_device_id". Example: ("abc", true) sends event 2 with remoteDeviceId "abc".
     */
    private final MirrorTakePhotoCallback mirrorTakePhotoCallback = (deviceId, isTaking) -> {
        mTakePhotoDevice.localDeviceId = "local_device_id";
        mTakePhotoDevice.remoteDeviceId = deviceId;
        CirculateLog.logDebug(TAG, "mirrorTakePhotoCallback:" + mTakePhotoDevice);
        sendMessage(ProtocolType.TAKE_PHOTO, isTaking ? 2 : 0, mTakePhotoDevice);
    };

    @Override
    public ProtocolType getType() {
        return ProtocolType.TAKE_PHOTO;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mMiuiSynergySdk = MiuiSynergySdk.getInstance();
    }

    @Override
    public boolean isSynergy(String deviceId) {
        // isSupTakingPhoto runs twice, once for this log and once for the check, so the package
        // manager is queried twice.
        CirculateLog.logDebug(TAG, "isTakingPhoto() isSupTakingPhoto:" + isSupTakingPhoto());
        if (!isSupTakingPhoto()) {
            CirculateLog.logDebug(TAG, "isTakingPhoto result is false");
            return false;
        }
        // Gets the SDK lazily here if init has not set it; registerListener has no such check.
        if (mMiuiSynergySdk == null) {
            mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        }
        try {
            boolean isTakingPhoto = mMiuiSynergySdk.isTakingPhoto(mContext, deviceId);
            CirculateLog.logDebug(TAG, "isTakingPhoto result :" + isTakingPhoto);
            return isTakingPhoto;
        } catch (Throwable e) {
            e.printStackTrace();
            CirculateLog.logWarning(TAG, "isTakingPhoto catch" + e);
        }
        return false;
    }

    @Override
    public void registerListener(SynergyListener listener) {
        super.registerListener(listener);
        mMiuiSynergySdk.registerTakePhotoCallback(mContext, mirrorTakePhotoCallback);
    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
        mMiuiSynergySdk.unregisterTakePhotoCallback(mContext, mirrorTakePhotoCallback);
    }
}
