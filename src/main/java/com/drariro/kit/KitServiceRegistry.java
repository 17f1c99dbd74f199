package com.drariro.kit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Holds the kit's managers by the name of their @ManagerName, the application context and the
 * executors handed to the managers. KitCore.install attaches the context before the managers
 * register.
 */
public final class KitServiceRegistry {

    private static final KitServiceRegistry INSTANCE = new KitServiceRegistry();

    /**
     * Runs the callbacks to the app and the managers' listeners. Holders cannot shut it down.
     */
    public final ExecutorService callbackExecutor =
            new SafeExecutorService(Executors.newCachedThreadPool(daemon("kit-callback")));

    private final ScheduledExecutorService scheduledExecutor =
            Executors.newSingleThreadScheduledExecutor(daemon("kit-scheduler"));

    private final Map<String, Object> managers = new ConcurrentHashMap<>();

    private volatile Context context;

    private KitServiceRegistry() {
    }

    public static KitServiceRegistry getInstance() {
        return INSTANCE;
    }

    void attach(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return callbackExecutor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * A later registration under the same name replaces the earlier manager.
     */
    public void registerManager(String name, Object manager) {
        managers.put(name, manager);
    }

    /**
     * Looks the manager up by the @ManagerName of the type, else takes the first registered
     * instance of it. Null when none is registered.
     */
    public <T> T getService(Class<T> type) {
        ManagerName name = type.getAnnotation(ManagerName.class);
        Object manager = name != null ? managers.get(name.value()) : null;
        if (manager == null) {
            for (Object candidate : managers.values()) {
                if (type.isInstance(candidate)) {
                    return type.cast(candidate);
                }
            }
        }
        return type.cast(manager);
    }

    /**
     * Every registered manager that is an instance of the type.
     */
    public <T> List<T> getServices(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object candidate : managers.values()) {
            if (type.isInstance(candidate)) {
                result.add(type.cast(candidate));
            }
        }
        return result;
    }

    private static ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
