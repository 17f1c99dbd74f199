/*
 * Forwards synergy state callbacks into BleView flags and logs each change under the BleView tag:
 * the ready callback sets the local mirror-desktop flag, and the enabled callback sets the remote
 * one.
 */
package com.miui.circulate.world.sticker.blecard

import quasanix.api.SynergyStateListener
import circulate.logutil.CirculateLog

internal class MirrorDesktopListener(private val view: BleView) : SynergyStateListener {
    override fun onReadyChanged(isOpen: Boolean) {
        CirculateLog.logDebug("BleView", "onLocalUpdate isOpen:$isOpen")
        view.mIsMirrorDesktopOpen = isOpen
    }

    override fun onEnabledChanged(isOpen: Boolean) {
        CirculateLog.logDebug("BleView", "onRemoteUpdate isOpen:$isOpen")
        view.mIsMirrorRemoteDesktopOpen = isOpen
    }
}
