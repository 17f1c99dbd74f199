/*
 * Holds two name-keyed registries of remote binder interfaces, one of data sources and one of
 * delegates, for lookup by name. Adding under an existing name replaces the earlier entry. Removal
 * works by identity: every entry whose underlying binder is the same object as the given one is
 * dropped, under whatever name it was stored. Add, remove and lookup lock on this instance;
 * clearAll does not.
 */
package com.drariro.server.v1;

import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;

import java.util.concurrent.ConcurrentHashMap;

public class McsCallers {

    private ConcurrentHashMap<String, IMcsDataSource> mDataSources = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, IMcsDelegate> mDelegates = new ConcurrentHashMap<>();

    public McsCallers() {

    }

    /**
     * 添加一个dataSource
     */
    public void addDataSource(String name, IMcsDataSource dataSource) {
        synchronized (this) {
            mDataSources.remove(name);
            mDataSources.put(name, dataSource);
        }
    }

    /**
     * 移除一个dataSource
     */
    public void removeDataSource(IMcsDataSource dataSource) {
        synchronized (this) {
            // Entries are matched by comparing asBinder() references rather than the interface
            // objects themselves; a null argument makes the predicate false for every entry, so
            // nothing is removed.
            mDataSources.values().removeIf(ds -> dataSource != null
                    && ds.asBinder() == dataSource.asBinder());
        }
    }

    /**
     * 添加一个delegate
     */
    public void addDelegate(String name, IMcsDelegate delegate) {
        synchronized (this) {
            mDelegates.remove(name);
            mDelegates.put(name, delegate);
        }
    }

    /**
     * 移除一个delegate
     */
    public void removeDelegate(IMcsDelegate delegate) {
        synchronized (this) {
            mDelegates.values().removeIf(dlgt -> delegate != null
                    && dlgt.asBinder() == delegate.asBinder());
        }
    }

    /**
     * 获取一个datasource
     */
    public IMcsDataSource getDataSource(String name) {
        synchronized (this) {
            return mDataSources.get(name);
        }
    }

    /**
     * 获取一个delegate
     */
    public IMcsDelegate getDelegate(String name) {
        synchronized (this) {
            return mDelegates.get(name);
        }
    }

    /**
     * 清空所有的datasource和delegate
     */
    public void clearAll() {
        // Each map is cleared in turn without taking the instance lock.
        mDataSources.clear();
        mDelegates.clear();
    }

}
