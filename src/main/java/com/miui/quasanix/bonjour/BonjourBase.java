/*
 * Empty abstract base class that declares only a public no-argument constructor.
 */
package com.miui.quasanix.bonjour;

public abstract class BonjourBase {
    public BonjourBase() {
    }
}
