package app.defaults;

import kotlin.collections.j0_2;

public abstract class DefaultSettings {

    /**
     * Built once at class load; every caller shares this same instance.
     */
    private static final SettingsSource defaultValue = new SettingsSourceImpl(j0_2.i(), j0_2.i(),
            j0_2.i(), j0_2.i()
    );

    public static final SettingsSource getDefaultValue() {
       return defaultValue;
    }
}
