/*
 * Public facade of the SDK that forwards nearly every call to one BluetoothEngineImpl built in the
 * constructor. Some entry points first check their inputs and log a warning, returning -1, null or
 * nothing instead of forwarding. A typical command round trip is createCmdByType to build a
 * CommandBase, sendCmdAsync to send it with a CommandCallback, and sendCmdResponse to answer a
 * command the device sent. The rest covers scanning, system Bluetooth state, the MMA service and
 * HFP/A2DP profile queries. parseMIUIFastAdvData is the only method that does not touch the impl.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.ParseScanData;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.VoiceManager;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import java.util.ArrayList;
import java.util.List;

public class BluetoothEngine {

    /**
     * Log tag taken from the class name, so every message below is grouped under BluetoothEngine.
     */
    private static String TAG = BluetoothEngine.class.getSimpleName();
    /**
     * Assigned once in the constructor and used by every other method except parseMIUIFastAdvData,
     * which holds all connection, scan and command state.
     */
    private BluetoothEngineImpl mBluetoothEngineImpl;

    public BluetoothEngine(@NonNull Context context, @NonNull BluetoothConfig bluetoothConfig) {
        XLog.w(TAG, "AivsBluetoothSDK Configure option : " + bluetoothConfig + " ,SDK version : 2.10.6 version Code 8");
        mBluetoothEngineImpl = new BluetoothEngineImpl(context, bluetoothConfig);
    }

    /**
     * Returns -1 when another connection is in progress or the device is null, and otherwise the
     * impl's own result.
     */
    public int connect(BluetoothDeviceExt device) {
        XLog.w(TAG, "---connect--- device : " + (device == null ? "null" : device.getName()));
        // The busy check runs before the null check, so a null device passed during another
        // connection is logged as busy; both cases return -1, so callers cannot tell them apart.
        if (isConnecting()) {
            XLog.w(TAG, "Other device is connecting now.");
            return -1;
        }
        if (device == null) {
            XLog.w(TAG, "device is null, please check param.");
            return -1;
        }
        return mBluetoothEngineImpl.connect(device);
    }

    /**
     * Needs both the wrapper and its EDR device; if either is missing it returns -1 without
     * calling the impl.
     */
    public int connectEdrDevice(BluetoothDeviceExt bluetoothDeviceExt) {
        if (bluetoothDeviceExt == null ||  bluetoothDeviceExt.getEdrDevice() == null) {
            XLog.e(TAG, "connectEdrDevice Edrdevice is null");
            return -1;
        }
        XLog.w(TAG, "-connectEdrDevice- edrDevice : " + bluetoothDeviceExt.getName());
        return mBluetoothEngineImpl.connectEdrDevice(bluetoothDeviceExt);
    }

    /**
     * A null device is logged and ignored, so the call does nothing rather than throwing.
     */
    public void disconnect(BluetoothDeviceExt device) {
        if (device == null) {
            XLog.e(TAG, "----disconnect--- device not allow null object");
            return;
        }
        XLog.i(TAG, "-disconnect-- device : " + device.getName());
        // Mark the disconnect as requested by the app
        device.setFailedReason(1027);
        mBluetoothEngineImpl.disconnect(device);
    }

    public void disconnectChannel(BluetoothDeviceExt device) {
        if (device == null) {
            XLog.e(TAG, "----disconnectChannel--- device not allow null object");
            return;
        }
        XLog.i(TAG, "-disconnectChannel-- device : " + device.getName());
        // Sets the same failed reason as disconnect before closing only the channel, so listeners
        // can read both cases the same way.
        device.setFailedReason(1027);
        mBluetoothEngineImpl.disconnectChannel(device);
    }

    /**
     * Unlike disconnect, no failed reason is set here; only the null check guards the impl call.
     */
    public void unPair(BluetoothDeviceExt device) {
        if (device == null) {
            XLog.e(TAG, "----unPair--- device not allow null object");
            return;
        }
        XLog.i(TAG, "-unPair-- device : " + device.getName());
        mBluetoothEngineImpl.unPair(device);
    }

    /**
     * The returned boolean comes from the impl's listener list.
     */
    public boolean addEventListener(IBluetoothEventListener listener) {
        return mBluetoothEngineImpl.addEventListener(listener);
    }

    public boolean removeEventListener(IBluetoothEventListener listener) {
        return mBluetoothEngineImpl.removeEventListener(listener);
    }

    /**
     * Returns null for a null device, so callers must check the result before passing it to
     * sendCmdAsync.
     */
    public CommandBase createCmdByType(BluetoothDeviceExt device, int opType, BaseParam baseParam) {
        if (device == null) {
            XLog.e(TAG, "Input Wrong Param deviceExt null");
            return null;
        }
        return mBluetoothEngineImpl.createCmdByType(device, opType, baseParam);
    }


    /**
     * Same as the three-argument overload but passes isTransparent through to the impl.
     */
    public CommandBase createCmdByType(BluetoothDeviceExt device, int opType, boolean isTransparent, BaseParam baseParam) {
        if (device == null) {
            XLog.e(TAG, "createCmdByType Input Wrong Param");
            return null;
        }
        return mBluetoothEngineImpl.createCmdByType(device, opType, isTransparent, baseParam);
    }

    /**
     * On bad input the caller still hears back via onErrCode when a callback is given, and nothing
     * is sent.
     */
    public void sendCmdAsync(BluetoothDeviceExt device, CommandBase cmd, int callbackWhat, CommandCallback callback) {
        if (device ==  null || cmd == null) {
            XLog.e(TAG, "sendCmdAsync Wrong param cmd :" + cmd+"or  device null");
            if (callback != null) {
                // The error carries the command's opcode only when cmd exists; with a null cmd the
                // opcode is left unset and the device passed to onErrCode may be null.
                BaseError error = new BaseError(3,
                        60929, "Wrong param cmd.");
                if (cmd != null) {
                    error.setOpCode(cmd.getOpCode());
                }
                callback.onErrCode(device, error);
            }
            return;
        }
        mBluetoothEngineImpl.sendCmdAsync(device, cmd, callbackWhat, callback);
    }

    /**
     * Forwards without checking its arguments, unlike sendCmdAsync and sendCmdResponse.
     */
    public void sendDataCmd(BluetoothDeviceExt device, CommandBase commandBase) {
        mBluetoothEngineImpl.sendDataCmd(device, commandBase);
    }

    /**
     * Used to reply to a command; a null device or command is logged and dropped without any
     * callback.
     */
    public void sendCmdResponse(BluetoothDeviceExt device, CommandBase cmd) {
        if (device ==  null || cmd == null) {
            XLog.e(TAG, "sendCmdResponse Wrong param cmd :" + cmd + "or device:" + device);
            return;
        }
        mBluetoothEngineImpl.sendCmdResponse(device, cmd);
    }


    /**
     * Read by connect to refuse a second connection while one is in progress.
     */
    public boolean isConnecting() {
        return mBluetoothEngineImpl.isConnecting();
    }

    @Deprecated
    public void sendDataToDevice(CommandBase cmd, byte[] data) {
    }

    /**
     * The flag and callback pass straight to the impl, which decides how the bytes are framed and
     * reported.
     */
    public void sendDataToDevice(BluetoothDeviceExt bluetoothDevice, byte[] data, int flag, CommandCallback cb) {
        mBluetoothEngineImpl.sendDataToDevice(bluetoothDevice, data, flag, cb);
    }


    /**
     * Returns the impl's scan result code; stopScan and getCurrentScanStatus control and report
     * the same scan.
     */
    public int startScan(ScanConfig scanConfig) {
        return mBluetoothEngineImpl.startScan(scanConfig);
    }

    public void stopScan() {
        mBluetoothEngineImpl.stopScan();
    }

    /**
     * Returns the devices the impl has collected from scanning so far.
     */
    public ArrayList<BluetoothDeviceExt> getFoundedScanDevices() {
        XLog.i(TAG, "---getFoundedScanDevices--- ");
        return mBluetoothEngineImpl.getFoundedScanDevices();
    }

    /**
     * Returns null when the bytes are not recognised, or the filled message otherwise.
     */
    public BleScanMessage parseMIUIFastAdvData(byte[] bleScanData) {
        BleScanMessage message = new BleScanMessage();
        // parseBleScanMsg fills message in place and reports through its boolean whether the data
        // matched.
        boolean isMIScanData = ParseScanData.parseBleScanMsg(bleScanData, message);
        if (!isMIScanData) {
            return null;
        }
        return message;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothEngineImpl.isBluetoothEnabled();
    }

    public boolean enableSystemBluetooth(boolean isEnable) {
        return mBluetoothEngineImpl.enableSystemBluetooth(isEnable);
    }

    public int getMaxConnectedAudioDevices() {
        return mBluetoothEngineImpl.getMaxConnectedAudioDevices();
    }

    /**
     * Binds the MMA service that registerMmaService and the function status calls below rely on.
     */
    public void bindMiuiMmaService(Context context) {
        mBluetoothEngineImpl.bindMmaService(context);
    }

    public void adjustCodecSampleRate(BluetoothDevice device) {
        mBluetoothEngineImpl.adjustCodecSampleRate(device);
    }

    /**
     * The function, opcode and MTU go to the impl unchanged for the given system device.
     */
    public void registerMmaService(BluetoothDevice mBluetoothDevice, int mmaFunction,
                                   int opcode, int mtu) {
        mBluetoothEngineImpl.registerMmaService(mBluetoothDevice, mmaFunction, opcode, mtu);
    }

    public boolean isAudioOn() {
        return mBluetoothEngineImpl.isAudioOn();
    }

    /**
     * Reads the system connection list from the impl's Bluetooth base rather than from the SDK's
     * own connected devices returned by getConnectedDevice.
     */
    public List<BluetoothDevice> getCurrentSystemConnectedDevices() {
        return mBluetoothEngineImpl.getBluetoothBase().getSystemConnectedDeviceList();
    }

    public List<BluetoothDeviceExt> getConnectedDevice() {
        return mBluetoothEngineImpl.getConnectedDevice();
    }

    public List<BluetoothDevice> getSystemPairedDevices() {
        return mBluetoothEngineImpl.getSystemPairedDevices();
    }

    public VoiceManager getVoiceManager() {
        return mBluetoothEngineImpl.getVoiceManager();
    }

    public boolean isA2dpPlaying(BluetoothDeviceExt device) {
        return mBluetoothEngineImpl.isA2dpPlaying(device);
    }

    /**
     * The request string and returned status are passed through the impl unchanged.
     */
    public String getFunctionStatus(BluetoothDevice device, String request) {
        return mBluetoothEngineImpl.getFunctionStatus(device, request);
    }
    /**
     * The result is delivered through the stub callback rather than a return value.
     */
    public void setFunctionStatus(BluetoothDevice device, String functionName, String jsonProperties, IMMAServiceFunctionStatusCallback.Stub callback) {
        mBluetoothEngineImpl.setFunctionStatus(device, functionName, jsonProperties, callback);
    }

    public int getCurrentScanStatus() {
        return mBluetoothEngineImpl.getCurrentScanStatus();
    }
    /**
     * Active-device getters and setters are split by profile, HFP for calls and A2DP for media, so
     * the two can point at different devices.
     */
    public BluetoothDeviceExt getActiveDeviceHfp() {
        return mBluetoothEngineImpl.getActiveDeviceHfp();
    }

    public BluetoothDeviceExt getActiveDeviceA2dp() {
        return mBluetoothEngineImpl.getActiveDeviceA2dp();
    }

    public List<BluetoothDevice> getConnectedDevicesHfp() {
        return mBluetoothEngineImpl.getConnectedDevicesHfp();
    }

    public List<BluetoothDevice> getConnectedDevicesA2dp() {
        return mBluetoothEngineImpl.getConnectedDevicesA2dp();
    }

    /**
     * The returned boolean is the impl's result for switching the active HFP device.
     */
    public boolean setActiveDeviceHfp(BluetoothDeviceExt device) {
        return mBluetoothEngineImpl.setActiveDeviceHfp(device);
    }
    public boolean setActiveDeviceA2dp(BluetoothDeviceExt device) {
        return mBluetoothEngineImpl.setActiveDeviceA2dp(device);
    }
}
