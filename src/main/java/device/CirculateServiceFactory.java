package device;

import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateManager;

/**
 * Registered in the CirculateContext as "EvreVikManager": makes the service manager that reports
 * to the given callback.
 */
public interface CirculateServiceFactory {
    CirculateManager createService(CirculateCallback callback);
}
