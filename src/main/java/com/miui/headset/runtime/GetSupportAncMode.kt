/*
 * Queries which ANC modes a headset supports and replies to the controller with the result. The
 * steps are the same as for the other request handlers: log the request, query impl.queryImpl,
 * pause for about 5 ms, log the result and reply with the same requestId and caller.
 */
package com.miui.headset.runtime

import android.util.Log
import androidx.core.os.bundleOf
import com.miui.headset.api.IHeadsetClientController
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

internal fun runGetSupportAncMode(
    controller: IHeadsetClientController,
    impl: HeadsetLocalServiceImpl,
    targetAddress: String?,
    deviceId: String,
    requestId: Long,
    caller: String
) {
    // Only the hex hash of the address is logged. A null address hashes to 0 and is logged as "0".
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====getSupportAncMode>>>>> requestId= $requestId, caller= $caller, targetAddress= ${Integer.toHexString(
            targetAddress.hashCode()
        )}, deviceId= $deviceId"
    )
    val supportAncMode: Int = impl.queryImpl.getSupportAncMode(targetAddress, deviceId)
    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5))
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====getSupportAncMode<<<<< requestId= $requestId, supportAncMode= ${
            supportAncMode.toString(
                2
            )
        }"
    )

    // The reply carries the raw Int, not its binary text, under the key "support_anc_mode".
    controller.onReplySupportAncMode(
        requestId, caller, bundleOf("support_anc_mode" to supportAncMode)
    )
}
