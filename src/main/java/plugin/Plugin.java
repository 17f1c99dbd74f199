package plugin;

import android.content.Context;

/**
 * A feature module held by the PluginManager under its service interface.
 */
public interface Plugin {
    default void onLoad(Context context) {
    }

    default void onDestroy() {
    }
}
