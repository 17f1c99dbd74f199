// Stand-in for the vendor mirror and synergy SDK (MiuiSynergySdk), the client of the system mirror
// app. When that app is installed, the remote devices are those the run gives in the system property
// `mirror.devices` (`id|name|platform` entries separated by `;`, platform as RemoteDeviceInfo names
// it, e.g. AndroidPad or Windows), online and able to receive apps; no device changes while it runs.
// Each runs this same program (the remote broadcast stand-in delivers to it here), so a device's
// package info for this program's package is this package's; it has no other package known here.
// Other queries answer empty, null or the default, and each relay or mirror request fails through its
// callback.
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiaomi.mirror.MirrorManager;
import com.xiaomi.mirror.RemoteDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MiuiSynergySdk {
    /** Error code given to callbacks: the mirror service is not available. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static final Uri SETTINGS_URI = Uri.parse("content://com.xiaomi.mirror/settings");
    private static final MiuiSynergySdk INSTANCE = new MiuiSynergySdk();

    public interface IRemoteDeviceListener {
        void onFound(String deviceId);

        void onLost(String deviceId);

        void onUpdate(String deviceId);
    }

    public interface RelayAppCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    public interface MediaRelayCallback {
        void onVolumeChanged(String deviceId, int volume);
    }

    private MiuiSynergySdk() {
    }

    public static MiuiSynergySdk getInstance() {
        return INSTANCE;
    }

    public static Uri getUriFor(String key) {
        return Uri.withAppendedPath(SETTINGS_URI, key);
    }

    public IBinder getAliveBinder(Context context) {
        return null;
    }

    public int getInt(Context context, Uri uri, int defaultValue) {
        return defaultValue;
    }

    public void addRemoteDeviceListener(Context context, IRemoteDeviceListener listener) {
    }

    public void setRemoteDeviceListener(Context context, IRemoteDeviceListener listener) {
    }

    public void removeRemoteDeviceListener(Context context, IRemoteDeviceListener listener) {
    }

    public List<RemoteDeviceInfo> queryRemoteDevices(Context context, boolean includeOffline) {
        List<RemoteDeviceInfo> devices = new ArrayList<>();
        if (!MirrorManager.isInstalled(context)) {
            return devices;
        }
        for (String entry : System.getProperty("mirror.devices", "").split(";")) {
            String[] parts = entry.split("\\|");
            if (parts.length == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("id", parts[0]);
                bundle.putString("device_id", parts[0]);
                bundle.putString("display_name", parts[1]);
                bundle.putString("platform", parts[2]);
                bundle.putBoolean("is_support_send_app", true);
                devices.add(new RemoteDeviceInfo(bundle));
            }
        }
        return devices;
    }

    public List<RemoteDeviceInfo> queryAllRemoteDevices(Context context, boolean includeOffline) {
        return queryRemoteDevices(context, includeOffline);
    }

    public RemoteDeviceInfo queryRemoteDevice(Context context, String deviceId) {
        for (RemoteDeviceInfo device : queryRemoteDevices(context, false)) {
            if (TextUtils.equals(device.getId(), deviceId)) {
                return device;
            }
        }
        return null;
    }

    public List<RemoteDeviceInfo> queryMirrorDesktopDevices(Context context) {
        return new ArrayList<>();
    }

    /** No mirror desktop is shown, so there is no desktop info. */
    public <T> T queryMirrorDesktopInfo(Context context) {
        return null;
    }

    /** A known device runs this same program: its package is this program's as installed here. */
    public PackageInfo getRemotePackageInfo(Context context, String packageName, String deviceId) {
        if (queryRemoteDevice(context, deviceId) == null || !context.getPackageName().equals(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getShareStatus(Context context) {
        return null;
    }

    public void setShareCallback(Context context, String processName, MirrorShareCallback callback) {
    }

    public void startShare(Context context, String deviceId, boolean start) {
    }

    public int getShowMirrorType(Context context, String deviceId) {
        return 0;
    }

    public List<String> getSubScreenPackageList(Context context) {
        return new ArrayList<>();
    }

    public String getLatestSubScreenPackageName(Context context, String deviceId) {
        return null;
    }

    public boolean getRemoteDeviceStatus(Context context, String deviceId, int function) {
        return false;
    }

    public void setMirrorDeviceStatusCallback(Context context, String deviceId,
            MirrorDeviceStatusCallback callback) {
    }

    public boolean isSplitWindow(Context context) {
        return false;
    }

    public boolean isFreedomWindow(Context context) {
        return false;
    }

    public boolean isSupportSendApp(Context context, String packageName) {
        return false;
    }

    public boolean isSupportSendApp(Context context, String packageName, String platform) {
        return false;
    }

    public boolean isSupportSendAppToPhone(Context context, String packageName) {
        return false;
    }

    public boolean isSupportMacSidecar(Context context) {
        return false;
    }

    public boolean isShowMirrorFromPhone(Context context) {
        return false;
    }

    public boolean isTakingPhoto(Context context, String deviceId) {
        return false;
    }

    public void registerTakePhotoCallback(Context context, MirrorTakePhotoCallback callback) {
    }

    public void unregisterTakePhotoCallback(Context context, MirrorTakePhotoCallback callback) {
    }

    public void registerMediaRelayCallback(Context context, MediaRelayCallback callback) {
    }

    public void unregisterMediaRelayCallback(Context context, MediaRelayCallback callback) {
    }

    public int startMediaRelay(Context context, String deviceId) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public int stopMediaRelay(Context context, String deviceId) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public int setMediaRelayVolume(Context context, String deviceId, int volume) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public void enableMirror(Context context, String deviceId, int value) {
    }

    public void closeMirrorFromClient(Context context) {
    }

    public void closeRemoteDeviceMirror3(Context context, String deviceId) {
    }

    public void openRemoteDeviceMirror3(Context context, String deviceId, RelayAppCallback callback) {
        fail(callback);
    }

    public void openRemoteDeviceMirrorByBtMac(Context context, String bluetoothMac, int mode,
            RelayAppCallback callback) {
        fail(callback);
    }

    public void openRemoteDeviceMirrorByBtMac(Context context, String bluetoothMac, int mode,
            RelayAppCallback callback, boolean abilityLyra) {
        fail(callback);
    }

    public void startRemoteMainMirrorDisplay(Context context, String deviceId,
            RelayAppCallback callback) {
        fail(callback);
    }

    public void launchAppFromPendingIntentSink(Context context, String deviceId, String packageName,
            RelayAppCallback callback) {
        fail(callback);
    }

    public void sendAppToRemoteDevice(Context context, String deviceId, int taskId,
            String packageName, String appName, String ref, RelayAppCallback callback) {
        fail(callback);
    }

    public void sendAppToRemoteDevice(Context context, String deeplink, int supportScheme,
            String deviceId, String deviceName, String ref, boolean newTask,
            RelayAppCallback callback) {
        fail(callback);
    }

    private static void fail(RelayAppCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_SERVICE_UNAVAILABLE);
        }
    }
}
