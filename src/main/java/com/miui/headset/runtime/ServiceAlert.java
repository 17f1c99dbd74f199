package com.miui.headset.runtime;

import android.content.Context;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

/**
 * Built by ServiceAlert_Factory and the service component, each time with the application context.
 */
public final class ServiceAlert {
    private final Context context;

    @Inject
    public ServiceAlert(@ApplicationContext Context context) {
        this.context = context;
    }
}
