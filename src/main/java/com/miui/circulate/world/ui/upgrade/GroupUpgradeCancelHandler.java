/*
 * Callback handed to RecordKt.finishRecord by the device button's cancel path. invoke casts its
 * argument to TeamUpgradeBaseM and passes it to handleGroupCancelEvent. That method looks up the
 * device bean by the stored position in the adapter's groups list when it runs, so it sees
 * whichever group holds that index at that moment.
 */
package com.miui.circulate.world.ui.upgrade;

import com.drariro.teamupgrade.TeamUpgradeBaseM;
import com.drariro.teamupgrade.TeamUpgradeDevice;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Passed to RecordKt.finishRecord when a whole device's upgrade is cancelled. It keeps only the group
 * position.
 */
class GroupUpgradeCancelHandler implements Function1 {

    final UpgradeListAdapter adapter;

    final int position;

    GroupUpgradeCancelHandler(UpgradeListAdapter upgradeListAdapter, int groupPosition) {
        adapter = upgradeListAdapter;
        position = groupPosition;
    }

    public Unit handleGroupCancelEvent(TeamUpgradeBaseM groupLetter) {
        TeamUpgradeDevice teamDevice = ((UpgradeDeviceBean) adapter.groups.get(position)).teamDevice;
        throw null;
    }

    @Override
    public Object invoke(Object o) {
        return handleGroupCancelEvent((TeamUpgradeBaseM) o);
    }
}
