/*
 * Reports the int a task produces through NotifySender, logging and dropping any exception;
 * nothing is sent when the task throws.
 */
package com.miui.circulate.milerio.sc

import ring.find.log.MileRioLogger
import milerio.notify.NotifySender

class ServiceNotifier(private val writer: NotifySender) {
    private val tag = ServiceNotifier::class.java.simpleName

    fun notify(task: () -> Int) {
        try {
            writer.notifyState(task())
        } catch (e: Exception) {
            MileRioLogger.infoWithStackTrace(tag, "notify error", e)
        }
    }
}
