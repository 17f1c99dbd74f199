package evrevik;

import app.error.AppException;

import com.miui.circulate.api.CirculateContext;

public class CirculateInitializer implements circulate.CirculateInitializer {
    @Override
    public void init(CirculateContext context, Object... objArr) throws AppException {
        // The client name becomes the proxy key. Both managers are registered under the fixed
        // names "EvreVikManager" and "DeviceManager".
        context.registerManager("EvreVikManager",
                new ServiceProviderImpl(context.getContext(), context.getClientName()));

        context.registerManager("DeviceManager",
                new DeviceManagerImpl(context.getContext()));

    }
}
