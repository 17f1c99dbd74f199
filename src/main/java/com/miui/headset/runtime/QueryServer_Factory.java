/*
 * Supplies QueryServer, which takes no dependencies, so a single shared factory serves every
 * caller.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class QueryServer_Factory implements Factory {
    /**
     * Holder idiom: INSTANCE is created once, on first use of create(), through class
     * initialization.
     */
    private static final class InstanceHolder {
        private static final QueryServer_Factory INSTANCE = new QueryServer_Factory();
    }

    @Override
    public QueryServer get() {
        // Although the factory is shared, each get() still returns a new QueryServer.
        return newInstance();
    }

    public static QueryServer_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static QueryServer newInstance() {
        return new QueryServer();
    }
}
