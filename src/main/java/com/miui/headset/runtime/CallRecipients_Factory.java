package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kg.a_2;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class CallRecipients_Factory implements a_2 {
    private final a_2 restrictAccessCheckProvider;

    /**
     * Each call creates a new CallRecipients and asks the provider again for its
     * restrictAccessCheck.
     */
    @Override // javax.inject.Provider
    public CallRecipients get() {
        // The field is set only after construction, so restrictAccessCheck is still unset while
        // the constructor runs.
        CallRecipients callRecipients = newInstance();
        CallRecipients_MembersInjector.injectRestrictAccessCheck(callRecipients, (RestrictAccessCheck) this.restrictAccessCheckProvider.get());
        return callRecipients;
    }

    public CallRecipients_Factory(a_2 restrictAccessCheckProvider) {
        this.restrictAccessCheckProvider = restrictAccessCheckProvider;
    }

    public static CallRecipients_Factory create(a_2 restrictAccessCheckProvider) {
        return new CallRecipients_Factory(restrictAccessCheckProvider);
    }

    /**
     * newInstance alone leaves restrictAccessCheck unset.
     */
    public static CallRecipients newInstance() {
        return new CallRecipients();
    }
}
