/*
 * Declares initialize, start and release callbacks; only onStart has a default, empty body.
 */
package com.miui.headset.runtime

interface LifecycleDispatcher {
    fun onInitialize()
    fun onStart() {
    }

    fun onRelease()
}
