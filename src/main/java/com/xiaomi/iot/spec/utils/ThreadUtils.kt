package com.xiaomi.iot.spec.utils

import java.util.concurrent.Executors
import logging.AppLogger

object ThreadUtils{
    private val executor = Executors.newSingleThreadExecutor()
    fun execute(runnable: Runnable) {
        try {
            executor.execute(runnable)
        } catch (e: Exception) {
            AppLogger.error("ThreadUtils", e)
        }
    }
}
