/*
 * Reassembles one incoming block from fragments into a buffer sized up front. The future completes
 * with the whole array once the byte count matches, and fails on a bad fragment or when the
 * timeout timer fires. receive is synchronized, so fragments from different threads update data
 * and received one at a time. setDone and setFailed are overridden only to log the time elapsed
 * since construction.
 */
package com.xiaomi.idm.task

import com.xiaomi.idm.constant.ResponseCode
import com.xiaomi.idm.util.LogUtil
import com.xiaomi.idm.util.ResettableTimerTask

class RecvBlockTask(private val hostId: String, private val blockId: Int, len: Int) :
    CallFuture<ByteArray>() {
    companion object {
        private const val TAG = "RecvBlockTask"
    }

    private val initTime = System.currentTimeMillis()

    private val data = ByteArray(len)
    private var received = 0
    private val timeoutTimer = ResettableTimerTask {
        LogUtil.e(
            TAG,
            "time out: hostId=$hostId blockId=$blockId data.len=${data.size} received=$received"
        )
        setFailed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_TIMEOUT.createException())
    }

    override fun setDone(response: ByteArray?): CallFuture<ByteArray> {
        recordTimeConsumed()
        return super.setDone(response)
    }

    private fun recordTimeConsumed() {
        LogUtil.v(TAG, "recordTimeConsumed: hostId=$hostId blockId=$blockId timeConsumed=${System.currentTimeMillis() - initTime}")
    }

    @Synchronized
    fun receive(offset: Int, len: Int, fragment: ByteArray) {
        //fragment 校验
        if (fragment.size != len) {
            LogUtil.e(
                TAG,
                "receive: blockId[$blockId] fragment len validate failed,offset=$offset len=$len real=${fragment.size}"
            )
            setFailed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_PARAM_ILLEGAL.createException())
            return
        }

        //fragment 位置校验
        if (offset < 0 || offset > data.size - len) {
            LogUtil.e(
                TAG,
                "receive: blockId[$blockId] fragment range out of bounds,offset=$offset len=$len total=${data.size}"
            )
            setFailed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_PARAM_ILLEGAL.createException())
            return
        }

        //检查已经收到的长度是否超标
        if (received > data.size - len) {
            LogUtil.e(
                TAG,
                "receive:[$blockId] received=$received is over total len=${data.size}"
            )
            setFailed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_PARAM_ILLEGAL.createException())
            return
        }
        fragment.copyInto(
            destination = data, destinationOffset = offset, startIndex = 0, endIndex = len
        )
        received += len
        if (received == data.size) {
            setDone(data)
            timeoutTimer.cancel()
            return
        }
        if (received > data.size) {
            LogUtil.e(
                TAG,
                "receive:[$blockId] received=$received is over total len=${data.size}"
            )
            setFailed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_PARAM_ILLEGAL.createException())
        }
        // This is reached after each accepted fragment that does not finish the block.
        timeoutTimer.reschedule()
    }


    override fun setFailed(e: Throwable?): CallFuture<ByteArray> {
        recordTimeConsumed()
        return super.setFailed(e)
    }
}
