/*
 * Receives data from paired devices and turns ANCS traffic into local notifications.
 * Notification-source events arrive as type 1: removals cancel the shown notification, and
 * qualifying new events queue an attribute request in a per-device SourceDataHandler. Type 2
 * data-source replies may come in pieces, which are buffered per device until NotificationParser
 * reports them complete, then parsed, checked against the shared subscription map and passed to
 * NotificationPresenter. A device's SourceDataHandler is dropped when a result arrives and its
 * queue is empty.
 */
package com.xiaomi.dist.xntc.core.handler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.NotificationPresenter;
import com.xiaomi.dist.notification.handler.data.NotificationData;
import com.xiaomi.dist.notification.handler.data.SourceDeviceInfo;
import com.xiaomi.dist.pairservice.common.DeviceInfo;
import com.xiaomi.dist.pairservice.common.IDataReceiver;
import com.xiaomi.dist.pairservice.kit.PairKitManager;
import com.xiaomi.dist.xntc.core.data.AncsNotificationData;
import com.xiaomi.dist.xntc.core.data.AncsNotificationSource;
import com.xiaomi.dist.xntc.core.device.XntcDevice;
import com.xiaomi.dist.xntc.core.parser.NotificationParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationHandler extends IDataReceiver.Stub {
    /**
     * These are the dataType values onReceiveData acts on; a call with any other type is logged
     * and otherwise ignored.
     */
    private static final int ANCS_NP_DATA_SOURCE = 2;
    private static final int ANCS_NP_NOTIFICATION_SOURCE = 1;
    private static final String TAG = "NotificationHandler";
    private final PairKitManager mPairKitManager;
    private final NotificationParser mNotificationParser;
    private final NotificationPresenter mNotificationPresenter;
    /**
     * Held by reference from the constructor and read on every data reply, so subscription changes
     * made by its owner apply to the next notification.
     */
    private final Map<String, XntcDevice> mDeviceSubInfoList;
    /**
     * One request queue per device ID, created on the first valid source event and removed by
     * handleTaskResult once that queue is empty.
     */
    private final Map<String, SourceDataHandler> mTaskHandlerMap = new ConcurrentHashMap<>();
    /**
     * Holds partial data-source bytes between calls. Buffers are keyed by device ID, so fragments
     * join in arrival order per device.
     */
    private final Map<String, byte[]> mPendingDataMap = new ConcurrentHashMap<>();

    public NotificationHandler(
            @NonNull Context context,
            @NonNull PairKitManager pairKitManager,
            @NonNull Map<String, XntcDevice> deviceSubInfoList) {
        mPairKitManager = pairKitManager;
        mNotificationParser = new NotificationParser(context);
        mNotificationPresenter = new NotificationPresenter(context);
        mDeviceSubInfoList = deviceSubInfoList;
    }

    /**
     * Copies the display fields only; the command ID and message size of the ANCS data are not
     * carried over.
     */
    private NotificationData buildNotificationData(
            @NonNull DeviceInfo deviceInfo, @NonNull AncsNotificationData data) {
        return NotificationData.builder().setDeviceInfo(convertDeviceInfo(deviceInfo))
                .setNotificationUid(data.getNotificationUid())
                .setAppIdentifier(data.getAppIdentifier()).setTitle(data.getTitle())
                .setSubtitle(data.getSubtitle()).setMessage(data.getMessage())
                .setDate(data.getDate()).setPositiveActionLabel(data.getPositiveActionLabel())
                .setNegativeActionLabel(data.getNegativeActionLabel()).build();
    }

    private SourceDeviceInfo convertDeviceInfo(@NonNull DeviceInfo deviceInfo) {
        return new SourceDeviceInfo(deviceInfo.getDeviceId(), deviceInfo.getDeviceName(),
                deviceInfo.getDeviceAddress(), deviceInfo.getDeviceType());
    }

    /**
     * Synchronized so that reading, merging and storing a device's pending buffer cannot
     * interleave between two concurrent calls.
     */
    private synchronized void handleNotificationData(
            @NonNull DeviceInfo deviceInfo, @NonNull byte[] data) {
        byte[] fullData;
        String deviceId = deviceInfo.getDeviceId();
        // A chunk that is complete on its own is parsed directly and replaces, rather than
        // extends, any fragment already pending for the device.
        if (mNotificationParser.isDataComplete(data)) {
            fullData = data;
            mPendingDataMap.put(deviceId, fullData);
        } else {
            byte[] pendingData = mPendingDataMap.get(deviceId);
            // Appends the chunk to what is pending: for example, 10 pending bytes plus a 6-byte
            // chunk give a 16-byte buffer, which is tested again and kept if still incomplete.
            fullData = pendingData != null ? mergeData(pendingData, data) : data;
            mPendingDataMap.put(deviceId, fullData);
            if (!mNotificationParser.isDataComplete(fullData)) {
                Log.d(TAG, "data is not complete");
                return;
            }
        }

        AncsNotificationData ancsNotificationData =
                mNotificationParser.parseNotificationData(fullData);
        // The buffer is cleared after every parse attempt, even a failed one, so the next reply
        // from this device starts from empty.
        mPendingDataMap.remove(deviceId);

        if (ancsNotificationData == null) {
            Log.w(TAG, "Notification data is null");
            return;
        }

        Log.d(TAG, ancsNotificationData.toString());

        // Notifications from apps the device has not subscribed are dropped after parsing.
        if (!isAppSubscribed(deviceInfo.getDeviceId(),
                ancsNotificationData.getAppIdentifier())) {
            Log.w(TAG, String.format("App %s is not subscribed",
                    ancsNotificationData.getAppIdentifier()));
            return;
        }

        NotificationData notificationData =
                buildNotificationData(deviceInfo, ancsNotificationData);
        mNotificationPresenter.handlerNotification(notificationData);
    }

    private void handleNotificationSource(@NonNull DeviceInfo deviceInfo, @NonNull byte[] data) {
        AncsNotificationSource ancsNotificationSource =
                mNotificationParser.parseNotificationSource(data);
        if (ancsNotificationSource == null) {
            Log.w(TAG, "Notification source data is null");
            return;
        }

        Log.d(TAG, ancsNotificationSource.toString());
        // event ID 2: the notification was removed on the source device
        if (ancsNotificationSource.getEventID() == 2) {
            mNotificationPresenter
                    .cancelNotification(deviceInfo.getDeviceId(),
                            ancsNotificationSource.getNotificationUID());
            return;
        }
        if (!isValidNotification(ancsNotificationSource)) {
            Log.d(TAG, "notification is not valid");
            return;
        }

        // Reusing the device's handler keeps its requests in one queue, so they are sent one at a
        // time.
        SourceDataHandler taskHandler = mTaskHandlerMap.get(deviceInfo.getDeviceId());
        if (taskHandler == null) {
            taskHandler =
                    new SourceDataHandler(deviceInfo.getDeviceId(), this::handleTaskResult,
                            mPairKitManager);
            mTaskHandlerMap.put(deviceInfo.getDeviceId(), taskHandler);
        }
        taskHandler.handleSourceData(ancsNotificationSource);
    }

    /**
     * Called by SourceDataHandler after each send result, timeout or queue overflow; if this
     * handler is removed, a later source event creates a fresh one.
     */
    private void handleTaskResult(@NonNull String deviceId, int code) {
        Log.d(TAG, "handleTaskResult deviceId" + deviceId + " code " + code);
        SourceDataHandler taskHandler = mTaskHandlerMap.get(deviceId);
        if (taskHandler == null) {
            Log.w(TAG, "handleTaskResult: taskHandler is null");
            return;
        }
        if (!taskHandler.hasTasks()) {
            mTaskHandlerMap.remove(deviceId);
        }
    }

    /**
     * True only when the device is known, its subscribed flag is set, and some app in its list has
     * exactly this package name.
     */
    private boolean isAppSubscribed(@NonNull String deviceId, @NonNull String packageName) {
        XntcDevice device = mDeviceSubInfoList.get(deviceId);
        return device != null && device.isSubscribed() && device.getSubscribedAppList().stream()
                .anyMatch(appInfo -> appInfo.getPackageName().equals(packageName));
    }

    private boolean isValidNotification(@NonNull AncsNotificationSource notification) {
        // event ID 0: newly added notification
        boolean isEventIdVaild = notification.getEventID() == 0;
        // event flag bit 4: pre-existing notification
        boolean isEventFlagVaild = (notification.getEventFlag() & 4) != 0;
        // Only categories 1, 4 and 0 pass. For example, event 0 with flags 0 and category 4 is
        // valid, while the same event with flags 4 is rejected.
        boolean isCategoryIDVaild = notification.getCategoryID() == 1
                || notification.getCategoryID() == 4
                || notification.getCategoryID() == 0;
        return isEventIdVaild && !isEventFlagVaild && isCategoryIDVaild;
    }

    /**
     * Keeps order, old bytes first and then the new ones, so 3 bytes plus 2 give a 5-byte array.
     */
    private byte[] mergeData(@NonNull byte[] old, @NonNull byte[] add) {
        byte[] byteArr = new byte[old.length + add.length];
        System.arraycopy(old, 0, byteArr, 0, old.length);
        System.arraycopy(add, 0, byteArr, old.length, add.length);
        return byteArr;
    }

    @Override
    public void onReceiveData(
            @NonNull final DeviceInfo deviceInfo, int dataType, @NonNull final byte[] data) {
        Log.d(TAG,
                "onReceiveData: deviceId = " + deviceInfo.getDeviceId() + ", type = " + dataType);
        if (dataType == ANCS_NP_NOTIFICATION_SOURCE) {
            handleNotificationSource(deviceInfo, data);
        }
        if (dataType == ANCS_NP_DATA_SOURCE) {
            handleNotificationData(deviceInfo, data);
        }
    }
}
