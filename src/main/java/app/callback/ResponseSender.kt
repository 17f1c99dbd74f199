/*
 * Implements MessageCallback by moving each send onto its own HandlerThread, so callers never
 * block on the CommandSender. onMessage broadcasts a payload through sendAllData, and response
 * sends one to a single device through sendPacket. Both post to the same looper, so sends run one
 * at a time in the order they were posted.
 */
package app.callback

import android.os.Handler
import android.os.HandlerThread
import com.miui.circulate.milerio.sc.CommandSender

class ResponseSender(private val commandSender: CommandSender) : MessageCallback {
    private val thread = HandlerThread("ResponseSender_HandlerThread").apply {
        start()
    }
    private val handler = Handler(thread.looper)

    /**
     * quitSafely lets sends that are already queued finish before the looper stops.
     */
    override fun onStart() {
        thread.quitSafely()
    }

    override fun onMessage(data: ByteArray) {
        handler.post {
            commandSender.sendAllData(data)
        }
    }

    override fun response(deviceId: String, data: ByteArray) {
        handler.post {
            commandSender.sendPacket(deviceId, data)
        }
    }
}
