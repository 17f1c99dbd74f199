package com.xiaomi.dist.universalclipboardservice.constant;

/**
 * Length limits of 20 * 1024 = 20480 and 2 * 1024 = 2048.
 */
public class TransConstant {

    public static final int BLE_TRANS_LENGTH = 20 * 1024;

    public static final int EXTEND_DATA_TRANS_LENGTH = 2 * 1024;
}
