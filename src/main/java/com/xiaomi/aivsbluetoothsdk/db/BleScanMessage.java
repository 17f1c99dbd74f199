/*
 * Holds the fields read from one BLE scan advertisement of a device: addresses, vendor and product
 * IDs, name, TWS earbud and box state, battery levels, transmit power and flags. The class is a
 * plain holder, and every setter stores its argument without checks or copies. Some fields begin
 * with defaults (vendor 10007, product 13500, box status 1), and the rest begin at zero, false or
 * null until set. toString prints only some of the fields and turns null arrays and names into the
 * text "null", so it does not fail on a partly filled message.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

public class BleScanMessage {
    public static final int MI_FAST_CONNECT_ADV_VERSION = 0x03;
    //手机的随机地址/哈希
    private byte[] phoneVirtualAddress;
    //设备的随机地址/哈希
    private byte[] deviceVirtualAddress;
    //设备的BD-ADDR 地址low byte first
    private byte[] deviceEdrAddress;
    //模具IDVendorID 0x2717 细分应用类别
    private int vendorID = 10007;
    //vendor specificPIDvalue mi-one
    private int productID = 13500;
    //设备名称
    private String deviceName;
    //广播版本号
    private int versionNum = 0;
    //双箱tws模式,0 使用同一地址、1 左右使用各自的地址
    private int twsMaster2Slave = 0;
    //双箱耳机状态,1 拿起耳机2 盖上盖子
    private int twsBoxStatus = 1;
    //外观颜色
    private int color;
    //是否经典蓝牙连接成功
    private boolean isEdrConnected;
    //广播次数
    private int mCount;
    //服务UUID
    private byte[] serviceUuid;
    //复合版本使用, 无摘要版本1
    private int type;
    //右耳0 左耳1
    private int twsLeftOrRightEar;
    //小爱token 已配置1 未配置0 复合版本使用, 普通版本0
    private int xiaoaiPaired;
    //复合版本使用, 普通版本F，充电盒ADV_mac 地址末位
    private int majorId;
    //复合版本使用, 普通版本F，充电盒ADV_mac 地址倒数第二位
    private int minorId;
    //账号128bit 摘要 复合版本使用, 普通版本F
    private byte[] accountKey;
    //是否可连接广播 1-可连接
    private int twsConnectible;
    //是否可发现广播 1-可发现
    private int twsDiscoverable;
    //双箱与耳机连接状态 0-未连接 1-已连接
    private int twsMaster2SlaveConnected;
    //双箱经典蓝牙是否已配对 0-未配对 1-已配对
    private int twsEdrPaired;
    //双箱是否出仓 0-不在仓 1-出仓
    private int twsOutOfBox;
    //配对状态
    private int pairedFlag;
    /**
     * Raw flags value with no default beyond zero; toString prints it as bare lowercase hex
     * without a 0x prefix, so 26 appears as 1a.
     */
    private int flags;

    /**
     * -127 ~ 127
     */
    private int txPower;
    //耳机电量 0,1,2,3
    private int rightBatteryInfo;
    /**
     * Left earbud and charging-box battery values, kept as plain ints; their setters do no range
     * check.
     */
    private int leftBatteryInfo;
    private int boxBatteryInfo;

    public int getPairedFlag() {
        return pairedFlag;
    }

    public void setPairedFlag(int pairedFlag) {
        this.pairedFlag = pairedFlag;
    }

    public byte[] getPhoneVirtualAddress() {
        return phoneVirtualAddress;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getPhoneVirtualAddress and toString.
     */
    public void setPhoneVirtualAddress(byte[] phoneVirtualAddress) {
        this.phoneVirtualAddress = phoneVirtualAddress;
    }

    public byte[] getDeviceVirtualAddress() {
        return deviceVirtualAddress;
    }

    /**
     * The only setter for deviceVirtualAddress, under this spelling; it stores the reference as
     * given, and toString leaves this field out.
     */
    public void seteDeviceVirtualAddress(byte[] deviceVirtualAddress) {
        this.deviceVirtualAddress = deviceVirtualAddress;
    }

    public byte[] getDeviceEdrAddress() {
        return deviceEdrAddress;
    }

    public void setDeviceEdrAddress(byte[] deviceEdrAddress) {
        this.deviceEdrAddress = deviceEdrAddress;
    }

    public int getVendorID() {
        return vendorID;
    }

    /**
     * Default 10007 equals 0x2717, which toString prints as vendorID=0x2717.
     */
    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public int getProductID() {
        return productID;
    }

    /**
     * Default 13500 equals 0x34BC; Integer.toHexString gives lowercase, so toString prints
     * productID=0x34bc.
     */
    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public int getTwsMaster2Slave() {
        return twsMaster2Slave;
    }

    public void setTwsMaster2Slave(int twsMaster2Slave) {
        this.twsMaster2Slave = twsMaster2Slave;
    }

    /**
     * Starts at 1 when never set, so a message built without box data reports status 1 rather than
     * 0.
     */
    public void setTwsBoxStatus(int twsBoxStatus) {
        this.twsBoxStatus = twsBoxStatus;
    }

    public int getTwsBoxStatus() {
        return twsBoxStatus;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEdrConnected() {
        return isEdrConnected;
    }

    public void setEdrConnected(boolean edrConnected) {
        isEdrConnected = edrConnected;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Stored in mCount and printed by toString under the key count.
     */
    public void setCount(int count) {
        mCount = count;
    }

    public byte[] getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(byte[] serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public int getMinorId() {
        return minorId;
    }

    public void setMinorId(int minorId) {
        this.minorId = minorId;
    }

    public int getTwsConnectible() {
        return twsConnectible;
    }

    /**
     * toString prints this value as connectible and twsDiscoverable as discoverable, dropping the
     * tws prefix.
     */
    public void setTwsConnectible(int twsConnectible) {
        this.twsConnectible = twsConnectible;
    }

    public int getTwsDiscoverable() {
        return twsDiscoverable;
    }

    public void setTwsDiscoverable(int twsDiscoverable) {
        this.twsDiscoverable = twsDiscoverable;
    }

    public int getTwsMaster2SlaveConnected() {
        return twsMaster2SlaveConnected;
    }

    public void setTwsMaster2SlaveConnected(int twsMaster2SlaveConnected) {
        this.twsMaster2SlaveConnected = twsMaster2SlaveConnected;
    }

    public int getTwsEdrPaired() {
        return twsEdrPaired;
    }

    public void setTwsEdrPaired(int twsEdrPaired) {
        this.twsEdrPaired = twsEdrPaired;
    }

    public int getTwsOutOfBox() {
        return twsOutOfBox;
    }

    public void setTwsOutOfBox(int twsOutOfBox) {
        this.twsOutOfBox = twsOutOfBox;
    }

    public int getTwsLeftOrRightEar() {
        return twsLeftOrRightEar;
    }

    public void setTwsLeftOrRightEar(int twsLeftOrRightEar) {
        this.twsLeftOrRightEar = twsLeftOrRightEar;
    }

    public int getXiaoaiPaired() {
        return xiaoaiPaired;
    }

    public void setXiaoaiPaired(int xiaoaiPaired) {
        this.xiaoaiPaired = xiaoaiPaired;
    }

    public byte[] getAccountKey() {
        return accountKey;
    }

    /**
     * Keeps the array by reference with no length check; toString leaves the account key out.
     */
    public void setAccountKey(byte[] accountKey) {
        this.accountKey = accountKey;
    }

    public int getTxPower() {
        return txPower;
    }

    /**
     * Stores the value without clamping, so 200 stays 200 even though the field note gives -127 to
     * 127.
     */
    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public int getRightBatteryInfo() {
        return rightBatteryInfo;
    }

    /**
     * Stores any int; nothing here limits it to the 0 to 3 levels in the field note.
     */
    public void setRightBatteryInfo(int rightBatteryInfo) {
        this.rightBatteryInfo = rightBatteryInfo;
    }

    public int getLeftBatteryInfo() {
        return leftBatteryInfo;
    }

    public void setLeftBatteryInfo(int leftBatteryInfo) {
        this.leftBatteryInfo = leftBatteryInfo;
    }

    public int getBoxBatteryInfo() {
        return boxBatteryInfo;
    }

    public void setBoxBatteryInfo(int boxBatteryInfo) {
        this.boxBatteryInfo = boxBatteryInfo;
    }

    /**
     * Prints addresses as hex over their full length, or "null" when unset, and IDs with a 0x
     * prefix. Type, major and minor IDs, account key, tx power, batteries and the other TWS fields
     * are left out, so they must be read through their getters.
     */
    @Override
    public String toString() {
        return "BleScanMessage{" +
                "pairedFlag=" + pairedFlag +
                ", phoneVirtualAddress=" + (phoneVirtualAddress == null ? "null" : CHexConver.byte2HexStr(phoneVirtualAddress,phoneVirtualAddress.length)) +
                ", deviceEdrAddress=" + (deviceEdrAddress == null ? "null" : CHexConver.byte2HexStr(deviceEdrAddress,deviceEdrAddress.length)) +
                ", vendorID=0x" + Integer.toHexString(vendorID) +
                ", productID=0x" + Integer.toHexString(productID) +
                ", deviceName='" + (deviceName != null ? deviceName : "null") + '\'' +
                ", versionNum=" + versionNum +
                ", twsMaster2Slave=" + twsMaster2Slave +
                ", twsBoxStatus=" + twsBoxStatus +
                ", color=" + color +
                ", isEdrConnected=" + isEdrConnected +
                ", count=" + mCount +
                ", connectible=" + twsConnectible +
                ", discoverable=" + twsDiscoverable +
                ", flags=" + Integer.toHexString(flags) +
                '}';
    }

    /**
     * Pairs with getFlags; the value is stored unmasked, so any bits beyond what the advertisement
     * carries are kept as given.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
