package com.drariro.kit.upgrade;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.b_2;

public final class TeamUpgradeModule extends b_2 {
    @Override
    protected final Object a(Object element, String key, Object packageName) {
        // Keys: "15" app created, "18" join with a result bundle, "13" or "register_manager"
        // register the manager, "14" destroy. Any other key throws.
        switch (key) {
            case "15":
                ((TeamUpgradeComponent) c()).onAppCreate((Application) element);
                break;
            case "18":
                return ((TeamUpgradeComponent) c()).joinForResult(
                        (Application) element,
                        (Bundle) packageName);
            case "13":
            case "register_manager":
                ((TeamUpgradeComponent) c()).registerManager();
                break;
            case "14":
                ((TeamUpgradeComponent) c()).onDestroy();
                break;
            default:
                throw new IllegalArgumentException("TeamUpgradeComponent:" + key);
        }

        // Actions that produce no result answer with Bundle.EMPTY.
        return Bundle.EMPTY;
    }

    @Override
    protected final void d(Object element, int key) {
        // No int key is supported, so this always throws.
        throw new IllegalArgumentException("TeamUpgradeComponent:" + key);
    }

    @Override
    protected final TeamUpgradeComponent b() {
        // Returns a new component on each call.
        return new TeamUpgradeComponent();
    }
}
