/*
 * Plugin hooks for attach, start and resume, each given a Context. start and resume also get a
 * Bundle. The factory passes a NoopLifecycle to getPlugin.
 */
package quasanix.api;

import android.content.Context;
import android.os.Bundle;

import noop.NoopLifecycle;
import plugin.Plugin;
import plugin.PluginManager;

public interface SynergyLifecycle extends Plugin {
    void attach(Context context);

    void start(Context context, Bundle bundle);

    void resume(Context context, Bundle bundle);

    interface SynergyLifecycleFactory {
        static SynergyLifecycle create(PluginManager manager) {
            return manager.getPlugin(SynergyLifecycle.class, new NoopLifecycle());
        }
    }
}
