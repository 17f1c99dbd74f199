package com.miui.circulate.world.ui.upgrade;

import com.drariro.teamupgrade.TeamUpgradeBranchL;
import com.drariro.teamupgrade.TeamUpgradeDevice;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Passed to RecordKt.finishRecord when a single app's upgrade starts. It keeps the group position and
 * app from the click.
 */
class AppUpgradeStartHandler implements Function1 {


    final int position;



    final UpgradeAppBean app;
    final UpgradeListAdapter adapter;

    AppUpgradeStartHandler(final UpgradeListAdapter upgradeListAdapter, final int groupPosition, final UpgradeAppBean app2) {
        adapter = upgradeListAdapter;
        position = groupPosition;
        app = app2;
    }

    /**
     * Looks up the device by the stored position when called, so that position must still be in
     * range at that point.
     */
    public Unit handleUpgradeEvent(TeamUpgradeBranchL teamUpgradeL) {
        TeamUpgradeDevice teamDevice = ((UpgradeDeviceBean) adapter.groups.get(position)).teamDevice;
        throw null;
    }

    @Override
    public Object invoke(Object o) {
        return handleUpgradeEvent((TeamUpgradeBranchL) o);
    }
}
