package app.eventbus.android;

import org.greenrobot.eventbus.e_2;
import org.greenrobot.eventbus.f_2;

public abstract class AndroidComponents {
    private static final AndroidComponents instance;
    public final e_2 eventBus;

    
    public final f_2 mainThreadSupport;

    static {
        // Stays null when there is no main looper or when createImpl fails, so callers must check
        // isAvailable() before using get().
        instance = AndroidComponentsFactory.isMainLooperAvailable() ? AndroidComponentsFactory.createImpl() : null;
    }

    public AndroidComponents(e_2 eventBus, f_2 mainThreadSupport){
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
