package context

import android.content.Context
import context.c_2
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {

    /**
     * Volatile so that a context set on one thread is seen by getContext on other threads.
     */
    @Volatile
    private var context: Context? = null

    private val listeners: CopyOnWriteArraySet<c_2> =
        CopyOnWriteArraySet<c_2>()

    fun setContext(context: Context) {
        this.context = context
        // CopyOnWriteArraySet iterates over a snapshot, so listeners can add or remove themselves
        // while being notified.
        for (listener in listeners) {
            listener.a(context)
        }
    }

    fun getContext(): Context? {
        return context
    }

    fun clear() {
        context = null
    }

    fun addOnContextAvailableListener(listener: c_2) {
        // A listener added after the context is set is notified right away.
        context?.let { listener.a(it) }
        listeners.add(listener)
    }

    fun removeOnContextAvailableListener(listener: c_2) {
        listeners.remove(listener)
    }
}
