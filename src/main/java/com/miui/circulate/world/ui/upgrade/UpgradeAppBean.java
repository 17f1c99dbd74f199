/*
 * Wraps one upgrade item for the list UI, adding a selection flag and deriving display text and
 * status checks from the item's version codes and its upgrade state number.
 */
package com.miui.circulate.world.ui.upgrade;

import android.util.Log;

import com.drariro.teamupgrade.TeamUpgradeItem;

public class UpgradeAppBean {

    TeamUpgradeItem app;

    /**
     * Carries over the old selection only if it was set: a selected app whose state is now
     * anything but 0 becomes unselected, and an unselected old bean leaves the default false.
     */
    public UpgradeAppBean(TeamUpgradeItem app, UpgradeAppBean oldAppBean) {
        this.app = app;
        // 升级状态为0时才保留之前的勾选状态。
        if (oldAppBean.selected) {
            setSelected(app.getUpgradeState() == 0);
        }
    }

    public UpgradeAppBean(TeamUpgradeItem app) {
        this.app = app;
    }

    public String getName() {
        return app.getAppName();
    }

    public String getId() {
        return app.getPkgName();
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSummary() {
        String summary = isNewerVersion() ? app.getNewVerDesc() : app.getVerDesc();
        return summary == null ? "" : summary;
    }

    public String getVersion() {
        return isNewerVersion() ? app.getNewVerName() : app.getVerName();
    }

    /**
     * Compares codes, not names: new code 12 against current 11 is newer, while equal codes are
     * not, so getVersion and getSummary then show the current version.
     */
    public boolean isNewerVersion() {
        return app.getNewVerCode() > app.getVerCode();
    }

    private boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // 有新版本且正在升级或安装中。
    public boolean isUpgrading() {
        return isNewerVersion() && (app.getUpgradeState() == 1 || app.getUpgradeState() == 2 || app.getUpgradeState() == 3);
    }

    /**
     * States 0, 5 and 6 allow a new upgrade, and only when a newer version exists.
     */
    public boolean canUpgrade() {
        Log.d("new_drariro_teamupgrade", "newver: " + app.getNewVerCode() + ", oldver: " + app.getVerCode());
        return isNewerVersion() && (app.getUpgradeState() == 0 || app.getUpgradeState() == 5 || app.getUpgradeState() == 6);
    }

    public boolean isUpgradeDone() {
        return app.getUpgradeState() == 4;
    }

    public boolean isInstalling() {
        return app.getUpgradeState() == 1 || app.getUpgradeState() == 2 || app.getUpgradeState() == 3;
    }

}
