package com.xiaomi.lyra_idm_compat.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: the constants exist only at compile time and cannot be read by reflection.
 * Codes 0x09 to 0x0C are undefined.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IdmAppDeviceType {
    int MC_MI_DEV_UNKNOWN = 0x00;  //未知类型
    int MC_MI_DEV_PHONE = 0x01;  //手机
    int MC_MI_DEV_TV = 0x02;  //电视
    int MC_MI_DEV_NOTEBOOK = 0x03;  //笔记本
    int MC_MI_DEV_SMARTSPEAKER = 0x04;  //智能音箱
    int MC_MI_DEV_VEHICLE = 0x05;  //车机
    int MC_MI_DEV_RESERVED1 = 0x06;  //保留设备1
    int MC_MI_DEV_WATCH = 0x07;  //手表
    int MC_MI_DEV_TABLET = 0x08;  //平板
    int MC_MI_DEV_EXTEND = 0x0D;  //扩展设备类型
    int MC_MI_DEV_IOT = 0x0E;  //IoT 设备
    int MC_MI_DEV_NFCTAG = 0x0F;  //NFC tag 设备
    int MC_MI_DEV_EXTEND_MIN = 0x10;  //扩展设备类型最小值
    int MC_MI_DEV_EXTEND_MAX = 0x10F;  //扩展设备类型最大值
    int MC_MI_DEV_MAX = 0xFF;  //最大值
}
