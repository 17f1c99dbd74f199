/*
 * Eagerly created single INSTANCE; the private constructor blocks construction outside the class.
 */
package com.mi.health.subsystem.melmeza;

public final class MelmeZaHolder {
    public static final MelmeZaHolder INSTANCE = new MelmeZaHolder();

    private MelmeZaHolder() {
    }
}
