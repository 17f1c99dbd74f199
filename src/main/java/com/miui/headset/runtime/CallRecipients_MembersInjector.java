/*
 * Field injector for CallRecipients: it writes a RestrictAccessCheck into the restrictAccessCheck
 * field of an object that already exists. The static injectRestrictAccessCheck does the write and
 * is also called directly by CallRecipients_Factory; injectMembers fetches a fresh value from the
 * provider on each call.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;
import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class CallRecipients_MembersInjector implements MembersInjector {
    private final Provider restrictAccessCheckProvider;

    public CallRecipients_MembersInjector(Provider restrictAccessCheckProvider) {
        this.restrictAccessCheckProvider = restrictAccessCheckProvider;
    }

    public static MembersInjector create(Provider restrictAccessCheckProvider) {
        return new CallRecipients_MembersInjector(restrictAccessCheckProvider);
    }

    @InjectedFieldSignature("com.miui.headset.runtime.CallRecipients.restrictAccessCheck")
    public static void injectRestrictAccessCheck(CallRecipients instance, RestrictAccessCheck restrictAccessCheck) {
        instance.restrictAccessCheck = restrictAccessCheck;
    }

    public void injectMembers(Object instance) {
        // The untyped entry point casts its argument, so passing anything other than a
        // CallRecipients throws ClassCastException.
        injectMembers((CallRecipients) instance);
    }

    public void injectMembers(CallRecipients instance) {
        // Calls the provider on every injection rather than caching the value.
        injectRestrictAccessCheck(instance, (RestrictAccessCheck) this.restrictAccessCheckProvider.get());
    }
}
