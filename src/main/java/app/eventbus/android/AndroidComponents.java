/*
 * Holds one process-wide set of a logger and main-thread support. It is created in the static
 * initializer only when a main Looper can be found. When it can't be created, get() returns null,
 * so callers should check isAvailable() first.
 */
package app.eventbus.android;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class AndroidComponents {
    private static final AndroidComponents instance;
    public final Logger eventBus;

    
    public final MainThreadSupport mainThreadSupport;

    static {
        // createImpl() returns null on any failure, so isAvailable() is also false when a main
        // Looper exists but the implementation can't be built.
        instance = AndroidComponentsFactory.isMainLooperAvailable() ? AndroidComponentsFactory.createImpl() : null;
    }

    public AndroidComponents(Logger eventBus, MainThreadSupport mainThreadSupport){
        this.eventBus = eventBus;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static AndroidComponents get() {
        return instance;
    }
}
