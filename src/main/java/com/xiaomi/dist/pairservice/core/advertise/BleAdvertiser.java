/*
 * Runs a timed BLE advertisement that is not connectable and not scannable, and that carries the
 * fixed manufacturer data in mBeaconData. The public startAdvertising checks permission and the
 * adapter, then clears the handler queue. It starts at interval 160, restarts at interval 400
 * after 10 s and stops after 60 s in total. Each start goes through the private overload, which
 * first stops the set tied to the shared mAdvSetCallback and then starts a new one. The adapter is
 * looked up once, in the constructor.
 */
package com.xiaomi.dist.pairservice.core.advertise;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertisingSet;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.utils.BluetoothUtils;

import java.util.Objects;

public class BleAdvertiser {
    private static final String TAG = "BleAdvertiser";

    // Advertising intervals: 160 (≈100ms), 400 (≈250ms)
    private static final int HIGH_FREQUENCY_ADVERTISE_TIME = 10 * 1000; // 10s
    /**
     * This phase is measured from the switch, not from the start, so the stop task is posted at
     * 10000 + 50000 = 60000 ms after startAdvertising.
     */
    private static final int MEDIUM_FREQUENCY_ADVERTISE_TIME = 50 * 1000; // 50s

    @NonNull
    private final Context mContext;
    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Sent unchanged as manufacturer-specific data in every phase; only the interval differs
     * between phases.
     */
    private final byte[] mBeaconData = {
            0x02, 0x15, 0x00, 0x00, (byte) 0xFC, 0x66, 0x00, 0x00, 0x10,
            0x00, (byte) 0x80, 0x00, 0x00, (byte) 0x80, 0x5F, (byte) 0x9B,
            0x34, (byte) 0xFB, 0x00, 0x64, 0x00, 0x01, (byte) 0xC5
    };

    public BleAdvertiser(@NonNull Context context) {
        // The application context is stored, so this object does not hold on to the caller's
        // component.
        mContext = Objects.requireNonNull(context.getApplicationContext());
        initializeBluetooth();
    }

    @SuppressLint("MissingPermission")
    public void startAdvertising() {
        if (!BluetoothUtils.hasBluetoothAdvertisePermission(mContext)) {
            Log.e(TAG, "Permission denied");
            return;
        }

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "BluetoothAdapter is null or is not enabled");
            return;
        }

        // The null token removes every pending task on this handler. A second call therefore
        // restarts the full 60 s cycle, and a stop posted by an earlier call cannot cut the new
        // cycle short.
        mHandler.removeCallbacksAndMessages(null);

        // The first phase starts synchronously on the caller's thread; the later phases run from
        // the main-thread handler.
        startAdvertising(160);
        // Switch to medium frequency after 10s
        mHandler.postDelayed(() -> startAdvertising(400), HIGH_FREQUENCY_ADVERTISE_TIME);
        // Stop after 60s in total
        mHandler.postDelayed(this::stopAdvertising, MEDIUM_FREQUENCY_ADVERTISE_TIME + HIGH_FREQUENCY_ADVERTISE_TIME);
    }

    @SuppressLint("MissingPermission")
    private void startAdvertising(int interval) {
        // The adapter is not rechecked here, so this relies on the public startAdvertising having
        // found it non-null and enabled; the delayed call at 400 relies on that same earlier
        // check.
        BluetoothLeAdvertiser bluetoothAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothAdvertiser == null) {
            Log.e(TAG, "BluetoothLeAdvertiser is null");
            return;
        }

        // Android takes the interval in units of 0.625 ms.
        AdvertisingSetParameters parameters = makeParamNoSys(interval);
        AdvertiseData advertiseData = new AdvertiseData.Builder().addManufacturerData(0x4C, mBeaconData).build();

        try {
            // First stop any existing advertising set to avoid conflicts
            bluetoothAdvertiser.stopAdvertisingSet(mAdvSetCallback);
            // The three nulls mean no scan response, no periodic parameters and no periodic data.
            // The same callback instance is passed on every restart, so stopAdvertisingSet can
            // always find the current set by that instance.
            bluetoothAdvertiser.startAdvertisingSet(parameters, advertiseData, null, null, null, mAdvSetCallback);
        } catch (Exception e) {
            // A failure is only logged; any switch or stop already queued on mHandler still runs
            // later.
            Log.e(TAG, "Start advertising failed: " + e);
        }
    }

    /**
     * Shared by every start and stop call, so it acts as the handle for the one advertising set;
     * it only logs the start status and the stop.
     */
    private final AdvertisingSetCallback mAdvSetCallback = new AdvertisingSetCallback() {
        @Override
        public void onAdvertisingSetStarted(AdvertisingSet advertisingSet, int txPower, int status) {
            Log.d(TAG, "onAdvertisingSetStarted: " + status);
        }

        @Override
        public void onAdvertisingSetStopped(AdvertisingSet advertisingSet) {
            Log.d(TAG, "onAdvertisingSetStopped");
        }
    };

    private void initializeBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(
                Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "BluetoothManager is null");
            return;
        }
        // May still be null when the device has no Bluetooth adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private AdvertisingSetParameters makeParamNoSys(int interval) {
        // Legacy mode makes the set use standard advertising packets, not extended ones; with no
        // connect and no scan requests accepted, it only broadcasts.
        return new AdvertisingSetParameters.Builder().setConnectable(false).setLegacyMode(true).setScannable(false)
                .setTxPowerLevel(AdvertisingSetParameters.TX_POWER_HIGH).setInterval(interval).build();
    }

    /**
     * Leaves the handler queue untouched; only the public startAdvertising clears pending tasks.
     */
    @SuppressLint("MissingPermission")
    public void stopAdvertising() {
        if (!BluetoothUtils.hasBluetoothAdvertisePermission(mContext)) {
            Log.e(TAG, "Permission denied");
            return;
        }

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "BluetoothAdapter is null or is not enabled");
            return;
        }

        BluetoothLeAdvertiser bluetoothAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothAdvertiser == null) {
            Log.e(TAG, "BluetoothLeAdvertiser is null");
            return;
        }

        // Ends whichever set was last started with mAdvSetCallback, whatever its interval.
        bluetoothAdvertiser.stopAdvertisingSet(mAdvSetCallback);
    }
}
