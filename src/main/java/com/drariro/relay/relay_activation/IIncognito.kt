package com.drariro.relay.relay_activation

/**
 * A monitor to check if incognito mode is on
 *
 */
interface IIncognito {
    /**
     * Returns true if incognito mode is on
     *
     * @return true if incognito mode is on
     */
    fun isIncognitoOn(): Boolean

    /**
     * Read-only through this interface; only the methods below act on it.
     */
    val hasShowIncognitoAlert: Boolean

    fun showIncognitoAlert()

    fun resetIncognitoAlert()
}
