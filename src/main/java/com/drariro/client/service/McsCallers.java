package com.drariro.client.service;

import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of each caller's remote data source and delegate, keyed by caller name. A later add for
 * the same name replaces the earlier entry.
 */
public class McsCallers {

    private ConcurrentHashMap<String, IMcsDataSource> mDataSources = new ConcurrentHashMap<String, IMcsDataSource>();
    private ConcurrentHashMap<String, IMcsDelegate> mDelegates = new ConcurrentHashMap<String, IMcsDelegate>();


    public void addDataSource(String callerName, IMcsDataSource dataSource) {
        synchronized (this) {
            mDataSources.remove(callerName);
            mDataSources.put(callerName, dataSource);
        }
    }

    /**
     * Removes the entries holding this object's binder (each remote call brings a new proxy). A
     * null or unregistered source changes nothing.
     */
    public void removeDataSource(IMcsDataSource dataSource) {
        synchronized (this) {
            // entries are keyed by caller name, so remove by value
            mDataSources.values().removeIf(ds -> dataSource != null
                    && ds.asBinder() == dataSource.asBinder());
        }
    }

    public void addDelegate(String callerName, IMcsDelegate delegate) {
        synchronized (this) {
            mDelegates.remove(callerName);
            mDelegates.put(callerName, delegate);
        }
    }

    public void removeDelegate(IMcsDelegate delegate) {
        synchronized (this) {
            // entries are keyed by caller name, so remove by value
            mDelegates.values().removeIf(dlgt -> delegate != null
                    && dlgt.asBinder() == delegate.asBinder());
        }
    }

    /**
     * Returns null when the caller has nothing registered.
     */
    public IMcsDataSource getDataSource(String callerName) {
        synchronized (this) {
            return mDataSources.get(callerName);
        }
    }

    public IMcsDelegate getDelegate(String callerName) {
        synchronized (this) {
            return mDelegates.get(callerName);
        }
    }
}
