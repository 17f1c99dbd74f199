/*
 * Initializer found through AutoService. init registers a FocusManager built on the context's
 * Context under the name CirculateFocusManager, and release looks that manager up by the same name
 * and releases it, so both methods must use the same string.
 */
package com.miui.circulate.api.focus;

import androidx.annotation.NonNull;

import circulate.CirculateInitializer;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.CirculateContext;

import app.error.AppException;

import java.util.Objects;

@AutoService({CirculateInitializer.class})
public class FocusInitializer implements CirculateInitializer {

    @Override
    public void init(@NonNull CirculateContext circulateContext, Object... ctx) throws AppException {
        circulateContext.registerManager("CirculateFocusManager",
                new FocusManager(circulateContext.getContext()));
    }

    public void release(@NonNull CirculateContext context) {
        // If no manager is registered, requireNonNull throws; the exception is caught and printed
        // so release returns normally.
        try {
            ((FocusManager) Objects.requireNonNull(context
                    .getManager("CirculateFocusManager"))).release();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
