/*
 * Builds a HeadsetHostSupervisor from one MultipointProcessor obtained from the provider. get()
 * makes a new supervisor on each call.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * ServiceScoped marks the binding for the service component to cache, so one supervisor is shared
 * within that component even though this factory never caches anything.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata
@DaggerGenerated
public final class HeadsetHostSupervisor_Factory implements Provider<HeadsetHostSupervisor> {
    private final Provider<MultipointProcessor> multipointProcessorProvider;

    public HeadsetHostSupervisor_Factory(Provider<MultipointProcessor> multipointProcessorProvider) {
        this.multipointProcessorProvider = multipointProcessorProvider;
    }

    @Override
    public HeadsetHostSupervisor get() {
        return newInstance(multipointProcessorProvider.get());
    }

    public static HeadsetHostSupervisor_Factory create(Provider<MultipointProcessor> multipointProcessorProvider) {
        return new HeadsetHostSupervisor_Factory(multipointProcessorProvider);
    }

    /**
     * The constructor takes only the processor; there is no field injection step.
     */
    public static HeadsetHostSupervisor newInstance(MultipointProcessor multipointProcessor) {
        return new HeadsetHostSupervisor(multipointProcessor);
    }
}
