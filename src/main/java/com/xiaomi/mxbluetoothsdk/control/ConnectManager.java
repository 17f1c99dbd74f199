/*
 * Manages connections to Bluetooth devices through a BluetoothEngine, keeps a list of connected
 * devices, and reports changes to an MmaInterfaces listener. checkAndConnect allows one attempt at
 * a time: it records the device as connecting and arms a 20-second timeout on the handler. Engine
 * events then add devices to or remove them from the list, cancel that timeout and retry a failed
 * attempt once. They also forward connection, adapter and device-command events to the callbacks.
 * Every method here locks the connected-device Vector while reading or changing it. onDestroy
 * disconnects the tracked devices and drops the engine, and the next checkAndConnect rebuilds it
 * through init.
 */
package com.xiaomi.mxbluetoothsdk.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothConfig;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngine;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ReportDeviceStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ConnectManager {

    private String TAG = "MiaoXiang ConnectManager";
    public static final int SERVICE_ROLE_MIAOXIANG = 3;

    /**
     * Devices that the engine reported as connected and has not since reported as failed or
     * disconnected. Each method here locks on this object around its reads and writes.
     */
    public Vector<BluetoothDeviceExt> mConnectedMmaDevices = new Vector<>();
    private Context mContext;
    private BluetoothEngine mBEImpl;
    private MmaInterfaces callbacks = null;
    /**
     * Retry state for mConnectingDevice. While it is 0, a failure triggers one reconnect; once it
     * is above 0, the next failure is reported as a disconnect.
     */
    private int RETRY_COUNT = 0;
    /**
     * The one device with a connection attempt in progress. While it is non-null, checkAndConnect
     * turns away any other device.
     */
    private BluetoothDeviceExt mConnectingDevice = null;

    private final int MMA_STATUS_DISCONNECT = 0;
    private final int MMA_STATUS_CONNECTTING = 1;
    private final int MMA_STATUS_CONNECTTED = 2;
    private final int MMA_STATUS_DISCONNECTTING = 3;
    private final int MMA_STATUS_CONNECT_SUCCEED = 4;
    private final int MMA_STATUS_CONNECT_FAILED = 5;

    private static final int MSG_CLEAR_CONNECTING_DEVICE = 1;

    /**
     * Built with no explicit Looper, so it runs on the Looper of the thread that creates the
     * ConnectManager. Its only message is the connect timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, " handleMessage :" + msg.what);
            switch (msg.what) {
                case MSG_CLEAR_CONNECTING_DEVICE:
                    BluetoothDeviceExt bluetoothDeviceExt = (BluetoothDeviceExt) msg.obj;
                    // Acts only if the timed-out device is still the one connecting, matched by
                    // exact address. It then forgets the attempt, resets the retry count and
                    // reports the device as disconnected.
                    if (mConnectingDevice.getAddress().equals(bluetoothDeviceExt.getAddress())) {
                        RETRY_COUNT = 0;
                        mConnectingDevice = null;
                        if(callbacks !=null){
                            callbacks.disconnected(bluetoothDeviceExt);
                        }
                    }
                    break;

            }
        }
    };


    /**
     * Creating the object also creates the engine and attaches the event listener before the
     * constructor returns.
     */
    public ConnectManager(Context context, MmaInterfaces listener) {
        callbacks = listener;
        mContext = context;
        init();
    }

    private void init() {
        Log.d(TAG, "ConnectManager  init");
        // The guard makes repeated calls do nothing. After onDestroy sets the engine to null, a
        // later call builds a new engine and attaches the listener again.
        if (mBEImpl != null) {
            Log.d(TAG, "connect manager has been inited");
            return;
        }
        mBEImpl = new BluetoothEngine(mContext, new BluetoothConfig());
        mBEImpl.addEventListener(bluetoothEventListener);
    }


    //=======================================
    // about bluetooth connect
    //=======================================
    public int checkAndConnect(BluetoothDevice bluetoothDevice) {
        // Returns 1 when a connection is started, or when the device is already connected and
        // callbacks were told. Returns 0 when the device is connected but there are no callbacks,
        // or when another device is still connecting.
        final BluetoothDeviceExt deviceExt = new BluetoothDeviceExt(bluetoothDevice);
        boolean connected = isConnected(bluetoothDevice.getAddress());
        if (connected) {
            Log.i(TAG, "checkAndConnect: device " + Constant.maskAddress(bluetoothDevice.getAddress()) + " is already connected!");
            if(callbacks != null){
                callbacks.connected(deviceExt);
                return 1;
            }else {
                return 0;
            }
        } else if (mConnectingDevice != null) {
            Log.e(TAG, "checkAndConnect: device " + Constant.maskAddress(mConnectingDevice.getAddress()) + " is connecting!");
            return 0;
        }
        if (mBEImpl == null) {
            init();
        }
        // Records the attempt and arms a 20000 ms timeout that carries the device. A connect,
        // failure or disconnect event for the same address while the timeout is pending cancels
        // it; otherwise handleMessage clears the attempt after 20 seconds.
        mConnectingDevice = deviceExt;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CLEAR_CONNECTING_DEVICE,deviceExt),20000);
        deviceExt.setUseMmaService(true);
        // The device is flagged for the MMA service, and any scan is stopped before connect is
        // issued.
        mBEImpl.stopScan();
        mBEImpl.connect(deviceExt);
        return 1;
    }

    /**
     * Returns 1 in every case, including a null device, no engine, or a device not in the list.
     * The result therefore never shows whether a disconnect was requested.
     */
    public int disconnectMma(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null && mBEImpl != null) {
            boolean isConnected = isConnected(bluetoothDevice.getAddress());
            if (!isConnected) {
                Log.e(TAG, "device is not connect!");
                return 1;
            }
            // Uses the engine's own record for this device, found by address, rather than an entry
            // from mConnectedMmaDevices.
            BluetoothDeviceExt deviceExt = getBluetoothDeviceExt(bluetoothDevice);
            mBEImpl.disconnectChannel(deviceExt);
        }
        return 1;
    }

    /**
     * Searches the engine's current connected devices, not mConnectedMmaDevices, and compares
     * addresses ignoring case. Returns null for a null device, no engine, or no match.
     */
    public BluetoothDeviceExt getBluetoothDeviceExt(BluetoothDevice bluetoothDevice) {
        Log.d(TAG, "getBluetoothDeviceExt device = " + Constant.maskDeviceAddress(bluetoothDevice));
        if (bluetoothDevice == null || mBEImpl == null) {
            return null;
        }
        List<BluetoothDeviceExt> listDevice = mBEImpl.getConnectedDevice();
        Log.d(TAG, "getBluetoothDeviceExt connectedDevice = " + listDevice);
        for (BluetoothDeviceExt device : listDevice) {
            if (device != null && device.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                return device;
            }
        }
        return null;
    }

    public BluetoothEngine getBluetoothEngineImpl() {
        return mBEImpl;
    }

    /**
     * Searches the local list, ignoring case. An empty address or an empty list is logged and
     * gives null.
     */
    public BluetoothDeviceExt getDeviceExtByAddress(String deviceAddress) {
        Log.d(TAG, "getDeviceExtByAddress mConnectedMmaDevices = " + mConnectedMmaDevices);
        synchronized (mConnectedMmaDevices) {
            if (!TextUtils.isEmpty(deviceAddress) && mConnectedMmaDevices != null
                    && mConnectedMmaDevices.size() != 0) {
                for (Iterator<BluetoothDeviceExt> iterator = mConnectedMmaDevices.iterator(); iterator
                        .hasNext(); ) {
                    BluetoothDeviceExt deviceExt = iterator.next();
                    if (deviceExt != null && deviceAddress.equalsIgnoreCase(deviceExt.getAddress())) {
                        return deviceExt;
                    }
                }
                return null;
            }
            Log.e(TAG, Constant.maskAddress(deviceAddress) + " " + mConnectedMmaDevices);
            return null;
        }
    }

    /**
     * Matches addresses case-sensitively, unlike getDeviceExtByAddress, so the same address in a
     * different letter case counts as not connected here.
     */
    public boolean isConnected(String deviceAddress) {
        synchronized (mConnectedMmaDevices) {
            for (BluetoothDeviceExt deviceExt : mConnectedMmaDevices) {
                if (deviceExt != null && deviceExt.getAddress().equals(deviceAddress)) {
                    Log.d(TAG, "device " + Constant.maskAddress(deviceAddress) + " is connected.");
                    return true;
                }
            }
        }
        Log.e(TAG, "device " + Constant.maskAddress(deviceAddress) + " is not connected.");
        return false;
    }


    /**
     * Disconnects each tracked device through its EDR device, or its BLE device when there is no
     * EDR one. disconnectMma locks the same Vector again, which works because Java monitors are
     * reentrant. Any exception is only logged, and if it happens before the engine is dropped, the
     * engine is kept.
     */
    public void onDestroy() {
        try {
            if (mBEImpl != null) {
                synchronized (mConnectedMmaDevices) {
                    if (mConnectedMmaDevices != null && mConnectedMmaDevices.size() != 0) {
                        for (Iterator<BluetoothDeviceExt> iterator = mConnectedMmaDevices
                                .iterator(); iterator.hasNext(); ) {
                            BluetoothDeviceExt deviceExt = iterator.next();
                            BluetoothDevice edrDevice = deviceExt.getEdrDevice();
                            if (edrDevice == null) {
                                edrDevice = deviceExt.getBleDevice();
                            }
                            if (edrDevice != null) {
                                disconnectMma(edrDevice);
                            }
                        }

                    }
                }
                // Detaches the listener and then drops the engine. The next checkAndConnect finds
                // a null engine and builds a new one through init.
                mBEImpl.removeEventListener(bluetoothEventListener);
                mBEImpl = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy(), is failed !");
        }
    }


    //======================
    // bluetooth callback
    //======================
    private IBluetoothEventListener bluetoothEventListener = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enable, boolean discoverable) {
            // Only an enabled adapter is handled: the MMA service is bound first, then callbacks
            // are told. A disabled adapter is not forwarded.
            if (enable) {
                mBEImpl.bindMiuiMmaService(mContext);
                if (callbacks != null) {
                    callbacks.onAdapterStatus(enable, discoverable);
                }
            }
        }

        @Override
        public void onDiscoveryStatus(boolean status, boolean aclFind) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt bluetoothDeviceExt) {

        }

        @Override
        public void onConnection(BluetoothDeviceExt deviceExt, int status) {
            Log.d(TAG, "onConnection  status = " + status + ", deviceExt = " + deviceExt);
            // The ConnectID entry is only logged and plays no part in the status handling below.
            Map map = deviceExt.getMap();
            if (map != null) {
                Integer connectID = (Integer) map.get("ConnectID");
                Log.d(TAG, "-onConnection- connectID : " + connectID);
            }

            // Prefers the BLE device, but falls back to the EDR device when there is no BLE device
            // or its address is all zeros. A retry after a failure reconnects to this device.
            BluetoothDevice device = deviceExt.getBleDevice();
            if (device == null || device.getAddress().equals("00:00:00:00:00:00")) {
                device = deviceExt.getEdrDevice();
            }

            // Statuses 2 and 4 are handled as connected, 5 as a failed connection and 0 as a
            // disconnect. Any other value is ignored.
            switch (status) {
                case 2:
                case 4:
                    Log.d(TAG, "device connected");
                    // This loop only logs when the device is already tracked. The add below runs
                    // either way, and its contains check prevents a duplicate entry.
                    if (device != null && getDeviceExtByAddress(device.getAddress()) != null) {
                        synchronized (mConnectedMmaDevices) {
                            for (BluetoothDeviceExt bluetoothDeviceExt : mConnectedMmaDevices) {
                                BluetoothDevice edrDevice = bluetoothDeviceExt.getEdrDevice();
                                if (edrDevice == null) {
                                    edrDevice = bluetoothDeviceExt.getBleDevice();
                                }
                                if (edrDevice != null && edrDevice.equals(device)) {
                                    Log.d(TAG, "device has been connected");
                                }
                            }
                        }
                    }
                    synchronized (mConnectedMmaDevices) {
                    if (!mConnectedMmaDevices.contains(deviceExt)) {
                        Log.d(TAG, "device has not added ,add to list");
                        mConnectedMmaDevices.add(deviceExt);
                    }
                }
                    // The attempt is cleared only while its timeout is still pending. If the
                    // timeout has already fired, handleMessage has cleared it.
                    if (mConnectingDevice != null && mConnectingDevice.getAddress().equals(deviceExt.getAddress())) {
                        if(mHandler.hasMessages(MSG_CLEAR_CONNECTING_DEVICE)){
                            mHandler.removeMessages(MSG_CLEAR_CONNECTING_DEVICE);
                            RETRY_COUNT = 0;
                            mConnectingDevice = null;
                        }
                    }
                    Log.d(TAG, "mConnectedMmaDevices = " + mConnectedMmaDevices);
                    // Connected is reported for every connect event, including devices that were
                    // not started through checkAndConnect.
                    if (callbacks != null) {
                        callbacks.connected(deviceExt);
                    }
                    break;
                // The failed device is removed from the list. If it was the current attempt, the
                // first failure reconnects and a second failure reports a disconnect. Example:
                // fail, retry, fail gives one reconnect followed by one disconnected callback,
                // with the count back at 0.
                case 5:
                    Log.d(TAG, "device connect failed");
                    synchronized (mConnectedMmaDevices) {
                        for (Iterator<BluetoothDeviceExt> iterator = mConnectedMmaDevices.iterator(); iterator.hasNext(); ) {
                            BluetoothDeviceExt bluetoothDeviceExt = iterator.next();
                            if (bluetoothDeviceExt.equals(deviceExt)) {
                                iterator.remove();
                                Log.d(TAG, "device has removed");
                            }
                        }
                    }
                    Log.d(TAG, "mConnectedMmaDevices = " + mConnectedMmaDevices);
                    if (mConnectingDevice != null && mConnectingDevice.getAddress().equals(deviceExt.getAddress())) {
                        if(mHandler.hasMessages(MSG_CLEAR_CONNECTING_DEVICE)){
                            mHandler.removeMessages(MSG_CLEAR_CONNECTING_DEVICE);
                            mConnectingDevice = null;
                        }
                        if (RETRY_COUNT > 0) {
                            RETRY_COUNT = 0;
                            if (callbacks != null) {
                                callbacks.disconnected(deviceExt);
                            }
                        } else {
                            // The count is raised before reconnecting because checkAndConnect
                            // leaves it unchanged. The next failure of the same device therefore
                            // takes the branch that reports a disconnect.
                            RETRY_COUNT++;
                            checkAndConnect(device);
                        }
                    }
                    break;
                // A disconnect removes the device and cancels a matching pending attempt. It is
                // always forwarded to callbacks, even for devices this class never tracked.
                case 0:
                    Log.d(TAG, "device has disconnect");
                    synchronized (mConnectedMmaDevices) {
                        for (Iterator<BluetoothDeviceExt> iterator = mConnectedMmaDevices.iterator(); iterator.hasNext(); ) {
                            BluetoothDeviceExt bluetoothDeviceExt = iterator.next();
                            if (bluetoothDeviceExt.equals(deviceExt)) {
                                iterator.remove();
                                Log.d(TAG, "device " + Constant.maskAddress(bluetoothDeviceExt.getAddress()) + " has removed");
                            }
                        }
                    }
                    if (mConnectingDevice != null && mConnectingDevice.getAddress().equals(deviceExt.getAddress())) {
                        if(mHandler.hasMessages(MSG_CLEAR_CONNECTING_DEVICE)){
                            mHandler.removeMessages(MSG_CLEAR_CONNECTING_DEVICE);
                            RETRY_COUNT = 0;
                            mConnectingDevice = null;
                        }
                    }
                    Log.d(TAG, "mConnectedMmaDevices = " + mConnectedMmaDevices);
                    if (callbacks != null) {
                        callbacks.disconnected(deviceExt);
                    }
                    break;
            }

        }

        @Override
        public void onError(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt bluetoothDeviceExt, int i) {
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt bluetoothDeviceExt, int i) {
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt bluetoothDeviceExt, int i) {
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice bluetoothDevice, int i) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice bluetoothDevice, int i) {
        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void onBondStatus(BluetoothDeviceExt bluetoothDeviceExt, int i) {
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt bluetoothDeviceExt, int i) {
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt bluetoothDeviceExt, int i) {
        }

        // Every command is answered through sendCmdResponse before its opcode is examined, so
        // commands with other opcodes are answered too.
        @Override
        public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase cmd) {
            Log.d(TAG, "onDeviceCommand  cmd = " + cmd + ", deviceExt = " + deviceExt);
            int opCode;
            try {
                if (mBEImpl != null) {
                    mBEImpl.sendCmdResponse(deviceExt, cmd);
                }
                if (cmd != null) {
                    opCode = cmd.getOpCode();
                    Log.d(TAG, "onDeviceCommand  opCode = " + opCode);

                    // Opcode 14 is cast to ReportDeviceStatusCmd and 244 to NotifyDeviceConfigCmd;
                    // other opcodes are only answered. Any exception in this block, including a
                    // failed cast, is printed and not rethrown.
                    if (opCode == 14) {
                        if (deviceExt != null) {//state change
                            ReportDeviceStatusCmd mReportDeviceStatusCmd = (ReportDeviceStatusCmd) cmd;
                            ReportDeviceStatusParam mReportDeviceInfoParam = mReportDeviceStatusCmd.getParam();
                            Log.d(TAG, "onDeviceCommand  ParamData = " + mReportDeviceInfoParam);
                            if (mReportDeviceInfoParam != null && callbacks != null && deviceExt != null) {
                                callbacks.runningInfoUpdateAnc(mReportDeviceInfoParam, deviceExt);
                            }
                        }
                    } else if (opCode == 244) {
                        if (deviceExt != null) {
                            NotifyDeviceConfigCmd notifyConfigCmd = (NotifyDeviceConfigCmd) cmd;
                            NotifyDeviceConfigParam param = notifyConfigCmd.getParam();

                            if (param != null && callbacks != null) {
                                byte[] paramData = param.getParamData();
                                // The raw config bytes are logged in hex and then passed to
                                // callbacks unchanged.
                                Log.d(TAG, "-notifyDeviceConfig- paramData : [" + CHexConver.byte2HexStr(paramData, paramData.length) + "]");
                                callbacks.notifyDeviceConfig(paramData, deviceExt);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceData(BluetoothDeviceExt bluetoothDeviceExt, byte[] bytes) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt bluetoothDeviceExt, byte[] bytes) {

        }
    };
}
