package com.drariro.relay

import kotlin.ranges.IntRange

object RelayConstant {
    /**
     * uwb 距离的修正值
     */
    const val RELAY_DISTANCE_OFFSET = 20

    /**
     * 触发双馈的距离范围 [10 - 50]
     */
    @JvmField
    internal val RELAY_TRIGGER_DISTANCE_THRESHOLD: IntRange = 10..50

    /**
     * 双馈忽略旧连接的超时时间 5min
     */
    const val STAND_ALONE_TIME_OUT = 5 * 60 * 1000L

    /**
     * 移除旧数据 超过 12 秒未更新移除
     */
    const val LOST_UWB_CLEAR_TIMEOUT = 12000L

    /**
     * 初始化 UWB 最近一段时间 没有更新 就需要重新init
     */
    const val UWB_INITIAL_TIME_OUT = 5000L

    /**
     * 距离更新 超过多久不更新 就要初始化数据
     */
    const val UWB_UPDATE_TIME_OUT = 5000L

    /**
     * RSSI the high-frequency BLE state needs before moving on toward UWB discovery.
     */
    const val UWB_DISCOVERY_RSSI_THRESHOLD = -50

    /**
     * Compared against distances that are already reduced by the 20 offset.
     */
    internal const val UWB_DISCOVERY_DISTANCE_THRESHOLD = 500

    /**
     * 移除旧数据 超过 12 秒未更新移除
     */
    const val LOST_BLE_CLEAR_TIMEOUT = 12000L

    /**
     * 初始化 RSSI 最近一段时间 没有更新 就需要重新init
     */
    const val RSSI_INITIAL_TIME_OUT = 8000L

    /**
     * 距离更新 超过多久不更新 就要初始化数据
     */
    const val RSSI_LOW_UPDATE_TIME_OUT = 8000L

    /**
     * 高频 rssi 更新的超时时间
     */
    const val RSSI_HIGH_UPDATE_TIME_OUT = 8000L

    /**
     * At or above this, low-frequency ranging promotes and high-frequency ranging stays.
     */
    const val FREQUENCY_CHANGE_RSSI_THRESHOLD = -75

    const val CLIENT_NAME_ALIAS = "nearfield"
    const val TRACK_TYPE = 1

    /**
     * 邻近投启动详情页
     */
    const val ACTION_MELMEZA_DETAIL = "miui.intent.action.ACTIVITY_MELMEZA_DETAIL"
}
