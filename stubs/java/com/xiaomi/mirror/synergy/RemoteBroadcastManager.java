// Stand-in for the vendor mirror and synergy SDK: sends broadcasts to remote devices through the
// system mirror app. The remote devices are those the mirror app knows (MiuiSynergySdk: the run's
// `mirror.devices`), and each runs this same program in this process, so a broadcast sent to one is
// delivered to this program's receivers as from that device: its identifier is
// "<device id>/<sending package>", as the mirror app marks what it hands on. A broadcast without a
// device goes to every known device. Without the mirror app, to a device it does not know, or with
// no device to reach, a send fails with a nonzero code.
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mirror.MirrorManager;
import com.xiaomi.mirror.RemoteDeviceInfo;

import java.util.List;

public class RemoteBroadcastManager {
    /** Result of a send: the mirror service is not available. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;
    /** Result of a send: no remote device of that id (or none at all) is known. */
    public static final int ERROR_DEVICE_NOT_FOUND = -2;

    private final Context mContext;

    private RemoteBroadcastManager(Context context) {
        mContext = context;
    }

    public static RemoteBroadcastManager getInstance(Context context) {
        return new RemoteBroadcastManager(context.getApplicationContext());
    }

    public int sendBroadcast(Intent intent) {
        if (!MirrorManager.isInstalled(mContext)) {
            return ERROR_SERVICE_UNAVAILABLE;
        }
        List<RemoteDeviceInfo> devices = MiuiSynergySdk.getInstance().queryRemoteDevices(mContext, false);
        for (RemoteDeviceInfo device : devices) {
            deliver(intent, device.getId());
        }
        return devices.isEmpty() ? ERROR_DEVICE_NOT_FOUND : 0;
    }

    public int sendBroadcastAsDevice(Intent intent, String deviceId) {
        if (!MirrorManager.isInstalled(mContext)) {
            return ERROR_SERVICE_UNAVAILABLE;
        }
        if (MiuiSynergySdk.getInstance().queryRemoteDevice(mContext, deviceId) == null) {
            return ERROR_DEVICE_NOT_FOUND;
        }
        deliver(intent, deviceId);
        return 0;
    }

    private void deliver(Intent intent, String fromDeviceId) {
        Intent received = new Intent(intent);
        received.setIdentifier(fromDeviceId + "/" + mContext.getPackageName());
        mContext.sendBroadcast(received);
    }
}
