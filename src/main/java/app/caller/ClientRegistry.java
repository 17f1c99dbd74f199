/*
 * Stores one remote data source and one remote delegate per name, in two separate maps. A put
 * replaces whatever the name held, a get returns null for an unknown name, and the remove methods
 * search by value because a remote caller's proxy differs from the stored one while its binder is
 * the same.
 */
package app.caller;

import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端注册表
 */
public class ClientRegistry {

    private ConcurrentHashMap dataSources = new ConcurrentHashMap();
    private ConcurrentHashMap delegates = new ConcurrentHashMap();

    public ClientRegistry() {
    }

    public void putDataSource(String mcsName, IMcsDataSource newDataSource) {
        synchronized (this) {
            // Both steps run under this object's lock, also taken by the getters, so a get never
            // finds the name empty between the remove and the put.
            dataSources.remove(mcsName);
            dataSources.put(mcsName, newDataSource);
        }
    }

    public void putDelegate(String mcsName, IMcsDelegate newDelegate) {
        synchronized (this) {
            delegates.remove(mcsName);
            delegates.put(mcsName, newDelegate);
        }
    }

    public void clear() {
        dataSources.clear();
        delegates.clear();
    }

    public IMcsDataSource getDataSource(String mcsName) {
        IMcsDataSource dataSource;
        synchronized (this) {
            dataSource = (IMcsDataSource) dataSources.get(mcsName);
        }
        return dataSource;
    }

    public IMcsDelegate getDelegate(String mcsName) {
        IMcsDelegate delegate;
        synchronized (this) {
            delegate = (IMcsDelegate) delegates.get(mcsName);
        }
        return delegate;
    }

    /**
     * Removes every entry with the given object's binder: each remote call brings a new proxy for
     * the same binder.
     */
    public void removeDataSource(IMcsDataSource oldDataSource) {
        synchronized (this) {
            // entries are keyed by name, so remove by value
            dataSources.values().removeIf(ds -> oldDataSource != null
                    && ((IMcsDataSource) ds).asBinder() == oldDataSource.asBinder());
        }
    }

    /**
     * A null argument removes nothing; a delegate stored under several names is removed from each
     * of them.
     */
    public void removeDelegate(IMcsDelegate oldDelegate) {
        synchronized (this) {
            // entries are keyed by name, so remove by value
            delegates.values().removeIf(dlgt -> oldDelegate != null
                    && ((IMcsDelegate) dlgt).asBinder() == oldDelegate.asBinder());
        }
    }
}
