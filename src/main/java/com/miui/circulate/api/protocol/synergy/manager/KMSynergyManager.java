/*
 * Tracks keyboard-and-mouse sharing with a remote device through the SDK's share API and reports
 * it as KM messages. The event is 1 when a connect or close starts, 2 when sharing is on, 0 when
 * it is off, and -1 on timeout. connectKMSynergy and closeKMSynergy send 1, start the timeout
 * timer and call startShare on a background task. The share callback stops the timer, sends 0 for
 * each device it tracked before, then tracks the new status value as the connected device. If the
 * timer fires first, onTimeout shows a toast and sends -1.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.protocol.synergy.ProcessUtils;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.synergy.R;
import com.xiaomi.mirror.synergy.MirrorShareCallback;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.ArrayList;
import java.util.List;

import circulate.logutil.CirculateLog;
import synergy.SynergyListener;
import synergy.SynergyMessage;
import util2.RegionUtils;
import util2.TaskExecutor;
import util2.TimeoutTimer;

/**
 * KM协同管理
 */
@AutoService(SynergyManager.class)
public class KMSynergyManager extends SynergyManager implements TimeoutTimer.TimeoutListener {
    final String TAG = "KMSynergyManager";
    /**
     * Ids currently reported as connected; getKMStatus adds without checking, so the list can hold
     * duplicates.
     */
    private final List<String> kmSynergyDeviceList = new ArrayList<>();
    /**
     * A single message object reused by every method; each one overwrites remoteDeviceId before
     * sending it.
     */
    private final SynergyMessage mMKSynergyDevice = new SynergyMessage();
    private TimeoutTimer mTimeoutHandler;
    private MiuiSynergySdk mMiuiSynergySdk;

    /**
     * status is the id of the device being shared with, or empty when sharing stopped.
     */
    private final MirrorShareCallback kmSynergyCallback = status -> {
        CirculateLog.logDebug(TAG, "kmSynergy status change : " + status);
        // Stopping the timer first keeps onTimeout from sending -1 after a real answer has
        // arrived.
        mTimeoutHandler.stop();

        // iterate over a copy, entries are removed while notifying
        new ArrayList<>(kmSynergyDeviceList).forEach(deviceId -> {
            SynergyMessage device = new SynergyMessage();
            device.remoteDeviceId = deviceId;
            sendMessage(ProtocolType.KM, 0, device);
            kmSynergyDeviceList.remove(deviceId);
        });

        // Example: tracked [A] and status "B" sends 0 for A, leaves the list as [B] and sends 2
        // with id B. An empty status sends 0 for A and then 0 again with the shared message, whose
        // id is still the last one set.
        if (TextUtils.isEmpty(status)) {
            kmSynergyDeviceList.clear();
        } else {
            mMKSynergyDevice.remoteDeviceId = status;
            kmSynergyDeviceList.add(status);
        }
        sendMessage(ProtocolType.KM, TextUtils.isEmpty(status) ?
                0 : 2, mMKSynergyDevice);
    };

    public void closeKMSynergy(String deviceId) {
        mMKSynergyDevice.remoteDeviceId = deviceId;
        sendMessage(ProtocolType.KM, 1, mMKSynergyDevice);
        CirculateLog.logDebug(TAG, "closeKMSynergy:start disConnect！");
        // The timer starts before startShare(false), so a stop request that never calls back still
        // ends in onTimeout.
        TaskExecutor.submit(() -> {
            try {
                mTimeoutHandler.start();
                mMiuiSynergySdk.startShare(mContext, deviceId, false);
            } catch (Exception e) {
                CirculateLog.logWarning(TAG, "closeKMSynergy miui+ not support" + e);
            }
        });
    }

    public void connectKMSynergy(String deviceId) {
        mMKSynergyDevice.remoteDeviceId = deviceId;
        sendMessage(ProtocolType.KM, 1, mMKSynergyDevice);
        CirculateLog.logDebug(TAG, "connectkmSynergy:start connect！");
        TaskExecutor.submit(() -> {
            try {
                // The callback is set again before each connect, so it is in place even if the
                // attempt in registerListener failed.
                mMiuiSynergySdk.setShareCallback(mContext, ProcessUtils.getProcessName(mContext),
                        kmSynergyCallback);
                mTimeoutHandler.start();
                mMiuiSynergySdk.startShare(mContext, deviceId, true);
            } catch (Throwable e) {
                // On failure the device is reported off (0) and removed from tracking.
                sendMessage(ProtocolType.KM, 0, mMKSynergyDevice);
                kmSynergyDeviceList.remove(deviceId);
                CirculateLog.logWarning(TAG, "connectKMSynergy miui+ not support" + e);
            }
        });
    }

    /**
     * Returns 1 only when the SDK's share status equals deviceId, and then also sends 2 and tracks
     * the id. Any other status returns 0, sends 0 and untracks the id. An SDK exception returns 0
     * and sends nothing.
     */
    public int getKMStatus(String deviceId) {
        try {
            String deviceName = mMiuiSynergySdk.getShareStatus(mContext);
            mMKSynergyDevice.remoteDeviceId = deviceId;

            if (TextUtils.isEmpty(deviceName)) {
                sendMessage(ProtocolType.KM, 0, mMKSynergyDevice);
                kmSynergyDeviceList.remove(mMKSynergyDevice.remoteDeviceId);
                return 0;
            } else {
                if (deviceId.equals(deviceName)) {
                    sendMessage(ProtocolType.KM, 2, mMKSynergyDevice);
                    kmSynergyDeviceList.add(mMKSynergyDevice.remoteDeviceId);
                    return 1;
                } else {
                    sendMessage(ProtocolType.KM, 0, mMKSynergyDevice);
                    kmSynergyDeviceList.remove(mMKSynergyDevice.remoteDeviceId);
                    return 0;
                }
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "getKMStatus miui+ not support " + e);
        }
        return 0;
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.KM;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mTimeoutHandler = new TimeoutTimer(this);
        mMiuiSynergySdk = MiuiSynergySdk.getInstance();
    }

    @Override
    public boolean isSynergy(String deviceId) {
        CirculateLog.logDebug(TAG, "isKMSynergy deviceId: " + CirculateLog.sanitize(deviceId == null
                ? "" : deviceId));
        try {
            // Apart from overwriting the shared message's id, this check changes no state; a null
            // deviceId with a non-empty status throws NPE, which is caught and gives false.
            mMKSynergyDevice.remoteDeviceId = deviceId;
            String shareStatus = MiuiSynergySdk.getInstance().getShareStatus(mContext);
            CirculateLog.logDebug(TAG, "isKMSynergy shareStatus: " + CirculateLog.sanitize(shareStatus == null
                    ? "" : shareStatus));
            if (TextUtils.isEmpty(shareStatus)) {
                return false;
            } else if (deviceId.equals(shareStatus)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "isKMSynergy miui+ not support" + e);
        }
        return false;
    }

    @Override
    public void onTimeout() {
        // The region chooses the toast text; the -1 message carries whichever device id was set
        // last.
        if (RegionUtils.isInternational()) {
            Toast.makeText(mContext, R.string.km_synergy_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.km_synergy_error_china, Toast.LENGTH_SHORT).show();
        }
        sendMessage(ProtocolType.KM, -1, mMKSynergyDevice);
    }

    @Override
    public void registerListener(SynergyListener listener) {
        super.registerListener(listener);
        try {
            mMiuiSynergySdk.setShareCallback(mContext, ProcessUtils.getProcessName(mContext),
                    this.kmSynergyCallback);
        } catch (Throwable e) {
            CirculateLog.logWarning(TAG, "KM miui+ not support" + e);
        }
    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
        try {
            // Passing null clears the share callback registered for this process name.
            mMiuiSynergySdk.setShareCallback(mContext,
                    ProcessUtils.getProcessName(mContext), null);
        } catch (Throwable e) {
            CirculateLog.logWarning(TAG, "KM miui+ not support" + e);
        }
    }
}
