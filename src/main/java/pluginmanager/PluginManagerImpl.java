/*
 * Holds a caller-supplied map from class keys to plugins and drives their lifecycle. loadAll calls
 * onLoad with the stored context on each entry, and destroyAll calls onDestroy on each. Before
 * each call it logs the key's simple name and the plugin's class name. The map is stored by
 * reference and raw-typed, so a key that is not a Class or a value that is not a Plugin fails with
 * a ClassCastException when reached.
 */
package pluginmanager;

import android.content.Context;

import java.util.Map;

import circulate.logutil.CirculateLog;
import plugin.Plugin;
import plugin.PluginManager;

public class PluginManagerImpl implements PluginManager {
    private Map plugins;
    private final Context context;

    public PluginManagerImpl(Context context, Map plugins) {
        this.context = context;
        this.plugins = plugins;
    }

    private void onLoadPlugin(Class cls, Plugin plugin) {
        String simpleName = cls.getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append("plugin[");
        sb.append(simpleName);
        sb.append("][");
        sb.append(plugin.getClass().getName());
        sb.append("]: ");
        sb.append("onLoad");
        CirculateLog.i("PluginManager", sb.toString());
        plugin.onLoad(context);
    }

    private static void onDestroyPlugin(Class cls, Plugin plugin) {
        String simpleName = cls.getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append("plugin[");
        sb.append(simpleName);
        sb.append("][");
        sb.append(plugin.getClass().getName());
        sb.append("]: ");
        sb.append("onDestroy");
        CirculateLog.i("PluginManager", sb.toString());
        plugin.onDestroy();
    }

    @Override
    public Plugin getPlugin(Class cls, Plugin plugin) {
        // Returns the fallback only when the key is absent; for a HashMap, a key mapped to null
        // returns null, not the fallback.
        return (Plugin) plugins.getOrDefault(cls, plugin);
    }

    @Override
    public void loadAll() {
        plugins.forEach((k, v) -> onLoadPlugin((Class) k, (Plugin) v));
    }

    @Override
    public void destroyAll() {
        plugins.forEach((k, v) -> onDestroyPlugin((Class) k, (Plugin) v));
    }
}
