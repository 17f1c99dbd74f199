/*
 * Shows the incognito-mode dialog at most once until it is reset, and reports both whether it has
 * been shown and whether the mode is enabled. startRanging shows the dialog and sets the shown
 * flag. stopRanging clears the flag so that a later startRanging can show the dialog again.
 * onEnter and onExit do nothing.
 */
package com.drariro.relay.relay_activation

import android.util.Log
import com.drariro.relay.RelayContextHolder
import com.drariro.service.R
import zendavan.ZendaVanAdmin

/**
 * Incognito Alert Handler
 */
internal class IncognitoAlertController(
    private var alertCallback: ((state: Boolean) -> Unit)? = null,
) : RangingStateful {

    // Whether the alert has been shown
    override fun isPositioning(): Boolean = alertShown

    /**
     * Asks the admin singleton on every call, so the answer follows the live mode setting rather
     * than a cached value.
     */
    override fun isRanging(): Boolean = incognitoAdmin.isZendaVanEnabled()

    private var alertShown = false

    override fun onEnter() {
    }

    override fun onExit() {
    }

    override fun startRanging() {
        if (!alertShown) {
            Log.w(
                RL, "[${Thread.currentThread().name}] ${simple}" +
                        " hasIncognitoAlert set TRUE"
            )
            alertShown = true
            // The dialog's title and text come from the relay context's string resources.
            incognitoAdmin.showDialog(
                RelayContextHolder.audioRelayContext,
                RelayContextHolder.audioRelayContext.getString(R.string.invisible_mode_dialog_title),
                RelayContextHolder.audioRelayContext.getString(R.string.invisible_mode_dialog_content_audio_relay)
            )
        }
    }

    override fun stopRanging() {
        if (alertShown) {
            Log.w(
                RL, "[${Thread.currentThread().name}] ${simple}" +
                        " hasIncognitoAlert set FALSE"
            )
            alertShown = false
        }
    }

    // Log Tag
    private val Any.simple: String
        get() = javaClass.simpleName

    // Dependencies
    private val incognitoAdmin by lazy {
        ZendaVanAdmin.getInstance()
    }

    private companion object {

        private const val RL = "ML-RL"
    }
}
