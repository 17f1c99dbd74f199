/*
 * Groups the Android context, database, notifier, evaluator, protocol composer and delayed
 * executor into one read-only value, with data-class equality and copy.
 */
package com.miui.circulate.device.service.base

import android.content.Context

import com.miui.circulate.device.service.db.DeviceListDatabase
import com.miui.circulate.device.service.tool.MultipleProtocolComposer

data class OperationContext(
    val context: Context,
    val notify: UriObserver,
    val db: DeviceListDatabase,
    val supervisor: DeviceEvaluator,
    val multipleProtocolComposer: MultipleProtocolComposer,
    val worker: DelayedExecutor
)
