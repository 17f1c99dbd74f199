/*
 * Implements ServiceHost from an Android Context and a service name. It returns the context,
 * installs or fetches the shared CirculateContext, and builds a service manager from the factory
 * registered in that context.
 */
package com.miui.circulate.world.service;

import android.content.Context;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateManager;

import app.error.AppException;
import device.CirculateServiceFactory;

public class DefaultServiceHost implements ServiceHost {
    private final Context context;
    private final String serviceName;

    public DefaultServiceHost(Context context, String serviceName) {
        this.context = context;
        this.serviceName = serviceName;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public CirculateManager getServiceManager(CirculateCallback callback) {
        // The factory is looked up by name in the CirculateContext singleton. It throws
        // IllegalStateException when no manager is registered under "EvreVikManager".
        CirculateServiceFactory factory = (CirculateServiceFactory)CirculateContext.getInstance().getManager("EvreVikManager");
        // A null lookup is also turned into IllegalStateException; otherwise the callback is
        // handed to createService.
        if (factory == null) {
            throw new IllegalStateException("EvreVikManager is null");
        } else {
            return factory.createService(callback);
        }
    }

    @Override
    public CirculateContext getCirculateContext() throws AppException {
        // installOrGet builds the context from the stored context and serviceName with debug and
        // force-available switched off. An AppException from it propagates to the caller.
        CirculateContext circulateContext = CirculateContext.installOrGet((new CirculateContext.CirculateContextBuilder(this.context, this.serviceName)).setDebug(false).setForceAvailable(false));
        return circulateContext;
    }
}
