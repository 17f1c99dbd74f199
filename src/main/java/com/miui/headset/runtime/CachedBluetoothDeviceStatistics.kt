/*
 * Keeps a cache of bond-state codes keyed by a (hostId, address) pair and lets callers read it
 * with a fallback lookup. cacheBondState and getBondState are the only writers, and both keep only
 * the codes 306 and 307; any other code is logged and dropped. getBondState answers from the cache
 * when it can. Otherwise it runs the caller's lookup, stores the result if it is one of those two
 * codes, and returns -1 for anything else. clear and clearBondStateByHostId remove entries, so the
 * next read goes back to the lookup. Every access locks the map, so the class can be called from
 * several threads.
 */
package com.miui.headset.runtime

import android.util.Log
import dagger.hilt.android.scopes.ServiceScoped
import javax.inject.Inject

/**
 * With Hilt's ServiceScoped, one instance exists per service component, so every class injected
 * within the same service shares this cache.
 */
@ServiceScoped
class CachedBluetoothDeviceStatistics @Inject constructor() {

    /**
     * Runtime simple class name, printed after the thread name at the start of every log line.
     */
    private val tag = this::class.java.simpleName

    /**
     * Key is (hostId, address), so the same address under two hosts gives two separate entries.
     * Values are only ever 306 or 307, because both writers filter everything else. The map itself
     * is not synchronized; every reader and writer locks on this object.
     */
    private val bluetoothDeviceBondStateMap = mutableMapOf<Pair<String, String>, Int>()

    /**
     * Writes or overwrites the entry for the pair. Repeating a call with the same code just
     * rewrites the same value. For example, cacheBondState("h1", "A", 305) logs "BondFailed" and
     * leaves the map untouched, while cacheBondState("h1", "A", 306) stores 306.
     */
    fun cacheBondState(hostId: String, address: String, bondState: Int) {
        // The lock stops a write from interleaving with getBondState's read-then-store sequence or
        // with the clearing methods.
        synchronized(bluetoothDeviceBondStateMap) {
            // Only BondBonded (306) and BondNone (307) are cached.
            val ignore = when (bondState) {
                306,
                307
                -> false

                else -> true
            }
            // An ignored code does not remove or change an existing entry. A pair already cached
            // as 306 stays 306 even after a later 305 arrives.
            if (ignore) {
                // The line has this layout: "[thread]tag cacheBondState ignore bondState= label,
                // hostId= ..., address= hex".
                Log.e("HS:", buildString {
                    append("[${Thread.currentThread().name}]$tag ")
                    append("cacheBondState ignore bondState= ")
                    // Turns the code into its label for the log. A code with no branch prints as
                    // "?(n)", so 999 gives "?(999)".
                    append(
                        when (bondState) {
                            -4 -> "Break"
                            -3 -> "Cancel"
                            -2 -> "Blocking"
                            -1 -> "Default"
                            100 -> "Success"
                            230 -> "HeadsetNotSingleWorn"
                            310 -> "TvSoundBoxStyleOn"
                            501 -> "HeadsetBondStateChange"
                            20222 -> "RemoteCirculateStartTimeout"
                            20223 -> "RequestCirculateStartTimeout"
                            201 -> "Failed"
                            202 -> "Timeout"
                            203 -> "BluetoothUnEnable"
                            204 -> "NeedUpgrade"
                            205 -> "OpNotSupport"
                            206 -> "TargetNotMatch"
                            207 -> "HeadsetNotSupportAncMode"
                            208 -> "ValidAncMode"
                            209 -> "HeadsetNotWorn"
                            210 -> "HeadsetLeftWorn"
                            211 -> "HeadsetRightWorn"
                            212 -> "HeadsetWornError"
                            213 -> "IpcRemoteException"
                            214 -> "RpcRemoteException"
                            215 -> "HostNotBound"
                            216 -> "AcquiredByOtherHost"
                            217 -> "RemoteHostBluetoothUnEnable"
                            218 -> "LocalXiaomiAccountBlank"
                            219 -> "RemoteXiaomiAccountBlank"
                            220 -> "XiaomiAccountNotMatch"
                            221 -> "RemoteNeedUpgrade"
                            222 -> "DgNotSupport"
                            301 -> "TargetHostIsActiveBySameAddress"
                            302 -> "TargetHeadsetNotBonded"
                            303 -> "TargetHostNotActive"
                            304 -> "RomNeedUpgrade"
                            305 -> "BondFailed"
                            306 -> "BondBonded"
                            307 -> "BondNone"
                            308 -> "TargetHeadsetManualBond"
                            401 -> "ActiveHeadsetChange"
                            402 -> "ActiveHeadsetLost"
                            403 -> "HeadsetPropertyUpdate"
                            404 -> "HeadsetNameChanged"
                            405 -> "HeadsetVolumeChanged"
                            406 -> "HeadsetBatteryChanged"
                            407 -> "HeadsetModeChanged"
                            2010 -> "SetActiveFailed"
                            2011 -> "ActiveChangedFailed"
                            2012 -> "UnInitFailed"
                            2013 -> "ConnectFailed"
                            2014 -> "DisconnectFailed"
                            20201 -> "ProfileConnectTimeout"
                            20202 -> "RemoteConnectTimeout"
                            20203 -> "RequestConnectTimeout"
                            20211 -> "ProfileDisconnectTimeout"
                            20212 -> "RemoteDisconnectTimeout"
                            20213 -> "RequestDisconnectTimeout"
                            else -> "?($bondState)"
                        }
                    )
                    append(", hostId= ")
                    append(hostId)
                    append(", address= ")
                    // Only the hex of String.hashCode is logged, not the address itself. Equal
                    // addresses always give the same token, so log lines can still be matched up.
                    append(Integer.toHexString(address.hashCode()))
                })
                return
            } else {
                // Pair is a data class with value equality, so a new Pair built from equal strings
                // finds this same entry later.
                val key = Pair(hostId, address)
                bluetoothDeviceBondStateMap[key] = bondState
                Log.e("HS:", buildString {
                    append("[${Thread.currentThread().name}]$tag ")
                    append("cacheBondState success bondState= ")
                    append(
                        when (bondState) {
                            -4 -> "Break"
                            -3 -> "Cancel"
                            -2 -> "Blocking"
                            -1 -> "Default"
                            100 -> "Success"
                            230 -> "HeadsetNotSingleWorn"
                            310 -> "TvSoundBoxStyleOn"
                            501 -> "HeadsetBondStateChange"
                            20222 -> "RemoteCirculateStartTimeout"
                            20223 -> "RequestCirculateStartTimeout"
                            201 -> "Failed"
                            202 -> "Timeout"
                            203 -> "BluetoothUnEnable"
                            204 -> "NeedUpgrade"
                            205 -> "OpNotSupport"
                            206 -> "TargetNotMatch"
                            207 -> "HeadsetNotSupportAncMode"
                            208 -> "ValidAncMode"
                            209 -> "HeadsetNotWorn"
                            210 -> "HeadsetLeftWorn"
                            211 -> "HeadsetRightWorn"
                            212 -> "HeadsetWornError"
                            213 -> "IpcRemoteException"
                            214 -> "RpcRemoteException"
                            215 -> "HostNotBound"
                            216 -> "AcquiredByOtherHost"
                            217 -> "RemoteHostBluetoothUnEnable"
                            218 -> "LocalXiaomiAccountBlank"
                            219 -> "RemoteXiaomiAccountBlank"
                            220 -> "XiaomiAccountNotMatch"
                            221 -> "RemoteNeedUpgrade"
                            222 -> "DgNotSupport"
                            301 -> "TargetHostIsActiveBySameAddress"
                            302 -> "TargetHeadsetNotBonded"
                            303 -> "TargetHostNotActive"
                            304 -> "RomNeedUpgrade"
                            305 -> "BondFailed"
                            306 -> "BondBonded"
                            307 -> "BondNone"
                            308 -> "TargetHeadsetManualBond"
                            401 -> "ActiveHeadsetChange"
                            402 -> "ActiveHeadsetLost"
                            403 -> "HeadsetPropertyUpdate"
                            404 -> "HeadsetNameChanged"
                            405 -> "HeadsetVolumeChanged"
                            406 -> "HeadsetBatteryChanged"
                            407 -> "HeadsetModeChanged"
                            2010 -> "SetActiveFailed"
                            2011 -> "ActiveChangedFailed"
                            2012 -> "UnInitFailed"
                            2013 -> "ConnectFailed"
                            2014 -> "DisconnectFailed"
                            20201 -> "ProfileConnectTimeout"
                            20202 -> "RemoteConnectTimeout"
                            20203 -> "RequestConnectTimeout"
                            20211 -> "ProfileDisconnectTimeout"
                            20212 -> "RemoteDisconnectTimeout"
                            20213 -> "RequestDisconnectTimeout"
                            else -> "?($bondState)"
                        }
                    )
                    append(", hostId= ")
                    append(hostId)
                    append(", address= ")
                    append(Integer.toHexString(address.hashCode()))
                })
            }
        }
    }

    /**
     * Drops every entry for every host. After this, each getBondState call goes back to its
     * requireIfNeed lookup.
     */
    fun clear() {
        synchronized(bluetoothDeviceBondStateMap) {
            bluetoothDeviceBondStateMap.clear()
        }
    }

    fun clearBondStateByHostId(hostId: String) {
        synchronized(bluetoothDeviceBondStateMap) {
            // Calling removeIf on the keys view removes the matching entries from the map itself.
            // For example, with entries (h1,A), (h1,B) and (h2,A), clearing "h1" leaves only
            // (h2,A).
            bluetoothDeviceBondStateMap.keys.removeIf { it.first == hostId }
        }
    }

    /**
     * Returns a cached code when one exists. Otherwise it returns the result of requireIfNeed if
     * that is 306 or 307, and -1 in every other case. A caller therefore cannot tell "nothing
     * known" apart from "lookup gave some other code".
     */
    fun getBondState(
        hostId: String,
        address: String,
        requireIfNeed: (hostId: String, address: String) -> Int,
    ): Int {
        synchronized(bluetoothDeviceBondStateMap) {
            val key = Pair(hostId, address)
            // A missing key becomes -1. Since only 306 or 307 are ever stored, this check is in
            // effect a plain cache-miss test.
            val cachedBondState = bluetoothDeviceBondStateMap[key] ?: -1
            if (cachedBondState != -1) return cachedBondState

            // The lookup runs while the lock is held. A slow lookup therefore blocks every other
            // caller of this class. Calls back into this class from the same thread still work,
            // because synchronized is reentrant. A lookup that waits on another thread that is
            // itself calling this class will never finish.
            val requiredBondState = requireIfNeed(hostId, address)
            // For example, if the lookup returns 302, the code is logged as
            // "TargetHeadsetNotBonded", -1 is returned and nothing is cached, so the next call
            // runs the lookup again. If it returns 307, the code is stored and returned, and later
            // calls skip the lookup.
            return if (requiredBondState != 306 && requiredBondState != 307) {
                Log.e("HS:", buildString {
                    append("[${Thread.currentThread().name}]$tag ")
                    append("getBondState ignore requiredBondState= ")
                    append(
                        when (requiredBondState) {
                            -4 -> "Break"
                            -3 -> "Cancel"
                            -2 -> "Blocking"
                            -1 -> "Default"
                            100 -> "Success"
                            230 -> "HeadsetNotSingleWorn"
                            310 -> "TvSoundBoxStyleOn"
                            501 -> "HeadsetBondStateChange"
                            20222 -> "RemoteCirculateStartTimeout"
                            20223 -> "RequestCirculateStartTimeout"
                            201 -> "Failed"
                            202 -> "Timeout"
                            203 -> "BluetoothUnEnable"
                            204 -> "NeedUpgrade"
                            205 -> "OpNotSupport"
                            206 -> "TargetNotMatch"
                            207 -> "HeadsetNotSupportAncMode"
                            208 -> "ValidAncMode"
                            209 -> "HeadsetNotWorn"
                            210 -> "HeadsetLeftWorn"
                            211 -> "HeadsetRightWorn"
                            212 -> "HeadsetWornError"
                            213 -> "IpcRemoteException"
                            214 -> "RpcRemoteException"
                            215 -> "HostNotBound"
                            216 -> "AcquiredByOtherHost"
                            217 -> "RemoteHostBluetoothUnEnable"
                            218 -> "LocalXiaomiAccountBlank"
                            219 -> "RemoteXiaomiAccountBlank"
                            220 -> "XiaomiAccountNotMatch"
                            221 -> "RemoteNeedUpgrade"
                            222 -> "DgNotSupport"
                            301 -> "TargetHostIsActiveBySameAddress"
                            302 -> "TargetHeadsetNotBonded"
                            303 -> "TargetHostNotActive"
                            304 -> "RomNeedUpgrade"
                            305 -> "BondFailed"
                            306 -> "BondBonded"
                            307 -> "BondNone"
                            308 -> "TargetHeadsetManualBond"
                            401 -> "ActiveHeadsetChange"
                            402 -> "ActiveHeadsetLost"
                            403 -> "HeadsetPropertyUpdate"
                            404 -> "HeadsetNameChanged"
                            405 -> "HeadsetVolumeChanged"
                            406 -> "HeadsetBatteryChanged"
                            407 -> "HeadsetModeChanged"
                            2010 -> "SetActiveFailed"
                            2011 -> "ActiveChangedFailed"
                            2012 -> "UnInitFailed"
                            2013 -> "ConnectFailed"
                            2014 -> "DisconnectFailed"
                            20201 -> "ProfileConnectTimeout"
                            20202 -> "RemoteConnectTimeout"
                            20203 -> "RequestConnectTimeout"
                            20211 -> "ProfileDisconnectTimeout"
                            20212 -> "RemoteDisconnectTimeout"
                            20213 -> "RequestDisconnectTimeout"
                            else -> "?($requiredBondState)"
                        }
                    )
                    append(", hostId= ")
                    append(hostId)
                    append(", address= ")
                    append(Integer.toHexString(address.hashCode()))
                })
                // Not a bonded/none state: not cached, reported as -1.
                -1
            } else {
                // From here on this pair is answered from the map. That lasts until clear or
                // clearBondStateByHostId removes it, or until cacheBondState overwrites it with
                // the other accepted code.
                bluetoothDeviceBondStateMap[key] = requiredBondState
                requiredBondState
            }
        }
    }
}
