package plugin;

import android.content.Context;

import java.util.LinkedHashMap;

import pluginmanager.PluginManagerImpl;

/**
 * Holds one plugin per service interface; a lookup of an interface it lacks gets the fallback.
 */
public interface PluginManager {
    <T extends Plugin> T getPlugin(Class<T> cls, T fallback);

    void loadAll();

    void destroyAll();

    /**
     * The process's one manager. The app graph binds no plugin into it, so each lookup gets the
     * caller's fallback.
     */
    static PluginManager getInstance(Context context) {
        synchronized (Holder.class) {
            if (Holder.instance == null) {
                Holder.instance = new PluginManagerImpl(context.getApplicationContext(), new LinkedHashMap<>());
            }
            return Holder.instance;
        }
    }

    final class Holder {
        private static PluginManager instance;
    }
}
