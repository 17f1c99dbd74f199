/*
 * Registers SingletonModule with Hilt by including it in an empty Dagger module.
 */
package com.miui.circulate.world.di;

@dagger.Module(includes = { SingletonModule.class})
public final class HiltWrapper_SingletonModule {
}
