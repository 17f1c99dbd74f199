/*
 * Receives the current invisible-mode state after each observed setting change.
 */
package com.drariro.util.ZendaVan;

public interface ZendaVanCallback {
    public void onZendaVanStatusChanged(boolean isZendaVanON);
}
