package com.miui.circulate.api.focus;

/**
 * Manager for managing Circulate's input focus, mainly used for coordinating focus switching between
 * the same device of Circulate.
 */
public interface CirculateFocusManager {
    /**
     * p2p input focus. p2p is the terminal-to-terminal communication function of drariro,
     * currently only local input focus is supported.
     * <p>
     * The focus object is created once and returned on subsequent calls.
     *
     * @param tag It is a string to mark this focus object, please fill in the identifier related to the process.
     *            When this focus object changes, {@link CirculateP2pFocus.FocusStatusListener} will be activated
     * @return Local input focus, only valid for local devices and same devices across devices
     */
    CirculateP2pFocus requireP2pFocus(String tag);
}
