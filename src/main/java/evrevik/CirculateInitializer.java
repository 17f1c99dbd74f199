package evrevik;

import app.error.AppException;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.CirculateContext;

/**
 * AutoService writes this class into the service list for CirculateInitializer, so the context
 * runs it after its core component has registered the "DeviceManager".
 */
@AutoService({circulate.CirculateInitializer.class})
public class CirculateInitializer implements circulate.CirculateInitializer {
    @Override
    public void init(CirculateContext context, Object... objArr) throws AppException {
        // The client name becomes the proxy key. The manager is registered under the fixed name
        // "EvreVikManager".
        context.registerManager("EvreVikManager",
                new ServiceProviderImpl(context.getContext(), context.getClientName()));

    }
}
