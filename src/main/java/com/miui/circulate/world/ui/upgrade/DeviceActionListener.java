/*
 * Callbacks a device view fires to upgrade chosen apps or report app selection.
 */
package com.miui.circulate.world.ui.upgrade;

import java.util.List;

public interface DeviceActionListener {

    void onUpgrade(UpgradeDeviceBean device, List<UpgradeAppBean> upgradeItems);

    void onAppsSelected(UpgradeDeviceBean device, List<UpgradeAppBean> upgradeItems);

}
