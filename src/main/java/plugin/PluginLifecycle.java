package plugin;

/**
 * Keeps the plugins alive while at least one caller is bound by name.
 */
public interface PluginLifecycle {
    void bind(String name);

    void unbind(String name);
}
