package com.xiaomi.dist.pairservice.core.acl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.IAclConnectionListener;
import com.xiaomi.dist.pairservice.common.IConnectionStateManager;
import com.xiaomi.dist.pairservice.core.device.PairDevice;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;
import com.xiaomi.dist.pairservice.core.utils.BluetoothUtils;
import com.xiaomi.dist.pairservice.core.utils.MyRemoteCallbackList;
import com.xiaomi.dist.utils.SafeCallback;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * AclStateManager for manager current ACL connected devices.
 */
public final class AclStateManager extends IConnectionStateManager.Stub {
    private static final String TAG = "AclStateHandler";
    /**
     * When substituted for the adapter state, it matches neither STATE_ON nor STATE_TURNING_OFF,
     * so no on/off callback fires.
     */
    private static final int BLUETOOTH_STATE_RESTRICT = 17;

    @NonNull
    private final Context mContext;
    @NonNull
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    @NonNull
    private final AtomicBoolean mIsLyraAppleAdvStarted = new AtomicBoolean(false);
    /**
     * Holds Bluetooth addresses, not device IDs, of LE links seen as connected.
     */
    @NonNull
    private final Set<String> mAclConnectedDevices = ConcurrentHashMap.newKeySet();
    @NonNull
    private final MyRemoteCallbackList<IAclConnectionListener> mAclConnectionListeners = new MyRemoteCallbackList<>();

    @Nullable
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile AclStateManager sInstance;

    /**
     * Get the singleton instance of AclStateManager.
     *
     * @param context Context instance to use.
     * @return Singleton instance of AclStateManager.
     */
    public static AclStateManager getInstance(@NonNull Context context) {
        // Only the first caller's context is used. Later contexts are ignored.
        if (sInstance == null) {
            synchronized (AclStateManager.class) {
                if (sInstance == null) {
                    sInstance = new AclStateManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Constructs a new AclStateManager instance.
     * <p>
     * This constructor initializes the handler with the application context,
     * registers the necessary broadcast receivers to monitor ACL-related bluetooth events,
     * and synchronizes the current ACL connection state of all relevant devices.
     * It ensures that the handler is ready to track and respond to changes in
     * the ACL connection state.
     * <p>
     *
     * @param context Context instance to use, must not be null.
     */
    private AclStateManager(@NonNull Context context) {
        // The application context is kept, so no shorter-lived context is held by the singleton.
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        // The receiver is registered before the initial scan, so a connection that changes during
        // the scan still arrives as a broadcast.
        registerAclBroadcastReceiver();
        initAclConnectedDevices();
    }

    /**
     * Handle an ACL connected event for the specified Bluetooth address.
     * This method adds the address to the set of connected devices and broadcasts a callback
     * to all registered listeners indicating that the ACL connection has been established.
     *
     * @param address Bluetooth address that has connected.
     */
    private void handleAclConnected(@NonNull String address) {
        // The address is recorded even when no PairDevice matches it. Listeners hear only about
        // known devices, and by device ID rather than address.
        mAclConnectedDevices.add(address);
        PairDevice device = PairDeviceManager.getInstance(mContext).getDeviceByAddress(address);
        if (device != null) {
            mAclConnectionListeners.broadcast(listener -> SafeCallback.callback(() -> listener.onAclConnected(device.getDeviceId())));
        }
    }

    /**
     * Handle an ACL disconnected event for the specified Bluetooth address.
     * This method removes the address from the set of connected devices and broadcasts a callback
     * to all registered listeners indicating that the ACL connection has been lost.
     *
     * @param address Bluetooth address that has disconnected.
     */
    private void handleAclDisconnected(@NonNull String address) {
        // The address is removed even when no PairDevice matches it. Listeners hear only about
        // known devices.
        mAclConnectedDevices.remove(address);
        PairDevice device = PairDeviceManager.getInstance(mContext).getDeviceByAddress(address);
        if (device != null) {
            mAclConnectionListeners.broadcast(listener -> SafeCallback.callback(() -> listener.onAclDisconnected(device.getDeviceId())));
        }
    }

    /**
     * Handle an ACL event for the specified Bluetooth device.
     *
     * @param intent    Intent containing the Bluetooth device and transport information.
     * @param connected True if the ACL connection is established, false if it is lost.
     */
    @SuppressLint({"InlinedApi", "MissingPermission"})
    private void handleAclEvent(@NonNull Intent intent, boolean connected) {
        if (!BluetoothUtils.hasBluetoothConnectPermission(mContext)) {
            Log.e(TAG, "Bluetooth connect permission not granted, cannot handle ACL event");
            return;
        }
        // This typed overload of getParcelableExtra needs API 33.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
        if (device == null) {
            Log.e(TAG, "ACL event get EXTRA_DEVICE null");
            return;
        }
        int transport = intent.getIntExtra(BluetoothDevice.EXTRA_TRANSPORT, -1);
        Log.i(TAG, "handleAclEvent: action=" + (connected ? "connected" : "disconnected")
                + ", deviceType=" + device.getType() + ", transport=" + transport);
        // Only LE links are tracked. Classic transport, and a missing extra (-1), are dropped
        // here.
        switch (transport) {
            case BluetoothDevice.TRANSPORT_LE:
                break;
            default:
                return;
        }
        if (connected) {
            handleAclConnected(device.getAddress());
        } else {
            handleAclDisconnected(device.getAddress());
        }
    }

    /**
     * Handle the Bluetooth state change event.
     *
     * @param intent Intent containing the Bluetooth state change information.
     */
    private void handleBtOnOff(@NonNull Intent intent) {
        int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        // A vendor extra that defaults to false when absent.
        boolean isRestrictStateChanged = intent.getBooleanExtra("android.xiaomi.bluetooth.BLUETOOTH_RESTRICT_STATE", false);
        Log.i(TAG, "handleBtOnOff: PreviousState=" + preState + " NewState=" + state
                + ", isRestrictStateChanged: " + isRestrictStateChanged);
        // The state is replaced only when all three checks hold. Then neither branch below
        // matches.
        if (isRestrictStateChanged && isSupportBluetoothRestrict() && isRestrictState()) {
            state = BLUETOOTH_STATE_RESTRICT;
        }
        // Only IAclStateCallback listeners get on/off events, and a remote proxy is never one, so
        // this reaches same-process listeners only. Listeners are notified before the set is
        // cleared.
        if (state == BluetoothAdapter.STATE_TURNING_OFF) {
            mAclConnectionListeners.broadcast(listener -> {
                if (listener instanceof IAclStateCallback) {
                    SafeCallback.callback(() -> ((IAclStateCallback) listener).onBluetoothOff());
                }
            });
            mAclConnectedDevices.clear();
        }
        if (state == BluetoothAdapter.STATE_ON) {
            mAclConnectionListeners.broadcast(listener -> {
                if (listener instanceof IAclStateCallback) {
                    SafeCallback.callback(() -> ((IAclStateCallback) listener).onBluetoothOn());
                }
            });
        }
    }

    /**
     * Initialize the set of already connected ACL devices.
     * This method retrieves all paired device addresses and checks their connection state,
     * adding connected devices to the internal set.
     */
    @SuppressLint("MissingPermission")
    private void initAclConnectedDevices() {
        // The adapter is captured once here. If the Bluetooth service is missing it stays null,
        // and every later state check fails.
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (!checkBluetoothStateAndPermission()) {
            return;
        }
        // Known pair devices are probed together with system-bonded ones, so a pair device missing
        // from the bond list is still checked.
        Set<String> pairedDeviceAddressSet = PairDeviceManager.getInstance(mContext).getAllDevice().values().stream()
                .filter(Objects::nonNull).map(PairDevice::getDeviceAddress).collect(Collectors.toSet());
        Collection<BluetoothDevice> bondedDevices = Objects.requireNonNull(mBluetoothAdapter).getBondedDevices();
        Set<String> allDeviceAddressSet = bondedDevices != null ? bondedDevices.stream()
                .filter(Objects::nonNull).map(BluetoothDevice::getAddress).collect(Collectors.toSet()) : new HashSet<>();
        allDeviceAddressSet.addAll(pairedDeviceAddressSet);
        if (allDeviceAddressSet.isEmpty()) {
            Log.e(TAG, "no bonded devices");
            return;
        }
        allDeviceAddressSet.stream().filter(this::isConnected).forEach(mAclConnectedDevices::add);
    }

    /**
     * Check if the Bluetooth connection is established with a device.
     *
     * @param address Bluetooth address of the remote device.
     * @return true if the connection is established, false otherwise.
     */
    @SuppressLint("MissingPermission")
    private boolean isConnected(@NonNull String address) {
        if (!checkBluetoothStateAndPermission()) {
            return false;
        }
        BluetoothDevice remoteDevice = Objects.requireNonNull(mBluetoothAdapter).getRemoteDevice(address);
        if (remoteDevice == null) {
            Log.e(TAG, "BluetoothDevice is null");
            return false;
        }
        // Classic-only devices report as not connected, in line with the LE-only tracking. Dual,
        // LE and unknown types are probed.
        if (remoteDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            Log.e(TAG, "device is classic ");
            return false;
        }
        try {
            // isConnected is reached by reflection. Any failure, such as a missing method or a
            // denied invoke, yields false.
            Method isConnectedMethod = BluetoothDevice.class.getMethod("isConnected");
            Object invokeResult = isConnectedMethod.invoke(remoteDevice);
            boolean result = invokeResult != null && (boolean) invokeResult;
            Log.i(TAG, "isConnected=" + result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "BluetoothDevice isConnected invoke error:", e);
        }
        return false;
    }

    /**
     * Check if bluetooth is restricted
     *
     * @return true if bluetooth is restricted, false otherwise
     */
    private boolean isRestrictState() {
        // An absent setting reads 0, meaning not restricted. Only an exact 1 counts.
        int isRestricte = Settings.Global.getInt(mContext.getContentResolver(),
                "bluetooth_restricte_state", 0);
        Log.i(TAG, "isRestrictState: " + (isRestricte == 1));
        return isRestricte == 1;
    }

    /**
     * Check if the Bluetooth restriction feature is supported
     *
     * @return true if the feature is supported, false otherwise
     */
    private boolean isSupportBluetoothRestrict() {
        int isSupport = Settings.Global.getInt(mContext.getContentResolver(),
                "enable_bluetooth_restricte", 0);
        Log.i(TAG, "isSupportBluetoothRestrict: " + (isSupport == 1));
        return isSupport == 1;
    }

    @SuppressLint("InlinedApi")
    private void registerAclBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Exported because these broadcasts are sent from outside the app.
        mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is handled off the main thread, and the lambda keeps the intent.
            mExecutorService.execute(() -> {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    handleAclEvent(intent, true);
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    handleAclEvent(intent, false);
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    handleBtOnOff(intent);
                }
            });
        }
    };

    @SuppressLint("WrongConstant")
    private void updateLyraAppleAdv(boolean enabled) {
        NetworkingManager manager = NetworkingManager.getInstance(mContext);
        if (manager == null) {
            Log.e(TAG, "updateLyraAppleAdv can not get networking manager");
            return;
        }
        // The flag is set before the policy update. If the manager is missing, the flag stays
        // unchanged, so a later start tries again.
        mIsLyraAppleAdvStarted.set(enabled);
        // networking policy 5 starts the Lyra Apple adv, 6 stops it
        manager.updateNetworkingPolicy(enabled ? 5 : 6, "PairService:AclStateHandler");
    }


    /**
     * Check if the ACL bluetooth is connected with the device
     *
     * @param deviceId fabricId for device
     * @return {@code true} if the ACL bluetooth is connected, {@code false} otherwise
     */
    @Override
    public boolean isAclConnected(@NonNull String deviceId) {
        // The device is looked up by ID, but the cache is keyed by its address.
        Objects.requireNonNull(deviceId, "Device ID cannot be null");
        PairDevice device = PairDeviceManager.getInstance(mContext).getDevice(deviceId);
        if (device == null) {
            Log.e(TAG, "Device not found in cache: " + deviceId);
            return false;
        }
        String address = device.getDeviceAddress();
        boolean isConnected = mAclConnectedDevices.contains(address);
        // On a cache miss, a live query is made and a positive result is cached. A cached entry is
        // returned without asking again.
        if (!isConnected && isConnected(address)) {
            mAclConnectedDevices.add(address);
            isConnected = true;
        }
        return isConnected;
    }

    @Override
    public void registerAclConnectionListener(@NonNull IAclConnectionListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Registering AclConnectionListener: " + listener);
        mAclConnectionListeners.register(listener);
    }

    @Override
    public void unregisterAclConnectionListener(@NonNull IAclConnectionListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Unregistering AclConnectionListener: " + listener);
        mAclConnectionListeners.unregister(listener);
    }

    /**
     * start the Lyra Apple adv
     */

    public void startLyraAdv() {
        Log.i(TAG, "startLyraAdv started:" + mIsLyraAppleAdvStarted.get());
        // The manager is called only when the flag changes, so a repeated start does nothing.
        if (!mIsLyraAppleAdvStarted.get()) {
            updateLyraAppleAdv(true);
        }
    }

    /**
     * stop the Lyra Apple adv
     */

    public void stopLyraAdv() {
        Log.i(TAG, "stopLyraAdv started:" + mIsLyraAppleAdvStarted.get());
        // The manager is called only when the flag changes, so a repeated stop does nothing.
        if (mIsLyraAppleAdvStarted.get()) {
            updateLyraAppleAdv(false);
        }
    }

    /**
     * checkBluetoothStateAndPermission
     *
     * @return true if Bluetooth state is ok, false otherwise
     */
    private boolean checkBluetoothStateAndPermission() {
        // False when the adapter is null or disabled, or when the connect permission is missing.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "Bluetooth is off");
            return false;
        }
        if (!BluetoothUtils.hasBluetoothConnectPermission(mContext)) {
            Log.e(TAG, "Bluetooth connect permission not granted, cannot get bonded devices");
            return false;
        }
        return true;
    }
}
