/*
 * Asks whether a target headset is an MMA headset and replies to the controller with the Boolean
 * result. Like the other query handlers, it logs entry and exit on the calling thread and pauses
 * for about 5 ms before replying.
 */
package com.miui.headset.runtime

import android.util.Log
import androidx.core.os.bundleOf
import com.miui.headset.api.IHeadsetClientController
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

internal fun runIsMmaHeadset(
    controller: IHeadsetClientController,
    impl: HeadsetLocalServiceImpl,
    targetAddress: String?,
    targetHostId: String,
    requestId: Long,
    caller: String
) {
    // The address is masked as the hex of its hashCode. A null address becomes "0".
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====isMmaHeadset>>>>> requestId= $requestId, caller= $caller, targetAddress= ${Integer.toHexString(
            targetAddress.hashCode()
        )}, targetHostId= $targetHostId"
    )
    val isMmaHeadset: Boolean = impl.queryImpl.isMmaHeadset(targetAddress, targetHostId)
    // The parkNanos call can return early if the thread is unparked or interrupted, so 5 ms is
    // only an upper bound on the pause.
    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5L))
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====isMmaHeadset<<<<< requestId= $requestId, isMmaHeadset= $isMmaHeadset "
    )
    // The Boolean is put in the bundle under the key "is_mma_headset".
    controller.onReplyIsMmaHeadset(requestId, caller, bundleOf("is_mma_headset" to isMmaHeadset))
}
