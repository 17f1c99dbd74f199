/*
 * Ring-find state codes. Only commandFailed (200) and queryFailed (201) can be reached from
 * outside; the other codes are private to the companion.
 */
package com.miui.circulate.milerio.sc

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 响铃查找的状态码
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class MileRioState {
    companion object {
        private var ringStarting: Int = 100
        private var ringStopping: Int = 101
        fun commandFailed(): Int = 200
        fun queryFailed(): Int = 201
        private var deviceFound: Int = 300
        private var deviceLost: Int = 301
        private var ringError: Int = 302
        private var stopError: Int = 303
    }
}
