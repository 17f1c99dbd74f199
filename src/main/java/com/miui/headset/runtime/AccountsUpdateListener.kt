/*
 * Callback that AccountContext invokes, with no arguments, each time its account listener fires.
 */
package com.miui.headset.runtime

interface AccountsUpdateListener {

    fun onUpdate()

}
