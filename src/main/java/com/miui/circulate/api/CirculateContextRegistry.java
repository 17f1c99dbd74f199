/*
 * Keeps one process-wide map from names to managers. The constructor fills it first through a
 * ManagerInitializer and then through every Initializer that ServiceLoader finds, passing this
 * registry to each so it can call register. get reads the map and register rejects a name already
 * present. release tears down in the same order: it calls the base release, then each
 * initializer's release, then clears the map and calls ThreadPoolUtil.shutdownNow and
 * Logger.release.
 */
package com.miui.circulate.api;

import android.util.ArrayMap;

import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.manager.impl.ManagerInitializer;
import com.miui.circulate.api.util.ThreadPoolUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

class CirculateContextRegistry extends CirculateContext {
    private static final String TAG = "CirculateContextRegistry";
    /**
     * Static, and cleared by release so a later registry instance can register the names again.
     */
    private final static Map<String, Object> sManagerMap = new ArrayMap<>();

    private final ManagerInitializer sManagerInitializer = new ManagerInitializer();

    ServiceLoader<Initializer> mInitializers;

    CirculateContextRegistry(Installer loader) throws CirculateException {
        super(loader);

        sManagerInitializer.init(this);

        // The loader is kept in a field so release can iterate it again; ServiceLoader caches the
        // providers it created, so the same instances that ran init get release.
        mInitializers = ServiceLoader.load(Initializer.class);
        Iterator<Initializer> iterator = mInitializers.iterator();
        while (iterator.hasNext()) {
            Initializer initializer = iterator.next();
            initializer.init(this);
        }
    }

    @Override
    public <T> T get(String name) {
        // The cast is unchecked, so a wrong type only fails with ClassCastException where the
        // caller assigns the result; an unknown name returns null.
        return (T) sManagerMap.get(name);
    }

    @Override
    public void register(String name, Object manager) throws CirculateException {
        // The map is static, so a name is still taken across instances until release clears it.
        if (sManagerMap.containsKey(name)) {
            throw new CirculateException("Repeat registerManager:" + name);
        }
        sManagerMap.put(name, manager);
    }

    @Override
    public void release() {
        super.release();

        if (sManagerInitializer != null) {
            sManagerInitializer.release(this);
        }
        if (mInitializers != null) {
            for (Initializer initializer : mInitializers) {
                initializer.release(this);
            }
        }
        sManagerMap.clear();
        ThreadPoolUtil.shutdownNow();
        Logger.release();
    }
}
