/*
 * Turns clicks on the upgrade screen's back icon, menu icon and bulk-action button into calls on
 * the owning MainFragment, reading its package-visible state directly. The bulk button's action
 * follows fragment.pageStatus, which the fragment's upgradeState observer rewrites on every
 * change: 0 queues all upgrades, 1 cancels them, 2 rescans, and any other value does nothing.
 */
package com.miui.circulate.world.ui.upgrade;

import android.view.View;

import com.drariro.teamupgrade.TrackClickOtherOp;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.drariro.teamupgrade.TrackClickAllOp;
import com.miui.circulate.world.R;
import com.xiaomi.magicwand.RecordKt;

import kotlin.Unit;

class ClickHandler implements View.OnClickListener {
    /**
     * Owning fragment. Its context, upgradeAdapter and upgradeViewModel must already be set before
     * the bulk button is clicked, because handleClick uses them without null checks.
     */
    final MainFragment fragment;


    ClickHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null typed as Unit so that it can be the body of the lambda handed to
     * runIfWifiConnected.
     */
    private Unit handleClick(View v) {
        if (fragment.pageStatus == 0) {
            RecordKt.finishRecord(TrackClickAllOp.class, event -> {
                // The callback reads the current upgrade state.
                new StringBuilder().append("").append(TeamUpgradeManager.Companion.getInstance(fragment.context).canUpgrade());
                return Unit.INSTANCE;
            });

            // Upgradable rows are expanded before the view model starts the batch, and the
            // accessibility message goes out only after both calls.
            fragment.upgradeAdapter.expandAllUpgradable();
            fragment.upgradeViewModel.upgradeAll();
            UpgradeUtilsKt.announceIfAccessible(fragment.context, v,
                    fragment.context.getString(R.string.upgrade_accessibility_finish_upgrade));
        } else if (fragment.pageStatus == 1) {
            RecordKt.finishRecord(TrackClickAllOp.class, event -> {
                new StringBuilder().append("").append(TeamUpgradeManager.Companion.getInstance(fragment.context).canUpgrade());
                return Unit.INSTANCE;
            });

            fragment.upgradeViewModel.cancelAllUpgrades();
            UpgradeUtilsKt.announceIfAccessible(fragment.context, v,
                    fragment.context.getString(R.string.upgrade_accessibility_cancel_download));
        } else if (fragment.pageStatus == 2) {
            RecordKt.finishRecord(TrackClickOtherOp.class, event -> {
                new StringBuilder().append("").append(TeamUpgradeManager.Companion.getInstance(fragment.context).canUpgrade());
                return Unit.INSTANCE;
            });

            // The rescan passes false when rows are still listed and true when the list is empty.
            // setScanning then calls refreshButtonState, so with 3 rows the button turns gray and
            // shows the checking text.
            if (fragment.upgradeAdapter.getItemCount() > 0) {
                fragment.setScanning(false);
            } else {
                fragment.setScanning(true);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_back) {
            fragment.requireActivity().finish();
        } else if (v.getId() == R.id.title_bar_right) {
            RecordKt.finishRecord(TrackClickOtherOp.class, event -> {
                new StringBuilder().append("").append(TeamUpgradeManager.Companion.getInstance(fragment.getContext()).canUpgrade());
                return Unit.INSTANCE;
            });

            fragment.showActionMenu();
        } else if (v.getId() == R.id.upgrade_all_btn) {
            // Only the bulk action goes through runIfWifiConnected; the back and menu icons act at
            // once.
            UpgradeUtilsKt.runIfWifiConnected(fragment.context, () -> handleClick(v));
        }
    }
}
