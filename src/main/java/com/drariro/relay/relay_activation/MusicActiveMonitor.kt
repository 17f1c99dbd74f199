/*
 * Turns playback-state updates from a relay ability controller into a single music-active flag and
 * reports each change of that flag. onEnter registers this object as the controller's frequency
 * callback and starts the controller. Each state it then receives is logged by name and stored as
 * playing or not playing. onExit only unregisters the callback.
 */
package com.drariro.relay.relay_activation

import android.media.session.PlaybackState.STATE_BUFFERING
import android.media.session.PlaybackState.STATE_CONNECTING
import android.media.session.PlaybackState.STATE_ERROR
import android.media.session.PlaybackState.STATE_FAST_FORWARDING
import android.media.session.PlaybackState.STATE_NONE
import android.media.session.PlaybackState.STATE_PAUSED
import android.media.session.PlaybackState.STATE_PLAYING
import android.media.session.PlaybackState.STATE_REWINDING
import android.media.session.PlaybackState.STATE_SKIPPING_TO_NEXT
import android.media.session.PlaybackState.STATE_SKIPPING_TO_PREVIOUS
import android.media.session.PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM
import android.media.session.PlaybackState.STATE_STOPPED
import android.util.Log
import com.drariro.relay.relay_ability.RelayAbilityController
import relay.activation.ServiceLocator
import kotlin.properties.Delegates

/**
 * Drariro Music Active Monitor
 */
internal class MusicActiveMonitor(
    private val sessionStateCallback: (active: Boolean) -> Unit
) : ActivationStateful, RelayAbilityController.FrequencyCallback {

    override fun isActivated(): Boolean = lastMusicActive

    /**
     * The callback fires only when the value flips. For example, PLAYING followed by BUFFERING
     * gives one call with false, while PAUSED followed by STOPPED gives none. Because the flag
     * starts as false, a first non-playing state reports nothing.
     */
    private var lastMusicActive: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) sessionStateCallback.invoke(new)
    }

    override fun onFrequencyChanged(state: Int) {
        // The name is used only for the log line; unknown codes are logged with their raw number.
        val stateName = when (state) {
            STATE_NONE -> "STATE_NONE"
            STATE_STOPPED -> "STATE_STOPPED"
            STATE_PAUSED -> "STATE_PAUSED"
            STATE_PLAYING -> "STATE_PLAYING"
            STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
            STATE_REWINDING -> "STATE_REWINDING"
            STATE_BUFFERING -> "STATE_BUFFERING"
            STATE_ERROR -> "STATE_ERROR"
            STATE_CONNECTING -> "STATE_CONNECTING"
            STATE_SKIPPING_TO_PREVIOUS -> "STATE_SKIPPING_TO_PREVIOUS"
            STATE_SKIPPING_TO_NEXT -> "STATE_SKIPPING_TO_NEXT"
            STATE_SKIPPING_TO_QUEUE_ITEM -> "STATE_SKIPPING_TO_QUEUE_ITEM"
            else -> "?!?!? ($state)"
        }

        Log.i(
            ACCEPT, "[${Thread.currentThread().name}] ${simple} " +
                    "newPlaybackState= $stateName"
        )

        // Only STATE_PLAYING counts as active; buffering, fast-forwarding and skipping states all
        // count as inactive.
        lastMusicActive = state == STATE_PLAYING
    }

    /**
     * The callback is registered before start, so states the controller reports once started can
     * reach this monitor.
     */
    override fun onEnter() {
        relayAbility.setFrequencyCallback(this)
        relayAbility.start()
    }

    override fun onExit() = relayAbility.removeFrequencyCallback(this)

    /**
     * Obtained from ServiceLocator when the monitor is constructed, so onEnter and onExit always
     * act on the same controller.
     */
    private val relayAbility: RelayAbilityController = ServiceLocator.relayAbilityFactory().create()

    // Log Tag
    private val Any.simple: String
        get() = javaClass.simpleName

    private companion object {

        private const val ACCEPT = "ML-RL-ACCEPT"
    }
}
