/*
 * Exposes hidden Bluetooth framework calls as extension functions that reach them through
 * reflection, plus a few device and platform checks. Most wrappers look up their Method once, keep
 * it in a file-level nullable variable, make it accessible and invoke it. Any Throwable is logged
 * with the thread name, printed and turned into null or false, so callers never see an exception.
 * The headset and LE Audio getters mirror each other. Connect and disconnect use a per-device call
 * from Android 13 and an adapter-wide call before it.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothLeAudio
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.os.Process
import android.util.Log
import androidx.annotation.RequiresApi
import app.lookup.ModelCatalog
import app.lookup.isInSetIOrJ
import app.lookup.isInSetJ
import app.lookup.lookupName
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reflection caches stay null until the matching wrapper first finds its method. A failed lookup
 * leaves them null, so the next call tries again.
 */
private var getHeadsetActiveDeviceMethod: Method? = null
private var getHeadsetConnectedDevicesMethod: Method? = null
private var getHeadsetConnectionStateMethod: Method? = null
private var getLeAudioActiveDevicesMethod: Method? = null
private var getLeAudioConnectedDevicesMethod: Method? = null
private var getLeAudioConnectionStateMethod: Method? = null
private var connectMethod: Method? = null
private var connectAllEnabledProfilesMethod: Method? = null
private var disconnectMethod: Method? = null
private var disconnectAllEnabledProfilesMethod: Method? = null

/**
 * Returns the headset profile's active device, or null when none is active or the reflective call
 * fails. Null alone does not tell these two cases apart.
 */
@SuppressLint("DiscouragedPrivateApi")
fun BluetoothHeadset._getActiveDevice(): BluetoothDevice? {
    return try {
        // The elvis runs getDeclaredMethod only while the cache is empty, and also stores the
        // result so later calls skip the lookup.
        val m = getHeadsetActiveDeviceMethod ?: BluetoothHeadset::class.java.getDeclaredMethod("getActiveDevice")
            .also { getHeadsetActiveDeviceMethod = it }
        m.also { it.isAccessible = true }.invoke(this) as BluetoothDevice?
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothHeadset._getActiveDevice $t")
        t.printStackTrace()
        null
    }
}

/**
 * Returns null rather than an empty list when the call fails. The unchecked cast relies on the
 * framework returning a list of devices.
 */
fun BluetoothHeadset._getConnectedDevices(): List<BluetoothDevice>? {
    return try {
        val m = getHeadsetConnectedDevicesMethod ?: BluetoothHeadset::class.java.getDeclaredMethod("getConnectedDevices")
            .also { getHeadsetConnectedDevicesMethod = it }
        m.also { it.isAccessible = true }.invoke(this) as List<BluetoothDevice>
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothHeadset._getConnectedDevices $t")
        t.printStackTrace()
        null
    }
}

fun BluetoothHeadset._isConnected(bluetoothDevice: BluetoothDevice): Boolean {
    return try {
        val m = getHeadsetConnectionStateMethod ?: BluetoothHeadset::class.java.getDeclaredMethod("getConnectionState", BluetoothDevice::class.java)
            .also { getHeadsetConnectionStateMethod = it }
        // The raw profile state int is compared with STATE_CONNECTED, so connecting or
        // disconnecting states count as not connected, and so does a failed call.
        m.also { it.isAccessible = true }.invoke(this, bluetoothDevice) as Int == BluetoothProfile.STATE_CONNECTED
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothHeadset._isConnected $t")
        t.printStackTrace()
        false
    }
}

/**
 * LE Audio can report several active devices, and only the first one is kept: [left, right] yields
 * left, and an empty list yields null.
 */
@RequiresApi(Build.VERSION_CODES.S)
@SuppressLint("BlockedPrivateApi")
fun BluetoothLeAudio._getActiveDevice(): BluetoothDevice? {
    return try {
        val m = getLeAudioActiveDevicesMethod ?: BluetoothLeAudio::class.java.getDeclaredMethod("getActiveDevices")
            .also { getLeAudioActiveDevicesMethod = it }
        val devices = m.also { it.isAccessible = true }.invoke(this) as List<BluetoothDevice>
        return if (devices.isNotEmpty()) devices[0] else null
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothLeAudio._getActiveDevice $t")
        t.printStackTrace()
        return null
    }
}

/**
 * Same pattern as the headset version, with its own cache. It needs API 31, as the annotation
 * declares.
 */
@RequiresApi(Build.VERSION_CODES.S)
fun BluetoothLeAudio._getConnectedDevices(): List<BluetoothDevice>? {
    return try {
        val m = getLeAudioConnectedDevicesMethod ?: BluetoothLeAudio::class.java.getDeclaredMethod("getConnectedDevices")
            .also { getLeAudioConnectedDevicesMethod = it }
        m.also { it.isAccessible = true }.invoke(this) as List<BluetoothDevice>
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothLeAudio._getConnectedDevices $t")
        t.printStackTrace()
        null
    }
}

/**
 * Compares the LE Audio connection state with STATE_CONNECTED; any other state or a failure gives
 * false.
 */
@RequiresApi(Build.VERSION_CODES.S)
fun BluetoothLeAudio._isConnected(bluetoothDevice: BluetoothDevice): Boolean {
    return try {
        val m = getLeAudioConnectionStateMethod ?: BluetoothLeAudio::class.java.getDeclaredMethod("getConnectionState",BluetoothDevice::class.java)
            .also { getLeAudioConnectionStateMethod = it }
        m.also { it.isAccessible = true }.invoke(this, bluetoothDevice) as Int == BluetoothProfile.STATE_CONNECTED
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothLeAudio._isConnected $t")
        t.printStackTrace()
        false
    }
}

/**
 * From API 33 this invokes the device's own connect method, where a result of 0 means success.
 * Below API 33 it passes the device to the adapter's connectAllEnabledProfiles and returns that
 * Boolean. Each branch has its own cache.
 */
@SuppressLint("BlockedPrivateApi")
fun BluetoothAdapter.connect(bluetoothDevice: BluetoothDevice): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return try {
            val m = connectMethod ?: BluetoothDevice::class.java.getDeclaredMethod("connect")
                .also { connectMethod = it }
            // Only an int result of exactly 0 counts as success; any other code returns false
            // without logging.
            val result = m.also { it.isAccessible = true }.invoke(bluetoothDevice) as Int
            result == 0
        } catch (t: Throwable) {
            Log.e("HS:", "[${Thread.currentThread().name}]BluetoothDevice.connect $t")
            t.printStackTrace()
            false
        }
    }
    // Reached only below API 33, because the branch above always returns.
    return try {
        val m = connectAllEnabledProfilesMethod
            ?: BluetoothAdapter::class.java.getDeclaredMethod(
                "connectAllEnabledProfiles",
                BluetoothDevice::class.java
            ).also { connectAllEnabledProfilesMethod = it }
        m.also { it.isAccessible = true }.invoke(this, bluetoothDevice) as Boolean
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothAdapter.connect $t")
        t.printStackTrace()
        false
    }
}

/**
 * Uses the same split as connect: the device's disconnect from API 33, where 0 is success,
 * otherwise disconnectAllEnabledProfiles on the adapter.
 */
@SuppressLint("BlockedPrivateApi")
fun BluetoothAdapter.disconnect(bluetoothDevice: BluetoothDevice): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return try {
            val m = disconnectMethod ?: BluetoothDevice::class.java.getDeclaredMethod("disconnect")
                .also { disconnectMethod = it }
            m.also { it.isAccessible = true }.invoke(bluetoothDevice) as Int == 0
        } catch (t: Throwable) {
            Log.e("HS:", "[${Thread.currentThread().name}]BluetoothDevice.disconnect $t")
            t.printStackTrace()
            false
        }
    }
    return try {
        val m = disconnectAllEnabledProfilesMethod
            ?: BluetoothAdapter::class.java.getDeclaredMethod(
                "disconnectAllEnabledProfiles",
                BluetoothDevice::class.java
            ).also { disconnectAllEnabledProfilesMethod = it }
        m.also { it.isAccessible = true }.invoke(this, bluetoothDevice) as Boolean
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothAdapter.disconnect $t")
        t.printStackTrace()
        false
    }
}

/**
 * Uses the user-set alias from API 30 and the plain name before that, and turns a null result into
 * an empty string. The ConsumeTrack calls wrap the read with start and end trace points.
 */
@SuppressLint("MissingPermission")
fun BluetoothDevice.getRealName():String {
    val track = ConsumeTrack("getAliasTrack", false)
    track.start().startPrint("start")
    val realName = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) alias else name) ?: ""
    track.track("realName= $realName").stop().stopPrint("end")
    return realName
}

/**
 * Invokes the static hidden Process.isCoreUid(int) with a null receiver. A missing method or any
 * other failure reads as not a core uid.
 */
private var isCoreUid: Method? = null
fun isCoreUid(uid:Int):Boolean {
    return try {
        val m = isCoreUid
            ?: Process::class.java.getDeclaredMethod("isCoreUid", Int::class.java)
        m.also { it.isAccessible = true }.invoke(null , uid) as Boolean
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]isCoreUid $t")
        t.printStackTrace()
        false
    }
}

/**
 * A device counts as supported when its id from ProfileContext.getDeviceId is a key in
 * ModelCatalog.getAllModels() or passes isInSetIOrJ or isInSetJ. With print set, it first logs the
 * name, id, lookupName result, the address only as a hex hash code, and the device class in hex.
 */
@SuppressLint("MissingPermission")
fun BluetoothDevice.isSupportEarphone(print:Boolean = false): Boolean {
    val model = ProfileContext.getDeviceId(this)
    if (print)
        Log.e("HS:", "[${Thread.currentThread().name}]isSupportEarphone name= ${getRealName()}, deviceId= $model, code= ${lookupName(model)}, address= ${Integer.toHexString(address?.hashCode() ?: 0)}, deviceClass= ${bluetoothClass?.deviceClass?.toString(16)} isAirpodsDevices= ${ProfileContext.isAirpodsDevice(address)}")
    return ModelCatalog.getAllModels().get(model) != null || model.isInSetIOrJ() || model.isInSetJ()
}

private var isTabletFiled: Field? = null
/**
 * Reads the public static IS_TABLET field of miui.os.Build with a null receiver. If the class or
 * field cannot be found, it returns false.
 */
fun isTablet():Boolean {
    return try {
        val f = isTabletFiled
            ?: Class.forName("miui.os.Build").getField("IS_TABLET")
        f.isAccessible = true
        f.getBoolean(null)
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]isTablet $t")
        t.printStackTrace()
        return false
    }
}

private val activeDeviceAllFiled: Field? = null
private var setActiveDeviceMethod: Method? = null
/**
 * Reads the hidden static ACTIVE_DEVICE_ALL constant from BluetoothAdapter on each call. It then
 * passes that constant as the profile argument so the device becomes active for all profiles, and
 * returns the framework's Boolean or false on failure.
 */
fun BluetoothAdapter.setActiveDevice(bluetoothDevice: BluetoothDevice): Boolean {
    return try {
        val activeDeviceAll  = (activeDeviceAllFiled ?: BluetoothAdapter::class.java.getDeclaredField("ACTIVE_DEVICE_ALL")).getInt(null)
        val m = setActiveDeviceMethod ?: BluetoothAdapter::class.java.getDeclaredMethod("setActiveDevice", BluetoothDevice::class.java, Int::class.java)
            .also { setActiveDeviceMethod = it }
        return m.invoke(this, bluetoothDevice, activeDeviceAll) as Boolean
    } catch (t: Throwable) {
        Log.e("HS:", "[${Thread.currentThread().name}]BluetoothAdapter.setActiveDevice $t")
        t.printStackTrace()
        false
    }
}

// Only the length and the first character are checked.
fun String.validatePlatformBluetoothAddress(): Boolean {
    // The sample is 17 characters long. So "AA:BB:CC:DD:EE:FF" passes, and "G0:11:22:33:44:55"
    // fails on its first character.
    return length == "00:11:22:33:44:55".length
            && (get(0) in '0'..'9' || get(0) in 'A'..'F' || get(0) in 'a'..'f')
}
