/*
 * Receives integer upgrade state changes and a dismiss notification.
 */
package com.miui.circulate.world.ui.upgrade;

public interface UpgradeListener {

    void onStateChanged(int state);

    void onDismiss();

}
