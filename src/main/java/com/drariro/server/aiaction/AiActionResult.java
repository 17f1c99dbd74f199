/*
 * Lists the outcomes of AI action checks and requests. Each pairs a numeric status with a
 * human-readable message: 0 for SUCCESS, 1001 for FAIL_CTA, -99 for UNKNOWN and other negatives
 * for the remaining failures. getStatus and getMsg expose these two values unchanged.
 */
package com.drariro.server.aiaction;

public enum AiActionResult {
    SUCCESS(0, "success"),
    FAIL_CTA(1001, "CTA未同意"),
    FAIL_STOP_MIRRORING(-1, "当前不在投屏状态"),
    FAIL_MIRROR_CONNECT(-2, "镜像连接失败"),
    FAIL_WIFI_BLE(-3, "未开启WiFi或蓝牙"),
    FAIL_DUAL_WIFI(-4, "未关闭双wifi加速"),
    FAIL_TETHERING(-5, "未关闭热点"),
    FAIL_INVISIBLE_MODE(-6, "未退出隐身模式"),
    FAIL_DP_CAST(-7, "未关闭有线DP投屏"),
    FAIL_FLIP_TINY(-8, "当前处于flip机型的外屏"),
    FAIL_MIRRORING(-9, "当前正在镜像投屏或数据投屏中"),
    FAIL_NO_DEVICES(-10, "触发扫描后未发现到设备"),
    FAIL_PERMISSION(-11, "附近的设备权限未授权"),
    FAIL_DEVICE_UNAVAILABLE(-12, "投屏设备列表已过期"),
    UNKNOWN(-99, "未知错误");

    private final int status;
    private final String msg;

    AiActionResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
