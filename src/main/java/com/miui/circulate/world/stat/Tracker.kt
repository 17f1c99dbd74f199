/*
 * Declares the reporting contract; the three-argument track defaults to a no-op for implementers.
 */
package com.miui.circulate.world.stat

interface Tracker {

    /**
     * 上报埋点
     */
    fun track(eventID: String, params: HashMap<String, Any>)

    /**
     * 上报埋点
     */
    fun track(eventID: String, params: HashMap<String, Any>, all: Boolean) {
        // 默认空实现
    }
}
