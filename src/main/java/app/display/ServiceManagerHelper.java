package app.display;

import android.hardware.display.IDisplayManager;
import android.os.IBinder;
import android.os.ServiceManager;
import android.view.IWindowManager;

/**
 * Reaches system services by name through ServiceManager and wraps the display and window
 * managers in their reflection proxies, made once on first use.
 */
public final class ServiceManagerHelper {
    private DisplayManagerProxy displayProxy;
    private WindowManagerProxy windowProxy;

    /**
     * The binder registered under name, or null when there is none.
     */
    public IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    public synchronized DisplayManagerProxy getDisplayProxy() {
        if (displayProxy == null) {
            IDisplayManager manager = IDisplayManager.Stub.asInterface(getService("display"));
            displayProxy = manager == null ? null : new DisplayManagerProxy(manager);
        }
        return displayProxy;
    }

    public synchronized WindowManagerProxy getWindowProxy() {
        if (windowProxy == null) {
            IWindowManager manager = IWindowManager.Stub.asInterface(getService("window"));
            windowProxy = manager == null ? null : new WindowManagerProxy(manager);
        }
        return windowProxy;
    }
}
