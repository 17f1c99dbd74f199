/*
 * Holds the process-wide context; reading it before assignment throws.
 */
package com.drariro.relay

import android.content.Context

object RelayContextHolder {
    lateinit var audioRelayContext: Context
}
