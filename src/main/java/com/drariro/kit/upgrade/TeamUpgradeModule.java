/*
 * Routes string keys to the TeamUpgradeComponent from getSingleton: "15" goes to onAppCreate, "18"
 * to joinForResult, "13" or "register_manager" to registerManager, and "14" to onDestroy.
 */
package com.drariro.kit.upgrade;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

public final class TeamUpgradeModule extends AppComponentDelegate {
    @Override
    protected final Object callTask(Object element, String key, Object packageName) {
        // An unknown key throws IllegalArgumentException. Every key except "18" returns
        // Bundle.EMPTY, while "18" returns the bundle built by joinForResult.
        switch (key) {
            case "15":
                ((TeamUpgradeComponent) getSingleton()).onAppCreate((Application) element);
                break;
            case "18":
                return ((TeamUpgradeComponent) getSingleton()).joinForResult(
                        (Application) element,
                        (Bundle) packageName);
            case "13":
            case "register_manager":
                ((TeamUpgradeComponent) getSingleton()).registerManager();
                break;
            case "14":
                ((TeamUpgradeComponent) getSingleton()).onDestroy();
                break;
            default:
                throw new IllegalArgumentException("TeamUpgradeComponent:" + key);
        }

        return Bundle.EMPTY;
    }

    @Override
    protected final void performTask(Object element, int key) {
        throw new IllegalArgumentException("TeamUpgradeComponent:" + key);
    }

    @Override
    protected final TeamUpgradeComponent createAppComponent() {
        return new TeamUpgradeComponent();
    }
}
