package plugin;

/**
 * Holds one plugin per service interface; a lookup of an interface it lacks gets the fallback.
 */
public interface PluginManager {
    <T extends Plugin> T getPlugin(Class<T> cls, T fallback);

    void loadAll();

    void destroyAll();
}
