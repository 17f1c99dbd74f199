/*
 * Runs one reflective call through an ordered list of handlers, each of which returns a result
 * code paired with an argument array. invokeChain calls the handler at the current position and
 * logs the code by name. It then either recurses into the next handler with the arguments that
 * handler returned, or stops and returns the result. The position lives in the instance field
 * index. Every path that ends the chain, including a thrown exception, sets it back to zero so the
 * next call starts at the first handler. Subclasses supply the log tag and provide().
 */
package com.miui.headset.runtime

import android.util.Log
import java.lang.reflect.Method

/**
 * The list order is the call order: handler 0 runs first, and each later handler runs only if
 * every earlier one returned 100.
 */
abstract class InvocationChain<T>(private val invocationHandlers: List<T>) {
    companion object {
        /**
         * Formats a code that has no case in the name tables below, so 999 logs as "?(999)".
         */
        private val UNKNOWN = { i: Int ->
            "?($i)"
        }
    }

    /**
     * Position of the handler the current recursion step calls. It belongs to the instance, not to
     * the call, so it is zero between completed chains, and one chain must end before another
     * starts on the same object.
     */
    private var index = 0

    /**
     * Appears after the thread name in every log line written by invokeChain.
     */
    abstract val tag: String

    abstract fun provide(): T

    /**
     * Invokes [method] on the current handler. A result code of 100 passes the returned
     * arguments on to the next handler; any other code, or the last handler, ends the chain.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun invokeChain(method: Method?, args: Array<out Any?>?): Pair<Int, Array<out Any>> {
        // With no handlers nothing is invoked and method is never dereferenced, so even a null
        // method returns invocationChainDefaultResult here.
        return if (invocationHandlers.isEmpty()) {
            invocationChainDefaultResult
        } else {
            // index is in range here because the list is non-empty and every branch below that
            // moves index past the last element resets it to 0.
            val invocationHandler = invocationHandlers[index]
            // Logged before the call, so shandler is the position of the handler about to run.
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag invokeChain shandler= $index method= ${method?.name}"
            )
            // A null method throws NullPointerException at the !! before the try block is entered,
            // so the catch below does not reset index for it.
            val result = method!!.let {
                try {
                    // A null args array becomes an empty argument list. The cast is unchecked on
                    // the Pair's type arguments, but a returned value that is not a Pair at all
                    // throws ClassCastException here, and the catch treats that like any other
                    // failure.
                    it.invoke(invocationHandler, *(args ?: arrayOf())) as Pair<Int, Array<out Any>>
                } catch (e: Throwable) {
                    // Any failure, including the InvocationTargetException that Method.invoke
                    // wraps around a handler's own exception, resets the chain position before
                    // propagating.
                    index = 0
                    throw e
                }
            }
            // Logged before index is incremented, so ehandler names the handler that just
            // returned; codes without a case print through UNKNOWN.
            Log.i("HS:", "[${Thread.currentThread().name}]$tag invokeChain ehandler= $index result= (${
                when (result.first) {
                    100 -> "Success"
                    -4 -> "Break"
                    -3 -> "Cancel"
                    -2 -> "Blocking"
                    -1 -> "Default"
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
                    230 -> "HeadsetNotSingleWorn"
                    301 -> "TargetHostIsActiveBySameAddress"
                    302 -> "TargetHeadsetNotBonded"
                    303 -> "TargetHostNotActive"
                    304 -> "RomNeedUpgrade"
                    305 -> "BondFailed"
                    306 -> "BondBonded"
                    307 -> "BondNone"
                    308 -> "TargetHeadsetManualBond"
                    310 -> "TvSoundBoxStyleOn"
                    401 -> "ActiveHeadsetChange"
                    402 -> "ActiveHeadsetLost"
                    403 -> "HeadsetPropertyUpdate"
                    404 -> "HeadsetNameChanged"
                    405 -> "HeadsetVolumeChanged"
                    406 -> "HeadsetBatteryChanged"
                    407 -> "HeadsetModeChanged"
                    501 -> "HeadsetBondStateChange"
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
                    20222 -> "RemoteCirculateStartTimeout"
                    20223 -> "RequestCirculateStartTimeout"
                    else -> UNKNOWN(result.first)
                }
            })")

            // The pre-increment advances index and tests it in one step. With three handlers,
            // after handler 2 returns, index becomes 3 and the chain ends with handler 2's result
            // whatever its code. After handler 0 returns 100, index is 1 and the next branch
            // recurses.
            if (++index >= invocationHandlers.size) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag invokeChain ${method.name} final= (${
                    when (result.first) {
                        100 -> "Success"
                        -4 -> "Break"
                        -3 -> "Cancel"
                        -2 -> "Blocking"
                        -1 -> "Default"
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
                        230 -> "HeadsetNotSingleWorn"
                        301 -> "TargetHostIsActiveBySameAddress"
                        302 -> "TargetHeadsetNotBonded"
                        303 -> "TargetHostNotActive"
                        304 -> "RomNeedUpgrade"
                        305 -> "BondFailed"
                        306 -> "BondBonded"
                        307 -> "BondNone"
                        308 -> "TargetHeadsetManualBond"
                        310 -> "TvSoundBoxStyleOn"
                        401 -> "ActiveHeadsetChange"
                        402 -> "ActiveHeadsetLost"
                        403 -> "HeadsetPropertyUpdate"
                        404 -> "HeadsetNameChanged"
                        405 -> "HeadsetVolumeChanged"
                        406 -> "HeadsetBatteryChanged"
                        407 -> "HeadsetModeChanged"
                        501 -> "HeadsetBondStateChange"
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
                        20222 -> "RemoteCirculateStartTimeout"
                        20223 -> "RequestCirculateStartTimeout"
                        else -> UNKNOWN(result.first)
                    }
                })")
                // Reset so the next invokeChain call begins again at handler 0.
                index = 0
                result
            } else if (result.first == 100) {
                // This handler's returned array becomes the next handler's arguments, so a handler
                // can rewrite what later handlers receive; recursion depth is at most the number
                // of handlers.
                invokeChain(method, result.second)
            } else {
                // Any code other than 100 before the last handler stops the chain early. With
                // three handlers, a 201 from handler 1 returns that result and handler 2 never
                // runs.
                Log.i("HS:", "[${Thread.currentThread().name}]$tag invokeChain ${method.name} final= (${
                    when (result.first) {
                        100 -> "Success"
                        -4 -> "Break"
                        -3 -> "Cancel"
                        -2 -> "Blocking"
                        -1 -> "Default"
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
                        230 -> "HeadsetNotSingleWorn"
                        301 -> "TargetHostIsActiveBySameAddress"
                        302 -> "TargetHeadsetNotBonded"
                        303 -> "TargetHostNotActive"
                        304 -> "RomNeedUpgrade"
                        305 -> "BondFailed"
                        306 -> "BondBonded"
                        307 -> "BondNone"
                        308 -> "TargetHeadsetManualBond"
                        310 -> "TvSoundBoxStyleOn"
                        401 -> "ActiveHeadsetChange"
                        402 -> "ActiveHeadsetLost"
                        403 -> "HeadsetPropertyUpdate"
                        404 -> "HeadsetNameChanged"
                        405 -> "HeadsetVolumeChanged"
                        406 -> "HeadsetBatteryChanged"
                        407 -> "HeadsetModeChanged"
                        501 -> "HeadsetBondStateChange"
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
                        20222 -> "RemoteCirculateStartTimeout"
                        20223 -> "RequestCirculateStartTimeout"
                        else -> UNKNOWN(result.first)
                    }
                })")
                // Same reset as in the last-handler branch, here for an early stop.
                index = 0
                result
            }
        }
    }
}
