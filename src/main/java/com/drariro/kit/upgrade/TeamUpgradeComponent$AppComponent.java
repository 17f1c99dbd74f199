/*
 * Creates a TeamUpgradeComponent for the component delegate and maps string-keyed calls onto it:
 * manager registration, destroy, app creation and a join that returns a result. Numbered tasks are
 * rejected.
 */
package com.drariro.kit.upgrade;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

public final class TeamUpgradeComponent$AppComponent extends
        AppComponentDelegate<TeamUpgradeComponent> {
    @Override
    protected final TeamUpgradeComponent createAppComponent() {
        return new TeamUpgradeComponent();
    }

    @Override
    protected final void performTask(Object context, int index) throws Exception {
        throw new IllegalArgumentException("TeamUpgradeComponent:" + index);
    }

    @Override
    protected final Object callTask(Object context, String methodName, Object input) throws
            Exception {
        // Keys "15" and "18" cast context to Application, and "18" also casts input to Bundle, so
        // other argument types end in ClassCastException.
        switch (methodName) {
            case "register_manager":
            case "13":
                getSingleton().registerManager();
                return Bundle.EMPTY;
            case "14":
                getSingleton().onDestroy();
                return Bundle.EMPTY;
            case "15":
                getSingleton().onAppCreate((Application)context);
                return Bundle.EMPTY;
            // The only key that returns the component's own result instead of an empty Bundle.
            case "18":
                return getSingleton().joinForResult((Application)context, (Bundle)input);
            default:
                throw new IllegalArgumentException("TeamUpgradeComponent:" + methodName);
        }
    }
}
