/*
 * Drives one BLE GATT link per device from connect to a working, authenticated data channel, then
 * decides what classic (EDR/SPP) follow-up the device needs. connectBleDevice may bond first and
 * then opens GATT; the GATT callbacks then run in order: connected, service discovery,
 * notification descriptor write, an MTU request guarded by a timeout in ChangeMtuRunnable, and
 * authentication. handleBleConnectedEvent then asks the device for target info and run info, and
 * those replies choose between reporting the link ready, waking or reconnecting classic Bluetooth,
 * or connecting SPP. Every status change goes through notifyBleConnectStatus, which stores it on
 * the device record and forwards it to the engine. The connecting-device slot, MTU flags, retry
 * counters and write block size are fields of this object, shared by every device it handles.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;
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
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * A single instance is built around the engine and registers bleEventLister on it, so bond and
 * connection events for every device reach this object; per-device state lives on
 * BluetoothDeviceInfo.
 */
public class BluetoothBle {

    private static final String TAG = "BluetoothBle";

    /**
     * Used twice: as the window after a bond start within which a BOND_NONE result leads to
     * another createBond, and as the delay after which a pending MTU request counts as timed out.
     */
    private static final long DELAY_WAITING_TIME = 5000L;
    /**
     * Extra attempts to enable notifications after a failed descriptor write; with
     * mBleNotificationCount starting at 0, the checks 0<2 and 1<2 allow two retries and the third
     * failure disconnects.
     */
    private static final int RETRY_TIMES = 2;
    /**
     * BOND_NONE results counted for the device being bonded; set to 0 whenever a bond starts or
     * ends, and the attempt is abandoned once it reaches 3.
     */
    private int failedCount;
    /**
     * Wall-clock time in ms of the latest bond start, compared with DELAY_WAITING_TIME in
     * onBondStatus.
     */
    private long boundStartTime;

    private BluetoothEngineImpl mEngineImpl;
    /**
     * Device whose BLE connect is in flight, or null. connectBleDevice refuses a new attempt while
     * it is set; notifyBleConnectStatus clears it for every status except 1, and adapter-off, bond
     * results and connection events also clear it.
     */
    private BluetoothDeviceInfo mConnectingBleDevice;
    /**
     * The MTU step currently posted to the main handler, kept so stopChangeMtu can remove it and
     * so the runnable can repost itself as a timeout.
     */
    private ChangeMtuRunnable mChangeMtuRunnable;

    /**
     * 手机端默认分包 20 byte
     */
    private int WRITE_DATA_BLOCK_SIZE = 20;
    /**
     * True while an MTU request has been issued and its result has not yet led to authentication.
     */
    private boolean isChangeMtu = false;
    /**
     * True once an MTU result (or a refused request) has been reported; ChangeMtuRunnable skips a
     * new request when it is set and clears it before authenticating.
     */
    private boolean isMtuNotify = false;

    /**
     * Failed notification-enable attempts on the current link; reset to 0 before the enable posted
     * by service discovery and after giving up.
     */
    private int mBleNotificationCount;

    /**
     * Registering the listener here is what lets bond and connection events drive this class;
     * finalize removes it.
     */
    public BluetoothBle(@NonNull BluetoothEngineImpl mEngineImpl) {
        this.mEngineImpl = mEngineImpl;
        this.mEngineImpl.addEventListener(bleEventLister);
    }

    /**
     * Returns 4114 without a GATT handle, otherwise 0 as soon as the request is posted, so 0 only
     * means queued. The negotiated size arrives in onMtuChanged; if requestMtu itself returns
     * false, onBleDataBlockChanged is called with status 4115 and the unchanged
     * WRITE_DATA_BLOCK_SIZE, which still lets the flow go on to authentication.
     */
    protected int setBleDataBlockSize(BluetoothDeviceInfo deviceInfo, final int blockSize) {
        BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
        if (bluetoothGatt == null) {
            XLog.e(TAG, "setBleDataBlockSize found no gatt by device " +
                    (deviceInfo.getBleAddress() == null ? "null" : deviceInfo.getBleAddress()));
            return 4114;
        }
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                XLog.i(TAG, "setBleDataBlockSize blockSize " + blockSize);
                boolean ret = bluetoothGatt.requestMtu(blockSize);
                if (!ret) {
                    XLog.e(TAG, "setBleDataBlockSize size:" + blockSize + "failed");
                    onBleDataBlockChanged(deviceInfo, WRITE_DATA_BLOCK_SIZE, 4115);
                }
            }
        });
        return 0;
    }


    /**
     * @param blockSize gatt block size
     * @param status    BluetoothGatt.GATT_SUCCESS ...
     */
    protected void onBleDataBlockChanged(BluetoothDeviceInfo deviceInfo, int blockSize, int status) {
        // Runs after each MTU result or refused MTU request. It always records that a result came,
        // but only when a request is outstanding (isChangeMtu) does it cancel the pending timeout
        // and start authentication here; otherwise ChangeMtuRunnable decides when to authenticate.
        XLog.d(TAG, "-onBleDataBlockChanged- device : " + (deviceInfo == null ? "null" : deviceInfo.getName())
                + ", block : " + blockSize + ", status : " + status + " ,isChangeMtu :" + isChangeMtu);
        if (!isMtuNotify) {
            isMtuNotify = true;
        }
        if (isChangeMtu) {
            isChangeMtu = false;
            // Removing the queued runnable first keeps its timeout branch, which resets the block
            // size to 20, from running after a successful negotiation.
            stopChangeMtu();
            XLog.d(TAG, "-onBleDataBlockChanged- handleBleConnectedEvent");
            startAuth(deviceInfo);
        }
    }

    /**
     * Entry point for every characteristic change. Only the two notification characteristics are
     * handled; other UUIDs, null data and devices without a record are dropped.
     */
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        if (device == null) {
            XLog.e(TAG, "-onBleDataNotification- callback device is null. not allow....");
            return;
        }
        if (data == null) {
            XLog.e(TAG, "-onBleDataNotification- data is null. not allow....");
            return;
        }
        BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
        if (deviceInfo == null) {
            XLog.e(TAG, "onBleDataNotification get device From list Failed.");
            return;
        }

        if (BluetoothConstant.UUID_NOTIFICATION.equals(characteristicUUID)
                || BluetoothConstant.UUID_NOTIFICATION_ANBEI.equals(characteristicUUID)) {
            XLog.d(TAG, "BLE_RCV::data:[" + CHexConver.byte2HexStr(data, data.length) + "]");
            // While this device's SPP status is 1, 2 or 4, incoming BLE data is discarded, leaving
            // SPP as the only data path.
            if (deviceInfo.getSppStatus() == 2
                    || deviceInfo.getSppStatus() == 4
                    || deviceInfo.getSppStatus() == 1) {
                XLog.w(TAG, "device spp is connected or Connecting. skip ble data.");
                return;
            }
            //这里是认证- 先通过认证，然后再处理数据
            if (!mEngineImpl.getBluetoothAuth().checkDeviceIsCertify(deviceInfo)) {
                // Until the device is certified, every packet goes to the authentication exchange
                // instead of the protocol parser.
                mEngineImpl.getBluetoothAuth().startAuthDataExchange(deviceInfo, data);
                return;
            }
            // Certified data is wrapped as a receive item of type 1 and queued on the device's
            // DataHandler, created lazily on the first packet and stopped and dropped by
            // onConnection on status 0 or 5.
            DataInfo dataInfo = new DataInfo();
            dataInfo.setType(1);
            dataInfo.setRecvData(data);
            DataHandler sendDataHandler = deviceInfo.getSendDataHandler();
            if (sendDataHandler == null) {
                sendDataHandler = new DataHandler(mEngineImpl, deviceInfo);
                deviceInfo.setSendDataHandler(sendDataHandler);
            }
            sendDataHandler.addRecvData(dataInfo);
        }
    }

    /**
     * Receives the result of the notification descriptor write. A failure retries on the main
     * handler up to RETRY_TIMES and then disconnects with reason 267; a success on a notification
     * characteristic moves the connection on to bonding or to the MTU step.
     */
    protected void onBleNotificationStatus(final BluetoothDevice device, UUID serviceUUID, final UUID characteristicUUID, boolean bEnabled) {
        XLog.d(TAG, "-onBleNotificationStatus- serviceUuid :" + serviceUUID
                + ", characteristicUuid : " + characteristicUUID + " ,bEnabled : " + bEnabled);

        final BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
        if (deviceInfo == null) {
            XLog.e(TAG, "onBleNotificationStatus get device From list Failed.");
            return;
        }

        if (!bEnabled) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Post-increment: counts 0 and 1 retry, count 2 gives up and resets the
                    // counter to 0.
                    if (mBleNotificationCount++ < RETRY_TIMES) {
                        enableNotification(deviceInfo, characteristicUUID);
                    } else {
                        XLog.e(TAG, "retry enable ble notification times over.");
                        mBleNotificationCount = 0;
                        deviceInfo.setFailedReason(267);
                        disconnectBleDevice(deviceInfo);
                    }
                }
            });
            return;
        }
        if (BluetoothConstant.UUID_NOTIFICATION.equals(characteristicUUID)
                || BluetoothConstant.UUID_NOTIFICATION_ANBEI.equals(characteristicUUID)) {
            // Recorded so onBondStatus can go straight to the MTU step when bonding completes
            // after notifications are already on.
            deviceInfo.setEnableNotification(true);

            boolean isNeedOTA = deviceInfo.getIsWaitingForUpdate();
            boolean isForceUpgrade = deviceInfo.getMandatoryUpgrade();
            boolean isCheckIsReConnectDevice = mEngineImpl.getDeviceReConnectManager().checkIsReconnectDevice(deviceInfo);
            XLog.i(TAG, "---isNeedOTA-- : " + isNeedOTA + " ,isCheckIsReConnectDevice : " + isCheckIsReConnectDevice);
            // A pending non-mandatory update is reported as cancelled through onError, unless the
            // reconnect manager recognises this connect as a reconnect.
            if (!isForceUpgrade && isNeedOTA && !isCheckIsReConnectDevice) {
                mEngineImpl.getBluetoothBase().onError(deviceInfo.getDeviceExt(), new BaseError(0, 255, "cancel waiting for update progress."));
            }
            // Fast-pair devices skip system bonding entirely.
            if (deviceInfo.isFastPair()) {
                startChangeMtu(deviceInfo);
                return;
            }
            boolean isPairing = mEngineImpl.getBluetoothPair().isPairing(deviceInfo.getBleDevice());
            boolean isPaired = mEngineImpl.getBluetoothPair().isPaired(deviceInfo.getBleDevice());
            XLog.i(TAG, "-connectBleDevice-  isPaired..." + isPaired);
            // Bonds here only when the device is neither bonded nor bonding. If the bond starts,
            // the flow pauses and resumes from onBondStatus when BOND_BONDED arrives; if tryToPair
            // returns false the MTU step runs anyway.
            if (!isPaired && !isPairing) {
                boolean isStartBond = mEngineImpl.getBluetoothPair().tryToPair(deviceInfo.getBleDevice());
                XLog.i(TAG, "-connectBleDevice-  isStartBond..." + isStartBond);
                if (isStartBond) {
                    // Starts the bond-retry bookkeeping read by onBondStatus and sets auth stage
                    // 0; onBondStatus resumes the flow only when the stage isn't 3.
                    failedCount = 0;
                    boundStartTime = Calendar.getInstance().getTimeInMillis();
                    deviceInfo.setAuthStage(0);
                    return;
                }
            }
            startChangeMtu(deviceInfo);
        }
    }

    /**
     * Synchronized so the chunks of two concurrent writes can't interleave on the shared
     * characteristic. Returns 4097 for null or empty data, 8193 without a GATT handle, 4112 when
     * the service or characteristic is missing, 3 when a block write is refused, else 0. A result
     * of 0 means every block was accepted for sending, not that the device received it.
     */
    public synchronized int writeDataToBleDevice(BluetoothDeviceInfo deviceInfo, final UUID serviceUUID, final UUID characteristicUUID, final byte[] data) {
        if (data == null || data.length == 0) {
            XLog.w(TAG, "---> write ble Data is null");
            return 4097;
        }
        BluetoothGatt gatt = deviceInfo.getGatt();
        if (gatt == null) {
            XLog.w(TAG, "bluetoothGatt is null");
            return 8193;
        }
        BluetoothGattService gattService = gatt.getService(serviceUUID);
        if (gattService == null) {
            XLog.w(TAG, "gattService is null");
            return 4112;
        }
        BluetoothGattCharacteristic chara = gattService.getCharacteristic(characteristicUUID);
        if (chara == null) {
            XLog.w(TAG, "characteristic is null");
            return 4112;
        }
        XLog.d(TAG, "BLE_SEND::data(50Bytes) ["
                + CHexConver.byte2HexStr(data, data.length > 50 ? 50 : data.length) + "]");

        // Example with WRITE_DATA_BLOCK_SIZE 20 and 45 bytes: sendBlockCount is 2, so the loop
        // writes bytes 0-19 and 20-39, and the tail step writes the remaining 45 % 20 = 5 bytes
        // from offset 40.
        int srcLength = data.length;
        int sendBlockCount = srcLength / WRITE_DATA_BLOCK_SIZE;
        boolean isOkForBlock = true;
        int blockSize = 0;
        for (int i = 0; i < sendBlockCount; i++) {
            XLog.d(TAG, "-writeDataToBleDevice-  WRITE_DATA_BLOCK_SIZE:" + WRITE_DATA_BLOCK_SIZE);
            blockSize = WRITE_DATA_BLOCK_SIZE;
            byte[] newData = new byte[blockSize];
            System.arraycopy(data, i * blockSize, newData, 0, blockSize);
            // The characteristic object is reused, so its value is replaced before each write.
            chara.setValue(newData);
            XLog.d(TAG, "-writeDataToBleDevice-  blockSize:" + blockSize);
            isOkForBlock = gatt.writeCharacteristic(chara);
            // The first refused block stops the loop; later blocks and the tail are not sent and
            // the method returns 3.
            if (!isOkForBlock) {
                XLog.w(TAG, "writeCharacteristic block ok count:" + sendBlockCount + " failed");
                break;
            }
            // A 7 ms pause separates the full blocks; none follows the tail block.
            SystemClock.sleep(7);
        }
        if (isOkForBlock) {
            // A length that is an exact multiple of the block size has no tail write.
            if (srcLength % WRITE_DATA_BLOCK_SIZE != 0) {
                blockSize = srcLength % WRITE_DATA_BLOCK_SIZE;
                byte[] newData = new byte[blockSize];
                System.arraycopy(data, srcLength - srcLength % WRITE_DATA_BLOCK_SIZE, newData, 0, blockSize);
                chara.setValue(newData);
                XLog.d(TAG, "-writeDataToBleDevice-  noBlockData:" + blockSize);
                isOkForBlock = gatt.writeCharacteristic(chara);
            }
        }
        if (!isOkForBlock) {
            XLog.e(TAG, "writeCharacteristic data failed.");
            return 3;
        }
        return 0;
    }

    /**
     * Maps the error's sub-code to the device failure reason (8201 gives 1033, any other gives
     * 771), then disconnects through the engine and reports the original error.
     */
    private void connectBleDeviceFailed(BluetoothDeviceExt deviceExt, BaseError error) {
        if (error.getSubCode() != 8201) {
            deviceExt.setFailedReason(771);
        } else {
            deviceExt.setFailedReason(1033);
        }
        mEngineImpl.disconnectWithMmaService(deviceExt);
        mEngineImpl.getBluetoothBase().onError(deviceExt, error);
    }

    /**
     * Engine events this class reacts to: adapter state, bond changes and overall connection
     * status; the other callbacks are empty.
     */
    private IBluetoothEventListener bleEventLister = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bDiscovering) {
            // Turning the adapter off abandons the in-flight connect, so a later connectBleDevice
            // isn't refused as busy.
            if (!bEnabled && mConnectingBleDevice != null) {
                mConnectingBleDevice = null;
            }
        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt device) {
        }

        @Override
        public void onDiscoveryStatus(boolean bStartOrStop, boolean isBle) {
        }


        // Retries failed bonds of the device being connected and resumes the GATT flow once
        // bonding succeeds.
        @Override
        public void onBondStatus(BluetoothDeviceExt deviceExt, int status) {
            // Bond events of fast-pair devices are only logged.
            if (deviceExt != null && deviceExt.isFastPair()) {
                XLog.d(TAG, "onBondStatus: status:" + status);
                return;
            }
            // Only device types 2 and 3 with a BLE device and a known record go further.
            if (deviceExt == null || deviceExt.getBleDevice() == null
                    || !(deviceExt.getType() == 2 || deviceExt.getType() == 3)) {
                return;
            }
            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt.getBleDevice());
            if (deviceInfo == null) {
                XLog.e(TAG, "--Bond ble get device failed--");
                return;
            }
            // Bond-failure retries apply only to the device currently being connected.
            if (mConnectingBleDevice != null && mEngineImpl.getBluetoothBase().deviceEqual(mConnectingBleDevice.getBleDevice(), deviceExt.getBleDevice())) {
                XLog.i(TAG, "-onBondStatus- >>>> status : " + status + ", mConnectingBleDevice : " + mConnectingBleDevice + " ,device : " + deviceInfo);
                // BOND_NONE is retried while it comes within DELAY_WAITING_TIME of the bond start
                // and fewer than 3 failures are counted. Example: a first failure 1200 ms after
                // the start gives duration 1200 and failedCount 1, so after 500 ms createBond is
                // called again with a new start time; a third failure, or one at 5000 ms or later,
                // gives up with status 5.
                if (status == BluetoothDevice.BOND_NONE) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long duration = Math.abs(currentTime - boundStartTime);
                    ++failedCount;
                    if (duration >= DELAY_WAITING_TIME || failedCount >= 3) {
                        XLog.w(TAG, "-callbackConnectBleFailed- device : " + deviceExt);
                        failedCount = 0;
                        mConnectingBleDevice = null;
                        // The failure reason is the device's bond reason with bit 0x100 set; a
                        // bond reason of 0x05 becomes 0x105.
                        deviceInfo.setFailedReason(deviceInfo.getBondReason() | 0x100);
                        notifyBleConnectStatus(deviceInfo, 5);
                    } else {
                        // Blocks the thread delivering the bond event for 500 ms before bonding
                        // again.
                        SystemClock.sleep(500);
                        //执行重新连接
                        boundStartTime = Calendar.getInstance().getTimeInMillis();
                        BluetoothDevice bleDevice = deviceExt.getBleDevice();
                        if (bleDevice != null) {
                            // If the new bond starts, the device keeps the connecting slot and the
                            // method returns to wait for the next bond event; otherwise the
                            // failure is reported below.
                            boolean isStartBond = bleDevice.createBond();
                            XLog.w(TAG, "-onBondStatus- isStartBond..." + isStartBond + " ,failedCount : " + failedCount);
                            if (isStartBond) {
                                mConnectingBleDevice = deviceInfo;
                                return;
                            }
                        }
                        //如果失败直接回调
                        XLog.w(TAG, "-callbackConnectBleFailed- device : " + deviceExt);
                        failedCount = 0;
                        mConnectingBleDevice = null;
                        deviceInfo.setFailedReason(deviceInfo.getBondReason() | 0x100);
                        notifyBleConnectStatus(deviceInfo, 5);
                    }
                }
            }
            // Bonding success resumes the flow for the connecting type-2 device, or for any device
            // whose BLE status is already 2 or 4.
            if ((mConnectingBleDevice != null && mEngineImpl.getBluetoothBase().deviceEqual(mConnectingBleDevice.getBleDevice(), deviceExt.getBleDevice()) && deviceInfo.getType() == 2)
                    || deviceInfo.getBleStatus() == 2 || deviceInfo.getBleStatus() == 4) {
                if (status == BluetoothDevice.BOND_BONDED) {
                    //之前已经进行过配对，重新连接gatt
                    failedCount = 0;
                    mConnectingBleDevice = null;
                    // No GATT handle means bonding was started from connectBleDevice before any
                    // GATT connect, so the GATT connection is opened now.
                    if (deviceInfo.getGatt() == null) {
                        XLog.d(TAG, "-onBondStatus- bond success connect gatt");
                        connectBluetoothGatt(deviceInfo);
                    } else if (deviceInfo.getAuthStage() != 3) {
                        if (deviceInfo.isEnableNotification()) {
                            startChangeMtu(deviceInfo);
                        } else {
                            if (deviceInfo.isAuthWithCommand()) {
                                enableNotification(deviceInfo, BluetoothConstant.UUID_NOTIFICATION_ANBEI);
                            } else {
                                enableNotification(deviceInfo, BluetoothConstant.UUID_NOTIFICATION);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {
        }

        // Reacts to the engine's overall connection status for devices that have a BLE side.
        @Override
        public void onConnection(BluetoothDeviceExt deviceExt, int status) {
            if (deviceExt.getBleDevice() == null) {
                XLog.d(TAG, "Device not have ble device.no need process ble connection event");
                return;
            }
            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
            if (deviceInfo == null) {
                XLog.e(TAG, "Fatal Error.get deviceInfo by ext failed");
                return;
            }
            XLog.d(TAG, "Device " + deviceExt.getName() + " Status: " + status);
            // Any status other than 1 for the connecting device ends its attempt: the slot is
            // cleared and pending BLE auth and MTU work stopped.
            if (status != 1 && mConnectingBleDevice != null && mEngineImpl.getBluetoothBase().deviceEqual(deviceExt.getBleDevice(), mConnectingBleDevice.getBleDevice())) {
                mConnectingBleDevice = null;

                mEngineImpl.getBluetoothAuth().stopAuthBleDevice(deviceInfo);
                stopChangeMtu();
            }
            // Statuses 0 and 5 close a GATT link that is still up (BLE status 2 or 4) and stop and
            // drop the DataHandler, so the next connection creates a fresh one.
            if (status == 5 || status == 0) {
                if ((deviceInfo.getBleStatus() == 2) || (deviceInfo.getBleStatus() == 4)) {
                    disconnectBleDevice(deviceInfo);
                }
                DataHandler sendDataHandler = deviceInfo.getSendDataHandler();
                if (sendDataHandler != null) {
                    sendDataHandler.stopDataHandler();
                    deviceInfo.setSendDataHandler(null);
                }
            }
        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase cmd) {
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {
        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError baseError) {
        }
    };


    /**
     * GATT callbacks for every link opened by connectBluetoothGatt. Connection changes feed
     * notifyBleConnectStatus, service discovery leads to notification enable, descriptor writes to
     * onBleNotificationStatus, MTU results to onBleDataBlockChanged and characteristic changes to
     * onBleDataNotification.
     */
    private final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            if (gatt == null) {
                return;
            }
            final BluetoothDevice device = gatt.getDevice();
            final BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
            // A link for a device with no record is closed right away.
            if (deviceInfo == null) {
                gatt.close();
                XLog.i(TAG, "onConnectionStateChange get device From list not exist.");
                return;
            }
            XLog.i(TAG, "ble ConnectionStateChange device :" + deviceInfo.getName() + " , status:" + status + " newState:" + newState);

            // Any non-success status, or a plain disconnect, ends the link here.
            if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                // Status 133 earns one silent reconnect: the count goes from 0 to 1 and
                // connectBluetoothGatt is posted, with nothing reported upward. A second 133 in a
                // row sees count 1 and takes the failure path.
                if (status == 133 && deviceInfo.getReconnectCountBle() < 1) {
                    deviceInfo.setReconnectCountBle(deviceInfo.getReconnectCountBle() + 1);
                    CommonUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            connectBluetoothGatt(deviceInfo);
                        }
                    });
                    return;
                }
                // Failure reason: 267 unless the channel status is 2; with channel status 2, GATT
                // statuses 22, 19 and 8 map to 1028, 1029 and 1030, and any other status leaves
                // the reason unchanged.
                if (deviceInfo.getChannelStatus() != 2) {
                    deviceInfo.setFailedReason(267);
                } else if (deviceInfo.getChannelStatus() == 2) {
                    if (status == 22) {
                        deviceInfo.setFailedReason(1028);
                    } else if (status == 19) {
                        deviceInfo.setFailedReason(1029);
                    } else if (status == 8) {
                        deviceInfo.setFailedReason(1030);
                    }
                }
                // Marks that the link failed on a second consecutive 133, then resets the retry
                // count for the next connect.
                if (status == 133 && deviceInfo.getReconnectCountBle() == 1) {
                    deviceInfo.setIsBleStatus133(true);
                }
                deviceInfo.setReconnectCountBle(0);
                notifyBleConnectStatus(deviceInfo, 0);
                gatt.disconnect();
                gatt.close();
                deviceInfo.setGatt(null);
                XLog.e(TAG, "ble ConnectionStateChange: close gatt 2 " + Thread.currentThread().getName());
                // The write block size returns to the 20-byte default so the next link starts
                // unnegotiated.
                WRITE_DATA_BLOCK_SIZE = 20;
                return;
            }

            // Reporting status 2 makes notifyBleConnectStatus start service discovery.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                deviceInfo.setReconnectCountBle(0);
                notifyBleConnectStatus(deviceInfo, 2);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                notifyBleConnectStatus(deviceInfo, 1);
            }
        }

        // Accepts the link only if the main service exposes a write/notify characteristic pair;
        // when the alternate pair is present, authWithCommand is set and later steps use the
        // alternate notification characteristic.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            final BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(gatt.getDevice());
            if (deviceInfo == null) {
                XLog.w(TAG, "onServicesDiscovered not found connecting device :" + gatt.getDevice());
                return;
            }
            XLog.d(TAG, "onServicesDiscovered........" + status);
            super.onServicesDiscovered(gatt, status);
            // Cancels any MTU step left over so MTU negotiation starts only after notifications
            // are enabled.
            stopChangeMtu();
            boolean bServiceFound = false;
            List<BluetoothGattService> serviceList = gatt.getServices();
            for (BluetoothGattService service : serviceList) {
                if (service.getUuid().equals(BluetoothConstant.UUID_SERVICE)) {
                    if (service.getCharacteristic(BluetoothConstant.UUID_WRITE) != null
                            && service.getCharacteristic(BluetoothConstant.UUID_NOTIFICATION) != null) {
                        bServiceFound = true;
                    }
                    if (service.getCharacteristic(BluetoothConstant.UUID_WRITE_ANBEI) != null
                            && service.getCharacteristic(BluetoothConstant.UUID_NOTIFICATION_ANBEI) != null) {
                        deviceInfo.setAuthWithCommand(true);
                        bServiceFound = true;
                    } else {
                        deviceInfo.setAuthWithCommand(false);
                    }
                }
            }
            XLog.i(TAG, " AF06 bServiceFound---" + bServiceFound);
            // Without a usable pair the link is closed with reason 267.
            if (!bServiceFound) {
                XLog.w(TAG, "onServicesDiscovered service not Found---- disconnectBleDevice -----------");
                deviceInfo.setFailedReason(267);
                disconnectBleDevice(deviceInfo);
                return;
            }
            //server ok
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Notification enable runs on the main handler with a fresh retry count.
                    mBleNotificationCount = 0;
                    if (deviceInfo.isAuthWithCommand()) {
                        enableNotification(deviceInfo, BluetoothConstant.UUID_NOTIFICATION_ANBEI);
                    } else {
                        enableNotification(deviceInfo, BluetoothConstant.UUID_NOTIFICATION);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
        }

        // Passes each notification's value with its service and characteristic UUIDs.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] data = characteristic.getValue();
            UUID serviceUUID = characteristic.getService().getUuid();
            UUID characteristicUUID = characteristic.getUuid();
            BluetoothDevice device = gatt.getDevice();
            onBleDataNotification(device, serviceUUID, characteristicUUID, data);
        }

        // Only GATT status 0 counts as the notification being enabled.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            BluetoothGattCharacteristic bgChar = descriptor.getCharacteristic();
            UUID characteristicUUID = null;
            UUID serviceUUID = null;
            if (bgChar != null) {
                characteristicUUID = bgChar.getUuid();
                serviceUUID = bgChar.getService().getUuid();
            }
            XLog.d("onDescriptorWrite UUID", characteristicUUID != null ? characteristicUUID.toString() : "");
            onBleNotificationStatus(gatt.getDevice(), serviceUUID, characteristicUUID, status == 0);
        }

        // On success the write block size becomes the MTU minus the 3-byte ATT header, so 512
        // gives 509; on failure the previous size stays. Either way the result goes to
        // onBleDataBlockChanged, which may start authentication.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                WRITE_DATA_BLOCK_SIZE = mtu - 3;
            }
            XLog.i(TAG, "--onMtuChanged-- WRITE_DATA_BLOCK_SIZE : " + WRITE_DATA_BLOCK_SIZE);
            BluetoothDeviceInfo bluetoothDeviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(gatt.getDevice());
            if (bluetoothDeviceInfo != null) {
                onBleDataBlockChanged(bluetoothDeviceInfo, WRITE_DATA_BLOCK_SIZE, status);
            } else {
                XLog.w(TAG, "--onMtuChanged--found device info by " + gatt.getDevice() + "failed");
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            if (gatt != null) {
                XLog.i("onReliableWriteCompleted device", gatt.getDevice() != null ? gatt.getDevice().getName() : "null");
            }
        }
    };

    /**
     * Opens a new LE GATT connection for the device record, closing any old handle first.
     */
    private void connectBluetoothGatt(BluetoothDeviceInfo deviceInfo) {
        XLog.d(TAG, "-connectBluetoothGatt- start gatt connect.");
        final BluetoothDevice device = deviceInfo.getBleDevice();
        // Without a BLE device the attempt fails, and the failure is reported for the connecting
        // device rather than for the argument.
        if (device == null) {
            XLog.e(TAG, "-connectBluetoothGatt- device is null");
            if (mConnectingBleDevice != null) {
                mConnectingBleDevice.setFailedReason(774);
                notifyBleConnectStatus(mConnectingBleDevice, 5);
            }
            return;
        }
        int errCode = 0;
        // The old handle is disconnected, closed and cleared under this object's lock, then 500 ms
        // pass before the new connectGatt.
        synchronized (this) {
            try {
                if (deviceInfo.getGatt() != null) {
                    BluetoothGatt tempGatt = deviceInfo.getGatt();
                    tempGatt.disconnect();
                    tempGatt.close();
                    deviceInfo.setGatt(null);
                    SystemClock.sleep(500);
                    XLog.w(TAG, "connectBluetoothGatt  close old gatt");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "connectBluetoothGatt  close gatt exception:" + e.toString());
            }

        }

        BluetoothGatt bluetoothGatt = null;
        try {
            // autoConnect is false, so a direct connect is attempted; results arrive in
            // mBluetoothGattCallback.
            bluetoothGatt = device.connectGatt(CommonUtil.getMainContext(), false, mBluetoothGattCallback,
                    BluetoothDevice.TRANSPORT_LE);
            // errCode matters only if no handle comes back: 267 for a null return, 268 when
            // connectGatt threw NullPointerException.
            errCode = 267;
        } catch (NullPointerException e) {
            XLog.e(TAG, "Current Platform Error");
            errCode = 268;
        }

        // A missing handle is reported as status 5; otherwise the handle is stored and the flow
        // waits for onConnectionStateChange.
        if (bluetoothGatt == null) {
            XLog.e(TAG, "-connectBluetoothGatt- bluetoothGatt is null.connect failed");
            deviceInfo.setFailedReason(errCode);
            notifyBleConnectStatus(deviceInfo, 5);
        } else {
            synchronized (this) {
                deviceInfo.setGatt(bluetoothGatt);
            }
            XLog.i(TAG, "connectBluetoothGatt  success update gatt");
        }
    }

    /**
     * Sends command type 11 with a 2000 ms timeout. A reply status of 0 for a device not using BLE
     * type follows up with command type 10; a non-zero status fails the connect with sub-code
     * 12292 and a send error with 12290.
     */
    private void wakeupClassicBluetooth(final BluetoothDeviceExt deviceExt) {
        XLog.d(TAG, "Send WakeUpClassicBluetoothCmd to device");
        mEngineImpl.sendCmdAsync(deviceExt,
                mEngineImpl.createCmdByType(deviceExt, 11, null),
                2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd) {
                        XLog.d(TAG, "-wakeupClassicBluetooth- status : " + cmd.getStatus());
                        if (cmd.getStatus() == 0) {
                            if (!deviceExt.isUseBleType()) {
                                mEngineImpl.sendCmdAsync(deviceExt,
                                        mEngineImpl.createCmdByType(deviceExt, 10, null),
                                        2000,
                                        notifyCommWayChangeOnConnectingCallBack);
                            }
                        } else {
                            XLog.w(TAG, "-wakeupClassicBluetooth- response failed. status : " + cmd.getStatus());
                            connectBleDeviceFailed(deviceExt, new BaseError(2,
                                    12292, "wakeupClassicBluetooth response is error."));
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        XLog.w(TAG, "-wakeupClassicBluetooth- onErrCode >>>>> " + error);
                        connectBleDeviceFailed(deviceExt, new BaseError(3,
                                12290, "send wakeup cmd failed."));
                    }
                });
    }

    /**
     * True while a BLE connect attempt is in flight.
     */
    public boolean isBleConnecting() {
        XLog.d(TAG, "-isBleConnecting- mConnectingBleDevice : " + mConnectingBleDevice);
        return mConnectingBleDevice != null;
    }

    /**
     * Starts a BLE connect: stops scanning, refuses the call while another connect is in flight or
     * this device is already at status 1, 2 or 4 (re-reporting that status instead), claims the
     * connecting slot, then either bonds first or opens GATT directly.
     */
    public void connectBleDevice(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            XLog.w(TAG, "-connectBleDevice- connect to ble device is null");
            return;
        }
        XLog.w(TAG, "-connectBleDevice- connect to ble device : " + deviceInfo.getName());
        if (mEngineImpl.getBluetoothDiscovery().isScanning()) {
            mEngineImpl.getBluetoothDiscovery().stopScan();
        }
        // Busy: the other device's connecting status is reported again and this request dropped.
        if (mConnectingBleDevice != null) {
            XLog.w(TAG, "-other device:" + mConnectingBleDevice + " is already connecting now.busy");
            notifyBleConnectStatus(mConnectingBleDevice, 1);
            return;
        }

        if (deviceInfo.getBleStatus() == 1) {
            XLog.w(TAG, "-current device already on connecting status");
            notifyBleConnectStatus(deviceInfo, 1);
            return;
        }
        if (deviceInfo.getBleStatus() == 2) {
            XLog.w(TAG, "-current device already connected");
            notifyBleConnectStatus(deviceInfo, 2);
            return;
        }
        if (deviceInfo.getBleStatus() == 4) {
            XLog.w(TAG, "-current device already connected OK");
            notifyBleConnectStatus(deviceInfo, 4);
            return;
        }
        // Claimed before any bonding or GATT work so bond events and failures can be matched to
        // this device.
        mConnectingBleDevice = deviceInfo;
        if (deviceInfo.isFastPair()) { //fast pair 不需要进行系统配对
            connectBluetoothGatt(deviceInfo);
            return;
        }
        // When bonding is required and starts, the GATT connect is left to onBondStatus; an
        // already bonded or bonding device, or a failed tryToPair, connects GATT right away.
        if (deviceInfo.isConnectWithPair()) {
            boolean isPairing = mEngineImpl.getBluetoothPair().isPairing(deviceInfo.getBleDevice());
            boolean isPaired = mEngineImpl.getBluetoothPair().isPaired(deviceInfo.getBleDevice());
            XLog.i(TAG, "-connectBleDevice-  isPaired..." + isPaired);
            if (!isPaired && !isPairing) {
                boolean isStartBond = mEngineImpl.getBluetoothPair().tryToPair(deviceInfo.getBleDevice());
                XLog.i(TAG, "-connectBleDevice-  isStartBond..." + isStartBond);
                if (isStartBond) {
                    failedCount = 0;
                    boundStartTime = Calendar.getInstance().getTimeInMillis();
                    deviceInfo.setAuthStage(0);
                    return;
                }
            }
        }
        connectBluetoothGatt(deviceInfo);
    }

    /**
     * Disconnects, closes and forgets the GATT handle, then reports status 0. Returns 8193 when
     * there is no handle and 0 otherwise; an exception during teardown is only logged.
     */
    public int disconnectBleDevice(BluetoothDeviceInfo deviceInfo) {
        XLog.w(TAG, "disconnectBleDevice threadName" + Thread.currentThread().getName() + "Scan Mode:" + mEngineImpl.getCurrentScanStatus());
        int ret = 0;
        try {
            BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
            if (bluetoothGatt == null) {
                return 8193;
            }
            XLog.w(TAG, "ble ConnectionStateChange: close gatt 3:" + Thread.currentThread().getName());
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            deviceInfo.setGatt(null);
            notifyBleConnectStatus(deviceInfo, 0);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "ble ConnectionStateChange ", e);
        }
        return ret;
    }

    /**
     * Starts service discovery; returns false and reports status 5 with reason 267 when there is
     * no handle or discoverServices refuses.
     */
    protected boolean discoverBleDeviceServices(BluetoothDeviceInfo deviceInfo) {
        BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
        if (bluetoothGatt == null) {
            XLog.e(TAG, "-discoverBleDeviceServices- no bluetoothGatt" + deviceInfo.getBleDevice());
            deviceInfo.setFailedReason(267);
            notifyBleConnectStatus(deviceInfo, 5);
            return false;
        }
        boolean ret = bluetoothGatt.discoverServices();
        if (!ret) {
            XLog.e(TAG, "-discoverBleDeviceServices- discoverServices failed." + deviceInfo.getBleDevice());
            deviceInfo.setFailedReason(267);
            notifyBleConnectStatus(deviceInfo, 5);
        }
        XLog.i(TAG, "-discoverBleDeviceServices device:" + deviceInfo + " ret : " + ret);
        return ret;
    }

    /**
     * Unregisters the listener added in the constructor.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mEngineImpl.removeEventListener(bleEventLister);
    }

    /**
     * Central status sink: stores the status on the record, keeps the connecting slot and MTU
     * flags in step, and forwards it to the engine unless SPP already owns the device. Statuses 0
     * and 5 are handled alike, 1 is forwarded as is, 2 starts service discovery and 4 sets
     * connect-with-pair for later connects.
     */
    private void notifyBleConnectStatus(BluetoothDeviceInfo deviceInfo, int connectStatus) {
        if (deviceInfo == null) {
            XLog.e(TAG, "-onBleConnection- device is null.");
            return;
        }
        deviceInfo.setBleStatus(connectStatus);
        // Only status 1 keeps the connecting slot; every other status ends the attempt.
        if (connectStatus != 1) {
            mConnectingBleDevice = null;
        }
        XLog.i(TAG, "notifyBleConnectStatus status : " + connectStatus + " , mConnectingDevice : " + mConnectingBleDevice + " , device : " + deviceInfo);

        // When SPP status is 2 or 4, BLE status changes are not forwarded; the failure reason is
        // cleared and BLE auth stopped unless the new status is 1.
        if (deviceInfo.getSppStatus() == 2
                || deviceInfo.getSppStatus() == 4) {
            XLog.i(TAG, "-onBleConnection- connect spp, skip ble handler");
            deviceInfo.setFailedReason(0);
            if (connectStatus != 1) {
                mEngineImpl.getBluetoothAuth().stopAuthBleDevice(deviceInfo);
            }
            return;
        }
        // A BLE status 0 for the device SPP is currently connecting to is not forwarded, and its
        // failure reason is cleared.
        if (mEngineImpl.getBluetoothSpp().isSppConnecting() && mEngineImpl.getBluetoothSpp().getSppConnectingDevice().equals(deviceInfo)
                && connectStatus == 0) {
            XLog.w(TAG, "====Not Process JieLi report Gatt DIS when Upgrade");
            deviceInfo.setFailedReason(0);
            return;
        }
        // Leaving the connecting state resets the MTU flags so the next link negotiates again.
        if (connectStatus != 1) {
            isChangeMtu = false;
            isMtuNotify = false;
        }
        switch (connectStatus) {
            case 0:
            case 5:
                XLog.i(TAG, "Priority : " + (deviceInfo.isUseBleType() ? "ble" : "spp") + " , getSppConnectingDevice : "
                        + (mEngineImpl.getBluetoothSpp().getSppConnectingDevice()));
                deviceInfo.setEnableNotification(false);
                // A BLE-type device always forwards the loss; any other device forwards it only
                // while its SPP status is 0.
                if (deviceInfo.isUseBleType()) {
                    mEngineImpl.getBluetoothBase().onConnection(deviceInfo.getDeviceExt(), connectStatus);
                } else if (deviceInfo.getSppStatus() == 0) {
                    mEngineImpl.getBluetoothBase().onConnection(deviceInfo.getDeviceExt(), connectStatus);
                }
                break;
            case 1:
                mEngineImpl.getBluetoothBase().onConnection(deviceInfo.getDeviceExt(), 1);
                break;
            case 2:
                XLog.i(TAG, "-onBleConnection- CONNECTION_CONNECTED");
                // If discovery can't start, the connect also fails with sub-code 8193, which
                // connectBleDeviceFailed maps to reason 771; discoverBleDeviceServices has already
                // reported status 5 itself.
                if (!discoverBleDeviceServices(deviceInfo)) {
                    XLog.w(TAG, "-onBleConnection- -discoverBleDeviceServices- ret is failed.");
                    connectBleDeviceFailed(deviceInfo.getDeviceExt(), new BaseError(2, 8193, "Connect ble failed."));
                }
                break;
            case 4:
                XLog.w(TAG, "-onBleConnection- CONNECTION_OK ");
                deviceInfo.setIsConnectWithPair(true);
                break;
            default:
                break;
        }
    }


    /**
     * Cancels any pending MTU step and schedules a new ChangeMtuRunnable 50 ms later.
     */
    public void startChangeMtu(BluetoothDeviceInfo deviceInfo) {
        stopChangeMtu();
        mChangeMtuRunnable = new ChangeMtuRunnable(deviceInfo);
        CommonUtil.getMainHandler().postDelayed(mChangeMtuRunnable, 50);
    }

    /**
     * Hands the device to the auth component; the MTU step ends here whether or not the MTU
     * changed.
     */
    private void startAuth(BluetoothDeviceInfo deviceInfo) {
        mEngineImpl.getBluetoothAuth().startAuthBleDevice(deviceInfo);
    }

    /**
     * Removes the pending MTU step, if any; called on service discovery, on MTU results and when a
     * connect attempt ends.
     */
    public void stopChangeMtu() {
        if (mChangeMtuRunnable != null) {
            CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
            mChangeMtuRunnable = null;
        }
    }

    //Descriptor 下的 value 可以通过 write 的方式操作，然后开启 Gatt.setCharacteristicNotification()
    private void enableNotification(BluetoothDeviceInfo deviceInfo, UUID characteristicUUID) {
        // A notification that can't be enabled closes the link with reason 267.
        if (!enableBleDeviceNotification(deviceInfo, BluetoothConstant.UUID_SERVICE, characteristicUUID)) {
            XLog.e(TAG, "enable ble notification failed.");
            deviceInfo.setFailedReason(267);
            disconnectBleDevice(deviceInfo);
        }
    }

    /**
     * Turns notification on locally, then writes the config descriptor; the write's outcome
     * arrives in onDescriptorWrite. Returns false for a missing handle, service or characteristic
     * or a refused enable; when the descriptor is missing, true is returned without a write.
     */
    private boolean enableBleDeviceNotification(BluetoothDeviceInfo deviceInfo, UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
        if (bluetoothGatt == null) {
            XLog.w(TAG, "bluetooth gatt is null....");
            return false;
        }
        BluetoothGattService gattService = bluetoothGatt.getService(serviceUUID);
        if (gattService == null) {
            XLog.w(TAG, "bluetooth gatt service is null....");
            return false;
        }
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            XLog.w(TAG, "bluetooth characteristic is null....");
            return false;
        }
        boolean ret = bluetoothGatt.setCharacteristicNotification(characteristic, true);
        if (ret) {
            BluetoothGattDescriptor gattDescriptor = characteristic.getDescriptor(BluetoothConstant.UUID_CONFIG);
            if (gattDescriptor != null) {
                ret = tryToWriteDescriptor(bluetoothGatt, gattDescriptor, 0, false);
                if (!ret) {
                    XLog.w(TAG, "tryToWriteDescriptor failed....");
                }
            } else {
                XLog.w(TAG, "characteristic.getDescriptor UUID_CONFIG failed....");
            }
        } else {
            XLog.w(TAG, "setCharacteristicNotification is failed....");
        }
        XLog.w(TAG, "enableBleDeviceNotification ret : " + ret);
        return ret;
    }

    /**
     * Sets the descriptor to ENABLE_NOTIFICATION_VALUE and writes it, retrying each step after 50
     * ms with up to three attempts each. isSkipSetValue=true skips the set step and seeds ret as
     * true, which write-only retries rely on.
     */
    private boolean tryToWriteDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int retryCount, boolean isSkipSetValue) {
        boolean ret = isSkipSetValue;
        if (!isSkipSetValue) {
            ret = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            XLog.d(TAG, "..descriptor : .setValue  ret : " + ret);
            // Example: setValue fails twice then succeeds, so retryCount goes 1, 2 and is then
            // reset to 0, and the write step still gets its own three attempts; a third set
            // failure returns false.
            if (!ret) {
                ++retryCount;
                if (retryCount >= 3) {
                    return false;
                }
                XLog.i(TAG, "-tryToWriteDescriptor- : retryCount : " + retryCount + ", isSkipSetValue :  false");
                SystemClock.sleep(50);
                return tryToWriteDescriptor(gatt, descriptor, retryCount, false);
            } else {
                retryCount = 0;
            }
        }
        if (ret) {
            ret = gatt.writeDescriptor(descriptor);
            XLog.d(TAG, "..bluetoothGatt : writeDescriptor  ret : " + ret);
            if (!ret) {
                ++retryCount;
                if (retryCount >= 3) {
                    return false;
                }
                XLog.i(TAG, "-tryToWriteDescriptor- : retryCount : " + retryCount + ", isSkipSetValue :  true");
                SystemClock.sleep(50);
                // The recursive call skips the set step and carries the raised count, so writes
                // give up on the third refusal.
                ret = tryToWriteDescriptor(gatt, descriptor, retryCount, true);
            }
        }
        return ret;
    }

    /**
     * The reply to command type 12 is only logged; nothing waits on it.
     */
    private CommandCallback notifyVirtualAddressCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd) {
            XLog.d(TAG, "-notifyPhoneVirtualAddr- response : " + cmd);
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-notifyPhoneVirtualAddr- onErrCode : " + error);
        }
    };

    /**
     * Reply to command type 10 in the mandatory-update path. Status 0 marks the device as waiting
     * for update and starts an SPP connect 500 ms later; any other status or a send error fails
     * the connect.
     */
    private CommandCallback notifyCommunicationWayForSppMandatoryOnBleUpdateCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt deviceExt, CommandBase cmd) {
            if (cmd.getStatus() == 0) {
                XLog.d(TAG, "-notifyCommunicationWayForSppMandatoryOnBleUpdateCallBack-");
                CommonUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XLog.i(TAG, "-notifyDeviceCommunicationWay- MandatoryUpdate, need to connect spp.");
                        deviceExt.setIsWaitingForUpdate(true);
                        BluetoothDeviceInfo recvdevice = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
                        if (recvdevice != null) {
                            mEngineImpl.getBluetoothSpp().connectSppDevice(recvdevice);
                        }
                    }
                }, 500);
            } else {
                XLog.w(TAG, "-notifyDeviceCommunicationWay- status : " + cmd.getStatus());
                connectBleDeviceFailed(deviceExt, new BaseError(3,
                        12292, "response is error."));
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
            connectBleDeviceFailed(deviceExt, new BaseError(3,
                    12290, "send cmd failed."));
        }
    };

    /**
     * Run-info reply for a mandatory update over SPP. The command class depends on
     * checkS18Compatibility for the vendor and product IDs; on success the EDR address and device
     * are recorded, the power mode reported, and command type 10 sent with the mandatory-update
     * callback.
     */
    private CommandCallback getDeviceRunInfoForSppUpgradeCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd) {
            int status;
            String edrAddr;
            int isEnterLowPower;
            String bleAddr;
            CommonResponse runInfoResponse;
            if (ThirdPartyVendor.checkS18Compatibility(deviceExt.getVendorID(), deviceExt.getProductID())) {
                DevicePrivateDataCmd devicePrivateData = (DevicePrivateDataCmd) cmd;
                status = devicePrivateData.getStatus();
                DevicePrivateDataResponse devicePrivateDataResponse = (DevicePrivateDataResponse) devicePrivateData.getResponse();
                runInfoResponse = devicePrivateDataResponse;
                edrAddr = devicePrivateDataResponse.getEdrAddr();
                bleAddr = devicePrivateDataResponse.getBleAddr();
                isEnterLowPower = devicePrivateDataResponse.getPowerMode();
            } else {
                GetDeviceRunInfoCmd devicePrivateData = (GetDeviceRunInfoCmd) cmd;
                status = devicePrivateData.getStatus();
                GetDeviceRunInfoResponse devicePrivateDataResponse = devicePrivateData.getResponse();
                // A missing run-info response on this path fails the connect with sub-code 12292.
                if (devicePrivateDataResponse == null) {
                    XLog.w(TAG, "getDevicePrivateMsgForSppUpdate ->>>> spp response error, status : " + status);
                    connectBleDeviceFailed(deviceExt, new BaseError(3,
                            12292, "getDeviceRunInfoForSppUpgrade response is error."));
                    return;
                }
                runInfoResponse = devicePrivateData.getResponse();
                edrAddr = devicePrivateDataResponse.getEdrAddr();
                bleAddr = devicePrivateDataResponse.getBleAddr();
                isEnterLowPower = devicePrivateDataResponse.getPowerMode();
            }

            BluetoothDeviceInfo connectingDevice = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
            // Marks that fresh device info arrived; handleBleConnectedEvent clears this flag at
            // the next connect.
            if (!connectingDevice.isDeviceInfoUpdated()) {
                connectingDevice.setDeviceInfoUpdated(true);
            }
            XLog.i(TAG, "-getDevicePrivateMsgForSppUpdate- spp status : " + status + ", response : " + runInfoResponse);
            // An empty EDR address, or a type-3 device whose EDR and BLE addresses differ, is only
            // logged; processing continues.
            if ((TextUtils.isEmpty(edrAddr)) || deviceExt.getType() == 3 && (!edrAddr.equals(bleAddr))) {
                XLog.e(TAG, "getDeviceRunInfoForSppUpgradeCallBack:device report wrong address:" + deviceExt);
            }
            if (status == 0 && runInfoResponse != null) {
                deviceExt.setEdrAddress(edrAddr);
                BluetoothDevice device = mEngineImpl.getBluetoothBase().getRemoteDevice(edrAddr);
                if (device != null) {
                    deviceExt.setEdrName(device.getName());
                    deviceExt.setEdrDevice(device);
                }
                XLog.i(TAG, "-getDevicePrivateMsgForSppUpdate- isEnterLowPower : " + isEnterLowPower);
                mEngineImpl.getBluetoothBase().onPowerMode(deviceExt, isEnterLowPower);

                // Command type 10 and its callback carry the update path on toward SPP.
                mEngineImpl.sendCmdAsync(deviceExt,
                        mEngineImpl.createCmdByType(deviceExt, 10, null),
                        2000,
                        notifyCommunicationWayForSppMandatoryOnBleUpdateCallBack);
            } else {
                XLog.w(TAG, "getDevicePrivateMsgForSppUpdate ->>>> spp response error  " + runInfoResponse);
                connectBleDeviceFailed(deviceExt, new BaseError(3,
                        12292, "getDeviceRunInfoForSppUpgrade response is error."));
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-getDevicePrivateMsgForSppUpdate- spp error : " + error);
            connectBleDeviceFailed(deviceExt, new BaseError(3,
                    12290, "send cmd failed."));
        }
    };

    /**
     * Reply to command type 10 in the normal connect path. With status 0 and a device not using
     * BLE type, SPP is connected after 500 ms unless the reconnect-EDR flag is set, in which case
     * nothing more happens here.
     */
    private CommandCallback notifyCommWayChangeOnConnectingCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt deviceExt, CommandBase cmd) {
            if (cmd.getStatus() == 0) {
                XLog.d(TAG, "-notifyCommWayChangeOnConnectingCallBack- commWay:" + (deviceExt.isUseBleType() ? "ble" : "spp"));
                if (!deviceExt.isUseBleType()) {
                    final BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
                    // The reconnect-EDR flag is the isTwsMaster2slave value stored by the run-info
                    // callback.
                    if (!deviceInfo.getIsReconnectEdr()) {
                        CommonUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (deviceInfo != null) {
                                    XLog.w(TAG, "-notifyDeviceCommunicationWay- Normal Work Mode, connect spp.");
                                    mEngineImpl.getBluetoothSpp().connectSppDevice(deviceInfo);
                                } else {
                                    XLog.e(TAG, "notifyCommWayChangeOnConnectingCallBack Find device :" + deviceExt + " failed.");
                                }
                            }
                        }, 500);
                    } else {
                        XLog.w(TAG, "-notifyDeviceCommunicationWay- Normal Work Mode waif for connect spp.");
                    }
                }
            } else {
                XLog.w(TAG, "-notifyDeviceCommunicationWay- status : " + cmd.getStatus());
                connectBleDeviceFailed(deviceExt, new BaseError(3,
                        12292, "notifyCommWayChangeOnConnecting response is error."));
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
            connectBleDeviceFailed(deviceExt, new BaseError(3,
                    12290, "send cmd failed."));
        }
    };

    /**
     * Reply to command type 6. Status 0 connects classic Bluetooth after 1000 ms for BLE-type
     * devices; a non-zero status fails the connect with sub-code 8199.
     */
    private CommandCallback disConnectClassisAndReconnCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt deviceExt, CommandBase cmd) {
            XLog.d(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- status : " + cmd.getStatus());
            if (cmd.getStatus() == 0) {
                CommonUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceExt.isUseBleType()) {
                            XLog.i(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- connectEdrDevice");
                            mEngineImpl.connectEdrDevice(deviceExt);
                        }
                    }
                }, 1000);
            } else {
                XLog.e(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- response failed. status : " + cmd.getStatus());
                connectBleDeviceFailed(deviceExt, new BaseError(2,
                        8199, "classic bluetooth is connected.."));
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- error : " + error);
            connectBleDeviceFailed(deviceExt, new BaseError(3,
                    12290, "send wakeup cmd failed."));
        }
    };

    /**
     * Run-info reply in the normal connect path: validates the reported addresses, removes a stale
     * record that owns the same classic device, stores addresses and power mode, then picks the
     * classic follow-up from EDR status, low-power mode and comm way.
     */
    private CommandCallback getDeviceRunInfoOnBleConnectedCallBack = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt deviceExt, CommandBase cmd) {
            int status;
            String edrAddr;
            int edrStatus;
            int isEnterLowPower;
            String bleAddr;
            boolean isTwsMaster2slave;
            byte[] deviceVirtualAddress;
            CommonResponse runInfoResponse;
            // Compatible devices answer with DevicePrivateDataCmd, which carries no virtual
            // address or isTwsMaster2slave value, so those default to null and false.
            if (ThirdPartyVendor.checkS18Compatibility(deviceExt.getVendorID(), deviceExt.getProductID())) {
                DevicePrivateDataCmd devicePrivateData = (DevicePrivateDataCmd) cmd;
                status = devicePrivateData.getStatus();
                DevicePrivateDataResponse devicePrivateDataResponse = (DevicePrivateDataResponse) devicePrivateData.getResponse();
                runInfoResponse = devicePrivateDataResponse;
                edrAddr = devicePrivateDataResponse.getEdrAddr();
                bleAddr = devicePrivateDataResponse.getBleAddr();
                edrStatus = devicePrivateDataResponse.getEdrStatus();
                isEnterLowPower = devicePrivateDataResponse.getPowerMode();
                isTwsMaster2slave = false;
                deviceVirtualAddress = null;
            } else {
                GetDeviceRunInfoCmd devicePrivateData = (GetDeviceRunInfoCmd) cmd;
                status = devicePrivateData.getStatus();
                GetDeviceRunInfoResponse devicePrivateDataResponse = devicePrivateData.getResponse();
                if (devicePrivateDataResponse == null) {
                    XLog.w(TAG, "RunInfoOnBleConnectedCallBack ->>>> response error, status : " + status);
                    connectBleDeviceFailed(deviceExt, new BaseError(3,
                            12292, "RunInfoOnBleConnectedCallBack response is error."));
                    return;
                }
                edrAddr = devicePrivateDataResponse.getEdrAddr();
                bleAddr = devicePrivateDataResponse.getBleAddr();
                edrStatus = devicePrivateDataResponse.getEdrStatus();
                isEnterLowPower = devicePrivateDataResponse.getPowerMode();
                deviceVirtualAddress = devicePrivateDataResponse.getDeviceVirtualAddress();
                runInfoResponse = devicePrivateData.getResponse();
                // isTwsMaster2slave is true only for the value 1.
                isTwsMaster2slave = devicePrivateDataResponse.getTwsMaster2slave() == 1 ? true : false;
            }

            BluetoothDeviceInfo connectingDevice = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
            if (!connectingDevice.isDeviceInfoUpdated()) {
                connectingDevice.setDeviceInfoUpdated(true);
            }

            String lastBleAddress = deviceExt.getBleAddress();
            // No EDR address is treated as a BLE-only device: its addresses and power mode are
            // stored and status 4 reported with no classic follow-up.
            if (TextUtils.isEmpty(edrAddr)) {
                XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- invalid edr address.Should be SingleBleModule Device");
                deviceExt.setBleAddress(bleAddr);
                deviceExt.setEdrAddress(edrAddr);
                mEngineImpl.getBluetoothBase().onPowerMode(deviceExt, isEnterLowPower);
                mEngineImpl.getBluetoothBase().onConnection(deviceExt, 4);
                return;
            }
            if (deviceExt.getType() == 3 && (!edrAddr.equals(bleAddr))) {
                XLog.e(TAG, "getDeviceRunInfoOnBleConnectedCallBack:device report wrong address:" + deviceExt);
            }
            // The EDR address must resolve to a device, or the connect fails with sub-code 8193
            // (reason 771).
            BluetoothDevice device = mEngineImpl.getBluetoothBase().getRemoteDevice(edrAddr);
            if (device == null) {
                connectBleDeviceFailed(deviceExt, new BaseError(-1, 8193, "getRemoteDevice failed"));
                return;
            }

            BluetoothDeviceInfo info = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
            // In a mandatory update over BLE only the EDR address and device are recorded and
            // status 4 reported; the checks below are skipped.
            if (info != null && info.getMandatoryUpgrade() && info.isUseBleType()) {
                deviceExt.setEdrAddress(edrAddr);  //强制更新重连edr
                deviceExt.setEdrDevice(device);
                mEngineImpl.getBluetoothBase().onConnection(deviceExt, 4);
                return;
            }
            // A non-zero status, missing response, empty BLE address or missing record fails with
            // sub-code 12292.
            if (runInfoResponse == null || status != 0 || TextUtils.isEmpty(bleAddr) || info == null) {
                XLog.w(TAG, "RunInfoOnBleConnectedCallBack ->>>> device ble address:"
                        + lastBleAddress + " response error  " + runInfoResponse);
                connectBleDeviceFailed(deviceExt, new BaseError(3,
                        12292, "RunInfoOnBleConnectedCallBack response is error."));
                return;
            }
            XLog.d(TAG, "-RunInfoOnBleConnectedCallBack- dataResponse : " + runInfoResponse +
                    "\n isUseBle : " + (deviceExt.isUseBleType() ? "ble" : "spp"));
            // For connect type 1 the device is rejected with sub-code 8201 (reason 1033) when the
            // system already has a classic connection to some other device, or when both the local
            // and reported virtual addresses exist and differ.
            if (deviceExt.getConnectType() == 1) {
                // 蓝牙设备连接的EDR管理器已连接并且和目标EDR不同
                if (mEngineImpl.getBluetoothBase().isSystemConnectedDeviceListContainEdrDevice() && !mEngineImpl.getBluetoothBase().isSystemConnectedDeviceListContainDevice(device)) {
                    XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- try connect ble device's edr is not match system edr connection");
                    connectBleDeviceFailed(deviceExt, new BaseError(2, 8201, "Try connect ble stop"));
                    return;
                }

                byte[] localDeviceVirtualAddress = mEngineImpl.getBluetoothBase().getDeviceVirtualAddress(bleAddr);
                if ((localDeviceVirtualAddress != null) && (deviceVirtualAddress != null) && !Arrays.equals(deviceVirtualAddress, localDeviceVirtualAddress)) {
                    XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- try connect device's VirtualAddress is not match system VirtualAddress");
                    connectBleDeviceFailed(deviceExt, new BaseError(2, 8201, "Try connect ble stop"));
                    return;
                }
            }

            // 至此断定本次经典蓝牙连接不会发生在错误蓝牙设备上
            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
            boolean deviceRemoved = false;
            // A record found under the same classic device but a different BLE address is stale:
            // it is removed, and the classic device unpaired when it is paired and the profile
            // check doesn't return 2. deviceRemoved then delays the EDR connect below by 1000 ms.
            if ((deviceInfo != null) && (!info.getBleAddress().equals(deviceInfo.getBleAddress()))) {
                deviceRemoved = true;
                if (mEngineImpl.getBluetoothPair().isPaired(device) && (mEngineImpl.getBluetoothEdr().isConnectedByProfile(device) != 2)) {
                    XLog.i(TAG, "-RunInfoOnBleConnectedCallBack- unPair device...");
                    mEngineImpl.getBluetoothPair().tryToUnPair(device);
                }
                XLog.i(TAG, "- ble address changeed.remove old device:" + deviceInfo);
                mEngineImpl.getConnectDeviceManager().removeBluetoothDeviceInfo(deviceInfo);
            }
            // Fast-pair devices keep their current BLE address.
            if (!deviceExt.isFastPair()) {
                deviceExt.setBleAddress(bleAddr);
            }
            deviceExt.setEdrAddress(edrAddr);
            deviceExt.setEdrDevice(device);
            if (deviceVirtualAddress != null) {
                deviceExt.setDeviceVirtualAddress(deviceVirtualAddress);
            }
            // The EDR name is taken only when the system reports device type 1 or 3.
            if (device.getType() == 1 || device.getType() == 3) {
                deviceExt.setEdrName(device.getName());
            }
            deviceExt.setPowerMode(isEnterLowPower);
            XLog.d(TAG, "-RunInfoOnBleConnectedCallBack- power mode : " + isEnterLowPower);
            mEngineImpl.getBluetoothBase().onPowerMode(deviceExt, isEnterLowPower);
            // Read back by notifyCommWayChangeOnConnectingCallBack, which then skips its SPP
            // connect.
            info.setIsReconnectEdr(isTwsMaster2slave);
            // With edrStatus 1 the system's own profile state for the classic device chooses the
            // path.
            if (edrStatus == 1) {
                int result = mEngineImpl.getBluetoothEdr().isConnectedByProfile(device);
                XLog.d(TAG, "-RunInfoOnBleConnectedCallBack- || -isConnectedByProfile- >>>>  result : " + result);
                //这里情况比较多，单独处理
                switch (result) {
                    // Profile result 0: command type 10 is sent, then command type 6 without
                    // waiting for the first reply; the type-6 callback reconnects classic
                    // Bluetooth for BLE-type devices.
                    case 0:
                        XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- disconnectClassicBluetoothDeviceAndReconnect.");
                        // 发送连接命令等待结果
                        mEngineImpl.sendCmdAsync(deviceExt,
                                mEngineImpl.createCmdByType(deviceExt, 10, null),
                                2000,
                                notifyCommWayChangeOnConnectingCallBack);
                        //使用ble连接断开原来蓝牙连接，在断开连接发送命令重连
                        mEngineImpl.sendCmdAsync(deviceExt,
                                mEngineImpl.createCmdByType(deviceExt, 6, null),
                                2000,
                                disConnectClassisAndReconnCallBack);
                        break;
                    // Profile result 2: after command type 10 the system EDR status is synced, and
                    // BLE-type devices are reported with status 4.
                    case 2:
                        mEngineImpl.sendCmdAsync(deviceExt,
                                mEngineImpl.createCmdByType(deviceExt, 10, null),
                                2000,
                                notifyCommWayChangeOnConnectingCallBack);
                        mEngineImpl.getBluetoothEdr().syncSystemEdrStatus(mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt));
                        if (deviceExt.isUseBleType()) {
                            mEngineImpl.getBluetoothBase().onConnection(deviceExt, 4);
                        }
                        break;
                    // Any other profile result fails the connect with sub-code 4103.
                    default:
                        XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- this case don't handler.");
                        connectBleDeviceFailed(deviceExt, new BaseError(1, 4103, "A2DP not init."));
                        break;
                }
            } else if (isEnterLowPower == 1) {
                if (deviceExt.isUseBleType()) {
                    mEngineImpl.getBluetoothBase().onConnection(deviceExt, 4);
                } else {
                    wakeupClassicBluetooth(deviceExt);
                }
            } else {
                // 发送连接命令等待结果
                mEngineImpl.sendCmdAsync(deviceExt,
                        mEngineImpl.createCmdByType(deviceExt, 10, null),
                        2000,
                        notifyCommWayChangeOnConnectingCallBack);
                // Otherwise BLE-type devices connect classic Bluetooth themselves after command
                // type 10, unless isTwsMaster2slave is set.
                if (deviceExt.isUseBleType() && !isTwsMaster2slave) {
                    // 刚移除旧设备时延时 1s 再连接 edr
                    if (deviceRemoved) {
                        // Right after a stale record was removed, the EDR connect waits 1000 ms.
                        CommonUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEngineImpl.connectEdrDevice(deviceExt);
                            }
                        }, 1000);
                    } else {
                        mEngineImpl.connectEdrDevice(deviceExt);
                    }
                }
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-onErrCode- error : " + error);
            connectBleDeviceFailed(deviceExt, new BaseError(3,
                    12290, "send cmd failed."));
        }
    };

    /**
     * Sets BLE status 4 directly on the record (not through notifyBleConnectStatus), clears the
     * device-info-updated flag, and asks for target info with command type 2; the reply decides
     * which run-info path follows.
     */
    void handleBleConnectedEvent(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            XLog.e(TAG, "-handleBleConnectedEvent- device is null.");
            return;
        }
        deviceInfo.setBleStatus(4);
        if (deviceInfo.isDeviceInfoUpdated()) {
            deviceInfo.setDeviceInfoUpdated(false);
        }
        XLog.d(TAG, "-handleBleConnectedEvent- device : " + deviceInfo);
        mEngineImpl.getRscpCmdsManager().sendCmdAsync(
                deviceInfo, mEngineImpl.getRscpCmdsManager().createCmdByType(deviceInfo, 2, null),
                2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd) {
                        GetTargetInfoCmd getTargetInfoCmd = (GetTargetInfoCmd) cmd;
                        GetTargetInfoResponse response = getTargetInfoCmd.getResponse();
                        XLog.w(TAG, "->>>> GetTargetInfoCmd >>>> targetInfo : " + response);
                        // A non-zero status or missing response fails the connect with sub-code
                        // 12292.
                        if (cmd.getStatus() != 0 || response == null) {
                            XLog.e(TAG, "->>>> GetTargetInfoCmd response error  " + response);
                            connectBleDeviceFailed(deviceExt, new BaseError(3,
                                    12292, "response is error."));
                            return;
                        }
                        deviceExt.setTargetInfoResponse(response);
                        deviceExt.setColorType(response.getColorType());
                        deviceExt.setVendorID(response.getVendorID());
                        deviceExt.setProductID(response.getProductID());

                        // An optional ICustomizeCommWay from the engine config sets the channel
                        // type by vendor and product ID, and can reject the device with reason
                        // 773, which disconnects the channel and ends the flow.
                        ICustomizeCommWay custCommWay = (ICustomizeCommWay) mEngineImpl.getBluetoothConfig().getObject("rcsp.customized.comm.way");
                        if (custCommWay != null) {
                            int customizeCommWay = custCommWay.getCustomizeCommWay(response.getVendorID(), response.getProductID());
                            XLog.i(TAG, "Vid:" + response.getVendorID() + " pid:" + response.getProductID() + " SwitchChannelType to:" + customizeCommWay);
                            deviceInfo.setChannelType(customizeCommWay);
                            if (!custCommWay.judgeDeviceMatchAppVersion(response.getVendorID(), response.getProductID())) {
                                deviceExt.setFailedReason(773);
                                mEngineImpl.disconnectChannel(deviceExt);
                                return;
                            }
                        }
                        XLog.i(TAG, "ChangeVid:" + response.getVendorID() + " ,pid:" + response.getProductID());
                        // A flag value of 1 selects the mandatory-update path; both paths then
                        // request run info with command type 9, with the callback chosen by comm
                        // way in the update case.
                        boolean isMandatoryUpgrade = response.getMandatoryUpgradeFlag() == 1;
                        deviceInfo.setMandatoryUpgrade(isMandatoryUpgrade);
                        deviceInfo.setNeedGetTargetInfo(false);
                        if (isMandatoryUpgrade) {
                            XLog.w(TAG, "->>>> GetTargetInfoCmd >>>> CommWay : " + (deviceInfo.isUseBleType() ? "ble" : "spp"));
                            if (deviceInfo.isUseBleType()) {
                                mEngineImpl.getRscpCmdsManager().sendCmdAsync(
                                        deviceInfo, mEngineImpl.getRscpCmdsManager().createCmdByType(deviceInfo, 9, null),
                                        2000,
                                        getDeviceRunInfoOnBleConnectedCallBack);
                            } else {
                                mEngineImpl.getRscpCmdsManager().sendCmdAsync(deviceInfo, mEngineImpl.getRscpCmdsManager().createCmdByType(deviceInfo, 9, null),
                                        2000,
                                        getDeviceRunInfoForSppUpgradeCallBack);
                            }
                        } else {
                            // In the normal path the codec type is stored and command type 12 is
                            // sent before command type 9, without waiting for its reply.
                            deviceInfo.setCodecType(response.getCodecType());
                            XLog.d(TAG, "Send notifyPhoneVirtualAddr to device");
                            mEngineImpl.getRscpCmdsManager().sendCmdAsync(deviceInfo, mEngineImpl.getRscpCmdsManager().createCmdByType(deviceInfo, 12, null),
                                    2000,
                                    notifyVirtualAddressCallBack);
                            mEngineImpl.getRscpCmdsManager()
                                    .sendCmdAsync(deviceInfo, mEngineImpl.getRscpCmdsManager().createCmdByType(deviceInfo, 9, null),
                                            2000,
                                            getDeviceRunInfoOnBleConnectedCallBack);
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        XLog.w(TAG, "-GetTargetInfoCmd onErrCode- error : " + error);
                        connectBleDeviceFailed(deviceExt, new BaseError(3,
                                12290, "send cmd failed."));
                    }
                });
    }

    /**
     * Two-stage MTU step run on the main handler. Stage 0 requests an MTU of 512 and, if the
     * request was queued, reschedules itself as stage 1 after DELAY_WAITING_TIME; stage 1 is the
     * timeout. Authentication starts from whichever comes first: onBleDataBlockChanged after the
     * MTU result, or the timeout.
     */
    private class ChangeMtuRunnable implements Runnable {
        private BluetoothDeviceInfo mDevice;
        /**
         * 0 on the first run, 1 once this runnable has been rescheduled as the timeout.
         */
        private int mStage;

        private ChangeMtuRunnable(BluetoothDeviceInfo deviceInfo) {
            this.mDevice = deviceInfo;
            mStage = 0;
        }

        @Override
        public void run() {
            if (mDevice != null) {
                XLog.d(TAG, "-onBleConnection- mStage : " + mStage + " ,isChangeMtu : " + isChangeMtu + " , isMtuNotify : " + isMtuNotify);
                if (mStage == 0) {
                    // A request is made only if no MTU result has been seen and none is pending;
                    // otherwise the step goes straight to authentication, or keeps waiting if a
                    // request is pending.
                    if (!isMtuNotify && !isChangeMtu) {
                        // setBleDataBlockSize returns 0 once the request is posted, so isChangeMtu
                        // becomes true whenever a GATT handle exists.
                        isChangeMtu = (setBleDataBlockSize(mDevice, 512) == 0);
                        // The runnable removes and reposts itself, turning the same object into
                        // the timeout; stopChangeMtu in onBleDataBlockChanged cancels it when the
                        // result comes first.
                        if (isChangeMtu && mChangeMtuRunnable != null) {
                            mStage = 1;
                            CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
                            CommonUtil.getMainHandler().postDelayed(mChangeMtuRunnable, DELAY_WAITING_TIME);
                        }
                    }
                    XLog.d(TAG, "-ChangeMtuRunnable- isChangeMtu : " + isChangeMtu + " to 512");
                    // While a request is pending and no result has come, stage 0 returns and
                    // leaves authentication to the result or the timeout.
                    if (isChangeMtu && !isMtuNotify) {
                        return;
                    }
                    // A result already seen is consumed here, and authentication starts with the
                    // current block size.
                    if (isMtuNotify) {
                        isMtuNotify = false;
                    }
                    startAuth(mDevice);
                } else {
                    // Timeout: no MTU result within DELAY_WAITING_TIME, so the block size falls
                    // back to 20 bytes and authentication starts anyway.
                    XLog.w(TAG, "-ChangeMtuRunnable- time out.");
                    isChangeMtu = false;
                    WRITE_DATA_BLOCK_SIZE = 20;
                    startAuth(mDevice);
                }
            }
        }
    }

}
