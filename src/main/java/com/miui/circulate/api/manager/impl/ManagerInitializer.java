package com.miui.circulate.api.manager.impl;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.Initializer;
import com.miui.circulate.api.exception.CirculateException;

import java.util.Objects;

/**
 * Registers both managers under fixed names. release() and AudioServiceControl look them up by
 * these exact keys.
 */
public class ManagerInitializer implements Initializer {

    @Override
    public <T> void init(CirculateContext circulateContext, T... obj) throws CirculateException {
        circulateContext.register("EvreVikManager",
                new EvreVikManagerImpl(circulateContext.getAppContext(),
                        circulateContext.getAppId()));
        circulateContext.register("DeviceManager",
                new DeviceManagerImpl(circulateContext.getAppContext()));
    }

    @Override
    public void release(CirculateContext context) {
        // A missing manager is only logged. If the first lookup fails, the second manager is not
        // released.
        try {
            ((EvreVikManagerImpl) Objects.requireNonNull(
                    context.getManager("EvreVikManager"))).release();
            ((DeviceManagerImpl) Objects.requireNonNull(
                    context.getManager("DeviceManager"))).release();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
}
