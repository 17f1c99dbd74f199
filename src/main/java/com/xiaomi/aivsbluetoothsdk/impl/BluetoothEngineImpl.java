/*
 * Acts as the central entry point of the Bluetooth SDK: the constructor builds one of each helper
 * (base, BLE, SPP, EDR, pairing, discovery, auth, commands, OTA reconnect) and gives each a
 * reference to this engine. Most device calls first resolve the caller's BluetoothDeviceExt to the
 * BluetoothDeviceInfo held in the device manager, then hand the work to the helper for the chosen
 * channel. Connecting registers or reuses that record and copies the caller's settings into it
 * before any channel opens. Separately, the engine binds to an external MMA service, keeps its
 * interface in a field that stays null until binding completes, and feeds that service's data and
 * status callbacks into the SPP path through a nested binder.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceManager;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ILogHook;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.JLS18CmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.VoiceManager;
import com.xiaomi.bluetooth.mma.IMMAService;
import com.xiaomi.bluetooth.mma.IMMAServiceEventCallback;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns all helper objects for its lifetime; each helper is created with this engine and reads
 * shared state back through the getters below.
 */
public class BluetoothEngineImpl {
    private static String TAG = "BluetoothEngineImpl";

    private BluetoothBase mBluetoothBase;
    private BluetoothBle mBluetoothBle;
    private BluetoothSpp mBluetoothSpp;
    private BluetoothEdr mBluetoothEdr;
    private BluetoothAuth mBluetoothAuth;
    private BluetoothDiscovery mBluetoothDiscovery;
    private BluetoothPair mBluetoothPair;
    /**
     * Registry of known devices; lookups here go by BluetoothDeviceExt or by BluetoothDevice, and
     * a miss is how most methods decide that a device is unknown.
     */
    private BluetoothDeviceManager mConnectDeviceManager;
    private BluetoothRcspCmds mRscpCmdsManager;
    private OtaReConnectManager mOtaReConnectManager;
    private BluetoothConfig mBluetoothConfig;

    /**
     * Passed to the MMA service on registration so that its events come back here; it also
     * remembers the device whose MMA link last came up.
     */
    private MMAServiceEventCallbackBinder mMmaCallbackBinder;
    /**
     * Null until onServiceConnected runs and reset to null when the service drops;
     * getFunctionStatus, registerMmaService, sendMmaServiceData and setFunctionStatus check it and
     * return early when it is absent.
     */
    private IMMAService mImmaService;
    /**
     * Assigned only after bindMmaService has run in the constructor; isUseMmaService and the
     * rebind in onServiceDisconnected both read it.
     */
    private Context mContext;
    private String mPackageName;

    /**
     * Builds a command only for a device already in the registry; an unknown device gives null, so
     * callers must check the result before sending it.
     */
    public CommandBase createCmdByType(BluetoothDeviceExt deviceExt,int commandType, BaseParam baseParam) {
        BluetoothDeviceInfo deviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != deviceInfo){
            return mRscpCmdsManager.createCmdByType(deviceInfo,commandType, baseParam);
        }else {
            XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
            return null;
        }

    }

    /**
     * Copies the failure reason from the caller's ext into the stored record before closing, so
     * listeners see the caller's reason. Only BLE and SPP are closed here; disconnect() below also
     * drops EDR audio links.
     */
    public void disconnectChannel(BluetoothDeviceExt deviceExt) {
        BluetoothDeviceInfo deviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != deviceInfo) {
            int failedReason = deviceExt.getFailedReason();
            deviceInfo.setFailedReason(failedReason);
            disconnectChannel(deviceInfo);
        } else {
            XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
        }
    }

    /**
     * 空实现，不做任何处理
     */
    public void sendDataToDevice(CommandBase command, byte[] data) {

    }

    /**
     * 不建议使用这个方法
     * 这个方法和 sendCmdAsync 不同的是，不用认为需要自己构建的 commandBase，
     * 将传入的data   [sn opcode] [cmd] [param value] 分别进行处理
     *
     * @param deviceExt 当前通信设备
     * @param data     [cmd]  [param value]
     * @param callback  传入响应回调 ，不传传null
     */

    public void sendDataToDevice(BluetoothDeviceExt deviceExt, byte[] data, int reqId, CommandCallback callback) {
        // Byte 1 selects the handling: 0xF0 and 0xF1 mark the extended pass-through formats, and
        // any other value is used directly as the command opcode.
        int subCommand = CHexConver.byteToInt(data[1]);
        if (subCommand == 0xF0 || subCommand == 0xF1) {
            handleSendDataExtToDevice(subCommand, deviceExt, data, reqId, callback);
        } else {
            CommandBase commandBase = null;
            // The parameter block starts at offset 5. For example, an 8-byte array gives a 3-byte
            // parameter made of bytes 5 to 7, and the command is built with opcode data[1].
            if (data.length > 5) {
                BaseParam baseParam = new BaseParam();
                byte[] parmData = new byte[data.length - 5];
                baseParam.setParamData(parmData);
                System.arraycopy(data, 5, parmData, 0, parmData.length);
                XLog.w(TAG, "-sendDataToDevice- length :" + parmData.length);
                commandBase = new CommandWithParamAndResponse<>(subCommand, "sendDataToDevice", baseParam);
            } else if (data.length == 5) {
                // Exactly 5 bytes means a command with no parameters.
                commandBase = new CommandWithResponse<>(subCommand, "sendDataToDevice");
            }
            //标记 Raw Command
            if (null != commandBase) {
                // The raw flag marks the command as built from the caller's bytes rather than
                // through createCmdByType.
                commandBase.setRawCommand(true);
            }
            // An array shorter than 5 bytes leaves commandBase null, and that null is still passed
            // on, so the unknown-device branch of sendCmdAsync reports an error without an opcode.
            sendCmdAsync(deviceExt, commandBase, reqId, callback);
        }
    }

    /**
     * Same as the other overload, but lets the caller pick whether a response command is built.
     */
    public CommandBase createCmdByType(BluetoothDeviceExt deviceExt,int commandType, boolean isResp, BaseParam baseParam) {
        BluetoothDeviceInfo deviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != deviceInfo){
            return mRscpCmdsManager.createCmdByType(deviceInfo,commandType, isResp, baseParam);
        }else {
            XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
            return null;
        }
    }

    /**
     * A status of 0 is treated as nothing to close, so a channel is torn down only when its status
     * is non-zero; both channels are checked independently.
     */
    private void disconnectChannel(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo.getBleStatus() != 0) {
            // disconnect ble
            mBluetoothBle.disconnectBleDevice(deviceInfo);
        }
        if (deviceInfo.getSppStatus() != 0) {
            // disconnect spp
            mBluetoothSpp.disconnectSppDevice(deviceInfo);
        }
    }

    /**
     * Order matters: logging is configured from the config first so later helpers log at the
     * chosen level, the device manager exists before any helper, and the receiver is registered
     * only once every helper it may call has been built.
     */
    public BluetoothEngineImpl(@NonNull Context context, @NonNull BluetoothConfig bluetoothConfig) {
        mBluetoothConfig = bluetoothConfig;
        // Reads the optional log hook and level from the config; the hook object is cast to
        // ILogHook.
        ILogHook logHook = (ILogHook) mBluetoothConfig.getObject("rcsp.log.callback");
        XLog.setLogHook(mBluetoothConfig.getInt("rcsp.log.level"),logHook);
        mConnectDeviceManager = new BluetoothDeviceManager();
        mBluetoothBase = new BluetoothBase(context, this);
        mOtaReConnectManager = new OtaReConnectManager(this);
        mBluetoothDiscovery = new BluetoothDiscovery(this);
        mBluetoothAuth = new BluetoothAuth(this);
        mBluetoothPair = new BluetoothPair(this);
        mBluetoothEdr = new BluetoothEdr(this);
        mBluetoothBle = new BluetoothBle(this);
        mBluetoothSpp = new BluetoothSpp(this);
        mRscpCmdsManager = new BluetoothRcspCmds(this);

        // Registration starts system broadcast delivery, so it waits until all helpers are built.
        mBluetoothBase.registerReceiver();
        mMmaCallbackBinder = new MMAServiceEventCallbackBinder(this);
        // mServiceConnection is a field initializer, so it already exists here, because Java runs
        // field initializers before the constructor body.
        bindMmaService(context);
        mPackageName = context.getPackageName();
        mContext = context;
    }

    /**
     * 判断设备ble地址是否变化，变化则更新
     *
     * @param oldDeviceInfo 老的数据
     * @param newDeviceExt  新的数据，
     */
    private void checkUpdateDeviceInfo(BluetoothDeviceInfo oldDeviceInfo, BluetoothDeviceExt newDeviceExt) {
        // Fast-pair devices keep whatever BLE identity is already stored.
        if (newDeviceExt.isFastPair()) {
            XLog.d(TAG, "checkUpdateDeviceInfo: fast pair device, skip update.");
            return;
        }
        // Runs only when the new ext has a BLE address that differs from the stored one; a null
        // new address leaves the record unchanged.
        if (null != newDeviceExt.getBleAddress()
                && !newDeviceExt.getBleAddress().equals(oldDeviceInfo.getBleAddress())) { // 地址不一样
            // 需要从系统反初始化Device并清理掉
            BluetoothDeviceExt oldDeviceExt = oldDeviceInfo.getDeviceExt();
            // The old BLE device is looked up again by its old address and unpaired, so the stale
            // bond is removed before the record switches to the new address.
            if (null != oldDeviceExt.getBleDevice()) {
                // un Bond
                BluetoothDevice oldDevice = mBluetoothBase.getRemoteDevice(oldDeviceExt.getBleAddress());
                mBluetoothPair.tryToUnPair(oldDevice);
            }
            // The stored record takes both the new address and the new device, so later lookups
            // and BLE connects use the new identity.
            oldDeviceInfo.setBleAddress(newDeviceExt.getBleAddress());
            oldDeviceInfo.setBleDevice(newDeviceExt.getBleDevice());
        }
    }


    /**
     * 连接fastPair设备
     *
     * @return
     */
    private int connectFastPairDevice(BluetoothDeviceExt deviceExt, BluetoothDeviceInfo deviceInfo) {
        // Fast pair opens a single channel without a pairing step: SPP when the ext asks for
        // direct SPP and carries an EDR device, otherwise BLE when a BLE device is present.
        if (deviceExt.isDirectlyConnectSpp()) {
            if (deviceExt.getEdrDevice() != null) {
                XLog.d(TAG, "connect spp directly.");
                mBluetoothSpp.connectSppDevice(deviceInfo);
            } else {
                XLog.e(TAG, "connect spp without edr device:" + deviceExt);
                // A missing device gives failure reason 774, a connection event with state 5, and
                // a return value of -1; the same triple is used by connect().
                deviceExt.setFailedReason(774);
                mBluetoothBase.onConnection(deviceExt, 5);
                return -1;
            }
        } else {
            if (deviceExt.getBleDevice() != null) {
                XLog.d(TAG, "connect ble without pair");
                mBluetoothBle.connectBleDevice(deviceInfo);
            } else {
                XLog.e(TAG, "connect ble without ble device:" + deviceExt);
                deviceExt.setFailedReason(774);
                mBluetoothBase.onConnection(deviceExt, 5);
                return -1;
            }
        }
        return 0;
    }

    /**
     * 处理 数据透传功能的扩展命令
     *
     * @param subCommand
     * @param deviceExt
     * @param data
     * @param reqId
     * @param callback
     */
    private void handleSendDataExtToDevice(int subCommand, BluetoothDeviceExt deviceExt, byte[] data, int reqId, CommandCallback callback) {
        // Parses the extended pass-through formats given in the comments below and builds a
        // vendor-specific command, marked raw, sent through sendCmdAsync.
        CommandBase commandBase = null;
        if (subCommand == 0xF0) {
            // [01] [F0] [Len] [Cmd]  [param value]
            if (data.length < 6) {
                sendCmdAsync(deviceExt, null, reqId, callback);
                return;
            }
            // Example: a 9-byte array gives command data[5] and a 3-byte parameter made of bytes 6
            // to 8.
            int cmd = CHexConver.byteToInt(data[5]);
            CustomCommonParam commonParam = new CustomCommonParam(cmd);
            byte[] parmData = new byte[data.length - 6];
            System.arraycopy(data, 6, parmData, 0, parmData.length);
            commonParam.setParamData(parmData);
            commandBase = new JLS18CmdWithResponse<>("sendDataToDevice", commonParam);
        } else {
            // 这里是 vendor命令
            //[01] [F1] [Len] [Vid Did] [Cmd]  [param value]
            if (data.length < 10) {
                sendCmdAsync(deviceExt, null, reqId, callback);
                return;
            }
            // Bytes 3 to 8 are not read here; the vendor and product IDs come from the device ext
            // instead.
            int cmd = CHexConver.byteToInt(data[9]);
            int vendorId = deviceExt.getVendorID();
            int productId = deviceExt.getProductID();
            byte[] parmData = new byte[data.length - 10];
            System.arraycopy(data, 10, parmData, 0, parmData.length);
            // The override appends the caller's raw parameter bytes after the base parameter bytes
            // on every call. For example, 4 base bytes plus 2 raw bytes give a 6-byte parameter.
            VendorCommonParam commonParam = new VendorCommonParam(cmd,vendorId,productId){
                @Override
                public byte[] getParamData() {
                    byte[] commParmData = super.getParamData();
                    byte[] newParmData = new byte[commParmData.length + parmData.length];
                    System.arraycopy(commParmData, 0, newParmData, 0, commParmData.length);
                    System.arraycopy(parmData, 0, newParmData, commParmData.length, parmData.length);
                    return newParmData;
                }
            };
            commandBase = new VendorCmdWithResponse<>("sendDataToDevice", commonParam,vendorId,productId);
        }
        //标记 Raw Command
        if (null != commandBase) {
            commandBase.setRawCommand(true);
        }
        sendCmdAsync(deviceExt, commandBase, reqId, callback);

    }

    /**
     * 解绑mma 服务
     *
     * @param context
     */
    private void unBindMmaService(Context context) {
        // Uses the same connection object as bindMmaService, so Android matches this unbind to
        // that binding.
        context.unbindService(mServiceConnection);
    }

    /**
     * 更新设备默认通道 channelType 传递方式
     *
     * @param updateDeviceInfo 当前更新的数据
     * @param channelType      传递的通道方式
     */
    private void updateDeviceChannelType(BluetoothDeviceInfo updateDeviceInfo, int channelType) {
        // A channel type of -1 means none was given, so the configured "rcsp.comm.way" value is
        // used instead.
        if (channelType != -1) {
            updateDeviceInfo.setChannelType(channelType);
        } else {
            //未指定时使用配置的通信方式
            updateDeviceInfo.setChannelType(mBluetoothConfig.getInt("rcsp.comm.way"));
        }
    }

    /**
     * 更新当前设备其他的配置信息
     *
     * @param updateDeviceInfo 当前更新的数据
     * @param deviceExt        传递的信息
     */
    private void updateDeviceConfigInfo(BluetoothDeviceInfo updateDeviceInfo, BluetoothDeviceExt deviceExt) {
        // Copies the caller's current settings into the stored record before each connection
        // attempt; with a null argument it does nothing.
        if (null == updateDeviceInfo || null == deviceExt) {
            return;
        }
        updateDeviceInfo.setType(deviceExt.getType());
        // Runs after the type is copied and may unpair and replace the stored BLE identity.
        checkUpdateDeviceInfo(updateDeviceInfo, deviceExt);
        updateDeviceInfo.getDeviceExt().setMap(deviceExt.getMap());
        updateDeviceInfo.setIsDirectlyConnectSpp(deviceExt.isDirectlyConnectSpp());
        updateDeviceInfo.setConnectConfig(deviceExt.getConnectType());
        // Failure and bond reasons are cleared so an earlier attempt's reason does not carry into
        // this one.
        updateDeviceInfo.setFailedReason(0);
        updateDeviceInfo.setBondReason(0);
        // A type 3 device with any non-zero channel type is forced to channel 1; otherwise the
        // ext's value is passed through. Example: type 3 with channel type 2 stores 1, and type 1
        // with -1 stores the configured value.
        if ((deviceExt.getType() == 3) && deviceExt.getChannelType() != 0) {
            updateDeviceChannelType(updateDeviceInfo, 1);
        } else {
            updateDeviceChannelType(updateDeviceInfo, deviceExt.getChannelType());
        }
        updateDeviceInfo.setIsBleStatus133(false);
        updateDeviceInfo.setIsConnectWithPair(deviceExt.isConnectWithPair());
        updateDeviceInfo.setFastPair(deviceExt.isFastPair());
        updateDeviceInfo.setUseMmaService(deviceExt.isUseMmaService());
    }

    /**
     * The ext is only checked for null; the binder's cleanup deactivates whichever device it last
     * saved, not necessarily this one.
     */
    void CleanUpMmaService(BluetoothDeviceExt deviceExt) {
        if(deviceExt == null) {
            return;
        }
        if(mMmaCallbackBinder != null) {
            mMmaCallbackBinder.cleanup();
        }
    }

    /**
     * 添加 蓝牙事件监听器
     *
     * @param callback
     */
    public boolean addEventListener(IBluetoothEventListener callback) {
        // Listeners are kept by the base helper, which reports connection, discovery and error
        // events.
        return mBluetoothBase.addBluetoothEventLister(callback);
    }

    public void adjustCodecSampleRate(BluetoothDevice device) {
        mBluetoothEdr.adjustCodecSampleRate(device);
    }

    /**
     * 绑定 mmaservice
     *
     * @param context context
     */
    public void bindMmaService(Context context) {
        // Binds only when no service interface is held yet; BIND_AUTO_CREATE lets Android start
        // the service if it is not running.
        if (null == mImmaService) {
            Intent intent = new Intent();
            intent.setPackage("com.xiaomi.bluetooth");
            intent.setAction("com.xiaomi.bluetooth.mma.MiuiMMAService");
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 主动连接 当前设备
     *
     * @param deviceExt 传递参数
     * @return 当前连接时候的错误代码信息 成功是0 其他时小于0的
     */
    public int connect(BluetoothDeviceExt deviceExt) {
        // A fresh record is built, but it is replaced by the stored one when the device is already
        // registered, so earlier state is kept.
        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(deviceExt);
        BluetoothDeviceInfo existDeviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null == existDeviceInfo) {
            XLog.i(TAG, "Device:" + deviceExt.getBleDevice() + " not found on Connected list.add New");
            mConnectDeviceManager.addBluetoothDeviceInfo(deviceInfo);
        } else {
            XLog.w(TAG, "Device:" + deviceExt + "already on Connected list.Reconnect\n" +
                    "find device:" + existDeviceInfo.getDeviceExt() + "\ndevice info:" + existDeviceInfo);
            //使用已存在的设备信息
            deviceInfo = existDeviceInfo;
        }

        // The connecting event (state 1) and the timeout task start before any check, so even an
        // early return below first reports this.
        mBluetoothBase.onConnection(deviceExt, 1);
        getBluetoothBase().startConnectTimeoutTask(deviceExt);
        // check 下是否已经连接
        List<BluetoothDeviceExt> results = getConnectedDevice();
        if (results.contains(deviceInfo.getDeviceExt())) {
            mBluetoothBase.onConnection(deviceInfo.getDeviceExt(), 2);
            return 0;
        }
        updateDeviceConfigInfo(deviceInfo, deviceExt);

        // Fast-pair devices take their own path, skipping the pairing and channel choice below.
        if (deviceExt.isFastPair()) {
            return connectFastPairDevice(deviceExt, deviceInfo);
        }

        // An unpaired type 3 device only starts pairing here and returns 0; no channel is opened
        // in this call.
        if ((deviceExt.getType() == 3) && (!mBluetoothPair.isPaired(deviceExt.getEdrDevice()))) {
            mBluetoothPair.tryToPair(deviceExt.getEdrDevice());
        } else if (deviceExt.isDirectlyConnectSpp()
                || ((deviceExt.getType() == 3)
                && (deviceExt.getChannelType() != 0))) {
            //如果只使用spp 通信或者(spp + ble) 通信但是此时当前优先走 spp通信得做法
            if (null == deviceExt.getEdrDevice()) {
                // SPP is needed but no EDR device is known, so the attempt fails with reason 774
                // and state 5.
                XLog.e(TAG, "not found bluetooth Device in deviceInfo.please check param");
                deviceExt.setFailedReason(774);
                mBluetoothBase.onConnection(deviceExt, 5);
                return -1;
            }
            // Chosen when the ext asks for direct SPP, or when a type 3 device prefers a non-zero
            // channel type.
            mBluetoothSpp.connectSppDevice(deviceInfo);
        } else {
            // The default path prefers BLE and falls back to SPP only when a BLE device is missing
            // but an EDR device exists.
            if (null != deviceExt.getBleDevice()) {
                mBluetoothBle.connectBleDevice(deviceInfo);
            } else {
                if (null == deviceExt.getEdrDevice()) {
                    XLog.e(TAG, "not found bluetooth Device in deviceInfo.please check param");
                    deviceExt.setFailedReason(774);
                    mBluetoothBase.onConnection(deviceExt, 5);
                    return -1;
                }
                mBluetoothSpp.connectSppDevice(deviceInfo);
            }

        }
        return 0;
    }

    /**
     * Registers the device if needed, refreshes its settings and starts a classic connection; it
     * returns 0 in every case, since failures come later through the EDR helper.
     */
    public int connectEdrDevice(BluetoothDeviceExt deviceExt) {
        BluetoothDeviceInfo deviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null == deviceInfo) {
            deviceInfo = new BluetoothDeviceInfo(deviceExt);
            mConnectDeviceManager.addBluetoothDeviceInfo(deviceInfo);
        }
        updateDeviceConfigInfo(deviceInfo, deviceExt);
        mBluetoothEdr.startConnectEdrDevice(deviceInfo);
        return 0;
    }

    /**
     * 主动断开 当前设备
     *
     * @param deviceExt 传递参数
     */
    public void disconnect(BluetoothDeviceExt deviceExt) {
        // Closes BLE and SPP first, then drops the EDR link if A2DP or HFP is still up, so a full
        // disconnect leaves no audio profile connected.
        BluetoothDeviceInfo deviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != deviceInfo) {
            int failedReason = deviceExt.getFailedReason();
            deviceInfo.setFailedReason(failedReason);
            disconnectChannel(deviceInfo);
            //A2DP或HFP仍连接时断开edr连接
            if (deviceInfo.getA2dpStatus() != 0 || deviceInfo.getHfpStatus() != 0) {
                mBluetoothEdr.disconnectEdrDevice(deviceInfo.getEdrDevice());
            }
        } else {
            XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
        }

    }

    /**
     * Works like disconnect(), except that the EDR link is kept when the MMA service is in use for
     * this device, since that service may still rely on it.
     */
    public void disconnectWithMmaService(BluetoothDeviceExt deviceExt) {
        BluetoothDeviceInfo deviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != deviceInfo) {
            int failedReason = deviceExt.getFailedReason();
            deviceInfo.setFailedReason(failedReason);
            disconnectChannel(deviceInfo);
            //A2DP或HFP仍连接时断开edr连接
            if (deviceInfo.getA2dpStatus() != 0 || deviceInfo.getHfpStatus() != 0) {
                if (isUseMmaService(deviceInfo.getDeviceExt())) {
                    XLog.w(TAG, "disconnect: is using mma service, not disconnect edr.");
                } else {
                    mBluetoothEdr.disconnectEdrDevice(deviceInfo.getEdrDevice());
                }
            }
        } else {
            XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
        }
    }

    /**
     * 打开或关闭蓝牙
     *
     * @param enable
     * @return
     */
    public boolean enableSystemBluetooth(boolean enable) {
        // True asks to enable the adapter and false to disable it; the returned boolean comes
        // straight from the base helper.
        return enable ? mBluetoothBase.enableBluetooth() : mBluetoothBase.disableBluetooth();
    }

    /**
     * 获取A2DP协议的活动设备
     *
     */
    public BluetoothDeviceExt getActiveDeviceA2dp() {
        // Returns null when there is no active A2DP device or when the active device is not in the
        // registry.
        BluetoothDeviceExt bluetoothDeviceExt = null;
        BluetoothDevice bluetoothDevice = mBluetoothEdr.getActiveDeviceA2dp();
        if (bluetoothDevice != null) {
            BluetoothDeviceInfo bluetoothDeviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(bluetoothDevice);
            if (bluetoothDeviceInfo != null) {
                bluetoothDeviceExt = bluetoothDeviceInfo.getDeviceExt();
            }
        }
        return bluetoothDeviceExt;
    }

    /**
     * 获取HFP协议的活动设备
     *
     */
    public BluetoothDeviceExt getActiveDeviceHfp() {
        // Same lookup as the A2DP version, applied to the active HFP device.
        BluetoothDeviceExt bluetoothDeviceExt = null;
        BluetoothDevice bluetoothDevice = mBluetoothEdr.getActiveDeviceHfp();
        if (bluetoothDevice != null) {
            BluetoothDeviceInfo bluetoothDeviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(bluetoothDevice);
            if (bluetoothDeviceInfo != null) {
                bluetoothDeviceExt = bluetoothDeviceInfo.getDeviceExt();
            }
        }
        return bluetoothDeviceExt;
    }

    public BluetoothAuth getBluetoothAuth() {
        return mBluetoothAuth;
    }

    public BluetoothBase getBluetoothBase() {
        return mBluetoothBase;
    }

    public BluetoothBle getBluetoothBle() {
        return mBluetoothBle;
    }

    public BluetoothConfig getBluetoothConfig() {
        return mBluetoothConfig;
    }

    public BluetoothDiscovery getBluetoothDiscovery() {
        return mBluetoothDiscovery;
    }

    public BluetoothEdr getBluetoothEdr() {
        return mBluetoothEdr;
    }

    public BluetoothPair getBluetoothPair() {
        return mBluetoothPair;
    }

    public BluetoothSpp getBluetoothSpp() {
        return mBluetoothSpp;
    }

    public BluetoothDeviceManager getConnectDeviceManager() {
        return mConnectDeviceManager;
    }

    /**
     * 根据sdk内部记录的设备连接信息  获取连接上的设备列表
     *
     * @return
     */
    public List<BluetoothDeviceExt> getConnectedDevice() {
        // Builds a new list on each call. A record counts as connected when its primary channel
        // status is 4, where the primary channel is BLE if isUseBleType() is true and SPP
        // otherwise. For example, BLE status 4 with useBleType false is left out.
        List<BluetoothDeviceExt> connectedDevices = new ArrayList<>();
        List<BluetoothDeviceInfo> deviceInfoList = mConnectDeviceManager.getConnectedDevices();
        for (BluetoothDeviceInfo deviceInfo : deviceInfoList) {
            boolean useBleType = deviceInfo.isUseBleType();
            if (useBleType) {
                if (deviceInfo.getBleStatus() == 4) {
                    connectedDevices.add(deviceInfo.getDeviceExt());
                }
            } else {
                if (deviceInfo.getSppStatus() == 4) {
                    connectedDevices.add(deviceInfo.getDeviceExt());
                }
            }
        }
        return connectedDevices;
    }

    /**
     * 获取已连接的A2DP设备
     *
     * @return
     */
    public List<BluetoothDevice> getConnectedDevicesA2dp() {
        return mBluetoothEdr.getConnectedDevicesA2dp();
    }

    /**
     * 获取已连接的HFP设备
     *
     * @return
     */
    public List<BluetoothDevice> getConnectedDevicesHfp() {
        return mBluetoothEdr.getConnectedDevicesHfp();
    }

    /**
     * 获取当前的扫描状态
     *
     * @return
     */
    public int getCurrentScanStatus() {
        return mBluetoothDiscovery.getCurrentScanStatus();
    }

    /**
     * 获取当前系统连接上的设备列表
     *
     * @return
     */
    public List<BluetoothDevice> getCurrentSystemConnectedDevices() {
        return mBluetoothBase.getSystemConnectedDeviceList();
    }

    public OtaReConnectManager getDeviceReConnectManager() {
        return mOtaReConnectManager;
    }

    /**
     * 获取已经扫描到的设备列表
     *
     * @return
     */
    public ArrayList<BluetoothDeviceExt> getFoundedScanDevices() {
        // The returned list comes straight from the discovery helper.
        XLog.i(TAG, "---getFoundedScanDevices--- ");
        return mBluetoothDiscovery.getDiscoveredDevices();
    }

    /**
     * get function status
     */
    public String getFunctionStatus(BluetoothDevice device, String function) {
        // Returns null when the service is not bound or the remote call throws.
        String result = null;
        if (mImmaService == null) {
            XLog.e(TAG, "getFunctionStatus: no mma service");
            return result;
        }
        try {
            result = mImmaService.getFunctionStatus(device, function);
        } catch (Exception e) {
            XLog.e(TAG, "getFunctionStatus e:" + e.toString());
        }
        return result;
    }

    /**
     * 获取最大的连接设备数
     *
     * @return 连接设备数
     */
    public int getMaxConnectedAudioDevices() {
        // The value comes directly from the base helper.
        return mBluetoothBase.getMaxConnectedAudioDevices();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public BluetoothRcspCmds getRscpCmdsManager() {
        return mRscpCmdsManager;
    }

    /**
     * 获取系统配对设备列表
     *
     * @return
     */
    public List<BluetoothDevice> getSystemPairedDevices() {
        return mBluetoothBase.getPairedDevices();
    }

    public VoiceManager getVoiceManager() {
        return null;
    }

    /**
     * 判断当前是否处于A2DP播放状态
     *
     * @return
     */
    public boolean isA2dpPlaying(BluetoothDeviceExt deviceExt) {
        // The ext must not be null, because its EDR device is read directly.
        return mBluetoothEdr.isA2dpPlaying(deviceExt.getEdrDevice());
    }

    /**
     * 判断当前是否有语音在通话
     *
     * @return
     */
    public boolean isAudioOn() {
        return mBluetoothEdr.isAudioOn();
    }

    /**
     * 判断当前系统蓝牙是否开启
     *
     * @return true 打开  false 未打开
     */
    public boolean isBluetoothEnabled() {
        return mBluetoothBase.isBluetoothEnabled();
    }

    /**
     * 当前是否正在连接中
     *
     * @return
     */
    public boolean isConnecting() {
        // True if any of the BLE, SPP or EDR helpers, or the device manager, reports a connection
        // in progress.
        return mBluetoothBle.isBleConnecting()
                || mBluetoothSpp.isSppConnecting()
                || mBluetoothEdr.isEdrConnecting()
                || mConnectDeviceManager.isConnecting();
    }

    /**
     * Returns true only when at least one of three global settings reads "true" and the ext itself
     * asks for the MMA service; a null ext, a failed read or all switches off give false. Needs
     * mContext, which the constructor sets.
     */
    boolean isUseMmaService(BluetoothDeviceExt bluetoothDeviceExt) {
        if (bluetoothDeviceExt == null) {
            XLog.e(TAG, "isUseMmaService: no device ext.");
            return false;
        }
        try {
            String mma =
                    Settings.Global.getString(mContext.getContentResolver(), "mi_mma_service_enable");
            String tws =
                    Settings.Global.getString(mContext.getContentResolver(), "mi_tws_hs_feature_enable");
            String tws01 =
                    Settings.Global.getString(
                            mContext.getContentResolver(), "mi_tws01_hs_feature_enable");
            // "true".equals(...) also returns false for an unset setting, because the lookup then
            // returns null.
            boolean mmaSwitch = "true".equals(mma);
            boolean twsSwitch = "true".equals(tws);
            boolean tws01Switch = "true".equals(tws01);
            // Example: mma unset, tws "true", tws01 "false" makes useMma true, and the result is
            // then the ext's own flag.
            boolean useMma = mmaSwitch || twsSwitch || tws01Switch;
            XLog.d(
                    TAG,
                    "isUseMmaService: cloud data switch:"
                            + useMma
                            + ", mma:"
                            + mma
                            + ", tws:"
                            + tws
                            + ", tws01:"
                            + tws01);

            if (useMma) {
                return bluetoothDeviceExt.isUseMmaService();
            }
        } catch (Exception e) {
            XLog.e(TAG, "isUseMmaService: failed:" + e);
        }
        return false;
    }

    /**
     * Registers the device with the service and passes mMmaCallbackBinder, so later status, data
     * and error events for the link arrive in the nested binder class.
     */
    public void registerMmaService(BluetoothDevice device, int uuidCount, int connectMode, int connectType) {
        if (mImmaService == null) {
            XLog.e(TAG, "registerMmaService: no mma service");
            return;
        }
        try {
            mImmaService.registerMMAService(device,
                    uuidCount,
                    connectMode,
                    connectType,
                    mMmaCallbackBinder);
        } catch (RemoteException e) {
            XLog.e(TAG, "connectMmaService e:" + e.toString());
        }
    }

    /**
     * 移除蓝牙事件处理
     *
     * @param callback
     */
    public boolean removeEventListener(IBluetoothEventListener callback) {
        return mBluetoothBase.removeBluetoothEventLister(callback);
    }

    /**
     * An unknown device never reaches the command manager; the callback, if any, gets BaseError(3,
     * 0xee01) with the command's opcode when a command was given.
     */
    public void sendCmdAsync(BluetoothDeviceExt deviceExt, CommandBase commandBase, int reqId, CommandCallback callback) {
        BluetoothDeviceInfo updateDeviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != updateDeviceInfo) {
            mRscpCmdsManager.sendCmdAsync(updateDeviceInfo, commandBase, reqId, callback);
        } else {
            XLog.e(TAG, "not found device:" + deviceExt);
            if (null != callback) {
                BaseError baseError = new BaseError(3, 0xee01, "device not found on list.");
                if (null != commandBase) {
                    baseError.setOpCode(commandBase.getOpCode());
                }
                callback.onErrCode(deviceExt, baseError);
            }
        }
    }

    /**
     * Sends the device's reply to a command it issued; an unknown device is only logged.
     */
    public void sendCmdResponse(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        BluetoothDeviceInfo updateDeviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        if (null != updateDeviceInfo) {
            mRscpCmdsManager.sendCommandResponse(updateDeviceInfo, commandBase);
        } else {
            XLog.e(TAG, "sendCmdResponse or not found device:" + deviceExt);
        }
    }

    /**
     * Looks up the stored record and forwards the command to the command manager's sendData.
     */
    public void sendDataCmd(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        BluetoothDeviceInfo updateDeviceInfo = mConnectDeviceManager.getBluetoothDeviceInfo(deviceExt);
        mRscpCmdsManager.sendData(updateDeviceInfo, commandBase);
    }

    /**
     * Sends with the fixed value 0x03, the same value used for setActiveDevice and
     * setDeactiveDevice in the binder. Returns false when the service is not bound or the call
     * throws.
     */
    boolean sendMmaServiceData(BluetoothDevice device, byte[] data) {
        if (mImmaService == null) {
            XLog.e(TAG, "sendMmaServiceData: no mma service");
            return false;
        }
        boolean result = false;
        try {
            result = mImmaService.sendMMAServiceData(device, data, 0x03);
        } catch (Exception e) {
            XLog.e(TAG, "sendMmaServiceData e:" + e.toString());
        }
        return result;
    }

    /**
     * 设置活动设备A2DP协议
     *
     */
    public boolean setActiveDeviceA2dp(BluetoothDeviceExt deviceExt) {
        // The ext must not be null; the result comes from the EDR helper.
        return mBluetoothEdr.setActiveDeviceA2dp(deviceExt.getEdrDevice());
    }

    /**
     * 设置活动设备HFP协议
     *
     */
    public boolean setActiveDeviceHfp(BluetoothDeviceExt deviceExt) {
        return mBluetoothEdr.setActiveDeviceHfp(deviceExt.getEdrDevice());
    }

    /**
     * set function status
     */
    public void setFunctionStatus(BluetoothDevice device, String function, String value, IMMAServiceFunctionStatusCallback.Stub callback) {
        // The callback is passed to the service, which reports the outcome through it; without a
        // bound service this only logs.
        if (mImmaService == null) {
            XLog.e(TAG, "setFunctionStatus: no mma service");
            return;
        }

        try {
            mImmaService.setFunctionStatus(device, function, value, callback);
        } catch (Exception e) {
            XLog.e(TAG, "setFunctionStatus e:" + e.toString());
        }
    }

    /**
     * 开始扫描
     *
     * @param scanConfig 扫描配置
     * @return
     */
    public int startScan(ScanConfig scanConfig) {
        // Checks run in this order: scan status must be 2 or 8196 is returned, Bluetooth must be
        // on or a discovery failure is reported and 4099 returned, and update mode gives 8197.
        if (getCurrentScanStatus() != 2) {
            XLog.w(TAG, " other scan process ongoing...");
            return 8196;
        }
        if (!mBluetoothBase.isBluetoothEnabled()) {
            mBluetoothBase.onDiscoveryStatus(true, false);
            return 4099;
        }
        //是否进入更新模式
        if (mOtaReConnectManager.isEnterUpdateMode()) {
            XLog.w(TAG, " enter update mode.not support scan request");
            return 8197;
        }
        XLog.i(TAG, "---scan--- type : " + scanConfig.getType() + ",timeout : " + scanConfig.getTimeout());
        // A timeout of zero or less is replaced by 12000 in the caller's own config object before
        // scanning starts.
        if (scanConfig.getTimeout() <= 0) {
            scanConfig.setTimeout(12000);
        }
        return mBluetoothDiscovery.startScan(scanConfig);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Delegates directly to the discovery helper.
        mBluetoothDiscovery.stopScan();
    }

    /**
     * 取消配对
     *
     * @param deviceExt
     */
    public void unPair(BluetoothDeviceExt deviceExt) {
        // BLE and EDR are handled independently, so both bonds may be removed; each side prefers
        // the device object and falls back to building a device from its address.
        if (null != deviceExt.getBleDevice()) {
            mBluetoothPair.tryToUnPair(deviceExt.getBleDevice());
        } else if (null != deviceExt.getBleAddress()) {
            BluetoothDevice bleDevice = mBluetoothBase.getRemoteDevice(deviceExt.getBleAddress());
            if (bleDevice != null) {
                mBluetoothPair.tryToUnPair(bleDevice);
            }
        }
        if (null != deviceExt.getEdrDevice()) {
            mBluetoothPair.tryToUnPair(deviceExt.getEdrDevice());
        } else if (null != deviceExt.getEdrAddress()) {
            BluetoothDevice edrDevice = mBluetoothBase.getRemoteDevice(deviceExt.getEdrAddress());
            if (edrDevice != null) {
                mBluetoothPair.tryToUnPair(edrDevice);
            }
        }
    }

    /**
     * Tracks the binding started in bindMmaService; the service interface is stored on connect and
     * cleared on disconnect.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            XLog.d(TAG,"onServiceConnected:" + name);
            // Converts the binder into the service interface; once set, the MMA calls above stop
            // returning early.
            mImmaService = IMMAService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            XLog.d(TAG,"onServiceDisconnected:" + name);
            if (mImmaService != null) {
                mImmaService = null;
            }
            //如果还开着蓝牙，就去绑定MMAService
            if (mBluetoothBase.mBluetoothAdapter.getState()
                    == BluetoothAdapter.STATE_ON) {
                // Rebinds only while the adapter is on, so a service crash is retried but turning
                // Bluetooth off leaves the engine unbound.
                bindMmaService(mContext);
            }
        }
    };

    /**
     * Static nested class so it holds only an explicit engine reference; mDevice stays null until
     * a status callback reports a new connection.
     */
    private static class MMAServiceEventCallbackBinder extends IMMAServiceEventCallback.Stub {
        private BluetoothDevice mDevice;
        private BluetoothEngineImpl mEngineImpl;

        /**
         * Resolves the saved device to its record, or null if nothing is saved or the device is
         * not registered.
         */
        public BluetoothDeviceInfo getDeviceInfo() {
            BluetoothDevice device = getDevice();
            if (device == null) {
                return null;
            }
            return getEngineImpl().getConnectDeviceManager().getBluetoothDeviceInfo(device);
        }

        /**
         * Same lookup for a device supplied by a callback instead of the saved one.
         */
        public BluetoothDeviceInfo getDeviceInfo(BluetoothDevice device) {
            if (device == null) {
                return null;
            }
            return getEngineImpl().getConnectDeviceManager().getBluetoothDeviceInfo(device);
        }

        public MMAServiceEventCallbackBinder(BluetoothEngineImpl engineImpl) {
            mEngineImpl = engineImpl;
        }

        /**
         * Tells the service to deactivate the saved device with value 0x03; with no saved device
         * or no bound service it does nothing.
         */
        public void cleanup() {
            BluetoothEngineImpl engineImpl = getEngineImpl();
            try {
                if (mDevice == null) {
                    XLog.d(TAG, "cleanup: device not found.");
                    return;
                }
                if (engineImpl != null && engineImpl.mImmaService != null) {
                    engineImpl.mImmaService.setDeactiveDevice(mDevice, 0x03, false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public BluetoothDevice getDevice() {
            return mDevice;
        }

        /**
         * Gives null when the saved device is unknown, so onError may pass a null ext.
         */
        public BluetoothDeviceExt getDeviceExt() {
            BluetoothDeviceInfo deviceInfo = getDeviceInfo();
            if (deviceInfo == null) {
                return null;
            }
            return deviceInfo.getDeviceExt();
        }

        public BluetoothEngineImpl getEngineImpl() {
            return mEngineImpl;
        }

        /**
         * Forwards the service's error to listeners, attributed to the last saved device rather
         * than to a device named in the call.
         */
        @Override
        public void onError(int code, int reason, String suggest) {
            XLog.e(TAG, "onError: code:" + code + ", sub code:" + reason + ", message:" + suggest);
            BaseError baseError = new BaseError(code, reason, suggest);
            mEngineImpl.getBluetoothBase().onError(getDeviceExt(), baseError);
        }

        @Override
        public void onMMAServiceData(BluetoothDevice device, byte[] data) {
            if (device == null) {
                XLog.e(TAG, "onMMAServiceData: no device.");
                return;
            }
            XLog.d(TAG, "onMMAServiceData:" + device.getName() + ", " + device);
            BluetoothEngineImpl mEngineImpl = this.mEngineImpl;
            if (mEngineImpl == null) {
                XLog.e(TAG, "onMMAServiceData: no engine.");
                return;
            }
            BluetoothDeviceInfo info = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
            this.mEngineImpl.getBluetoothSpp().onSppDataNotification(info, data);
        }

        @Override
        public void onMMAServiceStatus(BluetoothDevice device, int state) {
            XLog.d(TAG, "onMMAServiceStatus: device:" + device + ", status:" + state);
            BluetoothEngineImpl engineImpl = getEngineImpl();
            if (engineImpl == null) {
                return;
            }
            BluetoothDeviceInfo info = getDeviceInfo(device);
            if (info == null) {
                XLog.e(TAG, "onMMAServiceStatus: device info not found.");
                return;
            }
            info.setSppStatus(state);
            if (state == 0 || state == 1) {
                engineImpl.getBluetoothBase().onSppStatus(info.getDeviceExt(), state);
            } else if (state == 2 || state == 4) {
                // A channel already at status 2 or 4 keeps its state, which avoids a duplicate
                // connected event and a repeated activation.
                int sppStatus = info.getChannelStatus();
                if(sppStatus == 2 || sppStatus == 4) {
                    XLog.d(TAG, "onMMAServiceStatus:" + "channel already connected, status:" + sppStatus + ", ignore mma status:" + state);
                } else {
                    // Example: state 4 with channel status 0 sets auth stage 3, reports SPP status
                    // 2, activates the device with value 3 and saves it for cleanup and onError.
                    info.setAuthStage(3);
                    engineImpl.getBluetoothBase().onSppStatus(info.getDeviceExt(), 2);
                    try {
                        engineImpl.mImmaService.setActiveDevice(device, 3);
                    } catch (RemoteException e) {
                        XLog.e(TAG, "setActiveDevice error:" + e.toString());
                    }
                    // 连接成功后，保存device
                    setDevice(device);
                }
            } else if (state == 5) {
                engineImpl.getBluetoothBase().onSppStatus(info.getDeviceExt(), state);
            }
            // Reached for every state once the record is found, so any pending SPP connection
            // thread is stopped when the MMA service reports back.
            engineImpl.getBluetoothSpp().stopConnectionThread();
        }

        /**
         * Called after a successful MMA connection; cleanup, getDeviceInfo() and onError use the
         * saved device.
         */
        public void setDevice(BluetoothDevice device) {
            mDevice = device;
        }
    }
}
