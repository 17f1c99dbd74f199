package viewmodel;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Registry for callbacks when this object was cleared.
 */
public interface ClearedListenerRegistry {

    /**
     * A listener that will be called when the object gets cleared.
     */
    interface OnClearedListener {
    }

    /**
     * Must be called on the main thread, and the listener must not be null.
     */
    @MainThread
    void addOnClearedListener(@NonNull OnClearedListener listener);

    @MainThread
    void removeOnClearedListener(@NonNull OnClearedListener listener);
}
