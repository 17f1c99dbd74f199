// Stand-in for the AI-cognition SDK's com.xiaomi.aicr.constant.CapabilityRegistry: the table of
// capability id -> {plugin name, plugin version, engine version}, and the plugin status the
// cognition service reports by ordinal. No cognition service or plugin is here, so the table is
// empty: every capability but the one the client accepts outright reads as unsupported.
package com.xiaomi.aicr.constant;

import java.util.Collections;
import java.util.Map;

public final class CapabilityRegistry {
    public static final Map<Integer, String[]> CAPABILITY_PLUGINS = Collections.emptyMap();

    public enum PluginStatus {
        OK,
        DOWNLOADING_FIRST_USE
    }

    private CapabilityRegistry() {
    }
}
