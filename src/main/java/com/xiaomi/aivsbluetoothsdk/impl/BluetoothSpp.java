/*
 * Manages the classic-Bluetooth RFCOMM (SPP) link for a device. connectSppDevice checks the
 * device's state and pairs it if needed, then hands off to a ConnectionThread that opens the
 * socket; a ReceiveSppDataThread then reads bytes and passes them either to authentication or to
 * the device's DataHandler. Status changes come back through sppEventLister, which stores them on
 * the BluetoothDeviceInfo and starts authentication. Once the auth stage is 3,
 * handleSppConnectedEvent queries target info and run info by command before it reports the
 * connection or starts the classic profile connect. mConnectingSppDevice marks the one device in
 * progress and mConnectionThread the one pending socket attempt. Devices for which isUseMmaService
 * is true skip sockets and go through the engine's own send, register and cleanup calls.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.DataHandler;
import com.xiaomi.aivsbluetoothsdk.protocol.DataInfo;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.DevicePrivateDataCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.DevicePrivateDataResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSpp {
    private static final String TAG = "BluetoothSpp";
    /**
     * Engine that supplies every collaborator used here: base event dispatch, pairing, discovery,
     * auth, command manager, EDR and config.
     */
    private BluetoothEngineImpl mEngineImpl;
    /**
     * Device whose connect is in progress; while non-null, isSppConnecting is true and
     * connectSppDevice turns away every other request. It is cleared when the adapter turns off,
     * and when onConnection or onSppStatus reports a status other than 1 for the same EDR device.
     */
    private BluetoothDeviceInfo mConnectingSppDevice;
    /**
     * At most one socket attempt exists at a time. startConnectSpp refuses to start another while
     * this is set, the thread clears it when it finishes, and onBondStatus checks it to tell a
     * bond loss before any connect from one during a connect.
     */
    private ConnectionThread mConnectionThread;
    /**
     * Registered on the engine in the constructor; only the adapter, bond, connection and SPP
     * status callbacks do any work, and the others are left empty.
     */
    private IBluetoothEventListener sppEventLister = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enable, boolean classicStack) {
            // Turning the adapter off drops the pending device, so a later connectSppDevice is not
            // rejected as busy.
            if (!enable) {
                mConnectingSppDevice = null;
            }
        }

        @Override
        public void onDiscoveryStatus(boolean discovering, boolean connWorking) {

        }

        @Override
        public void onDiscovery(BluetoothDeviceExt device) {

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {

        }

        @Override
        public void onBondStatus(BluetoothDeviceExt deviceExt, int status) {
            XLog.w(TAG, "-onBondStatus- device : " + deviceExt + ", status : "
                    + status + ", mConnectingSppDevice : " + mConnectingSppDevice);
            // only classic (1) or dual mode (3) devices
            if (deviceExt == null || deviceExt.getEdrDevice() == null || !(
                    deviceExt.getType() == 1
                            || deviceExt.getType() == 3)) {
                return;
            }
            // The EDR device is the lookup key into the connect manager; an unknown device ends
            // handling here.
            BluetoothDeviceInfo sppDevice = mEngineImpl.getConnectDeviceManager()
                    .getBluetoothDeviceInfo(deviceExt.getEdrDevice());
            if (sppDevice == null) {
                XLog.e(TAG, "onBondStatus find device not found.");
                return;
            }
            if (sppDevice.getSppStatus() == 2
                    || sppDevice.getSppStatus() == 4) {
                return;//already connected.
            }

            // Only the device this class began connecting reacts to bond changes; bond events for
            // any other device are ignored.
            if (!sppDevice.equals(mConnectingSppDevice)) {
                return;
            }

            // BOND_BONDED completes the pairing requested by tryToPair in connectSppDevice, so the
            // socket connect goes ahead now.
            if (status == BluetoothDevice.BOND_BONDED) { //配对成功.
                startConnectSpp(sppDevice);
            } else if (status == BluetoothDevice.BOND_NONE && mConnectionThread == null) {
                //如果没有蓝牙配对过程，认为是配对失败
                deviceExt.setFailedReason(deviceExt.getBondReason() | 0x200);
                // Bit 0x200 is ORed onto the existing bond reason, keeping its other bits, before
                // status 5 is reported for the device.
                mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 5);
            }
        }

        @Override
        public void onConnection(BluetoothDeviceExt deviceExt, int status) {

            // Devices whose tunnel runs over BLE never own an SPP socket here, so their connection
            // events are skipped.
            if (deviceExt.isUseBleType()){
                XLog.d(TAG,"Device tunnel use ble, no need process spp event");
                return;
            }

            if (deviceExt.getEdrDevice() == null){
                XLog.d(TAG,"Device not have edr device.no Need process spp event");
                return;
            }
            BluetoothDeviceInfo sppDevice = mEngineImpl.getConnectDeviceManager()
                    .getBluetoothDeviceInfo(deviceExt.getEdrDevice());
            if (sppDevice == null){
                XLog.e(TAG,"Fatel Error.get deviceInfo by ext failed");
                return;
            }
            XLog.i(TAG, "Device " + deviceExt.getName() + " Status: " + status);
            // Any status other than 1 for the device being connected ends that attempt: the marker
            // is cleared so new connects are allowed, and its SPP auth is stopped.
            if (status != 1) {
                if (mConnectingSppDevice != null &&
                        mEngineImpl.getBluetoothBase().deviceEqual(deviceExt.getEdrDevice(), mConnectingSppDevice.getEdrDevice())) {
                    mConnectingSppDevice = null;
                    mEngineImpl.getBluetoothAuth().stopAuthSppDevice(sppDevice);
                }
            }

            // Statuses 5 and 0 tear the link down: the socket is closed if SPP is at 1, 2 or 4,
            // the send handler is stopped, and the thread reference is dropped.
            if (status == 5
                    || status == 0) {
                if (sppDevice.getSppStatus() == 2
                        || sppDevice.getSppStatus() == 4
                        || sppDevice.getSppStatus() == 1) {
                    disconnectSppDevice(sppDevice);
                }

                // Setting the handler to null lets onSppDataNotification build a fresh DataHandler
                // when data next arrives.
                DataHandler dataHandler = sppDevice.getSendDataHandler();
                if (dataHandler != null) {
                    dataHandler.stopDataHandler();
                    sppDevice.setSendDataHandler(null);
                }
                // This only drops the reference so startConnectSpp can start a new thread; a
                // thread that is still running is not interrupted.
                stopConnectionThread();
            }
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt deviceExt, int status) {
            // Central handler for SPP status reports; it stores the value first, so even status 1
            // is recorded on the device before the early return.
            BluetoothDeviceInfo sppDevice = mEngineImpl.getConnectDeviceManager()
                    .getBluetoothDeviceInfo(deviceExt.getEdrDevice());
            if (sppDevice == null){
                XLog.e(TAG,"onSppStatus  Error.get deviceInfo by ext failed");
                return;
            }
            sppDevice.setSppStatus(status);
            if (1 == status) { // connecting
                XLog.i(TAG, "-onSppStatus- CONNECTION_CONNECTING ");
                return;
            }

            // Any status past connecting means the attempt for this device is over, so the marker
            // is cleared and the next connectSppDevice can proceed.
            if (mConnectingSppDevice != null &&
                    mEngineImpl.getBluetoothBase().deviceEqual(deviceExt.getEdrDevice(), mConnectingSppDevice.getEdrDevice())) {
                mConnectingSppDevice = null;
            }
            // On status 2 any earlier auth run is stopped first. Authentication then restarts from
            // scratch unless the auth stage is already 3, in which case the post-connect command
            // flow runs directly.
            if (status == 2) {
                mEngineImpl.getBluetoothAuth().stopAuthSppDevice(sppDevice);
                if (sppDevice.getAuthStage() != 3) {
                    XLog.i(TAG, "-startAuthSppDevice- process begin");
                    mEngineImpl.getBluetoothAuth().startAuthSppDevice(sppDevice);
                } else {
                    handleSppConnectedEvent(sppDevice);
                }
            } else if (status == 5 || status == 0) {
                // Status is reset to 0 so a later connectSppDevice passes its state checks; the
                // original 5 or 0 is still passed on to onConnection.
                sppDevice.setSppStatus(0);
                mEngineImpl.getBluetoothBase().onConnection(sppDevice.getDeviceExt(), status);
            } else {
                XLog.e(TAG, "onSppStatus : " + deviceExt + " received wrong status: " + status);
            }
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {

        }

        /**
         * 收到设备端传过来的指令
         *
         * @param command {@link CommandBase}
         */
        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase command) {

        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {

        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int state) {

        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int state) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {

        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {

        }
    };

    /**
     * The listener is added here and removed only in finalize, so every instance reacts to engine
     * events for its whole life.
     */
    public BluetoothSpp(@NonNull BluetoothEngineImpl engineImpl) {
        mEngineImpl = engineImpl;
        mEngineImpl.addEventListener(sppEventLister);
    }

    /**
     * Synchronized together with disconnectSppDevice and writeDataToSppDevice. The request ends
     * early, with a status report, if there is no EDR device (reason 774, status 5), if any device
     * is connecting, or if this device is already at 1, 2 or 4. Otherwise it marks the device and
     * either pairs or connects; for example, an unpaired device at status 0 gets tryToPair, and
     * the socket opens later when onBondStatus sees BOND_BONDED.
     */
    public synchronized void connectSppDevice(final BluetoothDeviceInfo sppDevice) {
        if (mEngineImpl.getBluetoothDiscovery().isScanning()) {
            mEngineImpl.getBluetoothDiscovery().stopScan();
        }
        if (sppDevice.getEdrDevice() == null) {
            XLog.w(TAG, "-connectSppDevice-  edr device not exist.connect failed");
            sppDevice.setFailedReason(774);
            mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 5);
            return;
        }

        // Status 1 is reported for the requesting device even when the busy device is a different
        // one.
        if (isSppConnecting()) {
            XLog.e(TAG, "Current Spp Connecting Device" + mConnectingSppDevice + " compare to "+sppDevice);
            mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 1);
            return;
        }

        if (sppDevice.getSppStatus() == 1) {
            XLog.i(TAG, "-connectSppDevice- current device on CONNECTION_CONNECTING ");
            mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 1);
            return;
        }

        if (sppDevice.getSppStatus() == 2) { //连接上了
            XLog.i(TAG, "-connectSppDevice- already connected  : " + sppDevice.getName());
            mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 2);
            return;
        }

        if (sppDevice.getSppStatus() == 4) { //连接上了
            XLog.i(TAG, "-connectSppDevice- already connected OK : " + sppDevice.getName());
            mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 4);
            return;
        }

        // Resetting the auth stage to 0 makes the later status 2 run the full authentication
        // instead of skipping straight to handleSppConnectedEvent.
        sppDevice.setAuthStage(0);
        mConnectingSppDevice = sppDevice;
        // Any type other than 3 becomes 1, so onBondStatus, which only accepts types 1 and 3, will
        // not drop this device's bond events.
        if (sppDevice.getType() != 3){
            sppDevice.setType(1);
        }

        boolean isPaired = mEngineImpl.getBluetoothPair().isPaired(sppDevice.getEdrDevice());
        boolean isPairing = mEngineImpl.getBluetoothPair().isPairing(sppDevice.getEdrDevice());
        XLog.i(TAG, "-connectSppDevice- isPaired : " + isPaired);
        // With neither a bond nor pairing in progress, pairing is requested and the connect waits
        // for onBondStatus; otherwise the system dialog is dismissed and the socket connect starts
        // at once.
        if (!isPaired && !isPairing) {
            mEngineImpl.getBluetoothPair().tryToPair(sppDevice.getEdrDevice());
        } else {
            mEngineImpl.getBluetoothPair().cancelPairingDialog(sppDevice.getEdrDevice());//双方都点了配对后，叉掉对话框
            startConnectSpp(sppDevice);
        }
    }

    public synchronized void disconnectSppDevice(BluetoothDeviceInfo sppDevice) {
       // For devices with isUseMmaService true, the engine's cleanup replaces socket closing; the
       // stored references are only nulled and status 0 is reported.
       if(mEngineImpl.isUseMmaService(sppDevice.getDeviceExt())){
           XLog.i(TAG,"isUseMmaService not disconnect spp channel");
           mEngineImpl.CleanUpMmaService(sppDevice.getDeviceExt());
           sppDevice.setBluetoothSocket(null);
           sppDevice.setBluetoothInputStream(null);
           sppDevice.setBluetoothOutputStream(null);
           mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 0);
       }else{
           XLog.i(TAG, "-disconnectSppDevice- device : " + sppDevice.getName());
           if (sppDevice.getBluetoothSocket() != null) {
               try {
                   sppDevice.getBluetoothSocket().close();
               } catch (Exception e) {
                   e.printStackTrace();
                   XLog.e(TAG, "BluetoothSocket close", e);
               }
               sppDevice.setBluetoothSocket(null);
           }

           // Nulling the input stream is what ReceiveSppDataThread checks after each read to stop
           // its loop.
           if (sppDevice.getBluetoothInputStream() != null) {
               try {
                   sppDevice.getBluetoothInputStream().close();
               } catch (Exception e) {
                   e.printStackTrace();
               }
               sppDevice.setBluetoothInputStream(null);
           }

           if (sppDevice.getBluetoothOutputStream() != null) {
               try {
                   sppDevice.getBluetoothOutputStream().close();
               } catch (Exception e) {
                   e.printStackTrace();
               }
               sppDevice.setBluetoothOutputStream(null);
           }

           // Status 0 is reported on both paths, so callers always see a disconnect status even
           // when no socket existed.
           mEngineImpl.getBluetoothBase().onSppStatus(sppDevice.getDeviceExt(), 0);
       }

    }

    /**
     * Unregisters the listener when the object is collected, undoing the constructor's
     * registration.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mEngineImpl.removeEventListener(sppEventLister);
    }

    /**
     *
     * @return current connecting device instance
     */
    public BluetoothDeviceInfo getSppConnectingDevice() {
        return mConnectingSppDevice;
    }

    public void handleSppConnectedEvent(BluetoothDeviceInfo device) {
        XLog.i(TAG, "-handleSppConnectedEvent- device : " + device);
        // Status 4 is set before any command is sent. The deviceInfoUpdated flag is cleared so
        // checkNeedConnectClassicBluetooth marks it again after its response.
        device.setSppStatus(4);
        if(device.isDeviceInfoUpdated()){
            device.setDeviceInfoUpdated(false);
        }

        // When target info is needed, command type 2 is sent with a 2000 ms timeout. A status 0
        // reply stores color, vendor and product IDs on the device, runs the optional version and
        // fast-pair checks, and then either sends the mandatory-upgrade command or goes on to the
        // classic-Bluetooth check. A non-zero status or a send error fails the connection with
        // 12292 or 12290.
        if (device.getNeedGetTargetInfo()) {
            mEngineImpl.getRscpCmdsManager().sendCmdAsync(device,
                    mEngineImpl.getRscpCmdsManager().createCmdByType(device, 2, null),
                    2000, new CommandCallback() {
                        @Override
                        public void onCommandResponse(BluetoothDeviceExt target, CommandBase command) {
                            GetTargetInfoCmd resultCmd = (GetTargetInfoCmd) command;
                            XLog.i(TAG, "-handleSppConnectedEvent- GetTargetInfoCmd " + resultCmd);
                            if (resultCmd.getStatus() == 0) {
                                GetTargetInfoResponse response = resultCmd.getResponse();
                                target.setTargetInfoResponse(response);
                                target.setColorType(response.getColorType());
                                int vendorId = response.getVendorID();
                                target.setVendorID(vendorId);
                                int productId = response.getProductID();
                                target.setProductID(productId);
                                XLog.i(TAG, "-handleSppConnectedEvent- DeviceStatus : " + device);

                                // The config object is optional; when it is absent, no version
                                // check is made and the device's fast-pair flag is left unchanged.
                                ICustomizeCommWay customizeCommWay = (ICustomizeCommWay) mEngineImpl.getBluetoothConfig().getObject("rcsp.customized.comm.way");
                                if (customizeCommWay != null) {

                                    // A vendor and product pair the app does not accept fails with
                                    // reason 773, and the channel is closed; nothing after this
                                    // runs.
                                    if (!customizeCommWay.judgeDeviceMatchAppVersion(vendorId, productId)) {
                                        target.setFailedReason(773);
                                        mEngineImpl.disconnectChannel(target);
                                        return;
                                    }
                                    boolean isFastPair = customizeCommWay.isFastPairDevice(vendorId, productId);
                                    XLog.d(TAG,"handleSppConnectedEvent: update fast pair:"+isFastPair);
                                    target.setFastPair(isFastPair);
                                }
                                // A flag of 1 sends command type 10, and its callback reports
                                // connection status 4 directly, skipping the classic-Bluetooth
                                // check.
                                if (response.getMandatoryUpgradeFlag() == 1) {
                                    mEngineImpl.getRscpCmdsManager()
                                            .sendCmdAsync(device,
                                                    mEngineImpl.getRscpCmdsManager().createCmdByType(device,
                                                            10, null),
                                                    2000,
                                                    notifyCommunicationWayForSppMandatoryUpdateOnSppCallBack);
                                } else {
                                    XLog.i(TAG, "-handleSppConnectedEvent- checkNeedConnectClassicBluetooth 00000");
                                    // The codec type is copied only on this path, just before the
                                    // run-info check.
                                    device.setCodecType(response.getCodecType());
                                    checkNeedConnectClassicBluetooth(device);
                                }
                            } else {
                                XLog.w(TAG, "handleSppConnectedEvent ->>>> spp GetTargetInfoCmd response error  "
                                        + resultCmd.getResponse());
                                connectSppDeviceFailed(target, new BaseError(3, 12292, "response is error."));
                            }
                        }

                        @Override
                        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
                            XLog.e(TAG, "-handleSppConnectedEvent- have onErrCode: " + error);
                            connectSppDeviceFailed(device, new BaseError(3, 12290, "send cmd failed."));
                        }
                    });
        } else {
            device.setNeedGetTargetInfo(false);
            if (device.getMandatoryUpgrade()) { //前面已经通知设备通信方式了.
                // If a mandatory upgrade is already flagged, status 4 is reported without querying
                // run info or touching the classic link.
                mEngineImpl.getBluetoothBase().onConnection(device.getDeviceExt(), 4);
            } else {
                XLog.i(TAG, "-handleSppConnectedEvent- checkNeedConnectClassicBluetooth");
                checkNeedConnectClassicBluetooth(device);
            }
        }
    }

    /**
     * Logs on every call; the result is true only while mConnectingSppDevice is set.
     */
    public boolean isSppConnecting() {
        XLog.i(TAG, "-isSppConnecting- mConnectingSppDevice : " + mConnectingSppDevice);
        return mConnectingSppDevice != null;
    }

    /**
     * Called on the receive thread with one copied chunk at a time. Before the device is
     * certified, bytes go to the auth exchange; afterwards they pass a validity check and are
     * queued, as a DataInfo of type 1, on the device's DataHandler.
     */
    protected void onSppDataNotification(BluetoothDeviceInfo device, byte[] data) {
        if (device == null || data == null) {
            XLog.e(TAG, "-onSppDataNotification- Wrong param");
            return;
        }
        XLog.d(TAG, "SPP_RCV::data:[" + CHexConver.byte2HexStr(data, data.length) + "]");

        // Until certification passes, no data reaches the DataHandler.
        if (!mEngineImpl.getBluetoothAuth().checkDeviceIsCertify(device)) {
            mEngineImpl.getBluetoothAuth().startAuthDataExchange(device, data);
        } else {
            if (!mEngineImpl.getBluetoothAuth().isValidDataBeforeAuth(device, data)){
                XLog.e(TAG, "onSppDataNotification: data invalid before auth, skip process.");
                return;
            }

            DataInfo dataInfo = new DataInfo();
            dataInfo.setType(1);
            dataInfo.setRecvData(data);

            // One DataHandler is kept per device and created lazily; the connection teardown in
            // onConnection stops it and nulls it.
            DataHandler dataHandler = device.getSendDataHandler();
            if (dataHandler == null) {
                dataHandler = new DataHandler(mEngineImpl, device);
                device.setSendDataHandler(dataHandler);
            }
            dataHandler.addRecvData(dataInfo);
        }
    }

    /**
     * Clears the reference only; the thread object itself is left running if it is still active.
     */
    public void stopConnectionThread() {
        if (mConnectionThread != null) {
            mConnectionThread = null;
        }
    }

    /**
     * Returns 0 on success, 3 when the stream write or the isUseMmaService send fails, and 60929
     * for a null argument or a missing output stream. Being synchronized, it cannot interleave
     * with connectSppDevice or disconnectSppDevice.
     */
    public synchronized int writeDataToSppDevice(BluetoothDeviceInfo sppDevice, byte[] data) {
        if (data == null || sppDevice == null) {
            XLog.w(TAG, "data is null.");
            return 60929;
        }
        // At most the first 50 bytes are logged; for example, a 120-byte packet logs 50 bytes and
        // a 12-byte packet logs all 12.
        XLog.d(TAG, "SPP_SEND::data(50Bytes) [" + CHexConver.byte2HexStr(data, (data.length <= 50 ? data.length : 50)) + "]");
        // Devices for which isUseMmaService is true never use the socket stream; their send result
        // maps to 0 or 3.
        if(mEngineImpl.isUseMmaService(sppDevice.getDeviceExt())){
            if(mEngineImpl.sendMmaServiceData(sppDevice.getEdrDevice(),data)){
                return 0;
            }else{
                XLog.e(TAG,"writeDataToSppDevice: send mma service data failed. device:"+sppDevice);
                return 3;
            }
        }else{
            if (sppDevice.getBluetoothOutputStream() == null) {
                XLog.w(TAG, "bluetoothOutputStream is null.");
                return 60929;
            } else {
                try {
                    sppDevice.getBluetoothOutputStream().write(data);
                } catch (Exception e) {
                    XLog.w(TAG, "-writeDataToSppDevice- have an exception : " + e.toString());
                    e.printStackTrace();
                    return 3;
                }
                return 0;
            }
        }

    }

    /**
     * The ConnectionThread constructor marks the device and sets status 1 on the calling thread. A
     * second call while a thread is still held is only logged and dropped.
     */
    private void startConnectSpp(BluetoothDeviceInfo sppDevice) {
        XLog.i(TAG, "-startConnectSpp- device : " + sppDevice.getName()
                + ", mConnectionThread : " + mConnectionThread + ", mConnectingSppDevice:"+mConnectingSppDevice);
        if (mConnectionThread == null) {
            mConnectionThread = new ConnectionThread(sppDevice);
            mConnectionThread.start();
        } else {
            XLog.e(TAG, "-startConnectSpp-  system busy task already exist.");
        }
    }

    /**
     * Sends command type 9 with a 2000 ms timeout, then checks the reply. It needs a non-null
     * response, status 0, a non-empty EDR address equal to the device's own and a non-empty BLE
     * address, or the connection fails with 12292. After that it syncs the BLE address, reports
     * the power mode and decides whether to connect the classic profiles.
     */
    private void checkNeedConnectClassicBluetooth(final BluetoothDeviceInfo deviceInfo) {
        CommandBase command = mEngineImpl.getRscpCmdsManager().createCmdByType(deviceInfo,
                9, null);
        mEngineImpl.getRscpCmdsManager().sendCmdAsync(deviceInfo, command, 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt target, CommandBase command) {

                int status,powerMode;
                String bleAddress;
                String edrAddress;
                CommonResponse response;
                // The cast must match the command that createCmdByType built for the same vendor
                // and product: the private-data command for compatible devices, the run-info
                // command otherwise.
                if (ThirdPartyVendor.checkS18Compatibility(target.getVendorID(), target.getProductID())) {
                    DevicePrivateDataCmd dataCmd = (DevicePrivateDataCmd) command;
                    status = dataCmd.getStatus();
                    DevicePrivateDataResponse responses = (DevicePrivateDataResponse) dataCmd.getResponse();
                    bleAddress = responses.getBleAddr();
                    edrAddress = responses.getEdrAddr();
                    powerMode = responses.getPowerMode();
                    response = responses;
                }else {
                    // A null run-info response gives null addresses and power mode 0, which then
                    // fail the address checks below.
                    final GetDeviceRunInfoCmd resultCmd = (GetDeviceRunInfoCmd) command;
                    status = resultCmd.getStatus();
                    GetDeviceRunInfoResponse infoResponse = resultCmd.getResponse();
                    bleAddress = infoResponse == null ? null : infoResponse.getBleAddr();
                    edrAddress = infoResponse == null ? null : infoResponse.getEdrAddr();
                    powerMode = infoResponse == null ? 0 : infoResponse.getPowerMode();
                    response = resultCmd.getResponse();
                }

                // The flag is set on the first reply after handleSppConnectedEvent cleared it;
                // later replies leave it set.
                if (deviceInfo.isDeviceInfoUpdated()) {
                    //nothing to do now.
                } else {
                    deviceInfo.setDeviceInfoUpdated(true);
                }
                XLog.i(TAG, "-checkNeedConnectClassicBluetooth- "
                        + " status : " + status + ", response : " + response);
                String edrAddressExt = target.getEdrAddress();
                // For example, if the reply gives EDR address A while the device holds B, the
                // connection fails even though the command itself succeeded.
                if (response == null || status != 0
                        || TextUtils.isEmpty(edrAddress)
                        || !edrAddress.equals(edrAddressExt)
                        || TextUtils.isEmpty(bleAddress)) {
                    XLog.e(TAG, "checkNeedConnectClassicBluetooth ->>>>  response error  " + response);
                    connectSppDeviceFailed(target, new BaseError(3, 12292, "checkNeedConnectClassicBluetooth response is error."));
                    return;
                } else {
                    // On dual-mode devices, differing BLE and EDR addresses are only logged and do
                    // not stop the flow.
                    if (target.getType() == 3
                            && !edrAddress.equals(bleAddress)){
                        XLog.e(TAG,"dual device ble edr addresses not equal. device:"+ target);
                    }


                    // A device with no BLE address yet takes the reported one, unless it is a
                    // fast-pair device.
                    if (TextUtils.isEmpty(target.getBleAddress())
                            && !target.isFastPair()) { //不支持fastPair走到的地方,ble地址必须不能为空.
                        target.setBleAddress(bleAddress);
                        target.setBleDevice(mEngineImpl.getBluetoothBase().getRemoteDevice(bleAddress));
                    } else {
                        // A changed BLE address removes the old BLE bond, if any, and adopts the
                        // new address. Unless the device connects SPP directly, SPP is then
                        // disconnected and the flow stops.
                        if (!bleAddress.equals(target.getBleAddress())
                                && !target.isFastPair()){ //快速配对更新设备没有ble地址.
                            if (target.getBleDevice() != null
                                    && mEngineImpl.getBluetoothPair().isPaired(target.getBleDevice())) {
                                mEngineImpl.getBluetoothPair().tryToUnPair(target.getBleDevice());
                            }
                            target.setBleAddress(bleAddress);
                            target.setBleDevice(mEngineImpl.getBluetoothBase().getRemoteDevice(bleAddress));

                            if (!target.isDirectlyConnectSpp()){
                                disconnectSppDevice(deviceInfo);
                                return;
                            }
                        }
                    }
                    XLog.i(TAG, "-checkNeedConnectClassicBluetooth- powerMode : " + powerMode);
                    mEngineImpl.getBluetoothBase().onPowerMode(target, powerMode);
                    // Power mode 1 reports status 4 at once without touching the classic profiles.
                    if (powerMode == 1) {
                        mEngineImpl.getBluetoothBase().onConnection(target, 4);
                    } else {
                        // Profile state 0 starts the EDR connect, and 2 syncs the system EDR
                        // status and reports 4 only if SPP is still at 2 or 4 and the device is
                        // not BLE-tunneled. Every other value reports status 5.
                        int ret = mEngineImpl.getBluetoothEdr().isConnectedByProfile(target.getEdrDevice());
                        XLog.i(TAG, "-checkNeedConnectClassicBluetooth- connect classic device ret : " + ret);
                        switch (ret) {
                            case 0:
                                mEngineImpl.connectEdrDevice(target);
                                break;
                            case 2:
                                XLog.i(TAG, "-checkNeedConnectClassicBluetooth-, mConnectedDevice : " + deviceInfo);
                                mEngineImpl.getBluetoothEdr().syncSystemEdrStatus(deviceInfo);
                                if (!deviceInfo.isUseBleType()
                                        && (deviceInfo.getSppStatus() == 2 || deviceInfo.getSppStatus() == 4)) {
                                    mEngineImpl.getBluetoothBase().onConnection(target, 4);
                                }
                                break;
                            default:
                                XLog.w(TAG, "-checkNeedConnectClassicBluetooth- this case don't handler.");
                                mEngineImpl.getBluetoothBase().onConnection(target, 5);
                                break;
                        }
                        return;
                    }
                }

            }

            @Override
            public void onErrCode(BluetoothDeviceExt target, BaseError error) {
                XLog.w(TAG, "-checkNeedConnectClassicBluetooth- "
                        + (deviceInfo == null ? "NULL" : deviceInfo.getName()) + " onErrCode >>>>> " + error);
                connectSppDeviceFailed(target, new BaseError(3, 12290, "send cmd failed."));
            }
        });
    }

    /**
     * Shared failure path: sets reason 771, asks the engine to disconnect through
     * disconnectWithMmaService, then passes the given error to onError.
     */
    private void connectSppDeviceFailed(BluetoothDeviceExt deviceExt, BaseError error) {
        deviceExt.setFailedReason(771);
        mEngineImpl.disconnectWithMmaService(deviceExt);
        mEngineImpl.getBluetoothBase().onError(deviceExt, error);
    }

    private void startReceiveSppDataThread(BluetoothDeviceInfo device) {
        // Only one reader runs per device; the device holds the reference, and the thread clears
        // it on exit so the next connection can start a new one.
        if (device.getReceiveSppDataThread() == null) {
            Thread recvThread = new ReceiveSppDataThread(device);
            device.setReceiveSppDataThread(recvThread);
            recvThread.start();
        }
    }

    /**
     * Result handler for the mandatory-upgrade command type 10: status 0 reports connection status
     * 4, while any other status or a send error goes to connectSppDeviceFailed.
     */
    private CommandCallback notifyCommunicationWayForSppMandatoryUpdateOnSppCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt target, CommandBase command) {
            if (command.getStatus() == 0) {
                XLog.i(TAG, "-notifyCommunicationWayForSppMandatoryUpdateOnSppCallBack-  ");
                mEngineImpl.getBluetoothBase().onConnection(target, 4);
            } else {
                XLog.w(TAG, "-notifyDeviceCommunicationWay- status : " + command.getStatus());
                connectSppDeviceFailed(target, new BaseError(3, 12292, "response is error."));
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt target, BaseError error) {
            XLog.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
            connectSppDeviceFailed(target, new BaseError(3, 12290, "send cmd failed."));
        }
    };

    /**
     * Runs one SPP socket connect off the caller's thread. The socket and streams live in fields
     * until a UUID succeeds, and only then are they handed to the device.
     */
    private class ConnectionThread extends Thread {
        private BluetoothDeviceInfo mDevice;
        private BluetoothSocket bluetoothSocket;
        private InputStream bluetoothInputStream;
        private OutputStream bluetoothOutputStream;

        private ConnectionThread(final BluetoothDeviceInfo device) {
            super("ConnectionThread-" + device.getName());
            mDevice = device;
            // Marking the device and setting status 1 here, before start, makes connect requests
            // that arrive while the thread is starting see the device as connecting.
            mConnectingSppDevice = device;
            mDevice.setSppStatus(1);
        }

        /**
         * Creates an RFCOMM socket for the UUID and blocks in connect, then takes its streams. Any
         * exception closes the socket and returns ERROR_CODE_CONNECT_FAILED. Each try overwrites
         * the fields, so only the last successful try is handed to the device.
         */
        private int ConnectSppUUID(UUID uuid){
            int errCode = ConnectionThread.ERROR_CODE_SUCCESS;
            try {
                XLog.d(TAG, "===>createRfcommSocket uuid:"+uuid);
                bluetoothSocket = mDevice.getEdrDevice().createRfcommSocketToServiceRecord(uuid);
                bluetoothSocket.connect();
                bluetoothInputStream = bluetoothSocket.getInputStream();
                bluetoothOutputStream = bluetoothSocket.getOutputStream();

            } catch (Exception e) {
                // The close attempt has its own try so that a close failure does not hide the
                // original connect error, which is still logged.
                try {
                    if (bluetoothSocket != null) {
                        bluetoothSocket.close();
                    }
                } catch (IOException closeException) {
                    XLog.e(TAG, "spp connect close exception : " + closeException.getMessage());
                }

                XLog.e(TAG,"spp connect occurred exception : "+ e.getMessage());
                errCode = ConnectionThread.ERROR_CODE_CONNECT_FAILED;
            }
            return errCode;
        }

        @Override
        public synchronized void run() {
            XLog.d(TAG, "spp connect start. mDevice : " + mDevice);
            // Devices for which isUseMmaService is true register with the engine using their
            // vendor and product IDs, and the thread returns without opening any socket.
            if(mEngineImpl.isUseMmaService(mDevice.getDeviceExt())){
                XLog.d(TAG,"ConnectSppUUID: register mma service. device:"+mDevice);
                BluetoothDevice edrDevice = mDevice.getEdrDevice();
                int vendorId = mDevice.getVendorID();
                int productId = mDevice.getProductID();
                mEngineImpl.registerMmaService(edrDevice,vendorId,productId, 3);
                return;
            }

            // UUIDs are tried in order: the standard SPP UUID, then two vendor UUID constants from
            // BluetoothConstant. Each is tried only if the previous one failed.
            if (mDevice != null) {
                // try the standard SPP UUID first, then fall back to the vendor UUIDs
                int successFlag = ConnectSppUUID(BluetoothConstant.UUID_SPP);
                if (successFlag != ERROR_CODE_SUCCESS){
                    XLog.d(TAG, "spp retry connect start. mDevice : " + mDevice);
                    successFlag = ConnectSppUUID(BluetoothConstant.UUID_SPP_XIAOAI);
                }
                if (successFlag != ERROR_CODE_SUCCESS){
                    XLog.w(TAG,"spp retry connect MIUI UUID.");
                    successFlag = ConnectSppUUID(BluetoothConstant.UUID_SPP_MIUI);
                    // setAuthWithCommand is only touched when the third UUID is tried, and it
                    // becomes true only if that try succeeded.
                    mDevice.setAuthWithCommand(successFlag == ERROR_CODE_SUCCESS);
                }

                // When all three fail, reason 523 is set and status 0 is reported through
                // disconnectSppDevice. The thread reference is cleared so a new attempt can start.
                if (successFlag != ERROR_CODE_SUCCESS) {
                    XLog.e(TAG, "spp connect failed.");
                    this.mDevice.setFailedReason(523);
                    disconnectSppDevice(this.mDevice);
                    mConnectionThread = null;
                    return;
                } else {
                    // The thread reference is cleared before the streams are published. Status 2
                    // starts authentication, and the reader starts last, once the device already
                    // holds its input stream.
                    mConnectionThread = null;

                    XLog.i(TAG, "spp connect ok.");

                    mDevice.setBluetoothSocket(this.bluetoothSocket);
                    mDevice.setBluetoothInputStream(this.bluetoothInputStream);
                    mDevice.setBluetoothOutputStream(this.bluetoothOutputStream);
                    mEngineImpl.getBluetoothBase().onSppStatus(mDevice.getDeviceExt(), 2);
                    startReceiveSppDataThread(mDevice);
                }
            }
            XLog.d(TAG, "ConnectionThread exit");
        }

        /**
         * Return codes of ConnectSppUUID; only ERROR_CODE_SUCCESS counts as a connection.
         */
        final static int ERROR_CODE_SUCCESS = 0;
        final static int ERROR_CODE_CONNECT_FAILED = 5;
    }

    /**
     * Reads the device's input stream until an exception ends the loop or disconnectSppDevice
     * nulls the stream. On exit it disconnects the device and clears its own reference.
     */
    private class ReceiveSppDataThread extends Thread {
        private BluetoothDeviceInfo mDevice;

        private ReceiveSppDataThread(final BluetoothDeviceInfo device) {
            super("ReceiveSppDataThread-" + device.getName());
            mDevice = device;
        }

        @Override
        public void run() {
            XLog.d(TAG, "ReceiveSppDataThread-" + mDevice.getName() + " start.");
            int bytes;
            // The 4096-byte buffer is reused for every read, so each chunk is copied before it is
            // handed on.
            byte[] buffer = new byte[4096];
            while (true) {
                try {
                    // A null stream causes a NullPointerException here, which is caught and ends
                    // the loop like any other read failure.
                    bytes = mDevice.getBluetoothInputStream().read(buffer);
                    // A count of zero or less sleeps 30 ms and then reads again.
                    if (bytes <= 0) {
                        Thread.sleep(30);
                    } else {
                        // The copy has exactly the count read; for example, a 17-byte read passes
                        // a 17-byte array, not the 4096-byte buffer.
                        final byte[] temp = new byte[bytes];
                        System.arraycopy(buffer, 0, temp, 0, bytes);
                        onSppDataNotification(mDevice, temp);
                    }
                } catch (Exception e) {
                    XLog.e(TAG, "-ReceiveSppDataThread- have an exception : " + e.toString());
                    e.printStackTrace();
                    break;
                }

                // Checked after every iteration, so a disconnect that nulls the stream stops the
                // loop after the current read.
                if (mDevice.getBluetoothInputStream() == null) {
                    break;
                }
            }
            // Disconnecting on exit reports status 0 for every ending, whether from a read error
            // or a stream closed elsewhere.
            disconnectSppDevice(mDevice);
            mDevice.setReceiveSppDataThread(null);
            XLog.d(TAG, "ReceiveSppDataThread exit");
        }

    }
}
