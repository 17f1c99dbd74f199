/*
 * Wraps a TeamUpgradeHandler as an AttachListener by holding it in a public field.
 */
package com.drariro.kit.upgrade;

public final class TeamUpgradeContextImpl implements AttachListener {

    public final TeamUpgradeHandler handler;

    public TeamUpgradeContextImpl(final TeamUpgradeHandler handler) {
        this.handler = handler;
    }
}
