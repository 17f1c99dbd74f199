/*
 * Gives the HeadsetHostCallback returned by ServiceModule.provideHeadsetHostListener, built from
 * the CallRecipients read at get() time. No scope or qualifier is declared, so each get() asks the
 * module again with whatever the provider returns at that moment.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.miui.headset.api.HeadsetHostCallback;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ServiceModule_ProvideHeadsetHostListenerFactory implements Factory {
    /**
     * get() casts this provider's result to CallRecipients before calling the module.
     */
    private final Provider callRecipientsProvider;

    @Override
    public HeadsetHostCallback get() {
        return provideHeadsetHostListener((CallRecipients) this.callRecipientsProvider.get());
    }

    public ServiceModule_ProvideHeadsetHostListenerFactory(Provider callRecipients) {
        this.callRecipientsProvider = callRecipients;
    }

    public static ServiceModule_ProvideHeadsetHostListenerFactory create(Provider callRecipients) {
        return new ServiceModule_ProvideHeadsetHostListenerFactory(callRecipients);
    }

    /**
     * The module's result is passed through Preconditions.checkNotNull and then cast to
     * HeadsetHostCallback.
     */
    public static HeadsetHostCallback provideHeadsetHostListener(CallRecipients callRecipients) {
        // A null result from the module makes checkNotNull throw NullPointerException instead of
        // returning null.
        return Preconditions.checkNotNull(ServiceModule.INSTANCE.provideHeadsetHostListener(callRecipients));
    }
}
