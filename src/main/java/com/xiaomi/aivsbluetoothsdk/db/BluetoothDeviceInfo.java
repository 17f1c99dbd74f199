/*
 * Describes one known device for the connection layer: most identity and mode fields (addresses,
 * names, vendor and product IDs, type, power and backup mode, update flags) are delegated to a
 * wrapped BluetoothDeviceExt, while per-connection state lives here — the SPP socket, its streams
 * and receive thread, the GATT handle, reconnect counters, per-profile status codes, auth stage,
 * codec and the send handler. The channel and SPP setters normalize incoming state codes. Address
 * and name are chosen between BLE and EDR by device type. Equality uses vendor ID, product ID and
 * both addresses, which BluetoothDeviceManager relies on for its contains and remove checks, and
 * one static counter hands out wrapping 0..255 sequence numbers shared by every instance.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.protocol.DataHandler;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.mxbluetoothsdk.control.Constant;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class BluetoothDeviceInfo {

    private static String TAG = "BluetoothDeviceInfo";
    public static final int MAX_RECONNECT_COUNT_EDR = 1;
    public static final int MAX_RECONNECT_COUNT_BLE = 1;

    private BluetoothDeviceExt mDeviceExt;

    private boolean isEdrConnectedByOtherDevice;//手机端调用framework api 给手机端绑定了

    //HifyDevice
    private BluetoothSocket bluetoothSocket;
    private InputStream bluetoothInputStream;
    private OutputStream bluetoothOutputStream;
    private Thread mReceiveSppDataThread;

    private BluetoothGatt mGatt;
    private int reconnectCountEdr;//edr重连次数
    private int reconnectCountBle;//ble重连次数
    private boolean isReconnectEdr;//EDR是否连接连接
    private boolean isEnableNotification;//是否使能了notification

    private int authStage = 0; // 鉴权阶段 0---没有鉴权，小爱APK解析相当于是2，小米的平台相当于是1

    /**
     * All five status fields start disconnected; the BLE, A2DP and HFP setters store any int as
     * given, while the SPP and channel setters normalize their input.
     */
    private int mBleStatus = BluetoothConstant.CONNECTION_DISCONNECT;
    private int mA2dpStatus = BluetoothConstant.CONNECTION_DISCONNECT;
    private int mHfpStatus = BluetoothConstant.CONNECTION_DISCONNECT;
    private int mSppStatus = BluetoothConstant.CONNECTION_DISCONNECT;
    private int mChannelStatus = BluetoothConstant.CONNECTION_DISCONNECT;

    private boolean isNeedGetTargetInfo = true;//是否需要拉去A2DP和HFP的连接状态信息，false不需要拉取
    private int mCodecType = 0;  //表示用哪种编码格式 OPUS = 1;SPEEX = 2;

    private DataHandler mSendDataHandler;

    /**
     * Static, so one counter is shared by every instance and every device, not kept per device;
     * see getSequenceNo.
     */
    private static final AtomicInteger
            mSequenceNo = new AtomicInteger(0);

    private boolean isDeviceInfoUpdated = false;//是否需要送测信息自动更新

    //标识是通过命令行去配对的
    private boolean mIsAuthWithCommand = BluetoothConstant.IS_AUTH_WITH_COMMAND_DEFAULT;

    /**
     * Wraps the raw device in a new BluetoothDeviceExt; the constructor below starts from an
     * existing BluetoothDeviceExt instead.
     */
    @Deprecated
    public BluetoothDeviceInfo(BluetoothDevice bluetoothDevice) {
        mDeviceExt = new BluetoothDeviceExt(bluetoothDevice);
    }

    /**
     * Builds a new BluetoothDeviceExt from deviceExt rather than keeping the reference, whereas
     * setDeviceExt stores the object it is given.
     */
    public BluetoothDeviceInfo(BluetoothDeviceExt deviceExt) {
        mDeviceExt = new BluetoothDeviceExt(deviceExt);
    }

    /**
     * Most accessors from here on delegate straight to mDeviceExt, so replacing it with
     * setDeviceExt changes all of their values at once.
     */
    public void setFailedReason(int reason) {
        mDeviceExt.setFailedReason(reason);
    }

    public int getFailedReason() {
        return mDeviceExt.getFailedReason();
    }

    public boolean isEdrConnectedByOtherDevice() {
        return mDeviceExt.isEdrConnectedByOtherDevice();
    }

    public void setIsEdrConnectedByOtherDevice(boolean isEdrConnectedByOtherDevice) {
        mDeviceExt.setIsEdrConnectedByOtherDevice(isEdrConnectedByOtherDevice);
    }

    public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
        mDeviceExt.setMandatoryUpgrade(mandatoryUpgrade);
    }

    public boolean getMandatoryUpgrade() {
        return mDeviceExt.getMandatoryUpgrade();
    }

    public void setIsUpdateMode(boolean isUpdateMode) {
        mDeviceExt.setIsUpdateMode(isUpdateMode);
    }

    public boolean getIsUpdateMode() {
        return mDeviceExt.getIsUpdateMode();
    }

    public boolean isDirectlyConnectSpp() {
        return mDeviceExt.isDirectlyConnectSpp();
    }

    public boolean isUseBleType() {
        return mDeviceExt.isUseBleType();
    }

    public void setIsDirectlyConnectSpp(boolean isDirectlyConnectSpp) {
        mDeviceExt.setIsDirectlyConnectSpp(isDirectlyConnectSpp);
    }

    public boolean isConnectWithPair() {
        return mDeviceExt.isConnectWithPair();
    }


    public void setIsConnectWithPair(boolean connectWithPair) {
        mDeviceExt.setIsConnectWithPair(connectWithPair);
    }

    public boolean isBleStatus133() {
        return mDeviceExt.isBleStatus133();
    }

    public void setIsBleStatus133(boolean isBleStatus133) {
        mDeviceExt.setIsBleStatus133(isBleStatus133);
    }

    public void setIsWaitingForUpdate(boolean isWaitingForUpdate) {
        mDeviceExt.setIsWaitingForUpdate(isWaitingForUpdate);
    }

    public boolean getIsWaitingForUpdate() {
        return mDeviceExt.getIsWaitingForUpdate();
    }

    public void setUseMmaService(boolean useMmaService) {
        mDeviceExt.setUseMmaService(useMmaService);
    }

    /**
     * The socket, streams and receive thread are only stored and handed back here; this class does
     * not open or close them.
     */
    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public InputStream getBluetoothInputStream() {
        return bluetoothInputStream;
    }

    public void setBluetoothInputStream(InputStream bluetoothInputStream) {
        this.bluetoothInputStream = bluetoothInputStream;
    }

    public OutputStream getBluetoothOutputStream() {
        return bluetoothOutputStream;
    }

    public void setBluetoothOutputStream(OutputStream bluetoothOutputStream) {
        this.bluetoothOutputStream = bluetoothOutputStream;
    }

    public Thread getReceiveSppDataThread() {
        return mReceiveSppDataThread;
    }

    public void setReceiveSppDataThread(Thread receiveSppDataThread) {
        mReceiveSppDataThread = receiveSppDataThread;
    }

    public boolean isDeviceInfoUpdated() {
        return isDeviceInfoUpdated;
    }

    public void setDeviceInfoUpdated(boolean deviceInfoUpdated) {
        isDeviceInfoUpdated = deviceInfoUpdated;
    }

    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        mGatt = gatt;
    }

    public int getReconnectCountEdr() {
        return reconnectCountEdr;
    }

    /**
     * Stored with no bound check against MAX_RECONNECT_COUNT_EDR or MAX_RECONNECT_COUNT_BLE; the
     * BLE counter below behaves the same way.
     */
    public void setReconnectCountEdr(int reconnectCountEdr) {
        this.reconnectCountEdr = reconnectCountEdr;
    }

    public int getReconnectCountBle() {
        return reconnectCountBle;
    }

    public void setReconnectCountBle(int reconnectCountBle) {
        this.reconnectCountBle = reconnectCountBle;
    }

    public boolean getIsReconnectEdr() {
        return isReconnectEdr;
    }

    public void setIsReconnectEdr(boolean reconnectEdr) {
        isReconnectEdr = reconnectEdr;
    }

    public boolean isEnableNotification() {
        return isEnableNotification;
    }

    public void setEnableNotification(boolean enableNotification) {
        isEnableNotification = enableNotification;
    }

    public boolean getNeedGetTargetInfo() {
        return isNeedGetTargetInfo;
    }

    public void setNeedGetTargetInfo(boolean needGetTargetInfo) {
        isNeedGetTargetInfo = needGetTargetInfo;
    }

    public void setBackUpMode(int mode) {
        mDeviceExt.setBackUpMode(mode);
    }

    public int getBackUpMode() {
        return mDeviceExt.getBackUpMode();
    }

    public int getBleStatus() {
        return mBleStatus;
    }

    /**
     * Stored unchanged, with no normalization, unlike the SPP and channel setters; the A2DP and
     * HFP setters behave the same way.
     */
    public void setBleStatus(int bleStatus) {
        mBleStatus = bleStatus;
    }

    public int getA2dpStatus() {
        return mA2dpStatus;
    }

    public void setA2dpStatus(int a2dpStatus) {
        mA2dpStatus = a2dpStatus;
    }

    public int getHfpStatus() {
        return mHfpStatus;
    }

    public void setHfpStatus(int hfpStatus) {
        mHfpStatus = hfpStatus;
    }

    public int getSppStatus() {
        return mSppStatus;
    }

    /**
     * A failed SPP link is stored as disconnected; every other value is stored as given, including
     * CONNECTION_OK (4), which the channel setter would turn into CONNECTED.
     */
    public void setSppStatus(int sppStatus) {
        if (sppStatus == BluetoothConstant.CONNECTION_DISCONNECT || sppStatus == BluetoothConstant.CONNECTION_FAILED) {// spp 断开
            mSppStatus = BluetoothConstant.CONNECTION_DISCONNECT;
        } else {
            mSppStatus = sppStatus;
        }
    }

    public int getChannelStatus() {
        return mChannelStatus;
    }

    /**
     * Maps five input codes to three stored states: 0 and 5 become 0, 1 stays 1, and 2 and 4
     * become 2; any other value, e.g. 3, leaves the current status untouched.
     */
    public void setChannelStatus(int channelStatus) {
        switch (channelStatus) {
            case BluetoothConstant.CONNECTION_DISCONNECT:
            case BluetoothConstant.CONNECTION_FAILED:
                mChannelStatus = BluetoothConstant.CONNECTION_DISCONNECT;
                // Each disconnect or failure sets isNeedGetTargetInfo back to true, so the A2DP
                // and HFP state is pulled again after the next connection.
                setNeedGetTargetInfo(true);
                break;

            case BluetoothConstant.CONNECTION_CONNECTING:
                mChannelStatus = BluetoothConstant.CONNECTION_CONNECTING;
                break;

            case BluetoothConstant.CONNECTION_CONNECTED:
            case BluetoothConstant.CONNECTION_OK:
                mChannelStatus = BluetoothConstant.CONNECTION_CONNECTED;
                break;
            default:
                break;
        }

    }


    public byte[] getPairedAddress() {
        return mDeviceExt.getPairedAddress();
    }

    public void setPairedAddress(byte[] pairedAddress) {
        mDeviceExt.setPairedAddress(pairedAddress);
    }

    public DataHandler getSendDataHandler() {
        return mSendDataHandler;
    }

    public void setSendDataHandler(DataHandler sendDataHandler) {
        mSendDataHandler = sendDataHandler;
    }

    public int getProductID() {
        return mDeviceExt.getProductID();
    }

    public void setProductID(int productID) {
        mDeviceExt.setProductID(productID);
    }

    public int getType() {
        return mDeviceExt.getType();
    }

    /**
     * Only types 1, 2 and 3 are accepted; any other value is dropped without a log and the
     * previous type is kept.
     */
    public void setType(int type) {
        if ((type == 1) ||
                (type == 3) ||
                (type == 2)) {
            mDeviceExt.setType(type);
        }
    }

    /**
     * The public name says connect config, but the value is stored in the wrapped object's connect
     * type.
     */
    public int getConnectConfig() {
        return mDeviceExt.getConnectType();
    }

    public void setConnectConfig(int connectConfig) {
        mDeviceExt.setConnectType(connectConfig);
    }

    public int getChannelType() {
        return mDeviceExt.getChannelType();
    }

    public void setChannelType(int channelType) {
        mDeviceExt.setChannelType(channelType);
    }

    /**
     * Type 2 yields the BLE address and types 1 and 3 the EDR address; any other type, e.g. 0,
     * logs an error and returns null, which the manager's address lookup never matches.
     */
    public String getAddress() {

        if (mDeviceExt.getType() == 2) {
            return mDeviceExt.getBleAddress();
        }
        if (mDeviceExt.getType() == 1) {
            return mDeviceExt.getEdrAddress();
        }
        if (mDeviceExt.getType() == 3) {
            return mDeviceExt.getEdrAddress();
        }

        XLog.e(TAG, "UnSupport device type");
        return null;
    }

    /**
     * Unlike getAddress, every type other than 2 falls back to the EDR name, so an unknown type
     * does not by itself produce null here.
     */
    public String getName() {
        if (mDeviceExt.getType() == 2) {
            return mDeviceExt.getBleName();
        }
        if (mDeviceExt.getType() == 1) {
            return mDeviceExt.getEdrName();
        }
        return mDeviceExt.getEdrName();
    }

    public int getBondReason() {
        return mDeviceExt.getBondReason();
    }

    public void setBondReason(int bondReason) {
        mDeviceExt.setBondReason(bondReason);
    }

    public int getVendorID() {
        return mDeviceExt.getVendorID();
    }

    public void setVendorID(int vendorID) {
        mDeviceExt.setVendorID(vendorID);
    }

    public int getAuthStage() {
        return authStage;
    }

    /**
     * Stored unchanged; the meaning of each stage value is given only by the field comment.
     */
    public void setAuthStage(int authStage) {
        this.authStage = authStage;
    }

    public String getBleAddress() {
        return mDeviceExt.getBleAddress();
    }

    public void setBleAddress(String tAddress) {
        mDeviceExt.setBleAddress(tAddress);
    }

    public String getEdrAddress() {
        return mDeviceExt.getEdrAddress();
    }

    public void setEdrAddress(String tAddress) {
        mDeviceExt.setEdrAddress(tAddress);
    }

    public BluetoothDevice getEdrDevice() {
        return mDeviceExt.getEdrDevice();
    }

    public void setEdrDevice(BluetoothDevice edrDevice) {
        mDeviceExt.setEdrDevice(edrDevice);
    }

    public BluetoothDevice getBleDevice() {
        return mDeviceExt.getBleDevice();
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        mDeviceExt.setBleDevice(bleDevice);
    }

    public boolean isAuthWithCommand() {
        return mIsAuthWithCommand;
    }

    public void setAuthWithCommand(boolean authWithCommand) {
        mIsAuthWithCommand = authWithCommand;
    }

    public int getPowerMode() {
        return mDeviceExt.getPowerMode();
    }

    /**
     * The counter is created with the class and shared by all instances.
     */
    public int getSequenceNo() {
        int that;
        // Keeps results in 0..255, one unsigned byte. After 255 the counter wraps and the next
        // call returns 0.
        do {//循环使用
            // If another thread moves the counter between get and compareAndSet, the CAS fails and
            // the loop rereads, so concurrent callers never receive the same value within one
            // cycle of 256.
            that = mSequenceNo.get();
        } while (!mSequenceNo.compareAndSet(that, (that + 1) % 256));

        // Returns the value before the increment: with the counter at 255 the call stores 0 and
        // returns 255, and the next call returns 0.
        return that;
    }

    public void setPowerMode(int powerMode) {
        mDeviceExt.setPowerMode(powerMode);
    }

    public BluetoothDeviceExt getDeviceExt() {
        return mDeviceExt;
    }

    /**
     * Stores the reference as given; passing null makes every delegating accessor throw
     * NullPointerException.
     */
    public void setDeviceExt(BluetoothDeviceExt deviceExt) {
        mDeviceExt = deviceExt;
    }

    /* 设备进行配对连接超时还需要 addDevice 的标志*/
    public boolean isFastPair() {
        return mDeviceExt.isFastPair();
    }

    public void setFastPair(boolean fastPair) {
        mDeviceExt.setFastPair(fastPair);
    }

    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    public int getCodecType() {
        return mCodecType;
    }

    /*
            比较厂商ID、产品ID和地址信息
            @param 比较对象
     */
    @Override
    public boolean equals(Object o) {
        // In effect, two infos are equal when vendor ID, product ID, BLE address and EDR address
        // all match, with null matching only null; e.g. BLE null on both sides and EDR "A" on both
        // is equal, while EDR "A" against EDR null is not.
        if (this == o) return true;

        if (o instanceof BluetoothDeviceInfo) {
            BluetoothDeviceInfo otherDevice = (BluetoothDeviceInfo) o;
            if (otherDevice.getVendorID() == getVendorID() && otherDevice.getProductID() == getProductID()) {
                //地址匹配，并且只有一方为null
                if ((otherDevice.getBleAddress() == null && getBleAddress() != null) ||
                        (otherDevice.getEdrAddress() == null && getEdrAddress() != null)) {
                    return false;
                }
                //地址不相等
                if (otherDevice.getBleAddress() != null && !otherDevice.getBleAddress().equals(getBleAddress())) {
                    return false;
                }
                return otherDevice.getEdrAddress() == null || otherDevice.getEdrAddress().equals(getEdrAddress());
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the vendor and product IDs, which equal objects always share, so it stays
        // consistent with equals; devices that differ only by address fall into the same bucket,
        // e.g. vid 2 and pid 5 both give 31 * 2 + 5 = 67.
        return 31 * getVendorID() + getProductID();
    }

    @Override
    public String toString() {
        // Device addresses pass through Constant.maskAddress before they are put into the text,
        // and the IDs are printed as hex.
        String msg = "BluetoothDeviceInfo{ mCurrentOpType: " + mDeviceExt.getType();
        if (getBleDevice() != null) {
            msg += " Device Ble='" + getBleDevice().getName() + "; " +
                    Constant.maskAddress(getBleDevice().getAddress());
        }

        if (getEdrDevice() != null) {
            msg += " Device Edr ='" + getEdrDevice().getName() + "; " +
                    Constant.maskAddress(getEdrDevice().getAddress());
        }
        msg += " vid:0x" + Integer.toHexString(getVendorID()) +
                " pid:0x" + Integer.toHexString(getProductID()) +
                " MandatoryUpgrade:" + getMandatoryUpgrade() +
                " channelStatus:" + mChannelStatus +
                "bleStatus:" + mBleStatus +
                " sppStatus:" + mSppStatus +
                " authStage:" + authStage +
                " PowerMode:" + getPowerMode() +
                " mBackUpMode:" + getBackUpMode() +
                " isDeviceInfoUpdated:" + isDeviceInfoUpdated +
                " authCmd:" + mIsAuthWithCommand +
                " FailedReason:0x" + Integer.toHexString(mDeviceExt.getFailedReason()) + '}';
        return msg;
    }

}
