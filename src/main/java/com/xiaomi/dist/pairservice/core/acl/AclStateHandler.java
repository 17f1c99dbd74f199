/*
 * Tracks which Bluetooth LE devices have a live ACL link and reports link and adapter changes to
 * an IAclStateCallback. The constructor registers one broadcast receiver for adapter-state and ACL
 * connect/disconnect broadcasts, then seeds aclConnectedList by probing known and bonded devices.
 * Each broadcast is handed to a single-thread executor, so events are handled one at a time in
 * arrival order. Handlers update the shared address set and map addresses to device ids through
 * XntcDeviceManager before calling back. isAclConnected reads that set by device id, and
 * startLyraAdv/stopLyraAdv toggle an advertising policy that an atomic flag tracks.
 */
package com.xiaomi.dist.pairservice.core.acl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.pairservice.core.device.XntcDevice;
import com.xiaomi.dist.pairservice.core.device.XntcDeviceManager;
import com.xiaomi.dist.utils.Log;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * AclStateHandler
 * <p>Manage the bluetooth LE ACL connection status and the lyra Apple advertising.</p>
 * <p>1. Monitor bluetooth state changes and ACL connection events.</p>
 * <p>2. Start or stop lyra advertising through the networking policy.</p>
 */
public final class AclStateHandler {

    private static final String TAG = "AclStateHandler";
    private static final int BLUETOOTH_STATE_RESTRICT = 17;
    @NonNull
    private final Context mContext;
    @Nullable
    private final BluetoothAdapter mBluetoothAdapter;
    @NonNull
    private final XntcDeviceManager mXntcDeviceMgr;
    @NonNull
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    @NonNull
    private final IAclStateCallback mCallback;
    @NonNull
    private final AtomicBoolean mIsLyraAppleAdvStarted = new AtomicBoolean(false);
    @NonNull
    private final Set<String> aclConnectedList = ConcurrentHashMap.newKeySet();
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread; the work moves to the executor so the main thread
            // is not blocked and event order is kept.
            mExecutorService.execute(() -> {
                final String action = intent.getAction();
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    handleAclEvent(context, intent, true);
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    handleAclEvent(context, intent, false);
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    handleBtOnOff(intent);
                }
            });
        }
    };

    /**
     * AclStateHandler constructor
     *
     * @param ctx      context
     * @param callback callback
     */
    public AclStateHandler(@NonNull Context ctx, @NonNull IAclStateCallback callback) {
        // The application context is kept so the receiver registration below is not tied to the
        // lifecycle of the caller's context.
        this.mContext = Objects.requireNonNull(ctx.getApplicationContext());
        this.mCallback = Objects.requireNonNull(callback);
        final BluetoothManager btManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter stays null when the Bluetooth service is unavailable; initAclConnectedList
        // then skips seeding.
        this.mBluetoothAdapter = btManager == null ? null : btManager.getAdapter();
        this.mXntcDeviceMgr = XntcDeviceManager.getInstance(mContext);
        // The receiver is registered before seeding, so an ACL event that arrives during the probe
        // is still queued and applied on the executor.
        registerAclBroadReceiver();
        initAclConnectedList();
    }

    private void handleAclConnected(@NonNull String deviceAddress) {
        Log.i(TAG, "handleAclConnected");
        // The address is recorded even when the manager has no matching device, so a device added
        // to the manager later is still reported as connected by isAclConnected.
        aclConnectedList.add(deviceAddress); // acl connected
        // The callback fires only for addresses the device manager knows; unknown devices are
        // tracked silently.
        final XntcDevice device = mXntcDeviceMgr.getDeviceByAddress(deviceAddress);
        if (device != null) {
            mCallback.onAclConnected(device.getDeviceId());
        }
    }

    private void handleAclDisconnected(@NonNull String deviceAddress) {
        Log.i(TAG, "handleAclDisconnected");
        aclConnectedList.remove(deviceAddress); // acl disconnected
        final XntcDevice device = mXntcDeviceMgr.getDeviceByAddress(deviceAddress);
        if (device != null) {
            mCallback.onAclDisconnected(device.getDeviceId());
        }
    }

    @SuppressLint("InlinedApi")
    private void handleAclEvent(@NonNull Context context, @NonNull Intent intent, boolean isConnected) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Bluetooth connect permission not granted, cannot handle ACL event");
            return;
        }
        BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
        if (remoteDevice == null) {
            Log.e(TAG, "ACL event get EXTRA_DEVICE null");
            return;
        }
        // The transport extra is read by its string key; a missing extra yields -1, which fails
        // the LE check below and drops the event.
        int transport = intent.getIntExtra("android.bluetooth.device.extra.TRANSPORT", -1);
        Log.i(TAG, "handleAclEvent: action=" + (isConnected ? "connected" : "disconnected") +
                ", deviceType=" + remoteDevice.getType() + ", transport=" + transport);
        // Only LE links are tracked; ACL events on any other transport are ignored.
        if (transport != BluetoothDevice.TRANSPORT_LE) {
            return;
        }
        if (isConnected) {
            handleAclConnected(remoteDevice.getAddress());
        } else {
            handleAclDisconnected(remoteDevice.getAddress());
        }
    }

    private void handleBtOnOff(@NonNull Intent intent) {
        final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        final boolean isRestrictStateChanged =
                intent.getBooleanExtra("android.xiaomi.bluetooth.BLUETOOTH_RESTRICT_STATE", false);
        Log.i(TAG, "handleBtOnOff: PreviousState=" + previousState +
                " NewState=" + newState + ", isRestrictStateChanged: " + isRestrictStateChanged);
        // When the restrict flag changed and both restrict settings read 1, the state is replaced
        // by BLUETOOTH_STATE_RESTRICT. That value is not STATE_TURNING_OFF, so no off callback is
        // sent in that case.
        if (isRestrictStateChanged && isSupportBluetoothRestrict() && isRestrictState()) {
            newState = BLUETOOTH_STATE_RESTRICT;
        }
        // On turning off, the callback is told first and then every tracked address is dropped.
        if (newState == BluetoothAdapter.STATE_TURNING_OFF) {
            mCallback.onBluetoothOff();
            aclConnectedList.clear();
        }
    }

    private void initAclConnectedList() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "Bluetooth is off");
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Bluetooth connect permission not granted, cannot get bonded devices");
            return;
        }
        // Candidates are the union of addresses the device manager knows and the adapter's bonded
        // devices; an address present in both appears once in the set.
        Set<String> devAddrSet = mXntcDeviceMgr.getAllDevice().values().stream()
                .filter(Objects::nonNull)
                .map(XntcDevice::getDeviceAddress)
                .collect(Collectors.toSet());

        devAddrSet.addAll(mBluetoothAdapter.getBondedDevices().stream()
                .filter(Objects::nonNull)
                .map(BluetoothDevice::getAddress)
                .collect(Collectors.toSet()));
        if (devAddrSet.isEmpty()) {
            Log.e(TAG, "no bonded devices");
            return;
        }
        // Each candidate is probed individually, and only those reported connected are added.
        devAddrSet.stream()
                .filter(deviceAddr -> isConnected(deviceAddr, mBluetoothAdapter))
                .forEach(aclConnectedList::add);
    }

    @SuppressLint("MissingPermission")
    private boolean isConnected(@NonNull String deviceAddress, @NonNull BluetoothAdapter btAdapter) {
        BluetoothDevice bluetoothDevice = btAdapter.getRemoteDevice(deviceAddress);
        if (bluetoothDevice == null) {
            Log.e(TAG, "BluetoothDevice is null");
            return false;
        }
        // Classic-only devices are skipped because only LE links are tracked; LE and dual-mode
        // devices go on to the probe.
        if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            Log.e(TAG, "device is classic ");
            return false;
        }
        // isConnected is not public API, so it is looked up by reflection. Any failure, including
        // a missing method, counts as not connected, and a null result also reads as false.
        try {
            // Hidden API isConnected()
            Method isConnectedMethod = BluetoothDevice.class.getMethod("isConnected");
            Object result = isConnectedMethod.invoke(bluetoothDevice);
            boolean isConnected = result != null && (boolean) result;
            Log.i(TAG, "isConnected=" + isConnected);
            return isConnected;
        } catch (Exception e) {
            Log.e(TAG, "BluetoothDevice isConnected invoke error:", e);
            return false;
        }
    }

    private boolean isRestrictState() {
        // An absent setting reads as 0, which means not restricted.
        final int value = Settings.Global.getInt(mContext.getContentResolver(),
                "bluetooth_restricte_state", 0);
        boolean isRestrictState = value == 1;
        Log.i(TAG, "isRestrictState: " + isRestrictState);
        return isRestrictState;
    }

    private boolean isSupportBluetoothRestrict() {
        // An absent setting reads as 0, which means restriction is not supported.
        final int state = Settings.Global.getInt(mContext.getContentResolver(),
                "enable_bluetooth_restricte", 0);
        boolean isSupport = state == 1;
        Log.i(TAG, "isSupportBluetoothRestrict: " + isSupport);
        return isSupport;
    }

    @SuppressLint("InlinedApi")
    private void registerAclBroadReceiver() {
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The exported flag lets broadcasts from other processes, including the system, reach this
        // receiver.
        mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    @SuppressLint("WrongConstant")
    private void updateLyraAppleAdv(boolean start) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(mContext);
        if (networkingManager == null) {
            Log.e(TAG, "updateLyraAppleAdv can not get networking manager");
            return;
        }
        // The flag records the requested state before the policy is sent.
        mIsLyraAppleAdvStarted.set(start);
        // 5 turns the lyra Apple advertising on, 6 turns it off
        networkingManager.updateNetworkingPolicy(start ? 5 : 6,
                "PairService:AclStateHandler");
    }

    /**
     * Use deviceId to query the mapping of ACL status.
     *
     * @param deviceId device id
     * @return true if the device is connected to ACL, false otherwise.
     */
    public boolean isAclConnected(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId, "Device ID cannot be null");
        // The id is resolved to an address through the device manager; an unknown id returns false
        // even if an address for it is in the set.
        XntcDevice xntcDevice = mXntcDeviceMgr.getDevice(deviceId);
        if (xntcDevice == null) {
            Log.e(TAG, "Device not found in cache: " + deviceId);
            return false;
        }
        return aclConnectedList.contains(xntcDevice.getDeviceAddress());
    }

    /**
     * Start Apple Lyra advertising if it is not started yet.
     */
    public void startLyraAdv() {
        Log.i(TAG, "startLyraAdv started:" + mIsLyraAppleAdvStarted.get());
        // The request is skipped when the flag already shows advertising on.
        if (!mIsLyraAppleAdvStarted.get()) {
            updateLyraAppleAdv(true);
        }
    }

    /**
     * Stop Apple Lyra advertising if it is started.
     */
    public void stopLyraAdv() {
        Log.i(TAG, "stopLyraAdv started:" + mIsLyraAppleAdvStarted.get());
        // The request is skipped when the flag already shows advertising off.
        if (mIsLyraAppleAdvStarted.get()) {
            updateLyraAppleAdv(false);
        }
    }
}
