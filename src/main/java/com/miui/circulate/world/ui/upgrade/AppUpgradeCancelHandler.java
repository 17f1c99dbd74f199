package com.miui.circulate.world.ui.upgrade;

import com.drariro.teamupgrade.TeamUpgradeBranchL;
import com.drariro.teamupgrade.TeamUpgradeDevice;

import app.common.result.e0_2;

import zg.l_2;

/**
 * Passed to RecordKt.finishRecord when a single app's download is cancelled. It keeps the group position
 * and app from the click.
 */
class AppUpgradeCancelHandler implements l_2 {

    final UpgradeAppBean app;

    final int position;

    final UpgradeListAdapter adapter;

    AppUpgradeCancelHandler(UpgradeListAdapter upgradeListAdapter, int groupPosition, UpgradeAppBean upgradeAppBean) {
        adapter = upgradeListAdapter;
        position = groupPosition;
        app = upgradeAppBean;
    }

    /**
     * Looks up the device by the stored position when called, so that position must still be in
     * range at that point.
     */
    public e0_2 handleCancelEvent(TeamUpgradeBranchL teamUpgradeL) {
        TeamUpgradeDevice teamDevice = ((UpgradeDeviceBean) adapter.groups.get(position)).teamDevice;
        throw null;
    }

    @Override
    public Object invoke(Object o) {
        return handleCancelEvent((TeamUpgradeBranchL) o);
    }
}
