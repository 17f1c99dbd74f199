/*
 * Holds one shared SettingsSource, built from four empty maps, and returns that same instance to
 * every caller.
 */
package app.defaults;

import kotlin.collections.MapsKt;

public abstract class DefaultSettings {

    private static final SettingsSource defaultValue = new SettingsSourceImpl(MapsKt.emptyMap(), MapsKt.emptyMap(),
            MapsKt.emptyMap(), MapsKt.emptyMap()
    );

    public static final SettingsSource getDefaultValue() {
       return defaultValue;
    }
}
