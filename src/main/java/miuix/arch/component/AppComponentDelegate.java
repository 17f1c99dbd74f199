/*
 * Lazily builds one component per delegate and declares abstract hooks for creating it and for
 * calling or running tasks on a component.
 */
package miuix.arch.component;

import java.util.Objects;

public abstract class AppComponentDelegate<T> {
    private volatile T mAppComponent;

    protected final T getSingleton() {
        if (mAppComponent != null) {
            return mAppComponent;
        }
        // Recheck under the lock so concurrent first callers create only one component; a null
        // result throws.
        synchronized (this) {
            if (mAppComponent == null) {
                mAppComponent = Objects.requireNonNull(createAppComponent());
            }
            return mAppComponent;
        }
    }

    protected abstract T createAppComponent();

    protected abstract Object callTask(Object component, String name, Object data) throws Exception;

    protected abstract void performTask(Object component, int taskId) throws Exception;
}
