package callback

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands ring-find responses from the shared channel to the registered listeners: query responses
 * (state notifications) to the notify listeners, all others to the result listeners.
 */
object RingFindCallbackRegistry {
    interface NotifyListener {
        fun onNotifyChange(deviceId: String, method: Byte, status: Int)
    }

    interface ResultChangeListener {
        fun onResultChange(deviceId: String, method: Byte, status: Int)
    }

    private val notifyListeners = CopyOnWriteArrayList<NotifyListener>()
    private val resultChangeListeners = CopyOnWriteArrayList<ResultChangeListener>()

    fun registerNotifyListener(listener: NotifyListener) {
        notifyListeners.add(listener)
    }

    fun registerResultChangeListener(listener: ResultChangeListener) {
        resultChangeListeners.add(listener)
    }

    fun handleQueryResponse(deviceId: String, method: Byte, status: Int) {
        notifyListeners.forEach { it.onNotifyChange(deviceId, method, status) }
    }

    fun handleResponse(deviceId: String, method: Byte, status: Int) {
        resultChangeListeners.forEach { it.onResultChange(deviceId, method, status) }
    }

    fun clear() {
        notifyListeners.clear()
        resultChangeListeners.clear()
    }
}
