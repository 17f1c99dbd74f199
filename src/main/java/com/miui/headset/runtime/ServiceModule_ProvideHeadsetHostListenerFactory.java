package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.miui.headset.api.HeadsetHostCallback;

import inject.ModuleMarker;

import checks.NullChecks;

/**
 * Builds the HeadsetHostCallback from CallRecipients. No scope is declared, so each get() calls
 * the module again.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ServiceModule_ProvideHeadsetHostListenerFactory implements ModuleMarker {
    private final ModuleMarker callRecipientsProvider;

    @Override
    public HeadsetHostCallback get() {
        return provideHeadsetHostListener((CallRecipients) this.callRecipientsProvider.get());
    }

    public ServiceModule_ProvideHeadsetHostListenerFactory(ModuleMarker callRecipients) {
        this.callRecipientsProvider = callRecipients;
    }

    public static ServiceModule_ProvideHeadsetHostListenerFactory create(ModuleMarker callRecipients) {
        return new ServiceModule_ProvideHeadsetHostListenerFactory(callRecipients);
    }

    /**
     * The module's result is passed through NullChecks.checkNotNull and then cast to
     * HeadsetHostCallback.
     */
    public static HeadsetHostCallback provideHeadsetHostListener(CallRecipients callRecipients) {
        return (HeadsetHostCallback) NullChecks.checkNotNull(ServiceModule.INSTANCE.provideHeadsetHostListener(callRecipients));
    }
}
