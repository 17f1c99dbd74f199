/*
 * Finds the ANCS service and its data-source, control-point and notification-source
 * characteristics on a GATT, then keeps them. It performs the two writes the link uses: turning on
 * notifications through a characteristic's CCCD, and writing a command to the control point. It
 * also tracks the largest write payload derived from the MTU. writeControlPoint cannot send until
 * initializeService has found the control point, because that field stays null until then.
 */
package com.xiaomi.dist.pairservice.core.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.utils.PairServiceDefine;

import java.util.Objects;

public final class AncsServiceHandler {
    private static final String TAG = "AncsServiceHandler";

    // 默认 MTU 为 23，可写入的数据最大长度为 MTU 减去 ATT 头，且不超过 512。
    public static final int ATT_MAX_SIZE = 512;
    /**
     * Three bytes of each ATT write go to the opcode and the handle, which is why the payload
     * limit is the MTU minus this value.
     */
    public static final int ATT_HEADER = 3;
    /**
     * Per instance, like sMTU, so updateMtu changes the write limit only for this handler.
     */
    private int sDataMaxSize = 20;
    private int sMTU = 23;

    @Nullable
    private BluetoothGattCharacteristic mDataSourceChar;
    @Nullable
    private BluetoothGattCharacteristic mControlPointChar;
    @Nullable
    private BluetoothGattCharacteristic mNotificationSourceChar;

    @Nullable
    BluetoothGattCharacteristic getControlPointChar() {
        return mControlPointChar;
    }

    int getDataMaxSize() {
        return sDataMaxSize;
    }

    @Nullable
    BluetoothGattCharacteristic getDataSourceChar() {
        return mDataSourceChar;
    }

    @Nullable
    BluetoothGattCharacteristic getNotificationSourceChar() {
        return mNotificationSourceChar;
    }

    /**
     * Returns false if the service or any of the three characteristics is missing. The fields are
     * assigned before the check, so after a partial failure the ones that were found stay set.
     */
    boolean initializeService(@NonNull BluetoothGatt gatt) {
        Objects.requireNonNull(gatt, "BluetoothGatt cannot be null");
        BluetoothGattService ancsService = gatt.getService(PairServiceDefine.UUID_ANCS_SERVICE);
        if (ancsService == null) {
            Log.e(TAG, "ANCS service not found");
            return false;
        }

        mDataSourceChar = ancsService.getCharacteristic(
                PairServiceDefine.UUID_ANCS_CHAR_DATA_SOURCE);
        mControlPointChar = ancsService.getCharacteristic(
                PairServiceDefine.UUID_ANCS_CHAR_CONTROL_POINT);
        mNotificationSourceChar = ancsService.getCharacteristic(
                PairServiceDefine.UUID_ANCS_CHAR_NOTIFICATION_SOURCE);

        if (mDataSourceChar == null || mControlPointChar == null || mNotificationSourceChar == null) {
            Log.e(TAG, "Required ANCS characteristics not found");
            return false;
        }
        Log.d(TAG, "ANCS service initialized successfully");
        return true;
    }

    void updateMtu(int mtu) {
        sMTU = mtu;
        // Example: an MTU of 185 gives min(182, 512) = 182 bytes, and 517 gives min(514, 512) =
        // 512.
        sDataMaxSize = Integer.min(mtu - ATT_HEADER, ATT_MAX_SIZE);
        Log.i(TAG, "MTU updated to: " + mtu + ", max data size: " + sDataMaxSize);
    }

    @SuppressLint("MissingPermission")
    boolean writeCCCD(@NonNull BluetoothGatt gatt, @Nullable BluetoothGattCharacteristic char1) {
        Objects.requireNonNull(gatt, "BluetoothGatt cannot be null");
        if (char1 == null) {
            Log.e(TAG, "Invalid GATT connection or characteristic");
            return false;
        }

        try {
            // Notifications are enabled on the local side first. The descriptor write below then
            // asks the remote device to send them.
            if (!gatt.setCharacteristicNotification(char1, true)) {
                Log.e(TAG, "Failed to set characteristic notification");
                return false;
            }

            BluetoothGattDescriptor descriptor = char1.getDescriptor(
                    PairServiceDefine.UUID_CCCD);
            if (descriptor == null) {
                Log.e(TAG, "Descriptor not found for characteristic: " + char1.getUuid());
                return false;
            }

            // The writeDescriptor overload that takes a value exists from API 33. Below that, this
            // method returns false without writing the descriptor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int result = gatt.writeDescriptor(descriptor,
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                Log.i(TAG, "writeCCCD result: " + result);
                return result == BluetoothGatt.GATT_SUCCESS;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Error enabling notification", e);
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    boolean writeControlPoint(@NonNull BluetoothGatt gatt, @NonNull byte[] data) {
        Objects.requireNonNull(gatt, "BluetoothGatt cannot be null");
        Objects.requireNonNull(data, "Data cannot be null");
        // With the default limit of 20, a 21-byte command is rejected here. Nothing is split into
        // chunks.
        if (data.length > sDataMaxSize) {
            Log.e(TAG, "Data length exceeds maximum size");
            return false;
        }

        if (mControlPointChar == null) {
            Log.e(TAG, "Control point characteristic not found");
            return false;
        }

        try {
            // WRITE_TYPE_DEFAULT asks for a write with response. GATT_SUCCESS here means the write
            // was accepted for sending, not that the remote device confirmed it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int result = gatt.writeCharacteristic(
                        mControlPointChar, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                Log.i(TAG, "writeControlPoint result: " + result);
                return result == BluetoothGatt.GATT_SUCCESS;
            }
            Log.e(TAG, "writeControlPoint SDK version error " + Build.VERSION.SDK_INT);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Error writing control point", e);
            return false;
        }
    }
}
