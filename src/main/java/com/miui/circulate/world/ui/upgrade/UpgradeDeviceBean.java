/*
 * Builds the per-device row model from an upgrade device snapshot. create turns each upgrade item
 * into an app bean, keeping selections from the previous bean of the same device, and drops items
 * without a newer version. It then folds the remaining apps into the flags the view model reads.
 * compareTo orders devices by a category-derived rank, then by network device id, which is what
 * Collections.sort uses in the view model.
 */
package com.miui.circulate.world.ui.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.teamupgrade.TeamUpgradeDevice;
import com.drariro.teamupgrade.TeamUpgradeItem;
import com.miui.circulate.world.R;

import java.util.ArrayList;
import java.util.List;

public class UpgradeDeviceBean implements Comparable<UpgradeDeviceBean> {

    public TeamUpgradeDevice teamDevice;

    public List<UpgradeAppBean> apps;

    public String name;

    public int deviceType;

    public boolean showProgress = false;

    public boolean showUpgradeButton = false;

    private boolean lastVersion = false;

    /**
     * Rank from the device category: 1 and 9 give 0, 4 and 7 give 1, 2 gives 2, anything else 99;
     * lower sorts first.
     */
    public int sortOrder;

    public String statusText;

    // 所有可升级的App是否都已被勾选。
    public boolean upgradeRequesting = false;

    /**
     * oldDeviceBean is null for a device with no earlier bean; every app then starts unselected.
     */
    public static UpgradeDeviceBean create(Context context, TeamUpgradeDevice teamUpgradeDevice, UpgradeDeviceBean oldDeviceBean) {
        Log.i(TAG, String.format("convert, teamUpgradeDevice=%s, oldDevices=%s", teamUpgradeDevice, oldDeviceBean));
        UpgradeDeviceBean upgradeDeviceBean = new UpgradeDeviceBean();
        upgradeDeviceBean.name = teamUpgradeDevice.getDeviceName();
        upgradeDeviceBean.deviceType = teamUpgradeDevice.getDeviceCategory();
        switch (upgradeDeviceBean.deviceType) {
            case 4:
            case 7:
                upgradeDeviceBean.sortOrder = 1;
                break;
            case 2:
                upgradeDeviceBean.sortOrder = 2;
                break;
            case 9:
            case 1:
                upgradeDeviceBean.sortOrder = 0;
                break;
            default:
                upgradeDeviceBean.sortOrder = 99;
                break;
        }
        upgradeDeviceBean.apps = new ArrayList<>();
        List<TeamUpgradeItem> teamUpgradeItems = new ArrayList<>(teamUpgradeDevice.getUpgradeItems());
        for (TeamUpgradeItem upgradeItem : teamUpgradeItems) {
            UpgradeAppBean oldAppBean = null;
            if (oldDeviceBean == null) {
                oldAppBean = null;
            } else {
                // Matches by package name; the first match wins.
                for (UpgradeAppBean upgradeAppBean : oldDeviceBean.apps) {
                    if (TextUtils.equals(upgradeItem.getPkgName(), upgradeAppBean.getId())) {
                        oldAppBean = upgradeAppBean;
                        break;
                    }
                }
            }
            UpgradeAppBean upgradeAppBean = null;
            if (oldAppBean != null) {
                upgradeAppBean = new UpgradeAppBean(upgradeItem, oldAppBean);
            } else {
                upgradeAppBean = new UpgradeAppBean(upgradeItem);
            }
            // Items whose new version code is not above the current one never enter apps, so every
            // later flag only sees apps with an update.
            if (!upgradeAppBean.isNewerVersion()) {
                Log.i(TAG, "convert, lastVerApp, ignore");
                continue;
            } else {
                upgradeDeviceBean.apps.add(upgradeAppBean);
            }
        }
        // Based on the raw item list, not on apps: a device whose items all lack a newer version
        // is not flagged here, but still ends up lastVersion through the second branch below
        // because its apps list is empty.
        boolean tempAllAppIsLastVersion = teamUpgradeDevice.getUpgradeItems().isEmpty();
        Log.i(TAG, String.format("convert, tempAllAppIsLastVersion=%s", tempAllAppIsLastVersion));
        boolean tempAllAppStatusIsEnd = true;
        boolean tempShowDeviceUpgradeBtn = false;
        // Starts true, so with no upgradeable apps upgradeRequesting stays true; it turns false
        // once any upgradeable app is unselected.
        boolean tempShowDeviceUpgradeRequesting = true;
        boolean tempShowDeviceProgress;
        for (UpgradeAppBean productBean : upgradeDeviceBean.apps) {
            if (!productBean.isUpgradeDone()) {
                tempAllAppStatusIsEnd = false;
            }
        }
        Log.i(TAG, String.format("convert, tempAllAppStatusIsEnd=%s", tempAllAppStatusIsEnd));
        for (UpgradeAppBean productBean : upgradeDeviceBean.apps) {
            if (productBean.canUpgrade()) {
                tempShowDeviceUpgradeBtn = true;
            }
        }
        Log.i(TAG, String.format("convert, tempShowDeviceUpgradeBtn=%s", tempShowDeviceUpgradeBtn));
        for (UpgradeAppBean productBean : upgradeDeviceBean.apps) {
            if (productBean.canUpgrade() && !productBean.isSelected()) {
                tempShowDeviceUpgradeRequesting = false;
            }
        }
        Log.i(TAG, String.format("convert, tempShowDeviceUpgradeRequesting=%s", tempShowDeviceUpgradeRequesting));
        // Both branches start from false, so progress shows only when some listed app is in state
        // 1, 2 or 3, and never for an empty item list.
        if (tempAllAppIsLastVersion) {
            tempShowDeviceProgress = false;
        } else {
            tempShowDeviceProgress = false;
            for (UpgradeAppBean productBean : upgradeDeviceBean.apps) {
                if (productBean.isInstalling()) {
                    tempShowDeviceProgress = true;
                }

            }
        }

        Log.i(TAG, String.format("convert, tempShowDeviceProgress=%s", tempShowDeviceProgress));
        // 列表为空，为最新版本。
        if (tempAllAppIsLastVersion) {
            upgradeDeviceBean.lastVersion = true;
            // 析构列表非空，并且没有App需要升级，也为最新版本。
        } else if (!tempShowDeviceProgress && !tempShowDeviceUpgradeBtn) {
            upgradeDeviceBean.lastVersion = true;
            // 析构列表不为空，不属于以上情况，则不是最新版本（有App即升级，有升级进度，或者有App等待升级信息）。
        } else {
            upgradeDeviceBean.lastVersion = false;
        }
        Log.i(TAG, String.format("convert, upgradeDeviceBean.isLastVersion=%s", upgradeDeviceBean.lastVersion));
        // The view model's updateUpgradeState reads showUpgradeButton, upgradeRequesting and
        // isLastVersion to choose the overall state.
        upgradeDeviceBean.showUpgradeButton = tempShowDeviceUpgradeBtn;
        upgradeDeviceBean.upgradeRequesting = tempShowDeviceUpgradeRequesting;
        upgradeDeviceBean.showProgress = tempShowDeviceProgress;
        upgradeDeviceBean.teamDevice = teamUpgradeDevice;

        if (upgradeDeviceBean.deviceType == 4 || upgradeDeviceBean.deviceType == 7) {
            upgradeDeviceBean.statusText = upgradeDeviceBean.lastVersion ? context.getString(R.string.upgrade_ver_latest) : context.getString(R.string.upgrade_new_version);
        } else {
            upgradeDeviceBean.statusText = upgradeDeviceBean.lastVersion ? context.getString(R.string.upgrade_ver_latest) : context.getString(R.string.upgrade_new_version);
        }

        return upgradeDeviceBean;
    }

    /**
     * Equal ranks fall back to the network id's natural order: two rank-0 devices with ids "a1"
     * and "b2" sort a1 first.
     */
    @Override
    public int compareTo(UpgradeDeviceBean rhs) {
        int result = Integer.compare(sortOrder, rhs.sortOrder);
        if (result == 0) {
            return teamDevice.getNetworkDeviceId().compareTo(rhs.teamDevice.getNetworkDeviceId());
        } else {
            return result;
        }
    }

    public boolean isLastVersion() {
        return lastVersion;
    }

    private static final String TAG = "tu_ui_UpgradeDeviceBean";
}
