package com.miui.circulate.world.ui.upgrade;

import com.drariro.teamupgrade.TeamUpgradeBranchL;
import com.drariro.teamupgrade.TeamUpgradeDevice;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Passed to RecordKt.finishRecord when a single app's download is cancelled. It keeps the group position
 * and app from the click.
 */
class AppUpgradeCancelHandler implements Function1 {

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
    public Unit handleCancelEvent(TeamUpgradeBranchL teamUpgradeL) {
        TeamUpgradeDevice teamDevice = ((UpgradeDeviceBean) adapter.groups.get(position)).teamDevice;
        throw null;
    }

    @Override
    public Object invoke(Object o) {
        return handleCancelEvent((TeamUpgradeBranchL) o);
    }
}
