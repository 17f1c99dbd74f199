/*
 * Tracks whether local media is playing by listening to playback-state callbacks from a
 * RelayAbility created at construction. Each callback turns the state into a playing flag. The
 * observable property passes that flag to sessionStateCallback only when it differs from the
 * previous value.
 */
package com.drariro.relay.relay_activation

import android.media.session.PlaybackState
import android.util.Log
import com.drariro.relay.inject.provideRelayAbilityFactory
import com.drariro.relay.relay_ability.RelayAbility
import kotlin.properties.Delegates

class SessionStateMonitorImpl(
    private val sessionStateCallback: (Boolean) -> Unit
) : SessionStateMonitor,
    RelayAbility.PlaybackStateCallback {

    private val relayAbility = provideRelayAbilityFactory().create()

    /**
     * It starts false, so a first non-playing state raises no callback and a first playing state
     * raises true.
     */
    private var lastMusicActive: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            sessionStateCallback(newValue)
        }
    }

    override fun isMusicActive(): Boolean = lastMusicActive

    override fun registerMonitor() {
        relayAbility.addPlaybackStateCallback(this)
        relayAbility.getLocalMediaSessionPlaybackState()
    }

    /**
     * Unregistering leaves lastMusicActive as it was, so isMusicActive keeps the last known value.
     */
    override fun unRegisterMonitor() {
        relayAbility.removePlaybackStateCallback(this)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        Log.i("ML-RL-ACCEPT", "[${Thread.currentThread().name}] ${this::class.java.simpleName} newPlaybackState= ${playbackState.getStateName()}")

        // Only STATE_PLAYING counts as active, and paused, buffering or any other state reads as
        // inactive.
        lastMusicActive = playbackState == PlaybackState.STATE_PLAYING
    }
}
