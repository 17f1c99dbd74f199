/*
 * Static factory that returns a new HeadsetContentManager, built with its no-argument constructor,
 * on every call.
 */
package com.miui.circulate.world.headset;

import dagger.internal.Factory;

public abstract class HeadsetContentManagerFactory implements Factory {

    public static HeadsetContentManager createContentManager() {
        return new HeadsetContentManager();
    }
}
