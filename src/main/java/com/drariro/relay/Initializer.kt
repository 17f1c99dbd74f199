/*
 * Holds the Context the relay code reads; it must be set before any reader runs.
 */
package com.drariro.relay

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
internal lateinit var audioRelayContext: Context
