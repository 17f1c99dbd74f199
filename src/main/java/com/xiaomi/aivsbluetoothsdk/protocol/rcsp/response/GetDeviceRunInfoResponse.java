package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.util.Arrays;
import java.util.Locale;

/**
 * The device's run-time state, as attributes [length][type][value] with length counting type and
 * value: 1 classic (EDR) address, 2 BLE address (6 bytes each), 3 power mode, 4 ANC status
 * (1 byte each), 5 battery levels (one byte each, e.g. left, right, case), 6 classic link status,
 * 7 the device's virtual address (raw bytes), 8 TWS master-to-slave switch flag (1 byte each but 7).
 */
public class GetDeviceRunInfoResponse extends CommonResponse {
    private String edrAddr;
    private String bleAddr;
    private int powerMode;
    private int ancStatus = -1;
    private int[] mulQuantity;
    private int edrStatus;
    private byte[] deviceVirtualAddress;
    private int twsMaster2slave;

    @Override
    public void setRawData(byte[] rawData) {
        super.setRawData(rawData);
        if (rawData == null) {
            return;
        }
        int i = 0;
        while (i + 1 < rawData.length) {
            int len = rawData[i] & 0xFF;
            if (len < 1 || i + 1 + len > rawData.length) {
                break;
            }
            setAttribute(rawData[i + 1] & 0xFF, Arrays.copyOfRange(rawData, i + 2, i + 1 + len));
            i += 1 + len;
        }
    }

    private void setAttribute(int type, byte[] value) {
        switch (type) {
            case 1:
                edrAddr = toAddress(value);
                break;
            case 2:
                bleAddr = toAddress(value);
                break;
            case 3:
                if (value.length > 0) powerMode = value[0] & 0xFF;
                break;
            case 4:
                if (value.length > 0) ancStatus = value[0] & 0xFF;
                break;
            case 5:
                mulQuantity = new int[value.length];
                for (int j = 0; j < value.length; j++) {
                    mulQuantity[j] = value[j] & 0xFF;
                }
                break;
            case 6:
                if (value.length > 0) edrStatus = value[0] & 0xFF;
                break;
            case 7:
                deviceVirtualAddress = value;
                break;
            case 8:
                if (value.length > 0) twsMaster2slave = value[0] & 0xFF;
                break;
            default:
                break;
        }
    }

    private static String toAddress(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public int getPowerMode() {
        return powerMode;
    }

    /** -1 when the device did not report it. */
    public int getAncStatus() {
        return ancStatus;
    }

    /** null when the device did not report it. */
    public int[] getMulQuantity() {
        return mulQuantity;
    }

    public int getEdrStatus() {
        return edrStatus;
    }

    /** null when the device did not report it. */
    public byte[] getDeviceVirtualAddress() {
        return deviceVirtualAddress;
    }

    public int getTwsMaster2slave() {
        return twsMaster2slave;
    }

    @Override
    public String toString() {
        return "GetDeviceRunInfoResponse{edrAddr=" + edrAddr + ", bleAddr=" + bleAddr + ", powerMode=" + powerMode
                + ", ancStatus=" + ancStatus + ", mulQuantity=" + Arrays.toString(mulQuantity) + ", edrStatus=" + edrStatus
                + ", deviceVirtualAddress=" + Arrays.toString(deviceVirtualAddress) + ", twsMaster2slave=" + twsMaster2slave + "}";
    }
}
