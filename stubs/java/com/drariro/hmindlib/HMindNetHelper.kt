// Stand-in for the HyperMind cloud client (the cloud can't be had here): every request ends as one
// whose server can't be reached.
package com.drariro.hmindlib

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.drariro.util.ThreadPool as BackgroundExecutor
import com.miui.circulate.log.Logger
import notifier.HmNotifier
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A settings screen's client of the HyperMind cloud: the switch state, read on init and told to
 * the DataUpdateListeners; switch changes, whose results go to the SwitchUpdateListeners; and the
 * removal of the user's stored data. Each screen keeps its own instance and releases it when it
 * goes.
 *
 * The cloud's address and requests are not in this program, so every request ends as one whose
 * server can't be reached: the listeners get null and the removal callback CODE_UNREACHABLE.
 * Listener results come on the main thread, the removal result on a worker thread.
 */
class HMindNetHelper {

    private val handler = Handler(Looper.getMainLooper())

    private val dataListeners = CopyOnWriteArrayList<DataUpdateListener>()

    private val switchListeners = CopyOnWriteArrayList<SwitchUpdateListener>()

    /**
     * Asks for the switch state; the answer reaches the data listeners registered by the time it
     * arrives.
     */
    fun init(context: Context) {
        Logger.info(TAG, "init: query switch state")
        handler.post {
            Logger.info(TAG, "query switch state: server unreachable")
            dataListeners.forEach { it.onDataUpdate(null) }
        }
    }

    fun addDataUpdateListener(listener: DataUpdateListener) {
        dataListeners.addIfAbsent(listener)
    }

    fun removeDataUpdateListener(listener: DataUpdateListener) {
        dataListeners.remove(listener)
    }

    fun addSwitchUpdateListener(listener: SwitchUpdateListener) {
        switchListeners.addIfAbsent(listener)
    }

    fun removeSwitchUpdateListener(listener: SwitchUpdateListener) {
        switchListeners.remove(listener)
    }

    /**
     * The notifier of one business (the settings screen sets "hmind"): it would hear the cloud's
     * pushes, and none arrive here.
     */
    fun setNotifier(name: String, notifier: HmNotifier) {
        Logger.info(TAG, "setNotifier $name")
    }

    /**
     * Asks the cloud to turn the business's switch on or off; habit goes with the request as the
     * caller gives it. The result reaches the switch listeners.
     */
    fun updateSwitch(open: Boolean, name: String, habit: Boolean) {
        Logger.info(TAG, "updateSwitch open:$open name:$name habit:$habit")
        handler.post {
            Logger.info(TAG, "updateSwitch: server unreachable")
            switchListeners.forEach { it.onDataSwitchUpdate(null) }
        }
    }

    fun removePrivacyData(callback: RemovePrivacyDataCallback) {
        Logger.info(TAG, "removePrivacyData")
        BackgroundExecutor.execute {
            callback.onResult(CODE_UNREACHABLE, "server unreachable")
        }
    }

    /**
     * Drops the answers not yet delivered.
     */
    fun release(tag: String) {
        Logger.info(TAG, "release $tag")
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "HMindNetHelper"

        /** The result code of a request whose server can't be reached. */
        const val CODE_UNREACHABLE = -1
    }
}
