package com.xiaomi.aivsbluetoothsdk.db;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.mxbluetoothsdk.control.Constant;

import java.util.HashMap;
import java.util.Objects;

/**
 * One device as the SDK knows it: its BLE and EDR sides, vendor and product IDs, how it is to be
 * reached and the flags and reasons of its last connect. type is BluetoothDevice's device type
 * (1 EDR, 2 BLE, 3 dual); channelType 0 uses BLE, any other value SPP, and -1 leaves the choice
 * to the engine's configuration.
 */
public class BluetoothDeviceExt {
    private BluetoothDevice bleDevice;
    private BluetoothDevice edrDevice;
    private String bleAddress;
    private String edrAddress;
    private String bleName;
    private String edrName;
    private int type;
    private int vendorID;
    private int productID;
    private int rssi;
    private int channelType = -1;
    private int connectType;
    private int count;
    private int colorType;
    private int powerMode;
    private int backUpMode;
    private int failedReason;
    private int bondReason;
    private byte[] pairedAddress;
    private byte[] deviceVirtualAddress;
    private double lastKalmanRssi;
    private double kalmanPLast;
    private HashMap<String, Object> map;
    private GetTargetInfoResponse targetInfoResponse;
    private boolean isFastPair;
    private boolean isDirectlyConnectSpp;
    private boolean isEdrConnectedByOtherDevice;
    private boolean isBoundByOtherDevice;
    private boolean useMmaService;
    private boolean isConnectWithPair;
    private boolean isBleStatus133;
    private boolean isWaitingForUpdate;
    private boolean isUpdateMode;
    private boolean mandatoryUpgrade;

    /**
     * A device known only by its system record: an LE device fills the BLE side, a classic one
     * the EDR side, and a dual or unknown one both.
     */
    public BluetoothDeviceExt(BluetoothDevice device) {
        type = device.getType();
        if (type != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            bleDevice = device;
            bleAddress = device.getAddress();
            bleName = device.getName();
        }
        if (type != BluetoothDevice.DEVICE_TYPE_LE) {
            edrDevice = device;
            edrAddress = device.getAddress();
            edrName = device.getName();
        }
    }

    /** A device found by a scan, with the EDR address bytes it advertised (or null). */
    public BluetoothDeviceExt(BluetoothDevice device, int vendorID, int productID, byte[] pairedAddress, int rssi) {
        this(device);
        this.vendorID = vendorID;
        this.productID = productID;
        this.pairedAddress = pairedAddress;
        this.rssi = rssi;
    }

    public BluetoothDeviceExt(BluetoothDevice device, int vendorID, int productID, byte[] pairedAddress, int rssi,
                              int channelType) {
        this(device, vendorID, productID, pairedAddress, rssi);
        this.channelType = channelType;
    }

    /** A copy of the given record. */
    public BluetoothDeviceExt(BluetoothDeviceExt other) {
        bleDevice = other.bleDevice;
        edrDevice = other.edrDevice;
        bleAddress = other.bleAddress;
        edrAddress = other.edrAddress;
        bleName = other.bleName;
        edrName = other.edrName;
        type = other.type;
        vendorID = other.vendorID;
        productID = other.productID;
        rssi = other.rssi;
        channelType = other.channelType;
        connectType = other.connectType;
        count = other.count;
        colorType = other.colorType;
        powerMode = other.powerMode;
        backUpMode = other.backUpMode;
        failedReason = other.failedReason;
        bondReason = other.bondReason;
        pairedAddress = other.pairedAddress;
        deviceVirtualAddress = other.deviceVirtualAddress;
        lastKalmanRssi = other.lastKalmanRssi;
        kalmanPLast = other.kalmanPLast;
        map = other.map;
        targetInfoResponse = other.targetInfoResponse;
        isFastPair = other.isFastPair;
        isDirectlyConnectSpp = other.isDirectlyConnectSpp;
        isEdrConnectedByOtherDevice = other.isEdrConnectedByOtherDevice;
        isBoundByOtherDevice = other.isBoundByOtherDevice;
        useMmaService = other.useMmaService;
        isConnectWithPair = other.isConnectWithPair;
        isBleStatus133 = other.isBleStatus133;
        isWaitingForUpdate = other.isWaitingForUpdate;
        isUpdateMode = other.isUpdateMode;
        mandatoryUpgrade = other.mandatoryUpgrade;
    }

    /** The BLE address for a BLE device, the EDR address otherwise. */
    public String getAddress() {
        if (type == BluetoothDevice.DEVICE_TYPE_LE) {
            return bleAddress;
        }
        return edrAddress;
    }

    /** The BLE name for a BLE device, the EDR name otherwise. */
    public String getName() {
        if (type == BluetoothDevice.DEVICE_TYPE_LE) {
            return bleName;
        }
        return edrName;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BluetoothDevice getEdrDevice() {
        return edrDevice;
    }

    public void setEdrDevice(BluetoothDevice edrDevice) {
        this.edrDevice = edrDevice;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getEdrAddress() {
        return edrAddress;
    }

    public void setEdrAddress(String edrAddress) {
        this.edrAddress = edrAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public String getEdrName() {
        return edrName;
    }

    public void setEdrName(String edrName) {
        this.edrName = edrName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public boolean isUseBleType() {
        return channelType == 0;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public int getBackUpMode() {
        return backUpMode;
    }

    public void setBackUpMode(int backUpMode) {
        this.backUpMode = backUpMode;
    }

    public int getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(int failedReason) {
        this.failedReason = failedReason;
    }

    public int getBondReason() {
        return bondReason;
    }

    public void setBondReason(int bondReason) {
        this.bondReason = bondReason;
    }

    public byte[] getPairedAddress() {
        return pairedAddress;
    }

    public void setPairedAddress(byte[] pairedAddress) {
        this.pairedAddress = pairedAddress;
    }

    public byte[] getDeviceVirtualAddress() {
        return deviceVirtualAddress;
    }

    public void setDeviceVirtualAddress(byte[] deviceVirtualAddress) {
        this.deviceVirtualAddress = deviceVirtualAddress;
    }

    public double getLastKalmanRssi() {
        return lastKalmanRssi;
    }

    public void setLastKalmanRssi(double lastKalmanRssi) {
        this.lastKalmanRssi = lastKalmanRssi;
    }

    public double getKalmanPLast() {
        return kalmanPLast;
    }

    public void setKalmanPLast(double kalmanPLast) {
        this.kalmanPLast = kalmanPLast;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }

    public void setTargetInfoResponse(GetTargetInfoResponse targetInfoResponse) {
        this.targetInfoResponse = targetInfoResponse;
    }

    public boolean isFastPair() {
        return isFastPair;
    }

    public void setFastPair(boolean fastPair) {
        isFastPair = fastPair;
    }

    public boolean isDirectlyConnectSpp() {
        return isDirectlyConnectSpp;
    }

    public void setIsDirectlyConnectSpp(boolean isDirectlyConnectSpp) {
        this.isDirectlyConnectSpp = isDirectlyConnectSpp;
    }

    public boolean isEdrConnectedByOtherDevice() {
        return isEdrConnectedByOtherDevice;
    }

    public void setIsEdrConnectedByOtherDevice(boolean isEdrConnectedByOtherDevice) {
        this.isEdrConnectedByOtherDevice = isEdrConnectedByOtherDevice;
    }

    public void setIsBoundByOtherDevice(boolean isBoundByOtherDevice) {
        this.isBoundByOtherDevice = isBoundByOtherDevice;
    }

    public boolean isUseMmaService() {
        return useMmaService;
    }

    public void setUseMmaService(boolean useMmaService) {
        this.useMmaService = useMmaService;
    }

    public boolean isConnectWithPair() {
        return isConnectWithPair;
    }

    public void setIsConnectWithPair(boolean connectWithPair) {
        isConnectWithPair = connectWithPair;
    }

    public boolean isBleStatus133() {
        return isBleStatus133;
    }

    public void setIsBleStatus133(boolean isBleStatus133) {
        this.isBleStatus133 = isBleStatus133;
    }

    public boolean getIsWaitingForUpdate() {
        return isWaitingForUpdate;
    }

    public void setIsWaitingForUpdate(boolean isWaitingForUpdate) {
        this.isWaitingForUpdate = isWaitingForUpdate;
    }

    public boolean getIsUpdateMode() {
        return isUpdateMode;
    }

    public void setIsUpdateMode(boolean isUpdateMode) {
        this.isUpdateMode = isUpdateMode;
    }

    public boolean getMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    /**
     * Same rule as BluetoothDeviceInfo.equals: vendor and product IDs match, and so do the BLE
     * and EDR addresses (two nulls match). A scan's repeated sightings of one device are thereby
     * one entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BluetoothDeviceExt)) return false;
        BluetoothDeviceExt other = (BluetoothDeviceExt) o;
        return other.vendorID == vendorID && other.productID == productID
                && Objects.equals(other.bleAddress, bleAddress) && Objects.equals(other.edrAddress, edrAddress);
    }

    @Override
    public int hashCode() {
        return 31 * vendorID + productID;
    }

    @Override
    public String toString() {
        return "BluetoothDeviceExt{type=" + type +
                " ble=" + Constant.maskAddress(bleAddress) +
                " edr=" + Constant.maskAddress(edrAddress) +
                " vid:0x" + Integer.toHexString(vendorID) +
                " pid:0x" + Integer.toHexString(productID) +
                " channelType=" + channelType +
                " FailedReason:0x" + Integer.toHexString(failedReason) + '}';
    }
}
