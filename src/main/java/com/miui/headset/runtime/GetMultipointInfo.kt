/*
 * Looks up the multipoint info for a host, logs the request and the result around that lookup, and
 * then replies to the controller under the same requestId and caller. All of this runs on the
 * calling thread, which pauses for about 5 ms before replying.
 */
package com.miui.headset.runtime

import android.util.Log
import androidx.core.os.bundleOf
import com.miui.headset.api.IHeadsetClientController
import com.miui.headset.api.MultipointInfo
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

internal fun runGetMultipointInfo(
    controller: IHeadsetClientController,
    impl: HeadsetLocalServiceImpl,
    hostId: String,
    requestId: Long,
    caller: String
) {
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====getMultipointInfo>>>>> requestId= $requestId, caller= $caller, hostId= $hostId"
    )
    // A null result is not treated as an error here; it is still logged and sent.
    val multipointInfo: MultipointInfo? = impl.queryImpl.getMultipointInfo(hostId)
    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5))
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====getMultipointInfo<<<<< requestId= $requestId, $multipointInfo "
    )
    // The result goes into the bundle under the key "multipointInfo", and a null result is stored
    // under that key too.
    controller.onReplyMultipointInfo(requestId, caller, bundleOf("multipointInfo" to multipointInfo))
}
