/*
 * Publishes a new AppManagerImpl in the registry under the name "app_manager".
 */
package com.drariro.kit.app;

import com.drariro.kit.KitServiceRegistry;

class AppManagerRegistrar {
    void register() {
        KitServiceRegistry.getInstance().registerManager("app_manager", new AppManagerImpl());
    }
}
