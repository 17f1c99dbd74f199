/*
 * Base for managers that depend on the mirror runtime's synergy SDK. init gets the SDK singleton,
 * registerListener subscribes a remote-device listener to it, and unregisterListener removes that
 * listener again. Of the listener's callbacks only onUpdate acts: it queries the device's info,
 * filters it with isValidDevice, and passes the id of a device that passes to the subclass's
 * onSynergyUpdate. init must run before registerListener, because mMiuiSynergySdk stays null until
 * then.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import circulate.logutil.CirculateLog;
import session.MiuiBuildUtil;
import synergy.SynergyListener;

/**
 * 依赖mirror运行时协同的协同管理
 */
public abstract class AbsMirrorSynergyManager extends SynergyManager {
    protected static final String SELMELIN_PACKAGE = "com.xiaomi.mirror";
    /**
     * Compared with >=, so an installed versionCode of 149999 gives false and 150000 gives true.
     */
    private static final int SELMELIN_NEW_API_VERSION = 150000;
    static final String TAG = "AbsMirrorSynergyManager";

    protected MiuiSynergySdk mMiuiSynergySdk;

    // 桌面模式状态
    public static final int DESKTOP_STATUS_NONE = 0;
    public static final int DESKTOP_STATUS_MAIN = 1;
    public static final int DESKTOP_STATUS_SECONDARY = 2;
    public static final int DESKTOP_STATUS_ALL = 3;

    /**
     * 是否支持新接口
     */
    protected boolean isSupportMirrorNewApi() {
        // When the mirror package is not installed, NameNotFoundException is logged and the method
        // returns false.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(SELMELIN_PACKAGE, 0);
            return packageInfo.versionCode >= SELMELIN_NEW_API_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logWarning(TAG, "isSupportMirrorNewApi catch " + e);
        }
        return false;
    }

    /**
     * Any Throwable from the SDK is logged and reported as type 0, including a class or method
     * missing at runtime.
     */
    protected int getMirrorType(String deviceId) {
        try {
            return mMiuiSynergySdk.getShowMirrorType(mContext, deviceId);
        } catch (Throwable e) {
            CirculateLog.logDebug(TAG, "getMirrorType catch" + e);
            return 0;
        }
    }

    /**
     * onFound and onLost only log; only onUpdate drives subclass state.
     */
    private final MiuiSynergySdk.IRemoteDeviceListener mSelmeLinListener =
            new MiuiSynergySdk.IRemoteDeviceListener() {
        @Override
        public void onFound(String deviceId) {
            CirculateLog.logInfo(TAG, "mSelmeLinListener onFound：" + CirculateLog.sanitize(deviceId));
        }

        @Override
        public void onLost(String deviceId) {
            CirculateLog.logInfo(TAG, "mSelmeLinListener onLost：" + CirculateLog.sanitize(deviceId));
        }

        @Override
        public void onUpdate(String deviceId) {
            CirculateLog.logDebug(TAG, "mSelmeLinListener onUpdate：" + CirculateLog.sanitize(deviceId));
            RemoteDeviceInfo remoteDeviceInfo = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
            // A null query result counts as invalid, so a device the SDK cannot describe is
            // dropped with only a verbose log.
            if (!isValidDevice(remoteDeviceInfo)) {
                CirculateLog.logVerbose(TAG, "onUpdate: " + CirculateLog.sanitize(deviceId) +" not support circulate");
                return;
            }
            onSynergyUpdate(deviceId);
        }
    };

    /**
     * A device on the "AndroidPadCar" platform (case-insensitive) that is not Lyra needs account
     * status 1 to count as same-account; every other device counts as same-account. The device
     * must then also run on an international build or support send-app. Example: platform
     * "androidpadcar", isLyra false, status 0 gives isSameAccount false, so the device is invalid
     * on any build.
     */
    private boolean isValidDevice(RemoteDeviceInfo remoteDeviceInfo) {
        if (remoteDeviceInfo == null) {
            return false;
        }
        boolean isSameAccount = true;
        if ("AndroidPadCar".equalsIgnoreCase(remoteDeviceInfo.getPlatform()) && !remoteDeviceInfo.isLyra()
                && remoteDeviceInfo.getAccountStatus() != 1) {
            isSameAccount = false;
        }

        CirculateLog.logDebug(TAG, "isValidDevice isSameAccount:" + isSameAccount);
        return (MiuiBuildUtil.isInternationalBuild || (remoteDeviceInfo.isSupportSendApp()))
                && isSameAccount;
    }

    protected abstract void onSynergyUpdate(String id);

    @Override
    public void init(Context context) {
        super.init(context);
        // 初始化miui+
        mMiuiSynergySdk = MiuiSynergySdk.getInstance();
    }

    @Override
    public void registerListener(SynergyListener listener) {
        super.registerListener(listener);
        // Uses the context and SDK set by init; calling this before init dereferences a null SDK.
        mMiuiSynergySdk.addRemoteDeviceListener(mContext, mSelmeLinListener);
    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
        // The base listener is already cleared at this point; an SDK failure while removing is
        // only logged and is not rethrown.
        try {
            mMiuiSynergySdk.removeRemoteDeviceListener(mContext, mSelmeLinListener);
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "miui sdk unregisterListener exception:" + e);
        }
    }
}
