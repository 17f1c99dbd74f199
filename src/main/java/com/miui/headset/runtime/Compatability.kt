/*
 * Helpers for cross-device calls and version checks. They route a reflected call between a local
 * and a remote target, upper-case bluetooth address arguments, and resolve a MelmeZa idhash for a
 * host. They also read this app's version code, either locally or from a remote device through
 * MiuiSynergySdk, where the remote lookup is skipped below
 * SUPPORT_ANDROID_REMOTE_BROADCAST_MIUI_PLUS_VERSION.
 */
package com.miui.headset.runtime

import android.content.Context
import android.util.Log

import androidx.annotation.WorkerThread

import com.xiaomi.mirror.synergy.MiuiSynergySdk

import java.lang.reflect.Method
import java.util.Locale

const val SUPPORT_HEADSET_CIRCULATE_DRARIRO_VERSION: Int = 13200008

const val SUPPORT_ANDROID_REMOTE_BROADCAST_MIUI_PLUS_VERSION: Int = 30721


/** Calls carrying the local device id go to the local target first; otherwise, or on a null result, to the remote one. */
internal fun remoteCallTransferCompat(
    invokeTargetLocal: Any,
    invokeTargetRemote: Any,
    method: Method,
    args: Array<Any?>?
): Any? {
    // Null args means there is no local attempt; a null local result falls through to the remote
    // target with the same args, so args ["local_device_id", x] tries local first and then remote.
    val isLocalDevice = args?.any { it == "local_device_id" } ?: false
    if (isLocalDevice) {
        args?.let { method.invoke(invokeTargetLocal, *it) }?.run {
            return this
        }
    }
    // Null args become an empty vararg for the remote call.
    val remoteArgs = args ?: arrayOf()
    return method.invoke(invokeTargetRemote, *remoteArgs)
}

/** Upper-cases every argument that is a platform bluetooth address. */
internal fun bluetoothAddressCaseCompat(
    method: Method?,
    args: Array<Any?>?,
): Any? {
    // Returns Pair(100, rewritten args), with non-address arguments passed through unchanged, or
    // invocationChainDefaultResult when args is null; Locale.ROOT keeps the upper-casing
    // independent of the device locale.
    return args?.map { param ->
        if (param is String && param.validatePlatformBluetoothAddress()) {
            param.uppercase(Locale.ROOT)
        } else param
    }?.toTypedArray()?.let {
        Pair(100, it)
    } ?: invocationChainDefaultResult
}

/**
 * Returns null when the host has no model or its platform is not MelmeZa.
 */
internal fun getIdHashForMelmeZa(hostId: String): String? {
    val platform = MultiplatformProcessor.getMultiplatformModelByHostId(hostId)?.platform
    return (platform as? MelmeZa)?.melmeZaDevice?.idhash
}

@WorkerThread
internal fun Context.getRemoteDrariRoVersion(selmeLinVersion: Int, deviceId: String): Int {
    // -1 is returned when selmeLinVersion is below the remote-broadcast threshold, for example
    // 30720, or when the SDK call throws.
    val returnRemoteVersion = -1
    val remoteDrariRoVersionTrack = ConsumeTrack(tag = "getRemotePackageInfoTrack")
    var remoteDrariRoVersion: Int = returnRemoteVersion
    if (selmeLinVersion < SUPPORT_ANDROID_REMOTE_BROADCAST_MIUI_PLUS_VERSION) {
        return returnRemoteVersion
    }
    // The track starts only after the version gate, so the finally block logs only when the remote
    // query was actually attempted.
    try {
        remoteDrariRoVersionTrack.start().startPrint("getRemoteDrariRoVersion deviceId= $deviceId")
        // Asks the remote device for the version of this app's own packageName.
        remoteDrariRoVersion =
            MiuiSynergySdk.getInstance().getRemotePackageInfo(this, packageName, deviceId)
                .versionCode
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("HS:", "[${Thread.currentThread().name}]getRemoteDrariRoVersion $e")
    } finally {
        remoteDrariRoVersionTrack.takeIf {
            it.isRunning
        }?.track("remoteDrariRoVersion= $remoteDrariRoVersion, deviceId= $deviceId")?.stop()
            ?.stopPrint("getRemoteDrariRoVersion end, deviceId= $deviceId")
    }
    return remoteDrariRoVersion
}

fun Context.getVersionCode(packageName: String): Int {
    return kotlin.runCatching {
        // A missing package throws and is mapped to -1 by runCatching, and a null PackageInfo also
        // yields -1.
        applicationContext.packageManager.getPackageInfo(packageName, 0)?.versionCode ?: -1
    }.getOrDefault(-1)
}
