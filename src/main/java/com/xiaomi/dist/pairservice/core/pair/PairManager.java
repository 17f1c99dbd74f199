/*
 * Manages Bluetooth bonding for devices known to PairDeviceManager and exposes it over binder as a
 * process-wide singleton. handlePair records the device id and address in PairDeviceManager. It
 * then answers at once if the device is already bonded; otherwise it stores the caller's
 * IPairResult under the device id and starts createBond. A bond-state broadcast receiver
 * registered in the constructor later finds the device by address, notifies the registered
 * IBondStateChangeListeners, and answers the stored callback when a bonding attempt ends. Results
 * reach callbacks on a thread pool with code 1 for success, 0 for failure and -1 for missing
 * permissions.
 */
package com.xiaomi.dist.pairservice.core.pair;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.IBondStateChangeListener;
import com.xiaomi.dist.pairservice.common.IPairManager;
import com.xiaomi.dist.pairservice.core.device.PairDevice;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;
import com.xiaomi.dist.pairservice.core.permission.PermissionUtils;
import com.xiaomi.dist.pairservice.core.service.IPairResult;
import com.xiaomi.dist.pairservice.core.utils.BluetoothUtils;
import com.xiaomi.dist.pairservice.core.utils.MyRemoteCallbackList;
import com.xiaomi.dist.utils.SafeCallback;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配对管理
 */
public final class PairManager extends IPairManager.Stub {
    private static final String TAG = "PairManager";
    /**
     * Intent extra key for the unbond reason; the value read with it is only written to the log.
     */
    private static final String ACTION_EXTRA_UNBOND_REASON = "android.bluetooth.device.extra.REASON";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile PairManager sInstance;
    @Nullable
    private final BluetoothAdapter mBluetoothAdapter;
    @NonNull
    private final Context mContext;
    @NonNull
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    @NonNull
    private final Map<String, IPairResult> mPairCallbacks = new ConcurrentHashMap<>();
    @NonNull
    private final MyRemoteCallbackList<IBondStateChangeListener>
            mBondStateChangeListeners = new MyRemoteCallbackList<>();
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1, which matches no BOND_* value, so such an event only
            // reaches listeners and never answers a pair callback.
            int cpBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            int cpPreBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            int cpUnBondReason = intent.getIntExtra(ACTION_EXTRA_UNBOND_REASON, -1);
            BluetoothDevice device;
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                Log.e(TAG, "BluetoothDevice is null");
                return;
            }
            // Events are dropped without the connect permission because handleBondStateChanged
            // reads the device name and address.
            if (!BluetoothUtils.hasBluetoothConnectPermission(mContext)) {
                Log.e(TAG, "Bluetooth connect permission is not granted");
                return;
            }
            handleBondStateChanged(cpPreBondState, cpBondState, cpUnBondReason, device);
        }
    };

    /**
     * Runs once, from getInstance. The adapter stays null when the Bluetooth system service is
     * unavailable, and in that case getBluetoothDevice returns null.
     */
    private PairManager(@NonNull Context context) {
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        registerReceiver();
    }

    private void addPairCallback(@NonNull String deviceId, @NonNull IPairResult pairCallback) {
        mPairCallbacks.put(deviceId, pairCallback);
    }

    /**
     * Hands the result to the thread pool so the binder call does not run on the caller's thread;
     * a RemoteException or any other exception from the client is logged and swallowed.
     */
    private void asyncCallback(@Nullable IPairResult pairCallback, int errCode, @NonNull String errMsg) {
        if (pairCallback == null) {
            Log.e(TAG, "Pair callback is null, cannot call onResult");
            return;
        }
        mExecutorService.submit(
                () -> {
                    try {
                        pairCallback.onResult(errCode, errMsg);
                    } catch (Exception e) {
                        Log.e(TAG, "Error during pairCallback.onResult", e);
                    }
                });
    }

    /**
     * Returns null when there is no adapter. getRemoteDevice rejects malformed addresses with an
     * exception, which is why handlePair checks the address before calling this.
     */
    @Nullable
    private BluetoothDevice getBluetoothDevice(@NonNull String address) {
        Objects.requireNonNull(address);
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth adapter is null");
            return null;
        }
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        if (bluetoothDevice == null) {
            Log.e(TAG, "Bluetooth device is null");
            return null;
        }
        return bluetoothDevice;
    }

    /**
     * Only the first caller's context is used; later calls get the existing instance whatever
     * context they pass.
     */
    public static PairManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (PairManager.class) {
                if (sInstance == null) {
                    sInstance = new PairManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Called from the receiver with the previous and new bond states; the reason is only logged.
     */
    @SuppressLint("MissingPermission")
    private void handleBondStateChanged(int oldState, int newState, int reason,
                                        @NonNull BluetoothDevice bluetoothDevice) {
        Log.i(TAG, "BondStateChanged  oldState=" + oldState + " newState=" + newState + " reason=" + reason
                + " name=" + bluetoothDevice.getName());
        PairDeviceManager pairDeviceManager = PairDeviceManager.getInstance(mContext);
        PairDevice pairDevice = pairDeviceManager.getDeviceByAddress(bluetoothDevice.getAddress());
        // Bond changes of devices that PairDeviceManager does not know are ignored entirely, so
        // listeners hear only about devices registered through handlePair or elsewhere in that
        // manager.
        if (pairDevice == null) {
            Log.e(TAG, "Device not found for address");
            return;
        }
        // Each listener call is wrapped in SafeCallback, so one failing client does not stop the
        // broadcast to the others.
        mBondStateChangeListeners.broadcast(listener ->
                SafeCallback.callback(() ->
                        listener.onBondStateChanged(pairDevice.getDeviceId(), oldState, newState)));
        // Only the end of a bonding attempt answers the callback. For example, BOND_BONDING to
        // BOND_BONDED gives code 1 "success" and a rename, while BOND_BONDING to BOND_NONE gives
        // code 0 "fail" and marks the device unbonded.
        if (oldState == BluetoothDevice.BOND_BONDING) {
            String message;
            boolean isSuccess = newState == BluetoothDevice.BOND_BONDED;
            message = isSuccess ? "success" : "fail";
            pairDevice.setBonded(isSuccess);
            // Removing the callback means a later broadcast cannot answer it twice; if none was
            // stored, such as for a bond not started by handlePair, asyncCallback just logs.
            IPairResult pairCallback = removePairCallback(pairDevice.getDeviceId());
            asyncCallback(pairCallback, isSuccess ? 1 : 0, message);
            if (isSuccess) {
                // Sets the system alias to the name stored in PairDeviceManager.
                renameDevice(bluetoothDevice, pairDevice.getDeviceName());
            }
        } else if (oldState == BluetoothDevice.BOND_BONDED && newState == BluetoothDevice.BOND_NONE) {
            // Losing an existing bond drops the device record, so later lookups by id or address
            // find nothing until it is paired again.
            pairDeviceManager.removeDevice(pairDevice.getDeviceId());
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // RECEIVER_EXPORTED is passed only on API levels above TIRAMISU; older levels use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private IPairResult removePairCallback(@NonNull String deviceId) {
        return mPairCallbacks.remove(deviceId);
    }

    /**
     * Calls BluetoothDevice.setAlias(String) through reflection; any failure, including a missing
     * method or a security exception, is logged and the bond result stands.
     */
    private void renameDevice(@NonNull BluetoothDevice bluetoothDevice,  @NonNull String name) {
        try {
            Method createBondMethod;
            createBondMethod = BluetoothDevice.class.getMethod("setAlias",
                    new Class[] {String.class});
            createBondMethod.invoke(bluetoothDevice, name);
            Log.d(TAG, "setAlias: " + name);
        } catch (Exception e) {
            Log.e(TAG, "Error setAlias", e);
        }
    }

    /**
     * Listeners are held in the remote callback list and receive every later bond change of known
     * devices.
     */
    @Override
    public void addBondStateChangeListener(@NonNull IBondStateChangeListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Adding BondStateChangeListener: " + listener);
        mBondStateChangeListeners.register(listener);
    }

    /**
     * The order matters: the device record is saved with its address before bonding starts,
     * because the bond broadcast finds the device by address. Address and permission failures
     * answer the callback without touching PairDeviceManager.
     */
    public void handlePair(@NonNull String deviceId, @NonNull IPairResult pairCallback,
                           @NonNull String deviceAddress) {
        Log.d(TAG, "handlePair deviceId = " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(deviceAddress, "deviceAddress is null");
        // Code -1 is used only here; every other failure reports 0.
        if (!PermissionUtils.checkPermission(mContext, PermissionUtils.permissions)) {
            asyncCallback(pairCallback, -1, "Permission denied, please grant Bluetooth permissions");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Log.e(TAG, "Invalid bluetooth address");
            asyncCallback(pairCallback, 0, "Invalid bluetooth address");
            return;
        }
        PairDeviceManager pairDeviceManager = PairDeviceManager.getInstance(mContext);
        // An existing record gets the new address and is stored again, so a device that moved to
        // another address is still matched by the receiver.
        PairDevice pairDevice = pairDeviceManager.getDevice(deviceId);
        if (pairDevice == null) {
            pairDevice = pairDeviceManager.createPairDevice(deviceId, deviceAddress);
        } else {
            pairDevice.setDeviceAddress(deviceAddress);
            pairDeviceManager.putDevice(deviceId, pairDevice);
        }
        // The record has already been saved at this point, so it stays even when no Bluetooth
        // device can be obtained.
        BluetoothDevice bluetoothDevice = getBluetoothDevice(deviceAddress);
        if (bluetoothDevice == null) {
            asyncCallback(pairCallback, 0, "Bluetooth device is null");
            return;
        }
        // The bonded flag is refreshed from the live bond state rather than trusted from the
        // stored record.
        pairDevice.setBonded(bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED);
        if (pairDevice.isBonded()) {
            asyncCallback(pairCallback, 1, "success");
        } else {
            // Calls the method IgnorePairDialog on this provider with the device address as its
            // argument; the returned Bundle is not used.
            Uri uri = Uri.parse("content://com.android.bluetooth.ble.app.headsetdata.provider");
            mContext.getContentResolver().call(uri, "IgnorePairDialog", bluetoothDevice.getAddress(), null);
            // The callback is stored before createBond so that a broadcast arriving right after
            // bonding starts can find and answer it.
            addPairCallback(deviceId, pairCallback);
            // A bond already in progress ends in a broadcast that answers this callback.
            if (!bluetoothDevice.createBond() && bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDING
                    && mPairCallbacks.remove(deviceId, pairCallback)) {
                // This line is reached only when createBond failed, no bond is in progress, and
                // the two-argument remove still found this same callback. If the receiver had
                // already taken it, remove returns false, so the caller is answered only once.
                asyncCallback(pairCallback, 0, "fail");
            }
        }
    }

    /**
     * Looks the address up in PairDeviceManager and then asks Bluetooth for the live bond state;
     * an unknown id gives false.
     */
    @Override
    public boolean isBonded(@NonNull String deviceId) {
        Log.d(TAG, "isBonded: " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        PairDevice pairDevice = PairDeviceManager.getInstance(mContext).getDevice(deviceId);
        if (pairDevice == null) {
            return false;
        }
        return isBondedByAddress(pairDevice.getDeviceAddress());
    }

    /**
     * Returns false for a null address, a missing connect permission, or a missing adapter or
     * device; otherwise it returns true only when the bond state is BOND_BONDED.
     */
    @SuppressLint("MissingPermission")
    public boolean isBondedByAddress(@Nullable String deviceAddress) {
        if (deviceAddress == null) {
            return false;
        }
        if (!BluetoothUtils.hasBluetoothConnectPermission(mContext)) {
            Log.e(TAG, "Bluetooth connect permission is not granted");
            return false;
        }
        BluetoothDevice bluetoothDevice = getBluetoothDevice(deviceAddress);
        return bluetoothDevice != null && bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * Unregistered listeners receive no further bond-state broadcasts.
     */
    @Override
    public synchronized void removeBondStateChangeListener(@NonNull IBondStateChangeListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Removing BondStateChangeListener: " + listener);
        mBondStateChangeListeners.unregister(listener);
    }
}
