/*
 * Supplies the Android context, a CirculateManager for a callback, and the shared
 * CirculateContext; getInstance calls getCirculateContext before building CirculateFramework2.
 */
package com.miui.circulate.world.service;

import android.content.Context;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateManager;

import app.error.AppException;

public interface ServiceHost {
    Context getContext();

    CirculateManager getServiceManager(CirculateCallback callback);

    CirculateContext getCirculateContext() throws AppException;
}
