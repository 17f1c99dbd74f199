package app.handoff;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Finds the implementations of a component interface listed under META-INF/services (written for
 * the @AutoService classes at build time) and creates each on first lookup, passing the context
 * when its constructor takes one.
 */
public final class ComponentLoader<T> {
    public final Context context;
    public final Class<T> service;
    public final ClassLoader classLoader;
    /** The components created so far, by class name, in lookup order. */
    public final LinkedHashMap<String, T> providers = new LinkedHashMap<>();
    public final LookupIterator lookupIterator;

    public ComponentLoader(Context context, Class<T> service, ClassLoader classLoader) {
        this.context = context;
        this.service = service;
        this.classLoader = classLoader != null ? classLoader : service.getClassLoader();
        this.lookupIterator = new LookupIterator(readNames());
    }

    private Iterator<String> readNames() {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = classLoader.getResources("META-INF/services/" + service.getName());
            while (urls.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int comment = line.indexOf('#');
                        String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                        if (!name.isEmpty()) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the components of " + service.getName(), e);
        }
        return names.iterator();
    }

    private T create(String name) {
        try {
            Class<?> clazz = Class.forName(name, false, classLoader);
            Constructor<?> constructor;
            Object component;
            try {
                constructor = clazz.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                component = constructor.newInstance(context);
            } catch (NoSuchMethodException e) {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                component = constructor.newInstance();
            }
            return service.cast(component);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the component " + name, e);
        }
    }

    /** Walks the listed names not yet created, creating each as it is reached. */
    public final class LookupIterator {
        private final Iterator<String> names;

        LookupIterator(Iterator<String> names) {
            this.names = names;
        }

        public boolean hasNextComponent() {
            return names.hasNext();
        }

        public T next() {
            String name = names.next();
            T component = create(name);
            providers.put(name, component);
            return component;
        }
    }
}
