package com.drariro.kit.device;

import com.drariro.kit.KitServiceRegistry;

class DeviceManagerRegistrar {
    void register() {
        KitServiceRegistry registry = KitServiceRegistry.getInstance();
        // The manager gets the registry's executor, which runs the wrapped device state callbacks.
        registry.registerManager("device_manager", new DeviceManagerImpl(registry.getExecutor()));
    }
}
