/*
 * Supplies the shared service singleton to Dagger. One stateless factory instance, made lazily by
 * a nested holder class, answers get() by asking the module object for its provider result.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import dagger.internal.Preconditions;


@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class SingletonModule_ProviderServiceSingletonFactory implements Factory {

    @Override
    public ServiceSingletonShared get() {
        return providerServiceSingleton();
    }

    public static SingletonModule_ProviderServiceSingletonFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ServiceSingletonShared providerServiceSingleton() {
        // checkNotNull throws instead of returning null, so callers never receive a null service
        // from this factory.
        return Preconditions.checkNotNull(SingletonModule.INSTANCE.providerServiceSingleton());
    }

    /**
     * The JVM builds INSTANCE only when create() first touches this holder, and class
     * initialization makes that thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final SingletonModule_ProviderServiceSingletonFactory INSTANCE = new SingletonModule_ProviderServiceSingletonFactory();
    }
}
