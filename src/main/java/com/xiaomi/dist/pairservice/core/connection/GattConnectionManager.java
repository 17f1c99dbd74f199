/*
 * Owns the BluetoothGatt for one paired device and starts LE connect and disconnect requests on
 * it. The connection state lives in the AncsGattCallback built here, which also receives the GATT
 * events. connect and disconnect read that state to skip redundant requests and set the in-between
 * CONNECTING or DISCONNECTING value themselves. Both return 1 when a request has started or is
 * already under way, and 0 on failure; AncsGattClient turns a 0 into a failure or disconnect
 * event. The state readers and writers synchronize on this instance, so their checks and updates
 * do not interleave.
 */
package com.xiaomi.dist.pairservice.core.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.device.PairDevice;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;

import java.util.Objects;

public final class GattConnectionManager {
    private static final String TAG = "GattConnectionManager";
    @NonNull
    private final Context mContext;
    @NonNull
    private final String mDeviceId;
    @NonNull
    private final AncsGattCallback mGattCallback;
    /**
     * Null when the context has no Bluetooth service; connect then returns 0.
     */
    @Nullable
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by connect and cleared by a successful disconnect. AncsGattClient reads it to decide
     * whether sendData can write.
     */
    @Nullable
    private BluetoothGatt mConnectedGatt;

    public GattConnectionManager(@NonNull Context context, @NonNull String deviceId,
                                 @NonNull AncsServiceHandler serviceHandler,
                                 @NonNull AncsCallbacks.AncsSubCallback subCallback,
                                 @NonNull AncsCallbacks.DataCallback dataCallback) {
        Objects.requireNonNull(context, "Context cannot be null");
        Objects.requireNonNull(deviceId, "Device ID cannot be null");
        Objects.requireNonNull(serviceHandler, "Service handler cannot be null");
        Objects.requireNonNull(subCallback, "ANCS subscription callback cannot be null");
        Objects.requireNonNull(dataCallback, "Data callback cannot be null");

        this.mContext = context;
        this.mDeviceId = deviceId;
        // The callback receives the service handler and both client callbacks, so GATT events
        // reach AncsGattClient without going back through this class.
        this.mGattCallback = new AncsGattCallback(deviceId, serviceHandler, subCallback, dataCallback);
        this.mBluetoothAdapter = getBluetoothAdapter();
    }

    @Nullable
    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(
                Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    /**
     * Reads the state held by the GATT callback; the manager keeps no copy of its own.
     */
    private synchronized int getConnectionState() {
        return mGattCallback.getConnectionState();
    }

    @SuppressLint("MissingPermission")
    public synchronized int connect() {
        // An in-progress or existing connection returns 1 without a new connectGatt, so a repeated
        // connect does not open a second GATT.
        if (getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
            Log.i(TAG, "Connecting already " + mDeviceId);
            return 1;
        }

        if (getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            Log.i(TAG, "Connected already " + mDeviceId);
            return 1;
        }

        // The stored device record supplies the BLE address; without a record there is nothing to
        // connect to.
        PairDevice device = PairDeviceManager.getInstance(mContext).getDevice(mDeviceId);
        if (device == null) {
            Log.e(TAG, "Device address is null: " + mDeviceId);
            return 0;
        }
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth adapter not available");
            return 0;
        }
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(
                device.getDeviceAddress());
        if (bluetoothDevice == null) {
            Log.e(TAG, "iPhone device is null");
            return 0;
        }

        try {
            // autoConnect is false, so this is a direct connection attempt rather than a
            // background one, over LE transport.
            mConnectedGatt = bluetoothDevice.connectGatt(mContext, false, mGattCallback,
                    BluetoothDevice.TRANSPORT_LE);
            if (mConnectedGatt == null) {
                Log.e(TAG, "Connect failed, gatt client is null");
                return 0;
            }
            // CONNECTING is set only after connectGatt returns a GATT. CONNECTED is not set
            // anywhere in this class.
            setConnectionState(BluetoothProfile.STATE_CONNECTING);
        } catch (Exception e) {
            Log.e(TAG, "Connect failed", e);
            return 0;
        }
        Log.d(TAG, "Connecting to device: " + mDeviceId);
        return 1;
    }

    @SuppressLint("MissingPermission")
    public synchronized int disconnect() {
        // With no GATT there is nothing to close, and a 0 lets the client report the disconnect
        // itself.
        if (mConnectedGatt == null) {
            Log.e(TAG, "Disconnect failed, gatt client is null");
            return 0;
        }

        // Disconnecting or already disconnected returns 1 without touching the GATT.
        if (getConnectionState() == BluetoothProfile.STATE_DISCONNECTING) {
            Log.i(TAG, "Disconnecting already " + mDeviceId);
            return 1;
        }

        if (getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i(TAG, "Disconnected already " + mDeviceId);
            return 1;
        }

        // Set to DISCONNECTING first. DISCONNECTED is not set anywhere in this class, so reaching
        // it depends on the callback or on setConnectionState.
        setConnectionState(BluetoothProfile.STATE_DISCONNECTING);
        try {
            mConnectedGatt.disconnect();
            // close releases the GATT client right after disconnect. Clearing the field means a
            // later connect builds a new one, and a repeated disconnect returns 0.
            mConnectedGatt.close();
            mConnectedGatt = null;
        } catch (Exception e) {
            Log.e(TAG, "Disconnect failed", e);
            return 0;
        }
        Log.d(TAG, "Disconnecting from device: " + mDeviceId);
        return 1;
    }

    @Nullable
    public BluetoothGatt getConnectedGatt() {
        return mConnectedGatt;
    }

    public boolean isAncsConnected() {
        Log.i(TAG, "isAncsConnected " + getConnectionState());
        // Only STATE_CONNECTED counts; connecting or disconnecting reads as not connected.
        return getConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * AncsGattClient.handleBluetoothOff uses this to force DISCONNECTED when no link is up.
     * connect and disconnect use it to set their in-between states.
     */
    public synchronized void setConnectionState(int state) {
        mGattCallback.setConnectionState(state);
    }
}
