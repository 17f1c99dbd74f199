package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.util.Arrays;

/**
 * The device's attributes, as [length][type][value] with length counting type and value (the
 * layout {@code SetTargetInfoParam} writes): 1 color type, 3 vendor ID, 4 product ID (2 bytes
 * big-endian each), 5 codec type, 6 mandatory upgrade flag, 7 battery levels (one byte each),
 * 8 spatial audio type. Type 2 is the hot-word switch, which is only set.
 */
public class GetTargetInfoResponse extends CommonResponse {
    private int colorType;
    private int vendorID;
    private int productID;
    private int codecType;
    private int mandatoryUpgradeFlag;
    private int[] mulQuantity;
    private int spatialAudioType;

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
                colorType = toInt(value);
                break;
            case 3:
                vendorID = toInt(value);
                break;
            case 4:
                productID = toInt(value);
                break;
            case 5:
                codecType = toInt(value);
                break;
            case 6:
                mandatoryUpgradeFlag = toInt(value);
                break;
            case 7:
                mulQuantity = new int[value.length];
                for (int j = 0; j < value.length; j++) {
                    mulQuantity[j] = value[j] & 0xFF;
                }
                break;
            case 8:
                spatialAudioType = toInt(value);
                break;
            default:
                break;
        }
    }

    private static int toInt(byte[] value) {
        int v = 0;
        for (byte b : value) {
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    public int getColorType() {
        return colorType;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public int getCodecType() {
        return codecType;
    }

    public int getMandatoryUpgradeFlag() {
        return mandatoryUpgradeFlag;
    }

    /** null when the device did not report it. */
    public int[] getMulQuantity() {
        return mulQuantity;
    }

    public int getSpatialAudioType() {
        return spatialAudioType;
    }

    @Override
    public String toString() {
        return "GetTargetInfoResponse{colorType=" + colorType + ", vendorID=" + vendorID + ", productID=" + productID
                + ", codecType=" + codecType + ", mandatoryUpgradeFlag=" + mandatoryUpgradeFlag
                + ", mulQuantity=" + Arrays.toString(mulQuantity) + ", spatialAudioType=" + spatialAudioType + "}";
    }
}
