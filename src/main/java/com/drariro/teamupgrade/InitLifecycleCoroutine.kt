/*
 * Registers an observer on the app-wide lifecycle, so each resume records the current device list.
 */
package com.drariro.teamupgrade

import android.util.Log
import com.xiaomi.magicwand.AppLifecycleOwner

internal fun TeamUpgradeManager.initLifecycleCoroutine() {
    Log.i("tu_core_TeamUpgradeManager", "init, addLifecycleObserver")
    AppLifecycleOwner.getInstance(context).lifecycle.addObserver(TeamUpgradeLifecycleObserver(this))
}
