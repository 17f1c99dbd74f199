/*
 * Tracks whether an incognito alert has been shown, so that showIncognitoAlert opens the dialog at
 * most once until resetIncognitoAlert clears the flag. The on/off query is read directly from the
 * ZendaVanAdmin singleton each time, and registration does nothing.
 */
package com.drariro.relay.relay_activation

import android.util.Log
import com.drariro.relay.audioRelayContext
import com.drariro.service.R
import com.drariro.util.ZendaVan.ZendaVanAdmin

class IncognitoMonitorImpl(
    private var incognitoStateCallback: ((Boolean) -> Unit)? = null
) : IncognitoMonitor {

    /**
     * The singleton is fetched on first use, so nothing touches it until a query or an alert needs
     * it.
     */
    private val incognitoAdmin by lazy {
        ZendaVanAdmin.getInstance()
    }

    override var hasShowIncognitoAlert: Boolean = false
        get() = field
        private set

    override fun isIncognitoOn(): Boolean {
        return incognitoAdmin.zendaVanStatus()
    }

    override fun showIncognitoAlert() {
        // The flag is set before the dialog call, so a repeated call while the dialog is up
        // returns without showing a second one.
        if (!hasShowIncognitoAlert) {
            Log.w("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} hasIncognitoAlert set TRUE")
            hasShowIncognitoAlert = true
             incognitoAdmin.showZendaVanDialog(
                    audioRelayContext,
                    audioRelayContext.getString(R.string.invisible_mode_dialog_title),
                    audioRelayContext.getString(R.string.invisible_mode_dialog_content_audio_relay)
                )
        }
    }

    override fun resetIncognitoAlert() {
        if (hasShowIncognitoAlert) {
            Log.w("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} hasIncognitoAlert set FALSE")
            hasShowIncognitoAlert = false
        }
    }


    /**
     * Both hooks are empty because isIncognitoOn reads the status on demand instead of watching
     * it.
     */
    override fun registerMonitor() {
    }

    override fun unRegisterMonitor() {
    }
}
