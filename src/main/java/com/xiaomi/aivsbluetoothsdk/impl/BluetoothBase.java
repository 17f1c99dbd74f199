/*
 * Wraps the platform Bluetooth adapter for the SDK and turns adapter, bond, profile and ACL
 * broadcasts into callbacks on registered IBluetoothEventListener objects. Every on* method posts
 * its work to the main handler and iterates a snapshot of the listener list, so listener callbacks
 * run on the main thread in posting order. Once registerReceiver has been called,
 * BluetoothAdapterReceiver maps system intents to these on* methods and looks devices up through
 * the engine's connect-device manager. onConnection also updates the shared per-device channel
 * status, suppresses repeated states and cancels the single pending ConnectTimeoutTask. The
 * phone's virtual address is cached in a field, and each device's virtual address is kept in
 * shared preferences.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.PreferencesHelper;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.mxbluetoothsdk.control.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothBase {

    private static final String TAG = "BluetoothBase";

    static {
        // Runs once when the class is first initialised. If the native library cannot be found,
        // class initialisation fails with UnsatisfiedLinkError and no instance can be built.
        System.loadLibrary("xm_bluetooth");
    }

    /**
     * May stay null on hardware without Bluetooth. getRemoteDevice and isBluetoothEnabled retry
     * getDefaultAdapter, while the other methods log and return false, null or nothing.
     */
    protected BluetoothAdapter mBluetoothAdapter;
    /**
     * Set once in the constructor from the package manager's BLE feature flag. It is passed as the
     * isBle argument of every adapter status callback raised in this class.
     */
    private boolean mHasBle = false;
    /**
     * Cache for getPhoneVirtualAddress. Once it holds exactly four bytes, it is returned without
     * being recomputed.
     */
    private byte[] mVirtualAddr = null;
    /**
     * Created on the first addBluetoothEventLister call, so every dispatch checks for null.
     * Because it is an ArrayList it keeps duplicates: a listener added twice is called twice per
     * event, and one remove drops only one copy.
     */
    private ArrayList<IBluetoothEventListener> mBluetoothEventListenerSet;

    /**
     * Supplies the connect-device manager, the EDR helper, the config bytes for the fallback
     * virtual address, and disconnectChannel, which the timeout task uses.
     */
    private BluetoothEngineImpl mEngineImpl;
    /**
     * Holds at most one pending connect timeout. startConnectTimeoutTask replaces it, and
     * onConnection clears it when the matching device reports any status other than 1.
     */
    private ConnectTimeoutTask mConnectTimeoutTask;
    /**
     * Non-null exactly while the receiver is registered. registerReceiver sets it, and
     * unregisterBaseReceiver, reached only from finalize, clears it.
     */
    private BluetoothAdapterReceiver mBluetoothAdapterReceiver;

    /**
     * The context is stored through CommonUtil first because later methods read it back with
     * CommonUtil.getMainContext. A missing adapter is only logged, so construction succeeds on
     * devices without Bluetooth.
     */
    public BluetoothBase(@NonNull Context context, @NonNull BluetoothEngineImpl engineImpl) {
        CommonUtil.setMainContext(context);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
        }
        mEngineImpl = engineImpl;
        mHasBle = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * @return 获取当前手机的蓝牙mac地址
     */
    @SuppressLint("HardwareIds")
    private static String getBluetoothMacAddress() {
        // Reads the adapter's hidden mService field and calls its getAddress method by reflection.
        // A null service or any reflection failure leaves the empty string, which
        // getPhoneVirtualAddress treats as no address.
        String bluetoothMacAddress = "";
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba != null) {
            try {
                Field mServiceField = ba.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object btManagerService = mServiceField.get(ba);

                if (btManagerService != null) {
                    bluetoothMacAddress = (String) btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "getAddress", e);
            }
        }

        XLog.i(TAG, "-getBluetoothMacAddress- bluetoothMacAddress : " + bluetoothMacAddress);
        return bluetoothMacAddress;
    }

    /**
     * @return 获取蓝牙adapter的连接状态
     */
    private static int getBtAdapterConnectionState(BluetoothAdapter btAdapter) {
        // Calls the hidden getConnectionState method by reflection. For a null adapter or any
        // failure it returns -1, which matches neither state that getSystemConnectedDeviceList
        // accepts.
        int state = -1;
        try {
            if (btAdapter != null) {
                Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
                getConnectionState.setAccessible(true);
                state = (int) getConnectionState.invoke(btAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "invoke getConnectionState exception", e);
        }

        XLog.i(TAG, "BluetoothAdapter state : " + state);
        return state;
    }

    /**
     * Calls the hidden BluetoothDevice.isConnected method by reflection. A null device or any
     * failure yields false, so that device is left out of the connected list.
     */
    private static boolean isDeviceConnected(BluetoothDevice device) {
        boolean isConnected = false;
        try {
            if (device != null) {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnectedMethod.setAccessible(true);
                isConnected = (boolean) isConnectedMethod.invoke(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "invoke isConnected exception", e);
        }

        return isConnected;
    }

    /**
     * Returns a fixed value of 2, whatever the adapter or platform supports.
     */
    public int getMaxConnectedAudioDevices() {
        return 2;
    }

    /**
     * Returns null for an empty address, a missing adapter, or an address the platform rejects.
     * The platform throws IllegalArgumentException for a malformed address, for example one with
     * lower-case hex digits; that exception is caught below.
     */
    public BluetoothDevice getRemoteDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        // Fetches the adapter again in case it was unavailable when the constructor ran.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (mBluetoothAdapter == null) {
            return null;
        }

        try {
            return mBluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "getRemoteDevice Exception " + e.getMessage() + "\n targetAddress:" + address, e);
            return null;
        }
    }

    /**
     * Removes the runnable from the main handler before dropping the reference, so a stopped task
     * can no longer fire. Does nothing when no task is pending.
     */
    private void stopConnectTimeoutTask() {
        if (mConnectTimeoutTask != null) {
            CommonUtil.getMainHandler().removeCallbacks(mConnectTimeoutTask);
            mConnectTimeoutTask = null;
            XLog.d(TAG, "stop connect timeout task.");
        }
    }

    /**
     * Reached only from finalize. The null check avoids unregisterReceiver throwing
     * IllegalArgumentException for a receiver that was never registered.
     */
    private void unregisterBaseReceiver() {
        if (mBluetoothAdapterReceiver != null) {
            CommonUtil.getMainContext().unregisterReceiver(mBluetoothAdapterReceiver);
            mBluetoothAdapterReceiver = null;
        }
    }

    /**
     * Returns false only for a null listener. Otherwise ArrayList.add returns true, even for a
     * duplicate.
     */
    public boolean addBluetoothEventLister(IBluetoothEventListener listener) {
        boolean result = false;
        if (listener != null) {
            if (mBluetoothEventListenerSet == null) {
                mBluetoothEventListenerSet = new ArrayList<IBluetoothEventListener>();
            }
            result = mBluetoothEventListenerSet.add(listener);
        }
        return result;
    }

    /**
     * Thin wrappers around the adapter's discovery calls. Found devices are announced by
     * ACTION_FOUND broadcasts, which the receiver here does not listen for.
     */
    public boolean cancelDiscovery() {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * Compares MAC addresses, so two distinct BluetoothDevice objects for the same remote device
     * count as equal. If either device is null the result is false, which onConnection relies on
     * when a device has no EDR side or no BLE side.
     */
    public boolean deviceEqual(BluetoothDevice device1, BluetoothDevice device2) {
        return device1 != null && device2 != null && device1.getAddress().equals(device2.getAddress());
    }

    /**
     * Calling this on an already disabled adapter still succeeds and reports the adapter off.
     * disable only starts the switch, so listeners hear "off" at once here and may hear it again
     * when the receiver sees STATE_OFF.
     */
    public boolean disableBluetooth() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.disable()) {
                return false;
            }
        }
        onAdapterStatus(false, mHasBle);
        return true;
    }

    /**
     * If the adapter is already on, listeners hear "enabled" immediately. If enable only starts
     * the switch, no callback is posted here, and the on state arrives later through the
     * receiver's STATE_ON case. A refused request reports "disabled" and returns false.
     */
    public boolean enableBluetooth() {
        if (mBluetoothAdapter == null) {
            XLog.i(TAG, "-enableSystemBluetooth- mBluetoothAdapter is null.");
            onAdapterStatus(false, mHasBle);
            return false;
        }
        // isEnabled or enable can throw, for example SecurityException when a permission is
        // missing. The exception yields false with no callback.
        try {
            if (mBluetoothAdapter.isEnabled()) {
                onAdapterStatus(true, mHasBle);
            } else if (!mBluetoothAdapter.enable()) {
                onAdapterStatus(false, mHasBle);
                return false;
            }
            return true;
        } catch (Exception e) {
            XLog.e(TAG, "SaveFile IOException", e);
            return false;
        }
    }

    /**
     * Unregisters the receiver when the object is garbage-collected. This is the only path that
     * removes it, so the receiver stays registered for the object's lifetime.
     */
    @Override
    protected void finalize() throws Throwable {
        unregisterBaseReceiver();
        super.finalize();
    }

    /**
     * The platform also returns null from getBluetoothLeScanner while Bluetooth is off, so callers
     * get null in both cases.
     */
    public BluetoothLeScanner getBluetoothLeScanner() {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return null;
        }
        return mBluetoothAdapter.getBluetoothLeScanner();
    }

    /**
     * Looks up the hex string that setDeviceVirtualAddress stored under the BLE address key and
     * converts it back to bytes. Returns null when nothing was stored for that address.
     */
    public byte[] getDeviceVirtualAddress(String bleAddress) {
        SharedPreferences preferences = PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext());
        byte[] virtualAddressBytes = null;
        String virtualAddress = preferences.getString(bleAddress, null);
        if (virtualAddress != null) {
            XLog.i(TAG, "Get Device bleAddress:" + bleAddress + " sVirtualAddress:" + virtualAddress);
            virtualAddressBytes = CHexConver.hexStringToByteArray(virtualAddress);
        }

        return virtualAddressBytes;
    }

    /**
     * Keeps bonded devices of type LE or DUAL, so a dual-mode device appears both here and in
     * getPairedDevices; classic-only and unknown types are dropped. Returns null, not an empty
     * list, when there is no adapter.
     */
    public List<BluetoothDevice> getPairedBleDevices() {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return null;
        }
        List<BluetoothDevice> bleDeviceList = new ArrayList<>();

        Set<BluetoothDevice> bluetoothDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bluetoothDevices) {
            int devcieType = device.getType();
            if (devcieType == BluetoothDevice.DEVICE_TYPE_LE || devcieType == BluetoothDevice.DEVICE_TYPE_DUAL) {
                bleDeviceList.add(device);
            }
        }
        return bleDeviceList;
    }

    /**
     * Copies the bonded set into a new list that callers may modify. An empty list means no bonds,
     * while null means no adapter.
     */
    public List<BluetoothDevice> getPairedDevices() {
        List<BluetoothDevice> deviceList = new ArrayList<>();

        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return null;
        }
        if (mBluetoothAdapter.getBondedDevices() != null) {
            deviceList.addAll(mBluetoothAdapter.getBondedDevices());
        }

        return deviceList;
    }

    /**
     * Resolves in this order: the cached four bytes, then bytes derived from the phone's own MAC,
     * then the first four bytes of the rcsp.ble.virtualAddress config entry. A null main context
     * returns null before any of these steps.
     */
    public byte[] getPhoneVirtualAddress() {
        if (CommonUtil.getMainContext() == null) {
            XLog.w(TAG, "main context is null. error");
            return null;
        }

        if (mVirtualAddr != null && mVirtualAddr.length == 4) {
            XLog.i(TAG, "-getPhoneVirtualAddress- mVirtualAddr : " + CHexConver.byte2HexStr(mVirtualAddr, mVirtualAddr.length));
            return mVirtualAddr;
        }
        String edrMacAddress = getBluetoothMacAddress();
        // An empty result or the address 02:00:00:00:00:00 skips derivation and sends the method
        // to the config fallback.
        if (!TextUtils.isEmpty(edrMacAddress) && !edrMacAddress.equals("02:00:00:00:00:00")) {
            // the last four bytes of the mac address form the virtual address
            byte[] macAddress = CHexConver.addressCovertToByteArray(edrMacAddress);
            // Worked example: if "AA:BB:CC:DD:EE:FF" converts to the six bytes in order, copying
            // from index 2 gives {CC, DD, EE, FF}. A conversion that yields fewer than six bytes
            // leaves mVirtualAddr unset.
            if (macAddress != null && macAddress.length >= 6) {
                mVirtualAddr = new byte[4];
                System.arraycopy(macAddress, 2, mVirtualAddr, 0, 4);

                XLog.i(TAG, "-getPhoneVirtualAddress- get edr mac addr : " + edrMacAddress + "virtual Addr: " + CHexConver.byte2HexStr(mVirtualAddr, mVirtualAddr.length));
            }
        }
        // The config entry must hold at least four bytes, because arraycopy reads four of them.
        // The value chosen here is cached, so later calls skip the reflection.
        if (mVirtualAddr == null || mVirtualAddr.length != 4) {
            mVirtualAddr = new byte[4];
            System.arraycopy(mEngineImpl.getBluetoothConfig().getBytes("rcsp.ble.virtualAddress"), 0, mVirtualAddr, 0, 4);
        }
        XLog.i(TAG, "-getCachePhoneVirtualAddress- mVirtualAddr : " + CHexConver.byte2HexStr(mVirtualAddr, mVirtualAddr.length));
        return mVirtualAddr;
    }

    /**
     * Needs both an adapter and the stored main context. The proxy reaches the listener
     * asynchronously; the return value only says whether the request was started.
     */
    public boolean getProfileProxy(BluetoothProfile.ServiceListener listener, int profile) {
        if (mBluetoothAdapter == null || CommonUtil.getMainContext() == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return mBluetoothAdapter.getProfileProxy(CommonUtil.getMainContext(), listener, profile);
    }

    /**
     * Walks the bonded devices only when the reflective connection state is connected or
     * disconnected, so -1 and intermediate states yield nothing. Each bonded device is checked
     * with the reflective isConnected, so any connected bonded device is included, not only audio
     * ones. An exception ends the walk and keeps the devices found so far. Returns null rather
     * than an empty list when none qualify.
     */
    public List<BluetoothDevice> getSystemConnectedDeviceList() {
        List<BluetoothDevice> audioDeviceList = new ArrayList<>();

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            int ret = getBtAdapterConnectionState(btAdapter);
            if (ret == BluetoothAdapter.STATE_CONNECTED || ret == BluetoothAdapter.STATE_DISCONNECTED) {
                Set<BluetoothDevice> boundDevices = btAdapter.getBondedDevices();
                XLog.i(TAG, "-getSystemConnectedBtDeviceList- devices:" + boundDevices.size());
                for (BluetoothDevice device : boundDevices) {
                    boolean isConnected = isDeviceConnected(device);
                    XLog.i(TAG, "-getSystemConnectedBtDeviceList- bound device:" + (device == null ? "null" : device.getName()) + ", isConnected : " + isConnected);
                    if (isConnected) {
                        audioDeviceList.add(device);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "getSystemConnectedBtDeviceList", e);
        }

        if (audioDeviceList.size() > 0) {
            return audioDeviceList;
        }

        return null;
    }

    /**
     * Also requires the stored main context, so it reports false whenever CommonUtil holds no
     * context, even with Bluetooth on.
     */
    public boolean isBluetoothEnabled() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
        }
        return CommonUtil.getMainContext() != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean isDiscovering() {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return mBluetoothAdapter.isDiscovering();
    }

    /**
     * Relies on BluetoothDevice.equals, which compares addresses, so any device object with the
     * same address matches.
     */
    public boolean isSystemConnectedDeviceListContainDevice(BluetoothDevice bleDevice) {
        List<BluetoothDevice> deviceList = getSystemConnectedDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            return false;
        }
        return deviceList.contains(bleDevice);
    }

    /**
     * True when at least one connected bonded device has the CLASSIC type. DUAL devices do not
     * count here.
     */
    public boolean isSystemConnectedDeviceListContainEdrDevice() {
        List<BluetoothDevice> deviceList = getSystemConnectedDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            return false;
        }
        for (BluetoothDevice item : deviceList) {
            if (item.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pattern shared by the dispatch methods below: the work is posted to the main handler, and a
     * copy of the listener list is iterated. A listener that adds or removes listeners during its
     * callback therefore cannot disturb the loop. The arguments are captured as finals and
     * delivered unchanged.
     */
    protected void onA2dpStatus(final BluetoothDeviceExt device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onA2dpStatus(device, status);
                    }
                }
            }
        });
    }

    protected void onActiveDeviceChanged(final BluetoothDevice device) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onActiveDeviceChanged(device);
                    }
                }
            }
        });
    }

    /**
     * Called from enableBluetooth, disableBluetooth and the receiver. Every caller in this class
     * passes mHasBle as isBle.
     */
    protected void onAdapterStatus(final boolean enable, final boolean isBle) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onAdapterStatus(enable, isBle);
                    }
                }
            }
        });
    }

    protected void onBleStatus(final BluetoothDeviceExt device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onBleStatus(device, status);
                    }
                }
            }
        });
    }

    protected void onBondStatus(final BluetoothDeviceExt device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onBondStatus(device, status);
                    }
                }
            }
        });
    }

    /**
     * Entry point for channel status updates. Only the log runs on the calling thread; all
     * bookkeeping below runs later on the main thread, in posting order relative to the other
     * callbacks.
     */
    protected void onConnection(final BluetoothDeviceExt deviceExt, final int status) {
        XLog.e(TAG, "onConnection Find device :" + deviceExt + "status:" + status);
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isRepeatConnectedStatus = false;
                boolean isRepeatDisconnectedStatus = false;

                // For statuses 4 and 2, an empty EDR name is filled in from the EDR device's
                // current name before listeners see the device.
                if (status == 4 || status == 2) {
                    if (deviceExt != null) {
                        if (TextUtils.isEmpty(deviceExt.getEdrName()) && deviceExt.getEdrDevice() != null) {
                            deviceExt.setEdrName(deviceExt.getEdrDevice().getName());
                        }
                    }
                }

                // For the same statuses, when both the BLE address and the virtual address are
                // known, the virtual address is persisted so that getDeviceVirtualAddress can
                // return it later.
                if (status == 4 || status == 2) {
                    if (deviceExt != null) {
                        if (deviceExt.getBleAddress() != null && deviceExt.getDeviceVirtualAddress() != null) {
                            setDeviceVirtualAddress(deviceExt.getBleAddress(), deviceExt.getDeviceVirtualAddress());
                        }
                    }
                }

                // Repeat detection compares the new status with the stored channel status before
                // overwriting it. Example: stored 2 with new 4 counts as a repeated connect, and
                // stored 0 with new 0 as a repeated disconnect. The new status is written either
                // way, and statuses 5 and 0 also reset the auth stage to 0.
                BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
                if (deviceInfo != null) {
                    if (status == 4 && deviceInfo.getChannelStatus() == 2) {
                        isRepeatConnectedStatus = true;
                    }
                    if (status == 0 && deviceInfo.getChannelStatus() == 0) {
                        isRepeatDisconnectedStatus = true;
                    }
                    deviceInfo.setChannelStatus(status);
                    if (status == 5 || status == 0) {
                        deviceInfo.setAuthStage(0);
                    }
                } else {
                    XLog.e(TAG, "onConnection Find device :" + deviceExt + " failed.");
                }


                // Any status other than 1 for the device being timed cancels the pending timeout;
                // the device is matched by its EDR or BLE address. This happens before the repeat
                // checks, so a suppressed repeat still stops the timer.
                if (mConnectTimeoutTask != null && deviceExt != null) {
                    if (status != 1) {
                        if (deviceEqual(deviceExt.getEdrDevice(), mConnectTimeoutTask.getDeviceExt().getEdrDevice())
                                || deviceEqual(deviceExt.getBleDevice(), mConnectTimeoutTask.getDeviceExt().getBleDevice())) {
                            stopConnectTimeoutTask();
                        }
                    }
                }

                // A repeat returns here, so listeners are not notified, but the status write and
                // the timeout cancellation above have already happened.
                if (isRepeatConnectedStatus) {
                    XLog.d(TAG, "onConnection: already connected, not handle callback.");
                    return;
                }

                if (isRepeatDisconnectedStatus) {
                    XLog.d(TAG, "onConnection: already disconnected, not handle callback.");
                    return;
                }

                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onConnection(deviceExt, status);
                    }
                }
            }
        });
    }

    protected void onDeviceCommand(final BluetoothDeviceExt device, final CommandBase command) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onDeviceCommand(device, command);
                    }
                }
            }
        });
    }

    protected void onDeviceData(final BluetoothDeviceExt device, final byte[] data) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onDeviceData(device, data);
                    }
                }
            }
        });
    }

    /**
     * Not fanned out to listeners. It is forwarded, on the main thread, only to the engine's EDR
     * helper.
     */
    protected void onDeviceUuidsDiscovery(final BluetoothDeviceInfo deviceInfo, final ParcelUuid[] uuidArr) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mEngineImpl.getBluetoothEdr().onDeviceUuidsDiscovery(deviceInfo, uuidArr);
            }
        });
    }

    /**
     * Public, unlike most sibling dispatchers, so it can be called from outside the package.
     * Dispatch follows the same post-and-snapshot pattern.
     */
    public void onDeviceVoiceData(final BluetoothDeviceExt device, final byte[] data) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onDeviceVoiceData(device, data);
                    }
                }
            }
        });
    }

    protected void onDiscovery(final BluetoothDeviceExt device) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onDiscovery(device);
                    }
                }
            }
        });
    }

    protected void onDiscoveryStatus(final boolean isBle, final boolean discovery) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onDiscoveryStatus(isBle, discovery);
                    }
                }
            }
        });
    }

    /**
     * Public as well, and uses the same post-and-snapshot dispatch.
     */
    public void onError(final BluetoothDeviceExt device, final BaseError error) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onError(device, error);
                    }
                }
            }
        });
    }

    protected void onHfpStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onHfpStatus(deviceExt, status);
                    }
                }
            }
        });
    }

    /**
     * Writes the power mode on the calling thread before posting, so the device already reports
     * the new mode when listeners run. A null deviceExt throws here instead of reaching listeners.
     */
    protected void onPowerMode(final BluetoothDeviceExt deviceExt, final int mode) {
        deviceExt.setPowerMode(mode);
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onPowerMode(deviceExt, mode);
                    }
                }
            }
        });
    }

    protected void onSppStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onSppStatus(deviceExt, status);
                    }
                }
            }
        });
    }

    /**
     * Carries a raw BluetoothDevice, so system-level A2DP changes reach listeners even for devices
     * the connect-device manager does not track.
     */
    protected void onSystemA2dpStatus(final BluetoothDevice device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onSystemA2dpStatus(device, status);
                    }
                }
            }
        });
    }

    protected void onSystemHfpStatus(final BluetoothDevice device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothEventListenerSet != null) {
                    ArrayList<IBluetoothEventListener> listenerList = new ArrayList<IBluetoothEventListener>(mBluetoothEventListenerSet);
                    for (IBluetoothEventListener listener : listenerList) {
                        listener.onSystemHfpStatus(device, status);
                    }
                }
            }
        });
    }

    /**
     * Registers at most once; further calls do nothing while mBluetoothAdapterReceiver is set. The
     * two literal action strings are the A2DP and HFP active-device-changed broadcasts.
     * RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver, while system
     * broadcasts are still delivered.
     */
    public void registerReceiver() {
        if (mBluetoothAdapterReceiver == null) {
            mBluetoothAdapterReceiver = new BluetoothAdapterReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothDevice.ACTION_UUID);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
            filter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction("android.bluetooth.hfp.profile.action.ACTIVE_DEVICE_CHANGED");
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            CommonUtil.getMainContext().registerReceiver(mBluetoothAdapterReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Returns false when the listener is null, nothing was ever added, or the listener is absent.
     * Only the first matching occurrence is removed.
     */
    public boolean removeBluetoothEventLister(IBluetoothEventListener listener) {
        boolean result = false;
        if (listener != null && mBluetoothEventListenerSet != null) {
            result = mBluetoothEventListenerSet.remove(listener);
        }
        return result;
    }

    /**
     * Deletes the preference entry written by setDeviceVirtualAddress. A null address is ignored.
     */
    public void removeDeviceVirtualAddress(String bleAddress) {
        if (bleAddress != null) {
            XLog.i(TAG, "Remove DeviceVirtualAddress" + bleAddress);
            PreferencesHelper.remove(CommonUtil.getMainContext(), bleAddress);
        }
    }

    /**
     * Stores the bytes as a hex string keyed by the BLE address, overwriting any earlier value,
     * and returns that string. A null byte array stores nothing and returns null.
     */
    public String setDeviceVirtualAddress(String bleAddress, byte[] virtualAddress) {
        String sVirtualAddress = null;
        if (virtualAddress != null) {
            sVirtualAddress = CHexConver.byte2HexStr(virtualAddress, virtualAddress.length);
            XLog.i(TAG, "Set Device bleAddress:" + bleAddress + " sVirtualAddress:" + sVirtualAddress);
            PreferencesHelper.putStringValue(CommonUtil.getMainContext(), bleAddress, sVirtualAddress);
        }
        return sVirtualAddress;
    }

    /**
     * Cancels any earlier timeout first, so only the most recent device is timed. After 60 * 1000
     * ms, which is 60 seconds, the task runs on the main thread unless onConnection has cancelled
     * it.
     */
    public void startConnectTimeoutTask(BluetoothDeviceExt deviceExt) {
        stopConnectTimeoutTask();
        mConnectTimeoutTask = new ConnectTimeoutTask(deviceExt);
        CommonUtil.getMainHandler().postDelayed(mConnectTimeoutTask, 60 * 1000);
    }

    public boolean startDiscovery() {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return mBluetoothAdapter.startDiscovery();
    }

    /**
     * Uses the legacy LeScanCallback API. The same callback instance must be passed to stopLeScan
     * to end the scan.
     */
    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return mBluetoothAdapter.startLeScan(callback);
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (mBluetoothAdapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return;
        }
        mBluetoothAdapter.stopLeScan(callback);
    }

    /**
     * A receiver registered without a handler runs on the main thread, so this code and the posted
     * callbacks touch shared device state from one thread. Each case reads EXTRA_DEVICE and
     * ignores intents that lack it.
     */
    private class BluetoothAdapterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // The state is read from the adapter, not from the intent extra, so it reflects
                // the adapter when the broadcast is delivered. STATE_TURNING_ON and
                // STATE_TURNING_OFF match no case and are ignored.
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    if (mBluetoothAdapter != null) {
                        try {
                            int state = mBluetoothAdapter.getState();
                            XLog.i(TAG, "recv action : ACTION_STATE_CHANGED, state : " + state);
                            switch (state) {
                                case BluetoothAdapter.STATE_OFF: {
                                    onAdapterStatus(false, mHasBle);
                                }
                                break;
                                case BluetoothAdapter.STATE_ON: {
                                    onAdapterStatus(true, mHasBle);
                                }
                                break;
                            }
                        } catch (Exception e) {
                            XLog.e(TAG, "state changed exception:" + e);
                        }
                    }
                }
                break;
                // Only logged; playback changes produce no listener callback.
                case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED: {
                    BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (d != null) {
                        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                        XLog.w(TAG, "onReceive: ACTION_PLAYING_STATE_CHANGED, device:" + d.getName() + " state:" + state);
                    }
                    break;
                }
                // Only devices already known to the connect-device manager are updated, and their
                // type is refreshed from the device. Each Parcelable becomes a ParcelUuid through
                // its string form. A null array is forwarded as null, not as an empty array.
                case BluetoothDevice.ACTION_UUID: {
                    BluetoothDevice uuidDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (uuidDev != null) {
                        Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                        BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(uuidDev);
                        if (deviceInfo != null) {
                            deviceInfo.setType(uuidDev.getType());
                            if (uuids == null) {
                                onDeviceUuidsDiscovery(deviceInfo, null);
                                XLog.d(TAG, "onReceive: ACTION_UUID no uuids");
                            } else {
                                ParcelUuid[] uuidExtras = new ParcelUuid[uuids.length];
                                for (int i = 0; i < uuids.length; i++) {
                                    uuidExtras[i] = ParcelUuid.fromString(uuids[i].toString());
                                    XLog.d(TAG, "onReceive: ACTION_UUID " + uuidExtras[i].toString());
                                }

                                onDeviceUuidsDiscovery(deviceInfo, uuidExtras);
                            }
                        } else {
                            XLog.w(TAG, "onReceive: ACTION_UUID no device :" + Constant.maskAddress(uuidDev.getAddress()) + "on list");
                        }
                    }
                }
                break;
                // The SDK-level HFP callback fires only for tracked devices, but the system-level
                // one fires for every headset device. A missing state extra becomes -1.
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                    BluetoothDevice headsetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (headsetDevice != null) {
                        try {
                            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(headsetDevice);
                            if (deviceInfo != null) {
                                XLog.i(TAG, "onReceive: hfp ACTION_CONNECTION_STATE_CHANGED device : " + deviceInfo.getName() + ", state : " + state);
                                onHfpStatus(deviceInfo.getDeviceExt(), state);
                            }
                            onSystemHfpStatus(headsetDevice, state);
                        } catch (Exception e) {
                            e.printStackTrace();
                            XLog.e(TAG, "onReceive: hfp ACTION_CONNECTION_STATE_CHANGED " + e.getMessage(), e);
                        }
                    }
                }
                break;
                // Only logged, unlike the A2DP active-device broadcast below, which notifies
                // listeners.
                case "android.bluetooth.hfp.profile.action.ACTIVE_DEVICE_CHANGED": {
                    BluetoothDevice headsetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (headsetDevice != null) {
                        XLog.w(TAG, "onReceive: HFP_ACTION_ACTIVE_DEVICE_CHANGED, device:" + headsetDevice.getName() + " type:" + headsetDevice.getType());
                    }
                }
                break;
                // Only the system-level A2DP callback fires; this receiver never calls
                // onA2dpStatus. The tracked-device lookup serves only the log line.
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                    BluetoothDevice a2dpDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (a2dpDevice != null) {
                        try {
                            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(a2dpDevice);
                            if (deviceInfo != null) {
                                XLog.i(TAG, "onReceive: a2dp ACTION_CONNECTION_STATE_CHANGED device : " + deviceInfo.getName() + ", state : " + state);
                            }
                            onSystemA2dpStatus(a2dpDevice, state);
                        } catch (Exception e) {
                            e.printStackTrace();
                            XLog.e(TAG, "onReceive: a2dp ACTION_CONNECTION_STATE_CHANGED " + e.getMessage(), e);
                        }
                    }
                }
                break;
                case "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED": {
                    BluetoothDevice a2dpDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (a2dpDevice != null) {
                        XLog.w(TAG, "onReceive: A2DP_ACTION_ACTIVE_DEVICE_CHANGED, device:" + a2dpDevice.getName() + " type:" + a2dpDevice.getType());
                        onActiveDeviceChanged(a2dpDevice);
                    }
                }
                break;
                // The bond state comes from the device object at delivery time, not from the
                // intent extra. The reason extra defaults to 0 when absent and is saved on the
                // device info before listeners hear of it. Untracked devices produce no callback.
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bondDevice != null) {
                        int bondState = bondDevice.getBondState();
                        BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(bondDevice);
                        if (deviceInfo != null) {
                            deviceInfo.setType(bondDevice.getType());
                            deviceInfo.setBondReason(intent.getIntExtra("android.bluetooth.device.extra.REASON", 0));
                            XLog.d(TAG, "name: " + bondDevice.getName()
                                    + " type: " + bondDevice.getType()
                                    + " address: " + Constant.maskAddress(bondDevice.getAddress())
                                    + " bond state: " + bondState
                                    + " bond reason: " + deviceInfo.getBondReason());
                            onBondStatus(deviceInfo.getDeviceExt(), bondState);
                        }
                    }
                }
                break;
                // Unknown devices still get a callback, through a BluetoothDeviceInfo built from
                // the device for this event. Only LE and DUAL devices report BLE status 4; classic
                // connections produce nothing here.
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (btDevice != null) {
                        BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(btDevice);
                        if (deviceInfo == null) {
                            XLog.i(TAG, "onConnection Find device :" + Constant.maskDeviceAddress(btDevice) + " not exist.");
                            deviceInfo = new BluetoothDeviceInfo(btDevice);
                        }
                        XLog.i(TAG, "onReceive: ACTION_ACL_CONNECTED,  device : " + deviceInfo);
                        if (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE || btDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                            onBleStatus(deviceInfo.getDeviceExt(), 4);
                        }

                    }
                    break;
                // Only tracked devices are handled. A DUAL device takes both branches: BLE status
                // 0 is reported and its EDR connecting status is reset.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothDevice != null) {
                        XLog.w(TAG, "onReceive: ACTION_ACL_DISCONNECTED, device:" + bluetoothDevice.getName() + " type:" + bluetoothDevice.getType());
                        BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(bluetoothDevice);
                        if (deviceInfo != null) {
                            if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                onBleStatus(deviceInfo.getDeviceExt(), 0);
                            }
                            if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                mEngineImpl.getBluetoothEdr().resetEdrConnectingStatus(deviceInfo.getDeviceExt());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holds the device whose connection is being timed. getDeviceExt lets onConnection match
     * incoming status updates against it.
     */
    private class ConnectTimeoutTask implements Runnable {
        private BluetoothDeviceExt deviceExt;

        private ConnectTimeoutTask(BluetoothDeviceExt deviceExt) {
            this.deviceExt = deviceExt;
        }

        public BluetoothDeviceExt getDeviceExt() {
            return deviceExt;
        }

        /**
         * On timeout, records failure reason 772 on the device and reports status 5 through
         * onConnection, then disconnects the channel and resets the EDR connecting status.
         * onConnection only posts its work, so those two engine calls run first. The posted
         * status-5 handling follows, resets the auth stage and clears mConnectTimeoutTask by
         * matching this task's own device. A null device makes the task do nothing.
         */
        @Override
        public void run() {
            if (deviceExt != null) {
                XLog.w(TAG, "-ConnectTaskTimeout- connect timeout, deviceExt : " + deviceExt.getName());
                deviceExt.setFailedReason(772);
                onConnection(deviceExt, 5);
                mEngineImpl.disconnectChannel(deviceExt);
                mEngineImpl.getBluetoothEdr().resetEdrConnectingStatus(deviceExt);
            }
        }
    }
}
