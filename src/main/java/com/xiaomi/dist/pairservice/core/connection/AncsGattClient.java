/*
 * Wraps one device's ANCS GATT link. It builds a service handler and a GattConnectionManager, and
 * gives the manager its own subscription and data callbacks. Events from those callbacks go out to
 * three listener lists (subscription results, received data and send results) and to one global
 * subscription callback supplied at construction. connect allows a single automatic retry after a
 * failure. sendData writes control-point bytes through the shared service handler. Failures found
 * locally, such as a refused connect or a missing GATT, are fed into the same callback methods
 * that GATT events use, so listeners see one path for both.
 */
package com.xiaomi.dist.pairservice.core.connection;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.DeviceInfo;
import com.xiaomi.dist.pairservice.common.IDataReceiver;
import com.xiaomi.dist.pairservice.common.ISendResult;
import com.xiaomi.dist.pairservice.common.ISubscribeResult;
import com.xiaomi.dist.pairservice.core.device.PairDevice;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;
import com.xiaomi.dist.pairservice.core.utils.MyRemoteCallbackList;
import com.xiaomi.dist.utils.SafeCallback;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class AncsGattClient {
    private static final String TAG = "AncsGattClient";
    /**
     * Retry budget for one connect request. connect resets it to 1. The first failure swaps it to
     * 0 and retries once, and a second failure finds 0 and is reported.
     */
    @NonNull
    private final AtomicInteger mRetryCount = new AtomicInteger(1);

    @NonNull
    private final MyRemoteCallbackList<ISubscribeResult> mSubCallback = new MyRemoteCallbackList<>();
    @NonNull
    private final MyRemoteCallbackList<IDataReceiver> mDataReceivers = new MyRemoteCallbackList<>();
    @NonNull
    private final MyRemoteCallbackList<ISendResult> mSendResults = new MyRemoteCallbackList<>();
    @NonNull
    private final Context mContext;
    @NonNull
    private final String mDeviceId;
    @NonNull
    private final AncsServiceHandler mServiceHandler;
    @NonNull
    private final GattConnectionManager mConnectionManager;

    /**
     * Receives connection events from the manager's GATT callback, and also from connectInternal
     * and disconnect when they fail locally.
     */
    private final AncsCallbacks.AncsSubCallback mAncsSubCallback = new AncsCallbacks.AncsSubCallback() {
        @Override
        public void onAncsConnected(@NonNull String deviceId) {
            Log.d(TAG, "onAncsConnected " + deviceId);
            Objects.requireNonNull(deviceId, "deviceId is null");
            // Status 1 with "success" marks a completed subscription. The subscription listeners
            // are told before the global callback.
            mSubCallback.broadcast(r -> SafeCallback.callback(() -> r.onResult(deviceId, 1, "success")));
            mGlobalSubCallback.onAncsConnected(deviceId);
        }

        @Override
        public void onAncsDisconnected(@NonNull String deviceId, int status) {
            Log.d(TAG, "onAncsDisconnected " + deviceId + " " + status);
            Objects.requireNonNull(deviceId, "deviceId is null");
            // A disconnect goes only to the global callback; the subscription listeners are not
            // told.
            mGlobalSubCallback.onAncsDisconnected(deviceId, status);
            PairDevice device = PairDeviceManager.getInstance(mContext).getDevice(deviceId);
            // Data receivers are killed only when the device is known and has no sub tag. An
            // unknown device, or one that still has a sub tag, keeps its receivers registered.
            if (device != null && !device.hasSubTag()) {
                mDataReceivers.kill();
            }
        }

        @Override
        public void onAncsConnectFailed(@NonNull String deviceId, int status) {
            Log.e(TAG, "onAncsConnectFailed " + deviceId + " " + status);
            Objects.requireNonNull(deviceId, "deviceId is null");

            // Trace: after connect() the count is 1, so the first failure sets it to 0 and calls
            // connectInternal again. That call may fail synchronously and re-enter this method,
            // where it finds 0 and falls through to report the failure.
            if (mRetryCount.compareAndSet(1, 0)) {
                Log.d(TAG, "Retry connect ancs");
                connectInternal();
                return;
            }

            // Status 0 with "failed" is sent only once the single retry has been used up.
            mSubCallback.broadcast(r -> SafeCallback.callback(() -> r.onResult(deviceId, 0, "failed")));
            PairDevice device = PairDeviceManager.getInstance(mContext).getDevice(deviceId);
            if (device != null && !device.hasSubTag()) {
                mDataReceivers.kill();
            }

            // Notify global callback
            mGlobalSubCallback.onAncsConnectFailed(deviceId, status);
        }
    };

    /**
     * Passes ANCS payloads and control-point write outcomes on to the registered listeners. The
     * same instance is handed to the manager's GATT callback.
     */
    private final AncsCallbacks.DataCallback mDataCallback = new AncsCallbacks.DataCallback() {

        @Override
        public void onAncsDataSourceReceived(@NonNull String deviceId, @NonNull byte[] data) {
            Log.d(TAG, "onAncsDataSourceReceived: " + deviceId + ", data length: " + data.length);
            Objects.requireNonNull(deviceId, "deviceId is null");
            // Type 2 marks data-source payloads; the notification-source handler below uses type
            // 1.
            onReceived(deviceId, 2, data);
        }

        @Override
        public void onAncsNotificationSourceReceived(@NonNull String deviceId, @NonNull byte[] data) {
            Log.d(TAG, "onAncsNotificationSourceReceived: " + deviceId + ", data length: " + data.length);
            Objects.requireNonNull(deviceId, "deviceId is null");
            onReceived(deviceId, 1, data);
        }

        @Override
        public void onAncsControlPointWriteState(@NonNull String deviceId, int status, @NonNull String reason) {
            Log.d(TAG, "onAncsControlPointWriteState: " + deviceId + ", state: " + status
                    + ", reason: " + reason);
            Objects.requireNonNull(deviceId, "deviceId is null");
            Objects.requireNonNull(reason, "reason is null");
            // Local failures from sendData (status -1) arrive here as well, so send-result
            // listeners get every outcome through one path.
            mSendResults.broadcast(r -> SafeCallback.callback(() -> r.onResult(deviceId, status, reason)));
            // The send-result list is killed after every result, whether the write failed locally
            // or was reported by the GATT callback.
            mSendResults.kill();
        }

        // Data from a device that PairDeviceManager does not know is dropped. Otherwise a
        // DeviceInfo is built from the stored name, type and address and sent with the payload to
        // each receiver.
        private void onReceived(@NonNull String deviceId, int type, @NonNull byte[] data) {
            PairDevice device = PairDeviceManager.getInstance(mContext).getDevice(deviceId);
            if (device == null) {
                return;
            }
            String deviceName = device.getDeviceName();
            int deviceType = device.getDeviceType();
            String bleMac = device.getDeviceAddress();
            DeviceInfo dInfo = new DeviceInfo(deviceId, deviceName, bleMac, deviceType);
            mDataReceivers.broadcast(
                    r -> SafeCallback.callback(() -> r.onReceiveData(dInfo, type, data)));
        }
    };

    /**
     * Assigned in the constructor before the GattConnectionManager, which can trigger the
     * callbacks above, is created.
     */
    @NonNull
    private final AncsCallbacks.AncsSubCallback mGlobalSubCallback;

    public AncsGattClient(@NonNull Context context, @NonNull String deviceId,
            @NonNull AncsCallbacks.AncsSubCallback subCallback) {
        super();
        Objects.requireNonNull(context, "context is null");
        mContext = context;
        Objects.requireNonNull(deviceId, "deviceId is null");
        mDeviceId = deviceId;
        Objects.requireNonNull(subCallback, "subCallback is null");
        mGlobalSubCallback = subCallback;

        // One handler instance is shared: the manager's GATT callback receives it and sendData
        // writes through it, so both use the same characteristics and size limit.
        mServiceHandler = new AncsServiceHandler();
        mConnectionManager = new GattConnectionManager(context, deviceId, mServiceHandler,
                mAncsSubCallback, mDataCallback);
    }

    public void connect() {
        // Resets the retry budget so each outside connect gets one automatic retry. Internal
        // retries call connectInternal directly and skip this reset.
        mRetryCount.set(1);
        connectInternal();
    }

    private void connectInternal() {
        Log.d(TAG, "Connecting to device: " + mDeviceId);
        // The manager returns 0 when it could not start (no device record, no adapter, or
        // connectGatt failed). It returns 1 when connecting, already connecting or already
        // connected. A 0 becomes a connect-failed event with status 0, which can set off the
        // retry.
        if (mConnectionManager.connect() == 0) {
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, 0);
        }
    }

    public void disconnect() {
        Log.d(TAG, "Disconnecting from device: " + mDeviceId);
        // 0 means there was no GATT or closing it threw. Listeners still receive a disconnected
        // event with status 0.
        if (mConnectionManager.disconnect() == 0) {
            mAncsSubCallback.onAncsDisconnected(mDeviceId, 0);
        }
    }

    public void handleBluetoothOff() {
        // When not connected, the state is forced to disconnected. The manager's connect returns
        // early while the state reads connecting, which would otherwise block the next connect.
        if (isAncsConnected()) {
            disconnect();
        } else {
            mConnectionManager.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public boolean isAncsConnected() {
        return mConnectionManager.isAncsConnected();
    }

    public void addSubCallback(@NonNull ISubscribeResult cb) {
        Objects.requireNonNull(cb, "callback is null");
        Log.d(TAG, "Adding subscription callback for device: " + mDeviceId);
        mSubCallback.register(cb);
    }

    public void removeSubCallback(@NonNull ISubscribeResult cb) {
        mSubCallback.unregister(cb);
    }

    /**
     * Kills the whole subscription list, not just one callback.
     */
    public void clearSubCallback() {
        mSubCallback.kill();
    }

    public void addDataReceiver(@NonNull IDataReceiver receiver) {
        Objects.requireNonNull(receiver, "dataReceiver is null");
        Log.d(TAG, "Adding dataReceiver for device: " + mDeviceId);
        mDataReceivers.register(receiver);
    }

    public void removeDataReceiver(@NonNull IDataReceiver receiver) {
        mDataReceivers.unregister(receiver);
    }

    public void sendData(@NonNull byte[] data) {
        Log.d(TAG, "SendData: " + mDeviceId);
        Objects.requireNonNull(data, "data is null");
        // A missing GATT is reported as status -1 through the data callback, the same way a
        // rejected write is.
        if (mConnectionManager.getConnectedGatt() == null) {
            Log.e(TAG, "GATT connection is null");
            mDataCallback.onAncsControlPointWriteState(mDeviceId, -1,
                    "GATT connection is null");
            return;
        }

        // On success sendData broadcasts nothing itself. mDataCallback is also held by the
        // manager's GATT callback.
        if (!mServiceHandler.writeControlPoint(mConnectionManager.getConnectedGatt(), data)) {
            Log.e(TAG, "Failed to write control point data");
            mDataCallback.onAncsControlPointWriteState(mDeviceId, -1,
                    "Failed to write control point data");
        }
    }

    public void addSendResultCallback(@NonNull ISendResult callback) {
        Objects.requireNonNull(callback, "callback is null");
        Log.d(TAG, "Adding sendResult callback for device: " + mDeviceId);
        mSendResults.register(callback);
    }

    public void removeSendResultCallback(@NonNull ISendResult callback) {
        mSendResults.unregister(callback);
    }
}
