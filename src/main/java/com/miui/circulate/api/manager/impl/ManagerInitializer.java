/*
 * Registers the two manager implementations on a CirculateContext under the names "EvreVikManager"
 * and "DeviceManager". Release fetches them back by those same names and casts them, so the names
 * and types here must stay in step with init.
 */
package com.miui.circulate.api.manager.impl;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.Initializer;
import com.miui.circulate.api.exception.CirculateException;

import java.util.Objects;

import app.error.AppException;

public class ManagerInitializer implements Initializer {

    @Override
    public <T> void init(CirculateContext circulateContext, T... obj) throws CirculateException {
        try {
            circulateContext.registerManager("EvreVikManager",
                    new EvreVikManagerImpl(circulateContext.getContext(),
                            circulateContext.getClientName()));
            circulateContext.registerManager("DeviceManager",
                    new DeviceManagerImpl(circulateContext.getContext()));
        } catch (AppException e) {
            // AppException from registerManager is rethrown as CirculateException. A failure on
            // the first registration skips the second.
            throw new CirculateException(e);
        }
    }

    @Override
    public void release(CirculateContext context) {
        // requireNonNull turns a missing manager into a NullPointerException that is printed and
        // swallowed. If "EvreVikManager" is absent, the DeviceManager release is skipped as well.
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
