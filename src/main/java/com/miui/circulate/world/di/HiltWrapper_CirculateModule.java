/*
 * Registers CirculateModule with Hilt by including it in an empty Dagger module.
 */
package com.miui.circulate.world.di;

@dagger.Module(includes = { CirculateModule.class})
public final class HiltWrapper_CirculateModule {
}
