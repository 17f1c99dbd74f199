/*
 * Callback handed to RecordKt.finishRecord when the device button starts an upgrade. invoke casts
 * its argument to TeamUpgradeBaseM and passes it to handleGroupUpgradeEvent. That method reads the
 * team device from the bean captured at click time, so a later reordering of the adapter's groups
 * does not change which device it sees.
 */
package com.miui.circulate.world.ui.upgrade;

import com.drariro.teamupgrade.TeamUpgradeBaseM;
import com.drariro.teamupgrade.TeamUpgradeDevice;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Passed to RecordKt.finishRecord when a whole device starts upgrading. It holds the bean itself, not a
 * position.
 */
class GroupUpgradeStartHandler implements Function1 {

    final UpgradeDeviceBean deviceBean;

    final UpgradeListAdapter adapter;


    GroupUpgradeStartHandler(final UpgradeListAdapter upgradeListAdapter, final UpgradeDeviceBean upgradeDeviceBean) {
        adapter = upgradeListAdapter;
        deviceBean = upgradeDeviceBean;
    }

    public Unit handleGroupUpgradeEvent(TeamUpgradeBaseM teamDevice) {
        TeamUpgradeDevice device = deviceBean.teamDevice;
        throw null;
    }

    @Override
    public Object invoke(Object o) {
        return handleGroupUpgradeEvent((TeamUpgradeBaseM) o);
    }
}
