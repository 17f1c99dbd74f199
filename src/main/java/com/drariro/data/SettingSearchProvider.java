/*
 * Extends the base provider's list of settings-search entries with connectivity entries, but only
 * when the base list is non-null and isOwner() returns true. Each entry takes three strings from a
 * resource array (items 0, 1 and 2), a target package, an activity class name and the same icon,
 * and several also pass an "extra_pref_key:<key>" string. Each middle entry sits behind a
 * ConnectivityHelper check, while the connectivity home entry and the privacy entry are added on
 * every owner call. The checks run in a fixed order, so the entries appear in that order after the
 * base ones.
 */
package com.drariro.data;

import com.drariro.service.R;
import com.drariro.util.MultiUserUtils;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivitySettingsManager;
import com.miui.circulate.world.utils.DeviceTypeUtils;
import session.MiuiBuildUtil;

import java.util.List;

public class SettingSearchProvider extends BaseSettingSearchProvider {

    @Override
    public List<SettingSearchEntry> buildSettingEntries() {
        // The base list is appended to in place, so it must accept add(); this same object, not a
        // copy, is returned at the end.
        List<SettingSearchEntry> entries = super.buildSettingEntries();

        // With a null base list or a non-owner user nothing is added, and the base result, null
        // included, is returned unchanged.
        if (entries != null && MultiUserUtils.isOwner()) {

            // Every array read in this method must hold at least three items; a shorter one makes
            // the index 2 access throw ArrayIndexOutOfBoundsException.
            String[] list = getContext().getResources().getStringArray(R.array.settings_search_connection_home);

            // The home entry uses this app's own package name, so it opens an activity inside the
            // running app rather than in a fixed package.
            entries.add(new SettingSearchEntry(list[0], list[1], getContext().getPackageName(),
                    "com.miui.circulate.world.ui.connectivitysettings.ConnectivityActivity",
                    com.miui.circulate.world.R.drawable.circulate_cta_icon, list[2]));

            // This entry targets an activity in another package and carries no pref key.
            if (ConnectivityHelper.isMiShareVisible(getContext())) {
                String[] list1 = getContext().getResources().getStringArray(R.array.settings_search_mi_share);
                entries.add(new SettingSearchEntry(list1[0], list1[1], "com.miui.mishare.connectivity",
                        "com.miui.mishare.activity.MiShareSettingsActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list1[2]));
            }

            // This block and the next share the same isAlwaysSupported check, so both screen-cast
            // entries are added or neither is; one opens SettingActivity and the other
            // SpecificationOptActivity.
            if (ConnectivityHelper.isAlwaysSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_screen_cast);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.drariro.ui.setting.SettingActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2]));
            }

            if (ConnectivityHelper.isAlwaysSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_screen_cast_help);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.drariro.ui.activity.SpecificationOptActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2]));
            }

            // Entries that open GeneralActivity differ only in their strings and in the trailing
            // "extra_pref_key:" value, which passes a preference key along with the activity.
            if (ConnectivityHelper.isHandoffSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_relay_app);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                        "extra_pref_key:text_pref_key_relay_app"));
            }

            // Launcher sharing has two targets. When DeviceTypeUtils.hasXiaomiMirror is true, the
            // entry opens a settings page in another package with no pref key; otherwise it opens
            // GeneralActivity with the share-launcher key.
            if (ConnectivityHelper.isDesktopSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_share_Launcher);
                if(DeviceTypeUtils.hasXiaomiMirror) {
                    entries.add(new SettingSearchEntry(list2[0], list2[1], "com.xiaomi.mirror",
                            "com.xiaomi.mirror.settings.SettingsPageActivity",
                            com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2]));
                } else {
                    entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                            "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                            com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                            "extra_pref_key:text_pref_key_share_launcher"));
                }
            }

            if (ConnectivityHelper.isUniversalClipboardSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_share_clipboard);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                        "extra_pref_key:text_pref_key_share_clipboard"));
            }

            if (ConnectivityHelper.isCameraDeviceAllowed(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_share_camera);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                        "extra_pref_key:text_pref_key_share_camera"));
            }

            if (ConnectivityHelper.isDistFilesSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_share_file);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                        "extra_pref_key:text_pref_key_share_file"));
            }

            // The resource array is read once, and the build type picks the target. An internal
            // build opens GeneralActivity with the notification key. Any other build opens a
            // dedicated activity whose class name is joined from two literals into
            // "...connectivitysettings.Notification.FeatureNotificationActivity".
            if (ConnectivityHelper.isContinuityVersionPresent(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_share_notify);

                if(ConnectivityHelper.isInternalBuild(getContext())) {
                    entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                            "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                            com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                            "extra_pref_key:text_pref_key_share_notification"));
                } else {
                    entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                            "com.miui.circulate.world.ui.connectivitysettings.Notification" +
                                ".FeatureNotificationActivity",
                            com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2]));
                }
            }

            // The relay-call entry uses the key text_pref_key_corp_phone.
            if (ConnectivityHelper.isRelayCallSupported(getContext())) {
                String[] list2 = getContext().getResources().getStringArray(R.array.settings_search_relay_call);
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.drariro.service",
                        "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2],
                        "extra_pref_key:text_pref_key_corp_phone"));
            }

            // Only the strings differ between the three cases; the target activity in
            // com.android.settings stays the same. For example, a non-international build where
            // isCellularSharedSupported returns true reads settings_search_relay_network_2, and
            // one where it returns false reads settings_search_relay_network.
            if (ConnectivityHelper.isCorpNetworkSupported(getContext())) {
                String[] list2;
                if(MiuiBuildUtil.isInternationalBuild) {
                    list2 = getContext().getResources().getStringArray(R.array.settings_search_relay_network_global);
                } else {
                    if (ConnectivitySettingsManager.isCellularSharedSupported(getContext())) {
                        list2 = getContext().getResources().getStringArray(R.array.settings_search_relay_network_2);
                    }
                    else {
                        list2 = getContext().getResources().getStringArray(R.array.settings_search_relay_network);
                    }
                }
                entries.add(new SettingSearchEntry(list2[0], list2[1], "com.android.settings",
                        "com.android.settings.wifi.tether.AccountApSettingsActivity",
                        com.miui.circulate.world.R.drawable.circulate_cta_icon, list2[2]));
            }

            // The privacy entry comes after all feature checks and is added on every owner call,
            // so it is always the last entry appended.
            String[] list3 = getContext().getResources().getStringArray(R.array.settings_search_connection_privacy);
            entries.add(new SettingSearchEntry(list3[0], list3[1], getContext().getPackageName(),
                    "com.miui.circulate.world.ui.connectivitysettings.PrivacyActivity",
                    com.miui.circulate.world.R.drawable.circulate_cta_icon, list3[2]));
        }

        return entries;
    }
}
