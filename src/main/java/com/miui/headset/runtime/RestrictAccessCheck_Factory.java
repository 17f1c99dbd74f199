/*
 * Creates RestrictAccessCheck from a Context bound under the ApplicationContext qualifier, as
 * QualifierMetadata records.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class RestrictAccessCheck_Factory implements Factory {
    /**
     * get() casts whatever this provider returns to Context.
     */
    private final Provider contextProvider;

    @Override
    public RestrictAccessCheck get() {
        // Re-reads the Context from the provider and builds a new RestrictAccessCheck on every
        // call.
        return newInstance((Context) this.contextProvider.get());
    }

    public RestrictAccessCheck_Factory(Provider context) {
        this.contextProvider = context;
    }

    public static RestrictAccessCheck_Factory create(Provider context) {
        return new RestrictAccessCheck_Factory(context);
    }

    public static RestrictAccessCheck newInstance(Context context) {
        return new RestrictAccessCheck(context);
    }
}
