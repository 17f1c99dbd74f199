/*
 * A dependency-injection qualifier; binary retention keeps it in class files but hides it from
 * reflection.
 */
package com.miui.circulate.world.plugin

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PluginMap
