/*
 * Static accessor that builds a SynergyManager from a PluginManager. checkNotNull throws
 * NullPointerException on a null result.
 */
package quasanix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import plugin.PluginManager;

/**
 * 手机互连管理器获取器
 */
public abstract class SynergyManagerHolder implements Factory {
    public static SynergyManager getManager(PluginManager manager) {
        return Preconditions.checkNotNull(SynergyManager.SynergyManagerFactory.create(manager));
    }
}
