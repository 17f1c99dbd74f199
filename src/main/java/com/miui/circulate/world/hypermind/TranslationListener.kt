/*
 * Relays a child page's Folme slide to its host: on each update, every TRANSLATION_X value goes
 * with the page's fragmentTag to HMMainFragment.updateTranslation, which moves the ball only for
 * the HyperMind page. Pages not hosted by HMMainFragment report nothing.
 */
package com.miui.circulate.world.hypermind

import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty

class TranslationListener(private val fragment: HMChildFragment) : TransitionListener() {
    override fun onUpdate(toTag: Any?, updateList: Collection<UpdateInfo?>?) {
        super.onUpdate(toTag, updateList)
        if (updateList != null) {
            for (update in updateList) {
                if (update?.property == ViewProperty.TRANSLATION_X) {
                    val parent = fragment.parentFragment
                    if (parent is HMMainFragment) {
                        parent.updateTranslation(
                            fragment.fragmentTag,
                            update.getFloatValue()
                        )
                    }
                }
            }
        }
    }
}
