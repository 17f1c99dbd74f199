/*
 * Sends one block as fixed-size fragments with a bounded number in flight, and completes its own
 * future when the acknowledged bytes reach the block size. start calls tryArrangeNextTask, which
 * hands each fragment to the dispatcher and stores a per-fragment future in taskMap, keyed by
 * offset. setDoneSubTask and setFailedSubTask resolve those futures by key. Fragment size,
 * parallelism and timeout are read from the Connection, and blockId comes from a counter shared by
 * all instances.
 */
package com.xiaomi.idm.task

import com.xiaomi.idm.compat.proto.IPCParam
import com.xiaomi.idm.constant.ResponseCode
import com.xiaomi.idm.exception.IDMException
import com.xiaomi.idm.internal.Connection
import com.xiaomi.idm.util.LogUtil

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import net.jodah.expiringmap.ExpirationPolicy
import net.jodah.expiringmap.ExpiringMap

class SendBlockTask(
    val data: ByteArray,
    private val connection: Connection,
    private val dispatcher: (SendBlockTask, ByteArray, String, IPCParam.BlockFragment) -> Unit
) : CallFuture<ByteArray>() {
    companion object {
        private const val TAG = "BlockTask"
        private val BLOCK_ID = AtomicInteger(1000)
    }

    private val maxParallelTaskNumber
        get() = connection.sendBlockMaxParallelTaskNumber
    private val sizePerPacket
        get() = connection.sendBlockSizePerPacket
    private var offset = 0
    val blockId = BLOCK_ID.incrementAndGet()
    private val timeout
        get() = connection.sendBlockTimeout
    private val initTime = System.currentTimeMillis()
    @Volatile
    private var started = false
    @Volatile
    private var complete = false
    private var sentPackets = AtomicInteger()
    /**
     * Each sub-task future expires a fixed time after insertion, using the timeout read when this
     * task is constructed, and is then failed with a timeout code. Its failure callback in turn
     * fails the whole block.
     */
    private val taskMap: ExpiringMap<String, CallFuture<Boolean>> =
        ExpiringMap.builder().expiration(timeout, TimeUnit.MILLISECONDS).expirationPolicy(ExpirationPolicy.CREATED).expirationListener<String, CallFuture<Boolean>> { _, value ->
            value.setFailed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_TIMEOUT.createException())
        }.build()

    override fun setDone(response: ByteArray): CallFuture<ByteArray> {
        if (!complete) {
            LogUtil.v(
                TAG,
                "sendBlock success:\tblockId=$blockId \tdata(size)=${sizePerPacket}\tsent=$sentPackets\ttotal=${data.size} message=e.message"
            )
            recordTimeConsumed()
        }
        complete = true
        return super.setDone(response)
    }

    private fun recordTimeConsumed() {
        LogUtil.v(TAG, "recordTimeConsumed: blockId=$blockId timeConsumed=${System.currentTimeMillis() - initTime}")
    }

    fun setDoneSubTask(taskId: String) {
        taskMap.remove(taskId)?.setDone(true) ?: LogUtil.w(TAG, "setDone: could not find the task=$taskId in block=$blockId")
        // sentPackets holds acknowledged bytes, which the sub-task callback adds. Equality with
        // data.size therefore means every fragment has been confirmed.
        if (sentPackets.get() == data.size) {
            setDone(data)
            return
        }
        if (complete) return
        // Removing a sub-task frees a slot in taskMap, which lets another fragment be dispatched.
        tryArrangeNextTask()
    }

    override fun setFailed(e: Throwable): CallFuture<ByteArray> {
        if(!complete) {
            LogUtil.v(
                TAG,
                "sendBlock failed:\tblockId=$blockId \tdata(size)=${sizePerPacket}\tsent=$sentPackets\ttotal=${data.size} message=${e.message}"
            )
            recordTimeConsumed()
        }
        complete = true
        return super.setFailed(e)
    }

    fun setFailedSubTask(taskId: String, e: IDMException) {
        taskMap.remove(taskId)?.setFailed(e) ?: LogUtil.w(TAG, "setFailed: could not find the task=$taskId in block=$blockId")
    }

    fun start() {
        if (started) return
        started = true
        LogUtil.v(TAG, "run: \tblockId=$blockId\tdata(len)=${data.size}"
        )
        tryArrangeNextTask()
    }

    @Synchronized
    fun tryArrangeNextTask() {
        if (taskMap.size >= maxParallelTaskNumber) {
            return
        }
        // The offset > 0 guard lets an empty block send one zero-length fragment at offset 0.
        // offset then becomes sizePerPacket, and the next call stops.
        if (offset >= data.size && offset > 0) {
            return
        }
        val len = sizePerPacket.coerceAtMost(data.size - offset)
        val fragment = data.copyOfRange(offset, offset + len)
        val callFuture = CallFuture<Boolean>()
        callFuture.setCallBack(object : CallFuture.Callback<Boolean> {
            override fun onResponse(future: CallFuture<Boolean>, response: Boolean) {
                sentPackets.addAndGet(len)
            }

            override fun onFailed(future: CallFuture<Boolean>, e: Throwable) {
                setFailed(e)
            }

        })
        // the fragment offset doubles as the sub-task id
        val taskId = offset.toString()
        taskMap[taskId] = callFuture
        val fragmentInfo = IPCParam.BlockFragment.newBuilder().apply {
            blockId = this@SendBlockTask.blockId
            blockSize = this@SendBlockTask.data.size
            fragmentOffset = offset
            fragmentSize = len
        }.build()

        dispatcher(this, fragment, taskId, fragmentInfo)
        offset += sizePerPacket
        // This recurses until the in-flight limit is hit or the data runs out. With 20000 bytes,
        // 8000 per packet and a limit of 20, fragments go out at offsets 0, 8000 and 16000 (4000
        // bytes), then offset 24000 ends it.
        tryArrangeNextTask()
    }

}
