package app.handoff;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per handoff component interface for the whole process: the first implementation
 * ComponentLoader finds, created on the first request.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    private ServiceLocator() {
    }

    public static <T> T getComponent(Context context, Class<T> service) {
        synchronized (COMPONENTS) {
            Object component = COMPONENTS.get(service);
            if (component == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                ComponentLoader<T> loader = new ComponentLoader<>(appContext, service, service.getClassLoader());
                if (!loader.lookupIterator.hasNextComponent()) {
                    throw new IllegalStateException("no component for " + service.getName());
                }
                component = loader.lookupIterator.next();
                COMPONENTS.put(service, component);
            }
            return service.cast(component);
        }
    }

    public static <T> T get(Context context, Class<T> service) {
        return getComponent(context, service);
    }
}
