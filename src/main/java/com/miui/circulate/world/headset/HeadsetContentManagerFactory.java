package com.miui.circulate.world.headset;

import module.ModuleMarker;

public abstract class HeadsetContentManagerFactory implements ModuleMarker {

    /**
     * Returns a new instance on every call; nothing here caches or shares it.
     */
    public static HeadsetContentManager createContentManager() {
        return new HeadsetContentManager();
    }
}
