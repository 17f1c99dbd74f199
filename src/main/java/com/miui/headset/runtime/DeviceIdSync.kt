/*
 * Waits on a worker thread for a Bluetooth device's id. Each instance registers a listener with
 * ProfileContext when it is built. The listener logs the device alias and, only while the sync
 * reports blocking, passes the id keyed by address. waitDeviceIdUpdateSync blocks on that same
 * sync and then falls back to ProfileContext.getDeviceId.
 */
package com.miui.headset.runtime

import android.bluetooth.BluetoothDevice
import android.os.Build
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.headset.api.RequestSyncImpl
import app.lookup.lookupName

internal class DeviceIdSync(from: String) {
    private val tag = DeviceIdSync::class.java.simpleName + "-" + from
    private val deviceIdUpdateSync = RequestSyncImpl("")

    private val deviceIdUpdateListener: (BluetoothDevice, String?) -> Unit = { device, id ->
        val realName = ConsumeTrack("getAliasTrack", false).run {
            start().startPrint("start")
            // The alias needs API 30 (R), so older versions use the name instead. A null result
            // becomes an empty string.
            val alias = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) device.alias else device.name) ?: ""
            track("realName= $alias").stop().stopPrint("end")
            alias
        }
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag onDeviceIdUpdate, device= $realName, address= ${
                Integer.toHexString(device.address?.hashCode() ?: 0)
            }, deviceId= ${id}, code= ${
                id?.lookupName()
            }, isBlocking= ${deviceIdUpdateSync.isBlocking()}"
        )
        if (deviceIdUpdateSync.isBlocking()) {
            deviceIdUpdateSync.updateValue(device.address, 100, id)
        }
    }

    init {
        ProfileContext.addDeviceIdUpdateListener(deviceIdUpdateListener)
    }

    @WorkerThread
    fun waitDeviceIdUpdateSync(activeDevice: BluetoothDevice): String {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag Wait DeviceId Update Sync address= ${
                Integer.toHexString(activeDevice.address?.hashCode() ?: 0)
            }"
        )
        // A null or non-String result is treated as an empty string.
        val deviceId = deviceIdUpdateSync.loadValue(activeDevice.address, 4000L) as? String ?: ""
        val dId = ProfileContext.getDeviceId(activeDevice)
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag Wait End deviceId= $deviceId getDeviceId= ${dId}, " + "code?= ${
                lookupName(deviceId)
            }, code?= ${lookupName(dId)}"
        )
        // The synced id is preferred, then the ProfileContext one. For example, a synced "" with a
        // stored "ab" returns "ab". A whitespace-only synced id also counts as blank.
        return if (deviceId.isBlank()) {
            if (dId.isBlank()) {
                ""
            } else {
                dId
            }
        } else {
            deviceId
        }
    }
}
