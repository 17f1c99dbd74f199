/*
 * Runs the GATT client setup for ANCS and routes later traffic. Connect leads to discoverServices.
 * Then initializeService runs and the data-source CCCD is written. When that write completes, the
 * notification-source CCCD is written. When that one completes, the connection is marked
 * CONNECTED, onAncsConnected fires and an MTU of 512 is requested once. Any failed step calls
 * closeConnection and reports onAncsConnectFailed: -2001 for connect, -2005 for discovery, -2002
 * for init and -2007 for a CCCD write. Incoming notifications go to DataCallback by characteristic
 * UUID. A control-point write result is reported as 1/"success" or -1/"failed".
 */
package com.xiaomi.dist.pairservice.core.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.utils.PairServiceDefine;

import java.util.Objects;
import java.util.UUID;

/**
 * This class implements the GATT client callback specifically for ANCS (Apple Notification Center Service)
 * communication with iOS devices.
 */
public final class AncsGattCallback extends BluetoothGattCallback {
    private static final String TAG = "AncsGattCallback";

    /**
     * Requested at most once per connection, after both notifications are enabled; the result
     * comes back in onMtuChanged.
     */
    private static final int MTU_MAX_SIZE = 512;

    @NonNull
    private final AncsServiceHandler mServiceHandler;
    @NonNull
    private final AncsCallbacks.AncsSubCallback mAncsSubCallback;
    @NonNull
    private final AncsCallbacks.DataCallback mDataCallback;

    @NonNull
    private final String mDeviceId;
    /**
     * Cleared in onConnected and set only by a successful onMtuChanged, so a failed exchange lets
     * a later notification-source write request the MTU again.
     */
    private boolean isMtuExchanged = false;

    /**
     * This class only sets CONNECTED or DISCONNECTED. The CONNECTING value checked in
     * onDisconnected must come from another caller of setConnectionState.
     */
    private int mGattClientConnectState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Creates a new AncsGattCallback.
     *
     * @param deviceId        Device ID of the iOS device
     * @param serviceHandler  Service handler for ANCS operations
     * @param ancsSubCallback Callback for connection state changes
     * @param dataCallback    Callback for receiving notification data
     */
    public AncsGattCallback(@NonNull String deviceId, @NonNull AncsServiceHandler serviceHandler,
            @NonNull AncsCallbacks.AncsSubCallback ancsSubCallback,
            @NonNull AncsCallbacks.DataCallback dataCallback) {
        mDeviceId = Objects.requireNonNull(deviceId, "Device ID cannot be null");
        mServiceHandler = Objects.requireNonNull(serviceHandler, "Service handler cannot be null");
        mAncsSubCallback = Objects.requireNonNull(ancsSubCallback, "Subscription callback cannot be null");
        mDataCallback = Objects.requireNonNull(dataCallback, "Data callback cannot be null");
    }

    @Override
    public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic,
            @NonNull byte[] value) {
        // Changes on any other characteristic are ignored.
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(PairServiceDefine.UUID_ANCS_CHAR_NOTIFICATION_SOURCE)) {
            mDataCallback.onAncsNotificationSourceReceived(mDeviceId, value);
        } else if (uuid.equals(PairServiceDefine.UUID_ANCS_CHAR_DATA_SOURCE)) {
            mDataCallback.onAncsDataSourceReceived(mDeviceId, value);
        }
    }

    @Override
    public void onCharacteristicWrite(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic,
            int status) {
        // Writes to other characteristics produce no callback.
        if (characteristic.getUuid().equals(PairServiceDefine.UUID_ANCS_CHAR_CONTROL_POINT)) {
            Log.d(TAG, "Control point write status: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mDataCallback.onAncsControlPointWriteState(mDeviceId, 1, "success");
            } else {
                mDataCallback.onAncsControlPointWriteState(mDeviceId, -1, "failed");
            }
        }
    }

    @Override
    public void onConnectionStateChange(@NonNull BluetoothGatt gatt, int status, int newState) {
        Log.d(TAG, "Connection state changed: " + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            onConnected(gatt, status);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            onDisconnected(gatt, status);
        }
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        // The log converts units: the interval is in 1.25 ms steps and the timeout in 10 ms steps.
        // For example, interval 24 prints 30.0ms and timeout 500 prints 5000ms.
        Log.i(TAG, "onConnectionUpdated interval=" + interval + "(" + interval * 1.25 + "ms)" + " " + "latency="
                + latency + "(evts)" + " " + "timeout=" + timeout + "(" + timeout * 10 + "ms)" + " " + "status="
                + status);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDescriptorWrite(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattDescriptor descriptor, int status) {
        UUID uuid = descriptor.getCharacteristic().getUuid();
        // A failed write on either CCCD aborts the whole setup with -2007.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            closeConnection(gatt);
            Log.e(TAG, "Descriptor write failed: " + status + " " + uuid);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2007);
            return;
        }

        if (uuid.equals(PairServiceDefine.UUID_ANCS_CHAR_DATA_SOURCE)) {
            Log.i(TAG, "Data source notification enabled");
            // The second CCCD write is chained from the first one's completion, because a GATT
            // client has only one operation outstanding at a time. The data source is always
            // enabled before the notification source.
            if (!mServiceHandler.writeCCCD(gatt, mServiceHandler.getNotificationSourceChar())) {
                Log.e(TAG, "Failed to enable notification source notification");
                closeConnection(gatt);
                mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2007);
            }
        } else if (uuid.equals(PairServiceDefine.UUID_ANCS_CHAR_NOTIFICATION_SOURCE)) {
            Log.i(TAG, "Notification source enabled");
            // The link only counts as connected once both notifications are enabled, not when the
            // GATT link itself comes up.
            setConnectionState(BluetoothProfile.STATE_CONNECTED);
            mAncsSubCallback.onAncsConnected(mDeviceId);

            if (!isMtuExchanged) {
                Log.i(TAG, "requestMtu " + MTU_MAX_SIZE);
                gatt.requestMtu(MTU_MAX_SIZE);
            }

            Log.i(TAG, "requestConnectionPriority to low");
        }
    }

    @Override
    public void onMtuChanged(@NonNull BluetoothGatt gatt, int mtu, int status) {
        Log.i(TAG, "MTU changed: " + mtu + ", status: " + status);
        // On failure isMtuExchanged stays false and the handler keeps its previous MTU.
        if (BluetoothGatt.GATT_SUCCESS != status) {
            return;
        }

        // Update MTU size in service handler
        isMtuExchanged = true;
        mServiceHandler.updateMtu(mtu);
    }

    @Override
    public void onPhyRead(@NonNull BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        Log.i(TAG, "onPhyRead txPhy=" + txPhy + " rxPhy=" + rxPhy + " status=" + status);
    }

    @Override
    public void onPhyUpdate(@NonNull BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        Log.i(TAG, "onPhyUpdate txPhy=" + txPhy + " rxPhy=" + rxPhy + " status=" + status);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServiceChanged(@NonNull BluetoothGatt gatt) {
        Log.w(TAG, "OnServiceChanged");
        // Re-enables the local notification routing for both characteristics after the peer
        // changes its services; it does not write the CCCDs again.
        if (getConnectionState() != BluetoothProfile.STATE_DISCONNECTED
                && getConnectionState() != BluetoothProfile.STATE_DISCONNECTING) {

            gatt.setCharacteristicNotification(mServiceHandler.getDataSourceChar(), true);
            gatt.setCharacteristicNotification(mServiceHandler.getNotificationSourceChar(), true);
        }
    }

    @Override
    public void onServicesDiscovered(@NonNull BluetoothGatt gatt, int status) {
        Log.d(TAG, "Services discovered, status: " + status);

        Objects.requireNonNull(gatt, "Gatt client is null");

        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "Service discovery failed");
            closeConnection(gatt);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2005);
            return;
        }

        // initializeService must succeed before getDataSourceChar and getNotificationSourceChar
        // are used.
        if (!mServiceHandler.initializeService(gatt)) {
            Log.e(TAG, "Failed to initialize ANCS service");
            closeConnection(gatt);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2002);
            return;
        }

        if (!mServiceHandler.writeCCCD(gatt, mServiceHandler.getDataSourceChar())) {
            Log.e(TAG, "Failed to enable data source notification");
            closeConnection(gatt);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2007);
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void closeConnection(@Nullable BluetoothGatt gatt) {
        if (gatt == null) {
            Log.e(TAG, "Disconnect failed, gatt client is null");
            return;
        }

        try {
            gatt.disconnect();
            gatt.close();
        } catch (Exception e) {
            Log.e(TAG, "Close connection failed", e);
        } finally {
            setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void onConnected(@NonNull BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "GATT connection error: " + status);
            closeConnection(gatt);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2001);
            return;
        }

        Log.d(TAG, "Connected to GATT server");
        // Cleared for each new link, so the MTU is requested again on every connection.
        isMtuExchanged = false;

        try {
            // A false return means discovery never started; otherwise the result arrives in
            // onServicesDiscovered.
            if (!gatt.discoverServices()) {
                Log.e(TAG, "Failed to start service discovery");
                closeConnection(gatt);
                mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2005);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Security exception during service discovery", e);
            closeConnection(gatt);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2005);
        }
    }

    private void onDisconnected(@NonNull BluetoothGatt gatt, int status) {
        // A drop while still CONNECTING is reported as a failed connect (-2001); any other drop is
        // reported as a disconnect (-2000).
        if (getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
            Log.e(TAG, "Connection failed during connecting state: " + status);
            closeConnection(gatt);
            mAncsSubCallback.onAncsConnectFailed(mDeviceId, -2001);
        } else {
            Log.d(TAG, "Disconnected from GATT server");
            closeConnection(gatt);
            mAncsSubCallback.onAncsDisconnected(mDeviceId, -2000);
        }
    }

    /**
     * Gets the current GATT client connection state.
     *
     * @return Current connection state
     */
    synchronized int getConnectionState() {
        // Synchronized with setConnectionState and closeConnection, so a read sees the latest
        // state written from any thread.
        return mGattClientConnectState;
    }

    /**
     * Sets the GATT client connection state.
     *
     * @param state New connection state
     */
    synchronized void setConnectionState(int state) {
        mGattClientConnectState = state;
    }
}
