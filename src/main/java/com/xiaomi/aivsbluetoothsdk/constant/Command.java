/*
 * Defines the integer command codes of a Bluetooth device protocol and keeps a shared static set
 * of codes accepted as valid. getValidCommandList fills that set with all 40 declared constants
 * and returns it, and addValidCommand adds further codes to the same set. Both methods work on the
 * one static set, so what one caller adds is seen by every other caller. The set holds only codes
 * added through addValidCommand until getValidCommandList has run once.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.HashSet;
import java.util.Set;

public class Command {
    /*附加
    */
    public static final int CMD_DATA = 0x01;
    /*获取设备信息
    */
    public static final int CMD_GET_TARGET_INFO = 0x02;
    /*设备重启
    */
    public static final int CMD_REBOOT_DEVICE = 0x03;
    /*app 信息同步
    */
    public static final int CMD_NOTIFY_DEVICE_APP_INFO = 0x04;
    /**
     * Though marked deprecated, getValidCommandList still adds this code, so 0x05 stays in the
     * valid set.
     */
    @Deprecated
    public static final int CMD_SETTINGS_COMMUNICATION_MTU = 0x05;
    /*断开连接
    */
    public static final int CMD_DISCONNECT_CLASSIC_BLUETOOTH = 0x06;
    /*耳机状态通知(仅TWS设备有效)
    */
    public static final int CMD_F2A_EDR_STATUS = 0x07;
    /*设置设备信息
    */
    public static final int CMD_SET_TARGET_INFO = 0x08;
    /*从设备获取运行时状态数据
    */
    public static final int CMD_GET_DEVICE_RUN_INFO = 0x09;
    /*广播通信方式协商
    */
    public static final int CMD_NOTIFY_COMMUNICATION_WAY = 0x0A;
    /*唤醒经典蓝牙
    */
    public static final int CMD_WAKEUP_CLASSIC_BLUETOOTH = 0x0B;
    /*通知设备蓝牙虚拟地址
    */
    public static final int CMD_NOTIFY_PHONE_VIRTUAL_ADDR = 0x0C;
    /*经典蓝牙连接通知消息
    */
    public static final int CMD_NOTIFY_F2A_BT_OP = 0x0D;
    /*设备状态改变
    */
    public static final int CMD_REPORT_DEVICE_STATUS = 0x0E;
    /*设备解绑
    */
    public static final int CMD_NOTIFY_DEVICE_UNBOUND = 0x0F;

    //手机状态通知设备事件
    public static final int CMD_NOTIFY_A2F_STATUS = 0x10;
    /*AI功能部分指令*/
    //手机端通知设备维持语音会话通道
    public static final int CMD_START_SPEECH = 0xD0;
    //手机端通知设备语音会话通道已经关闭
    public static final int CMD_STOP_SPEECH = 0xD1;
    //手机端通知设备销毁语音会话通道
    public static final int CMD_CANCEL_SPEECH = 0xD2;
    //长按对耳机或者一拖一按键时，手机端通知设备开启语音会话
    public static final int CMD_LONG_HOLD_SPEECH = 0xD3;

    //OTA相关
    //获取设备升级文件偏移信息
    public static final int CMD_OTA_GET_DEVICE_UPDATE_FILE_INFO_OFFSET = 0xE1;
    //查询耳机是否可以升级
    public static final int CMD_OTA_INQUIRE_DEVICE_IF_CAN_UPDATE = 0xE2;
    //进入耳机升级模式
    public static final int CMD_OTA_ENTER_UPDATE_MODE = 0xE3;
    //退出耳机升级模式
    public static final int CMD_OTA_EXIT_UPDATE_MODE = 0xE4;
    //发送固件升级数据块
    public static final int CMD_OTA_SEND_FIRMWARE_UPDATE_BLOCK = 0xE5;
    //获取刷入耳机固件状态
    public static final int CMD_OTA_GET_DEVICE_REFRESH_FIRMWARE_STATUS = 0xE6;
    //通知耳机升级Uboot
    public static final int CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE = 0xE7;

    /**
     * Speech-service pairs: each request code is even and its result is the next odd code, so
     * 0x30/0x31 are ASR, 0x32/0x33 are TTS and 0x34/0x35 are NLP.
     */
    public static final int CMD_ASR_REQUEST = 0x30;
    public static final int CMD_ASR_RESULT = 0x31;
    public static final int CMD_TTS_REQUEST = 0x32;
    public static final int CMD_TTS_RESULT = 0x33;
    public static final int CMD_NLP_REQUEST = 0x34;
    public static final int CMD_NLP_RESULT = 0x35;
    public static final int CMD_VENDOR_JIELI_S18 = 0xF0;
    public static final int CMD_VENDOR_EXTEND = 0xF1;
    /**
     * Get is 0xF3 and set is 0xF2, so their numeric order is the reverse of their declaration
     * order; match codes by constant, not by position.
     */
    public static final int CMD_GET_DEVICE_CONFIG = 0xF3;
    public static final int CMD_SET_DEVICE_CONFIG = 0xF2;
    public static final int CMD_NOTIFY_DEVICE_CONFIG = 0xF4;
    public static final int CMD_AUTH_CHECK = 0x50;
    public static final int CMD_AUTH_SEND_CALC_RESULT = 0x51;

    /**
     * Created empty when the class loads and shared by all callers; it gets codes only when
     * getValidCommandList or addValidCommand runs.
     */
    private static Set<Integer> mValidCommandList = new HashSet<Integer>();

    /**
     * Adds the 40 declared codes on every call; the HashSet ignores duplicates, so repeated calls
     * keep the size at 40 plus any extra codes added through addValidCommand.
     */
    public static Set<Integer> getValidCommandList() {
        if (mValidCommandList == null) {
            mValidCommandList = new HashSet<Integer>();
        }
        mValidCommandList.add(CMD_DATA);
        mValidCommandList.add(CMD_GET_TARGET_INFO);
        mValidCommandList.add(CMD_REBOOT_DEVICE);
        mValidCommandList.add(CMD_NOTIFY_DEVICE_APP_INFO);
        mValidCommandList.add(CMD_SETTINGS_COMMUNICATION_MTU);
        mValidCommandList.add(CMD_DISCONNECT_CLASSIC_BLUETOOTH);
        mValidCommandList.add(CMD_F2A_EDR_STATUS);
        mValidCommandList.add(CMD_SET_TARGET_INFO);
        mValidCommandList.add(CMD_GET_DEVICE_RUN_INFO);
        mValidCommandList.add(CMD_NOTIFY_COMMUNICATION_WAY);
        mValidCommandList.add(CMD_WAKEUP_CLASSIC_BLUETOOTH);
        mValidCommandList.add(CMD_NOTIFY_PHONE_VIRTUAL_ADDR);
        mValidCommandList.add(CMD_NOTIFY_F2A_BT_OP);
        mValidCommandList.add(CMD_REPORT_DEVICE_STATUS);
        mValidCommandList.add(CMD_NOTIFY_DEVICE_UNBOUND);
        mValidCommandList.add(CMD_NOTIFY_A2F_STATUS);
        mValidCommandList.add(CMD_START_SPEECH);
        mValidCommandList.add(CMD_STOP_SPEECH);
        mValidCommandList.add(CMD_CANCEL_SPEECH);
        mValidCommandList.add(CMD_LONG_HOLD_SPEECH);
        mValidCommandList.add(CMD_OTA_GET_DEVICE_UPDATE_FILE_INFO_OFFSET);
        mValidCommandList.add(CMD_OTA_INQUIRE_DEVICE_IF_CAN_UPDATE);
        mValidCommandList.add(CMD_OTA_ENTER_UPDATE_MODE);
        mValidCommandList.add(CMD_OTA_EXIT_UPDATE_MODE);
        mValidCommandList.add(CMD_OTA_SEND_FIRMWARE_UPDATE_BLOCK);
        mValidCommandList.add(CMD_OTA_GET_DEVICE_REFRESH_FIRMWARE_STATUS);
        mValidCommandList.add(CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE);

        mValidCommandList.add(CMD_ASR_REQUEST);
        mValidCommandList.add(CMD_ASR_RESULT);
        mValidCommandList.add(CMD_TTS_REQUEST);
        mValidCommandList.add(CMD_TTS_RESULT);
        mValidCommandList.add(CMD_NLP_REQUEST);
        mValidCommandList.add(CMD_NLP_RESULT);
        mValidCommandList.add(CMD_VENDOR_JIELI_S18);
        mValidCommandList.add(CMD_VENDOR_EXTEND);
        mValidCommandList.add(CMD_AUTH_CHECK);
        mValidCommandList.add(CMD_AUTH_SEND_CALC_RESULT);
        mValidCommandList.add(CMD_SET_DEVICE_CONFIG);
        mValidCommandList.add(CMD_GET_DEVICE_CONFIG);
        mValidCommandList.add(CMD_NOTIFY_DEVICE_CONFIG);

        // Returns the shared set itself, not a copy, so a caller that adds or removes codes
        // through it changes what every later caller sees.
        return mValidCommandList;
    }
    /**
     * Returns the result of Set.add: true for a new code, false for one already present, such as
     * 0x01 once getValidCommandList has run. The field is non-null from class load, so the branch
     * below does not fill in the built-in codes, and a code added first stays alone in the set
     * until getValidCommandList runs.
     */
    public static boolean addValidCommand(int command) {
        if (mValidCommandList == null) {
            mValidCommandList = getValidCommandList();
        }
        return mValidCommandList.add(command);
    }
}
