/*
 * Holds one Context that setContext stores and passes to each registered listener; clear drops it
 * without notifying, so listeners added afterward wait for the next setContext.
 */
package context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {

    @Volatile
    private var context: Context? = null

    /**
     * Copy-on-write iteration lets a listener remove itself while it is being notified; a repeat
     * add is ignored by the set but still gets the immediate call.
     */
    private val listeners: CopyOnWriteArraySet<OnContextAvailableListener> =
        CopyOnWriteArraySet<OnContextAvailableListener>()

    fun setContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    fun getContext(): Context? {
        return context
    }

    fun clear() {
        context = null
    }

    fun addOnContextAvailableListener(listener: OnContextAvailableListener) {
        // A listener added after the context is set is notified right away.
        context?.let { listener.onContextAvailable(it) }
        listeners.add(listener)
    }

    fun removeOnContextAvailableListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }
}
