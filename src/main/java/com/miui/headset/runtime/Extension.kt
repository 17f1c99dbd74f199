/*
 * Shared runtime helpers: reflective reading of a Bundle's backing map, log dumps that mask or
 * hash identifiers, numeric code translations, ANC state mapping, handler dispatch, and conversion
 * of the internal host model to the public API type. The code translations deliver their result
 * through a callback, which is not called for unsupported input.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.core.os.bundleOf

import com.miui.headset.api.HeadsetHost as HeadsetHostExternal
import com.miui.headset.api.HeadsetInfo
import com.miui.headset.api.HeadsetUpdateType

import java.lang.reflect.Method

// Never assigned, so the method is looked up on each call.
private val getBundleMapMethod: Method? = null

internal val invocationChainDefaultResult = Pair(-1, arrayOf<Any>())

/**
 * Calls getItemwiseMap on API 33 and later, and getMap before that; any reflection failure is
 * logged and yields an empty map.
 */
@SuppressLint("SoonBlockedPrivateApi")
internal fun Bundle.getBundleMap(): Map<String, Any?> =
    runCatching {
        (getBundleMapMethod ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseBundle::class.java.getDeclaredMethod("getItemwiseMap")
        } else {
            BaseBundle::class.java.getDeclaredMethod("getMap")
        }).run {
            this.isAccessible = true
            this.invoke(this@getBundleMap) as Map<String, Any?>
        }
    }.onFailure { Log.e("HS:", "[${Thread.currentThread().name}]" + "getBundleMap " + it.toString()) }.getOrElse { it.printStackTrace(); emptyMap() }

/**
 * Produces "[action= A, {k1=v1, k2=v2}]", with "{}" when there are no extras, and no separator
 * after the entry at the last index.
 */
internal fun Intent.getDumpContent() = buildString {
    append("{")
    extras?.getBundleMap()?.let {
        it.entries.forEachIndexed { index, (key, any) ->
            when (key) {
                "notify_extra" -> {
                    val content = (any as? String)?.let { value -> maskMacAddress(value) }
                    append("$key=$content${if (index == it.size - 1) "" else ", "}")
                }

                "address", "android.bluetooth.device.extra.DEVICE", "xiaomiAccountName" -> {
                    // Replaces identifying values with the hex form of their hashCode, so equal
                    // values still match across log lines.
                    val content = any?.let { value -> Integer.toHexString(value.hashCode()) }
                    append("$key=$content${if (index == it.size - 1) "" else ", "}")
                }

                else -> append("$key=$any${if (index == it.size - 1) "" else ", "}")
            }
        }
    }
    append("}")
}.let { "[action= ${this.action}, $it]" }

internal fun HeadsetHostExternal.contentString() = buildString {
    append("HeadsetHostExternal(")
    append("\n==========hostId= ${hostId}, ")
    append("\n==========name= ${name}, ")
    append("\n==========headsetInfo= ${headsetInfo})")
}

/**
 * For example, "address":"12:34:56:78:9A:BC" becomes "address":"xx:xx:xx:xx:9A:BC".
 */
internal fun maskMacAddress(input: String): String =
    input.replace("\"address\":\"([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})\"".toRegex()) {
        it.groupValues[1].split(':').run {
            val mac = "xx:xx:xx:xx:" + this[4] + ":" + this[5]
            "\"address\":\"$mac\""
        }
    }

/**
 * Only 10 and 12 invoke the callback; any other value is just logged.
 */
internal fun Int.convertResult(callback: (Int) -> Unit) {
    when (this) {
        10 -> callback(307)
        12 -> callback(306)
        else -> Log.e("HS:", "[${Thread.currentThread().name}]" + "convertResult not support")
    }
}

/**
 * Maps 401..407 to 2..8 (the value minus 399), and updateTypeConvertResult reverses it: 403
 * becomes 4, and 4 becomes 403.
 */
internal fun Int.resultConvertUpdateType(callback: (Int) -> Unit) {
    when (this) {
        401 -> callback(2)
        402 -> callback(3)
        403 -> callback(4)
        404 -> callback(5)
        405 -> callback(6)
        406 -> callback(7)
        407 -> callback(8)
        else -> Log.e("HS:", "[${Thread.currentThread().name}]" + "resultConvertUpdateType not support")
    }
}

internal fun Int.updateTypeConvertResult(callback: (Int) -> Unit) {
    when (this) {
        2 -> callback(401)
        3 -> callback(402)
        4 -> callback(403)
        5 -> callback(404)
        6 -> callback(405)
        7 -> callback(406)
        8 -> callback(407)
        else -> Log.e("HS:", "[${Thread.currentThread().name}]" + "updateTypeConvertResult not support")
    }
}

/**
 * On the handler's own thread the action runs inline, ahead of any messages already queued; from
 * other threads it is posted.
 */
internal fun Handler.dispatchIfNeeded(action: () -> Unit) {
    val runnable = Runnable { action() }
    if (this.looper.isCurrentThread) {
        runnable.run()
    } else {
        this.post(runnable)
    }
}

internal fun String.getAirpodAncStateToAncState() =
    when (this) {
        "01" -> 0
        "02" -> 1
        "03" -> 2
        else -> -1
    }

/**
 * Unknown states map to "01", so -1 from getAirpodAncStateToAncState comes back as 0.
 */
internal fun Int.getAncStateToAirpodsAncState() =
    when (this) {
        0 -> "01"
        1 -> "02"
        2 -> "03"
        else -> "01"
    }

internal fun HeadsetUpdateType.Companion.getHostLost() = -1
/**
 * For example, powers of -1, -1, -1, 0, 0, 0 give false.
 */
internal fun HeadsetInfo.isSupportControl() = this.powers.size >= 3 && (this.powers[0] >= 0 || this.powers[1] >= 0 || this.powers[2] >= 0)
internal fun HeadsetHost.convert(): HeadsetHostExternal {
    // A host with no multiplatform model gets the name "undefined" and empty options.
    MultiplatformProcessor.getMultiplatformModelByHostId(this.hostId)?.let {
        val options = when (val platform = it.platform) {
            is SelmeLin -> bundleOf("device_type" to platform.javaClass.simpleName)
            is MelmeZa -> {
                val device = platform.melmeZaDevice
                bundleOf(
                    "device_type" to platform.javaClass.simpleName,
                    "id" to device.id,
                    "idhash" to device.idhash,
                    "mac" to device.mac,
                )
            }

            else -> bundleOf()
        }
        return HeadsetHostExternal(this.hostId, this.headsetInfo, it.platform.name, options)
    }
    return HeadsetHostExternal(this.hostId, this.headsetInfo, "undefined", bundleOf())
}
