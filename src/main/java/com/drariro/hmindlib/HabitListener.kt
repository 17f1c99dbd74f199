package com.drariro.hmindlib

/**
 * Told by HMindManager when the habit lists change and when the HyperMind setting is turned on or
 * off.
 */
interface HabitListener {
    fun onDataUpdate()

    fun onStateChanged(enable: Boolean)
}
