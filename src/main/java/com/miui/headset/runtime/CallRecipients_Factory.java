/*
 * Dagger factory for CallRecipients: get builds the object with its no-argument constructor and
 * then field-injects a RestrictAccessCheck taken from the provider. newInstance alone returns an
 * object whose restrictAccessCheck field has not been set.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class CallRecipients_Factory implements Factory {
    private final javax.inject.Provider restrictAccessCheckProvider;

    @Override // javax.inject.Provider
    public CallRecipients get() {
        // The injection must follow construction here, because CallRecipients takes no constructor
        // arguments and receives its dependency only through the field.
        CallRecipients callRecipients = newInstance();
        // Calls the provider once per get, so the check object comes from whatever scoping that
        // provider applies.
        CallRecipients_MembersInjector.injectRestrictAccessCheck(callRecipients, (RestrictAccessCheck) this.restrictAccessCheckProvider.get());
        return callRecipients;
    }

    public CallRecipients_Factory(javax.inject.Provider restrictAccessCheckProvider) {
        this.restrictAccessCheckProvider = restrictAccessCheckProvider;
    }

    public static CallRecipients_Factory create(javax.inject.Provider restrictAccessCheckProvider) {
        // Returns a new factory on every call, unlike factories that share one instance for
        // bindings with no dependencies.
        return new CallRecipients_Factory(restrictAccessCheckProvider);
    }

    public static CallRecipients newInstance() {
        return new CallRecipients();
    }
}
