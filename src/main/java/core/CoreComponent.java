package core;

import app.error.AppException;

import com.miui.circulate.api.CirculateContext;

import evrevik.DeviceManagerImpl;

/**
 * Core part of a CirculateContext: registers the built-in "DeviceManager" before the
 * ServiceLoader initializers run.
 */
public class CoreComponent {

    public void init(CirculateContext context) throws AppException {
        context.registerManager("DeviceManager", new DeviceManagerImpl(context.getContext()));
    }
}
