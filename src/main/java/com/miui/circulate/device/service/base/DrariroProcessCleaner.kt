/*
 * Clears per-process state flags on device rows when a named process has restarted since its pid
 * was recorded. cleanStates loads devices of four types and walks the running processes. For the
 * service process and its audio process, it compares the live pid with the one stored in the
 * key-value table under the process name. On a mismatch, it recomputes the state without flag 8
 * (service) or flag 128 (audio) for every row that has that flag. updateDrariroPid and
 * updateAudioPid store the current pid, so later cleanStates calls skip a process whose pid has
 * not changed.
 */
package com.miui.circulate.device.service.base

import android.app.ActivityManager
import android.content.Context
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.tool.CipherFormatter
import device.meta.KeyValue
import norrovel.DeviceState
import circulate.logutil.CirculateLog

class DrariroProcessCleaner(private val opCtx: OperationContext) {

    companion object {
        private const val TAG = "MDC"
    }

    private val drariroServiceName = "com.drariro.service"
    private val audioProcessName = "com.drariro.service:audio"

    /**
     * Fetched once at construction and shared by updateProcessPid and cleanStates.
     */
    private val activityManager =
        opCtx.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Writes one key per matching running process, keyed by process name; if no running process
     * has that name, nothing is stored and the old value stays.
     */
    private fun updateProcessPid(processName: String) {
        activityManager.runningAppProcesses.forEach {
            if (it.processName != processName) {
                return@forEach
            }
            CirculateLog.logDebug(TAG, "update $processName pid: ${it.pid}")
            // cleanStates never writes a pid. Until updateDrariroPid or updateAudioPid runs, every
            // cleanStates call sees the same mismatch and clears again.
            opCtx.db.kvDao().put(KeyValue(processName, it.pid.toString()))
        }
    }

    fun cleanStates() {
        val deviceList = opCtx.db.deviceListDao().queryDevicesOfTypes(arrayOf(
                "Sound",
                "ScreenSound",
                "audio_stereo",
                "TV"
        ))
        // With no matching devices, the running-process list is never read.
        if (deviceList.isEmpty()) {
            return
        }
        // A pid different from the stored one means the process restarted, so its states are stale
        activityManager.runningAppProcesses.forEach {
            val pid: Int
            // Processes with any other name match neither branch and are skipped.
            when (it.processName) {
                drariroServiceName -> {
                    // A missing or non-numeric stored value becomes -1, which never equals a live
                    // pid. For example, a stored "1234" against a live pid 1300 is a mismatch, and
                    // every row with flag 8 is recomputed.
                    pid = opCtx.db.kvDao().getValue(drariroServiceName)?.toIntOrNull() ?: -1
                    if (pid == it.pid) {
                        return@forEach
                    }
                    deviceList.forEach { row ->
                        if (!Constant.DeviceFlags.hasFlag(row.state, 8)) {
                            return@forEach
                        }
                        val cleanedState = Constant.DeviceFlags.updateFlag(row.state, 8, false)
                        CirculateLog.logDebug(
                            TAG,
                            "clean drariro state: " + cleanedState + ", " + CipherFormatter.format(row.deviceId)
                        )
                        opCtx.db.deviceListDao()
                            .countByStatus(DeviceState(row.deviceId, cleanedState))
                    }
                }
                // Mirrors the service branch, but uses the audio process key and flag 128 instead
                // of 8.
                audioProcessName -> {
                    pid = opCtx.db.kvDao().getValue(audioProcessName)?.toIntOrNull() ?: -1
                    if (pid == it.pid) {
                        return@forEach
                    }
                    deviceList.forEach { row ->
                        if (!Constant.DeviceFlags.hasFlag(row.state, 128)) {
                            return@forEach
                        }
                        val cleanedState = Constant.DeviceFlags.updateFlag(row.state, 128, false)
                        CirculateLog.logDebug(
                            TAG,
                            "clean melmeza state: " + cleanedState + ", " + CipherFormatter.format(row.deviceId)
                        )
                        opCtx.db.deviceListDao()
                            .countByStatus(DeviceState(row.deviceId, cleanedState))
                    }
                }
            }
        }
    }

    fun updateDrariroPid() {
        updateProcessPid(drariroServiceName)
    }

    fun updateAudioPid() {
        updateProcessPid(audioProcessName)
    }
}
