/*
 * Routes numbered events and fusion-center actions to protocol objects registered under their
 * protocolId. onEvent posts a message with what set to 1 onto the inherited handler, and
 * dispatchMessage runs the matching SuspendableProtocol. handleCenter runs the matching
 * WearCommand directly. Both block the calling thread with runBlocking while the work runs on a
 * dispatcher bound to a private handler thread, with a ten-second limit. register must come before
 * any dispatch, and unregister cancels the shared job and quits the thread.
 */
package com.miui.circulate.wear.agent.protocol

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import app.util.toDebugString
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.transport.MessageTransport
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Routes incoming messages and fusion-center actions to the registered commands.
 */
class WearProtocolHandler(
    ctx: Context,
    thread: HandlerThread,
    publisher: MessageTransport
) : MessageDispatcher(ctx, thread, publisher), ProtocolListener {

    private val tag = "WearAgent"

    /**
     * When a command runs longer than this, withTimeout throws, and the surrounding catch only
     * logs the failure.
     */
    private val timeoutMs = 10_000L

    /**
     * Registering a second object with the same protocolId replaces the first.
     */
    private val commands = HashMap<Int, ServiceProtocol>()

    private val handlerThread = HandlerThread("wearN")
    private val job = Job()
    /**
     * The scope is built lazily, so the looper is read only after register has started
     * handlerThread.
     */
    private val scope by lazy {
        CoroutineName("CmdInvoke")
            .plus(Handler(handlerThread.looper).asCoroutineDispatcher())
            .plus(job)
            .plus(CoroutineErrorHandler())
    }

    /**
     * Built from scope, so it shares job and is also cancelled when job is cancelled.
     */
    lateinit var asyncScope: CoroutineScope

    /**
     * The command id goes in arg1 to select the registered entry, and params travels in obj.
     */
    override fun onEvent(command: Int, params: Any) {
        val msg = handler.obtainMessage()
        msg.what = 1
        msg.arg1 = command
        msg.obj = params
        msg.sendToTarget()
    }

    /**
     * Only logs exceptions that reach the coroutine context uncaught, so they are not rethrown.
     */
    private inner class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CirculateLog.logWarning(tag, "catch coroutine error: ${Log.getStackTraceString(exception)}")
        }
    }

    /**
     * An action is accepted whenever its id is registered, regardless of the command's type.
     */
    override fun accepts(data: FusionCenter): Boolean {
        return commands.containsKey(data.action)
    }

    override fun dispatchMessage(msg: Message) {
        // Messages with any other what value are ignored.
        if (msg.what == 1) {
            // Blocks the dispatcher thread until the command finished or timed out
            runBlocking(scope) {
                CirculateLog.logDebug(tag, ">>start handle msg(${msg.arg1})")
                try {
                    withTimeout(timeoutMs) {
                        commands[msg.arg1]?.let { cmd ->
                            if (cmd is SuspendableProtocol) {
                                cmd.handle(msg.obj)
                            }
                        }
                    }
                } catch (tr: Throwable) {
                    CirculateLog.logVerbose(tag, "invoke action(${msg.arg1}) fail ${Log.getStackTraceString(tr)}")
                }
                CirculateLog.logDebug(tag, "<<finish handle msg(${msg.arg1})")
            }
        }
    }
    override fun handleCenter(data: FusionCenter) {
        runBlocking(scope) {
            val action = data.toDebugString()
            CirculateLog.logDebug(tag, ">>start handle action($action)")
            try {
                withTimeout(timeoutMs) {
                    commands[data.action]?.let { cmd ->
                        if (cmd is WearCommand) {
                            cmd.handleAction(data)
                        }
                    }
                }
            } catch (tr: Throwable) {
                CirculateLog.logVerbose(tag, "invoke [$action] fail ${Log.getStackTraceString(tr)}")
            }
            CirculateLog.logDebug(tag, "<<finish handle action($action)")
        }
    }

    override fun register() {
        super.register()
        handlerThread.start()
        // Creating asyncScope forces the lazy scope, which needs the thread started on the
        // previous line.
        asyncScope = CoroutineScope(scope.plus(CoroutineName("Async")))
    }

    override fun unregister() {
        super.unregister()
        // Calling this before register throws, because asyncScope is still uninitialized.
        asyncScope.cancel()
        job.cancel()
        handlerThread.quitSafely()
    }

    fun registerCommand(cmd: ServiceProtocol) {
        commands[cmd.protocolId] = cmd
    }
}
