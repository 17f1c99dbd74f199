/*
 * Builds a fresh animation config on each call, giving only the alpha property its own easing
 * parameters and a 100 ms start delay.
 */
package com.miui.circulate.world.sticker.blecard

import miuix.animation.base.AnimConfig
import miuix.animation.property.ViewProperty
import miuix.animation.base.AnimSpecialConfig

internal object AlphaFadeAnimConfigProvider : Function0<AnimConfig> {
    override fun invoke(): AnimConfig {
        return AnimConfig().setSpecial(ViewProperty.ALPHA, AnimSpecialConfig().setEase(-2, 0.95f, 0.35f).setDelay(100L) as AnimSpecialConfig)
    }
}
