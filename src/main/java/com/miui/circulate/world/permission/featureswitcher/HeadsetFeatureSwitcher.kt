/*
 * Injectable singleton FeatureSwitcher whose isOpen always returns true.
 */
package com.miui.circulate.world.permission.featureswitcher

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class HeadsetFeatureSwitcher @Inject constructor() : FeatureSwitcher {

    override fun isOpen() = true
}
