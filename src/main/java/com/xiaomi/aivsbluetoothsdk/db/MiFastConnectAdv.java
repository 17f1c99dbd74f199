/*
 * Parses a fast-connect advertisement payload, read from offset 0, into a BleScanMessage. The
 * public entry point rejects a null record, and it turns any exception thrown while parsing into a
 * logged hex dump and a false result. The private parser walks the bytes with a running offset. It
 * rejects the record early on a short length, on a 16-bit UUID other than 0xFD2D, or on a type
 * byte other than 0x01; otherwise it copies each field into the message through its setters. The
 * message is filled in place, so fields set before a rejection stay set.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.ScanRecordUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class MiFastConnectAdv {
    private static final String TAG = "MiFastConnectAdv";

    // MiFastConnect广播总长度
    private static final int AD_LENGTH = 19;

    // MiFastConnect广播第3个byte值
    private static final int FAST_PAIR_TYPE = 0x01;

    private MiFastConnectAdv() {
    }

    /**
     * Returns true only when the whole fixed layout was read and accepted. The full array length
     * is passed as the data length and 0 as the start offset, so the record must begin directly
     * with the UUID bytes.
     */
    public static boolean parseMiuiAdv(BleScanMessage scanMessage, byte[] scanRecord) {
        if (scanRecord == null) {
            return false;
        }

        boolean flag = false;

        try {
            flag = parseServiceUuid16Bit(scanMessage, scanRecord, scanRecord.length,
                                                   0);
        } catch (Exception e) {
            String data = CHexConver.byte2HexStr(scanRecord, scanRecord.length);
            XLog.e(TAG,
                    "unable to parse scan record, exception:" + e +
                    ", data:" + data);
        }

        return flag;
    }

    private static boolean parseServiceUuid16Bit(BleScanMessage scanMessage,
            byte[] scanRecord, int dataLength,
            int currentPos) {
        byte[] uuid16Bytes;
        byte[] data;
        int curPos = currentPos;
        // Hex string of the whole record, built before any check and used only in the log messages
        // below.
        String dataStr = CHexConver.byte2HexStr(scanRecord, scanRecord.length);

        // The fixed fields below read 2+1+1+2+1+1+5+1+1+1+1+1 = 18 bytes, so any length under 18
        // (AD_LENGTH - 1) is rejected before extraction starts.
        if (dataLength < AD_LENGTH - 1) {
            XLog.e(TAG, "parseServiceUuid16Bit: invalid length:" +
                    dataLength + ", data:" + dataStr);
            return false;
        }

        uuid16Bytes = ScanRecordUtil.extractBytes(scanRecord, curPos, 2);
        // The two bytes are passed to bytesToInt in reverse order, second byte first, the same way
        // as every 2-byte field below.
        int uuid16 = CHexConver.bytesToInt(uuid16Bytes[1], uuid16Bytes[0]);
        if (uuid16 != 0xFD2D) {
            XLog.e(TAG, "parseServiceUuid16Bit: invalid UUID:" +
                    Integer.toHexString(uuid16) + ", data:" + dataStr);
            return false;
        }
        scanMessage.setServiceUuid(uuid16Bytes);
        curPos += 2;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);
        int type = CHexConver.byteToInt(data[0]);
        if (type != FAST_PAIR_TYPE) {
            XLog.e(TAG, "parseServiceUuid16Bit: invalid type:" +
                    Integer.toHexString(type) + ", data:" + dataStr);
            return false;
        }
        scanMessage.setType(type);
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);
        scanMessage.setVendorID(CHexConver.byteToInt(data[0]));
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 2);
        scanMessage.setProductID(CHexConver.bytesToInt(data[1], data[0]));
        curPos += 2;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);
        // One status byte holds eight flags, from bit 7 (0x80) down to bit 0 (0x01). Each is
        // stored as 1 or 0, except the EDR flag at 0x08, which is stored as a boolean. Example:
        // 0x84 sets connectible and out-of-box to 1 and the rest to 0.
        scanMessage.setTwsConnectible(((data[0] & 0x80) > 0) ? 1 : 0);
        scanMessage.setTwsDiscoverable(((data[0] & 0x40) > 0) ? 1 : 0);
        scanMessage.setTwsMaster2SlaveConnected(((data[0] & 0x20) > 0) ? 1 : 0);
        scanMessage.setTwsEdrPaired(((data[0] & 0x10) > 0) ? 1 : 0);
        scanMessage.setEdrConnected(((data[0] & 0x08) > 0) ? true : false);
        scanMessage.setTwsOutOfBox(((data[0] & 0x04) > 0) ? 1 : 0);
        scanMessage.setTwsBoxStatus(((data[0] & 0x02) > 0) ? 1 : 0);
        scanMessage.setTwsLeftOrRightEar(((data[0] & 0x01) > 0) ? 1 : 0);
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);
        // Only bit 1 of this byte is read; its other bits are ignored.
        scanMessage.setPairedFlag(
                                ((data[0] & 0x02) > 0) ? 1 : 0);
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 5);// 广播5byte的账号
        scanMessage.setAccountKey(data);
        curPos += 5;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);// 发送广播的功率
        scanMessage.setTxPower(CHexConver.byteToInt(data[0]));
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);// 右侧耳机电量
        scanMessage.setRightBatteryInfo(CHexConver.byteToInt(data[0]));
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);// 左侧耳机电量
        scanMessage.setLeftBatteryInfo(CHexConver.byteToInt(data[0]));
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);// 充电盒电量
        scanMessage.setBoxBatteryInfo(CHexConver.byteToInt(data[0]));
        curPos += 1;

        data = ScanRecordUtil.extractBytes(scanRecord, curPos, 1);// 计数
        scanMessage.setCount(CHexConver.byteToInt(data[0]));
        curPos += 1;

        // 可选的尾部PID & VID，存在时覆盖前面的值
        int len = dataLength - curPos;
        // curPos is 18 here. A 22-byte record leaves len 4, so PID is read from bytes 18-19 and
        // VID from 20-21, replacing the product ID and the 1-byte vendor ID read earlier. With 1
        // to 3 spare bytes the tail is ignored.
        if (len >= 4) {
            data = ScanRecordUtil.extractBytes(scanRecord, curPos, 0x2);
            int pid = CHexConver.bytesToInt(data[1], data[0]);
            scanMessage.setProductID(pid);
            data = ScanRecordUtil.extractBytes(scanRecord, curPos +
                                                           0x2, 0x2);
            int vid = CHexConver.bytesToInt(data[1], data[0]);
            scanMessage.setVendorID(vid);
            XLog.d(TAG, "parseServiceUuid16Bit.PID:" +
                    Integer.toHexString(pid) + ", VID:" +
                    Integer.toHexString(vid));
        } else {
            XLog.d(TAG, "parseServiceUuid16Bit no pid&&vid data");
        }
        // The version is set only on this success path.
        scanMessage.setVersionNum(3); // 协议版本 现在是3；
        return true;
    }
}
