package quasanix.api;

import module.ModuleMarker;
import plugin.PluginManager;
import util.NullChecks;

/**
 * 手机互连管理器获取器
 */
public abstract class SynergyManagerHolder implements ModuleMarker {
    /**
     * Stateless accessor that queries the plugin manager on every call.
     */
    public static SynergyManager getManager(PluginManager manager) {
        return NullChecks.checkNotNull(SynergyManager.SynergyManagerFactory.create(manager));
    }
}
