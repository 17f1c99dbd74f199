/*
 * Dagger map key that indexes map entries by a Plugin subclass.
 */
package com.miui.circulate.world.plugin;

import dagger.MapKey;

import plugin.Plugin;

@MapKey
public @interface PluginKey {

    Class<? extends Plugin> value();
}
