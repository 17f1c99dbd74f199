/*
 * Routes FusionCenter messages from a MessageTransport onto a HandlerThread. Register subscribes
 * an internal matcher, which offers each message to accepts; an accepted message is posted with
 * what 1000, so handleCenter runs on the thread's looper. Any other message sent to the handler
 * goes to dispatchMessage, and exceptions from either are logged rather than thrown.
 */
package com.miui.circulate.wear.agent.protocol

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.transport.FusionCenterMatcher
import com.miui.circulate.wear.agent.transport.MessageTransport
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter

/**
 * 消息派发器
 *
 * 使用的方法大致是注册收到消息时会先到 [DispatchCallback] 查看能否处理协议，在发往 [handleCenter] 进行进一步处理
 */
abstract class MessageDispatcher(
    private val context: Context,
    protected val thread: HandlerThread,
    private val publisher: MessageTransport
) {
    protected abstract fun dispatchMessage(msg: Message)
    abstract fun accepts(center: FusionCenter): Boolean
    abstract fun handleCenter(center: FusionCenter)


    // 具体收到消息之后的回调
    private val callback = DispatchCallback()
    /**
     * Lazy, so the thread's looper is first needed only when a message is posted.
     */
    protected val handler by lazy { Handler(thread.looper, callback) }

    /**
     * 消息派发的回调方法
     *
     * handleMessage [Handler.Callback.handleMessage] 进行具体处理耗时操作，捕捉异常并打印日志
     *
     * matches [FusionCenterMatcher.matches] 进行是否能通过 [MessageDispatcher.accepts] 处理消息，
     * 不能则跳过，否则即进入 [MessageDispatcher] 进一步处理
     */
    private inner class DispatchCallback : Handler.Callback, FusionCenterMatcher {
        override fun handleMessage(msg: Message): Boolean {
            runCatching {
                if (msg.what == 1000) {
                    handleCenter(msg.obj as FusionCenter)
                } else {
                    dispatchMessage(msg)
                }
            }.onFailure {
                CirculateLog.logWarning("WearAgent", "handleMessage, " + Log.getStackTraceString(it))
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false
        }

        override fun matches(data: FusionCenter): Boolean {
            if (accepts(data)) {
                // The accepted message is handed off to the handler thread, so matches returns
                // without running handleCenter on the caller's thread.
                handler.obtainMessage(1000, data).sendToTarget()
                return true
            }
            return false
        }

    }

    open fun register() {
        publisher.subscribe(callback)
    }

    open fun unregister() {
        publisher.unsubscribe(callback)
    }


}
