/*
 * Drives a connectivity settings screen built from a map of text entries and one master checkbox.
 * Each entry derives its "opened" text from secure or system settings and decides its visibility
 * once, caching the result in visibleState. The shared click listener sends a click to the entry's
 * onClick, which launches another screen. A change to the master checkbox passes through a
 * privacy-consent gate, then MasterSwitchController writes the service state and calls back into
 * updateState, which refreshes every entry and ties the enabled state of most entries to the
 * master checkbox. The switch classes persist a secure int and broadcast on/off actions to a
 * target package. setMainSwitch must run before updateState or disableAll.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.Preference;

import com.miui.circulate.world.R;

import java.util.HashMap;
import java.util.Map;

import circulate.logutil.CirculateLog;
import miuix.preference.CheckBoxPreference;
import miuix.preference.TextPreference;
import quaratro.FeatureStrategy;
import session.DeviceLevelUtil;
import session.MiuiBuildUtil;

public class ConnectivitySettingsManager {
    /**
     * Also used by every nested item and switch class, because they read this private static field
     * through the enclosing class.
     */
    private static final String TAG = "PreferenceManager";

    /**
     * Keyed by the key given to addItem. The click listener looks an entry up by the clicked
     * preference's own key, so the two keys must match for a click to reach its entry. A repeated
     * key replaces the earlier entry.
     */
    private final Map<String, ConnectivityItem> items = new HashMap<>();
    /**
     * One listener instance is shared by all entries. release sets it to null, so an addItem after
     * release would attach a null listener.
     */
    private Preference.OnPreferenceClickListener clickListener = new PreferenceClickListener();
    private Preference.OnPreferenceChangeListener changeListener = new PreferenceChangeListener();
    /**
     * Assigned only by setMainSwitch. updateState and disableAll dereference it without a check.
     */
    private MasterSwitchController mainSwitch;

    /**
     * getIdentifier returns 0 when the named boolean resource does not exist, and getBoolean(0)
     * then throws Resources.NotFoundException. The catch turns that, or any other failure, into
     * false.
     */
    public static boolean isCellularSharedSupported(Context context) {
        try {
            boolean isSupport = context.getResources().getBoolean(context.getResources().getIdentifier("config_celluar_shared_support", "bool", "android.miui"));
            CirculateLog.logDebug(TAG, "config_celluar_shared_support: " + isSupport);
            return isSupport;
        } catch (Exception e) {
            CirculateLog.logError(TAG, "checkIsSupportCelluarShared error", e);
            return false;
        }
    }

    public static boolean getBooleanMetaData(Context context, String packageName, String metaData) {
        // Stays false for a missing package, a null meta-data bundle or an absent key, so callers
        // cannot tell these cases from a stored false.
        boolean isSupportMirror = false;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            isSupportMirror = bundle != null && bundle.getBoolean(metaData, false);
            CirculateLog.logDebug(TAG, "booleanMetaDate packageName: " + packageName + ", metaData:" + metaData + ", res:" + isSupportMirror);
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logError(TAG, "NameNotFound: packageName=" + packageName + ", metaData=" + metaData, e);
        }
        return isSupportMirror;
    }

    public static int getIntMetaData(Context context, String packageName, String metaData) {
        // -1 is the result for a missing package, a null bundle or an absent key, and also for a
        // stored -1.
        int intVersion = -1;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (bundle == null) {
                CirculateLog.logVerbose(TAG, "bundle is null");
                return -1;
            }
            intVersion = bundle.getInt(metaData, -1);
            CirculateLog.logDebug(TAG, "intMetaDate packageName: " + packageName + ", metaData:" + metaData + ", version:" + intVersion);
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logError(TAG, "NameNotFound: packageName=" + packageName + ", metaData=" + metaData, e);
        }
        return intVersion;
    }

    public static boolean hasStringMetaData(Context context, String packageName, String metaData) {
        // Bundle.getString yields null for an absent key and for a value of another type, so only
        // a String value makes the result true.
        String strData = null;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            strData = bundle != null ? bundle.getString(metaData) : null;
            CirculateLog.logDebug(TAG, "stringMetaDate packageName: " + packageName + ", metaData:" + metaData + ", res:" + strData);
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logError(TAG, "NameNotFound: packageName=" + packageName + ", metaData=" + metaData, e);
        }
        return strData != null;
    }

    /**
     * Starts an explicit component in another package. Any failure, such as the component being
     * absent or not exported, is logged and swallowed, so the click simply does nothing visible.
     */
    private static void startComponentActivity(String pkg, String cls, Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, cls));
            context.startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "startActivity error", e);
        }
    }

    /**
     * Several entries share GeneralActivity and differ only by the key passed under
     * "extra_pref_key". Launch errors are swallowed just as in startComponentActivity.
     */
    private static void startGeneralActivity(String key, Context context) {
        try {
            Intent intent = new Intent(context, GeneralActivity.class);
            intent.putExtra("extra_pref_key", key);
            context.startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "startGeneralActivity error", e);
        }
    }

    public void addItem(String key, ConnectivityItem preference) {
        // The listener is attached before storing, so every registered entry routes its clicks
        // back through this manager. getPreference must not return null here.
        preference.getPreference().setOnPreferenceClickListener(clickListener);
        items.put(key, preference);
    }

    public MasterSwitchController getMainSwitch() {
        return mainSwitch;
    }

    public ConnectivityItem getItem(String key) {
        // Returns null for a key that was never added.
        return items.get(key);
    }

    public void setMainSwitch(MasterSwitchController mainSwitch) {
        this.mainSwitch = mainSwitch;
        // The change listener decides whether the checkbox may change. A false return leaves the
        // checkbox in its old state.
        mainSwitch.getCheckBox().setOnPreferenceChangeListener(changeListener);
    }

    /**
     * These keys are skipped when updateState sets enabled state, so those entries keep whatever
     * enabled state they already had, even while the master checkbox is off. The key passed in
     * must be non-null.
     */
    public boolean isSpecialKey(String key) {
        return key.equals("text_pref_key_mi_share") ||
                key.equals("text_pref_key_screen_cast") ||
                key.equals("text_pref_key_connect_privacy");
    }

    public void release() {
        // Clears the entries, listeners and master switch together. Neither updateState nor
        // disableAll may be called afterwards, since both dereference mainSwitch.
        items.clear();
        clickListener = null;
        changeListener = null;
        mainSwitch = null;
    }

    public void disableAll() {
        // Text and visibility are still refreshed so the disabled rows show current values. Unlike
        // updateState, the special keys are disabled as well.
        mainSwitch.refreshChecked();
        mainSwitch.refreshVisibility();
        mainSwitch.getCheckBox().setEnabled(false);

        for (Map.Entry<String, ConnectivityItem> item : items.entrySet()) {
            item.getValue().refreshText();
            item.getValue().refreshVisibility();
            item.getValue().getPreference().setEnabled(false);
        }
    }

    /**
     * Returns without touching any preference when the device is never supported. Otherwise it
     * re-reads the master checked state, refreshes each entry's text and visibility, and enables
     * non-special entries only while the master checkbox is checked. Example: master unchecked
     * gives a disabled share-file entry, while the mi-share entry keeps its current enabled state.
     */
    public void updateState(Context context) {
        CirculateLog.logDebug(TAG, "updateState");

        if (ConnectivityHelper.isNeverSupported(context)) {
            return;
        }

        // Must come before the loop, because the loop reads the master checkbox's checked state to
        // decide each entry's enabled state.
        mainSwitch.refreshChecked();

        for (Map.Entry<String, ConnectivityItem> item : items.entrySet()) {
            item.getValue().refreshText();
            item.getValue().refreshVisibility();
            if (!isSpecialKey(item.getKey())) {
                item.getValue().getPreference().setEnabled(mainSwitch.getCheckBox().isChecked());
            }
        }
    }

    /**
     * Assumes every clicked preference was registered through addItem under its own key. Returning
     * true marks the click as handled.
     */
    private class PreferenceClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            items.get(preference.getKey()).onClick();
            return true;
        }
    }

    private class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The listener is attached only to the master checkbox, whose change value is a
            // Boolean.
            boolean checkState = (Boolean) newValue;
            CirculateLog.logDebug(TAG, "preference changed" +
                    " key:" + preference.getKey() +
                    ", newValue:" + checkState);
            // Turning the switch on before the privacy terms are accepted opens the consent screen instead
            if (ConnectivityHelper.isInterconnectionPrivacyAccepted(preference.getContext())
                    || !checkState) {
                // androidx calls this listener before it applies the new checked value.
                // updateState, reached through onCheckedChanged, first re-reads the checked state
                // via refreshChecked from the helper, so entries are enabled against the freshly
                // written service state rather than the checkbox's old value.
                mainSwitch.onCheckedChanged(checkState);
            } else {
                // FLAG_ACTIVITY_NEW_TASK lets the consent screen start from a preference context
                // that may not be an activity.
                Intent intent = new Intent("com.drariro.service.newCta");
                intent.putExtra("app_name", "drariroSettings");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                preference.getContext().startActivity(intent);
                // Rejecting the change keeps the checkbox unchecked. No service state is written
                // on this path.
                return false;
            }
            return true;
        }

    }

    /**
     * refreshText and refreshVisibility are called by updateState, disableAll and updateItems.
     * onClick is called by the shared click listener.
     */
    public interface ConnectivityItem {
        void refreshVisibility();

        void refreshText();

        void onClick();

        TextPreference getPreference();
    }

    /**
     * visibleState is a three-state cache: null means not yet computed. Most subclasses compute it
     * on their first refreshVisibility and reuse it afterwards, so an entry's visibility does not
     * follow later changes in the underlying check. A null settingKey turns the base refreshText
     * into a no-op.
     */
    public static abstract class BaseConnectivityItem implements ConnectivityItem {
        protected TextPreference preference;
        protected String settingKey;
        protected Boolean visibleState;
        protected String title;

        BaseConnectivityItem(TextPreference textPreference, String key, String title) {
            preference = textPreference;
            settingKey = key;
            this.title = title;
        }

        @Override
        public void onClick() {
            // Every subclass calls this first, so each click is logged and reported under the
            // entry's title before its screen is launched.
            CirculateLog.logDebug(TAG, "onClick: " + title);
            PrivacyTracker.reportClick(title);
        }

        @Override
        public void refreshText() {
            if (preference == null || settingKey == null) {
                return;
            }
            // The default of 1 makes a key that was never written read as opened. Example: stored
            // 0 gives "not opened", an absent key gives "opened", and a stored 2 gives "not
            // opened".
            int state = Settings.Secure.getInt(preference.getContext().getContentResolver(), settingKey, 1);
            preference.setText(state == 1 ? R.string.connect_settings_opened : R.string.connect_settings_not_opened);
        }

        @Override
        public TextPreference getPreference() {
            return preference;
        }
    }

    public static class MoreFeaturesItem extends BaseConnectivityItem {
        public MoreFeaturesItem(TextPreference textPreference) {
            // The null setting key leaves this entry's text unchanged on refresh.
            super(textPreference, null, "更多功能");
        }

        @Override
        public void onClick() {
            super.onClick();
            try {
                Intent intent = new Intent(preference.getContext(), NotificationMoreActivity.class);
                preference.getContext().startActivity(intent);
            } catch (Exception e) {
                CirculateLog.logError(TAG, "cannot start NotificationMoreActivity", e);
            }
        }

        /**
         * Opens the same screen as onClick, adding the caller's source as an extra, and skips the
         * click report.
         */
        public void openFromSource(String from) {
            try {
                Intent intent = new Intent(preference.getContext(), NotificationMoreActivity.class);
                intent.putExtra("extra_notification_from", from);
                preference.getContext().startActivity(intent);
            } catch (Exception e) {
                CirculateLog.logError(TAG, "cannot start NotificationMoreActivity", e);
            }

        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }

            // Shown whenever the preference exists. No cached state is involved.
            preference.setVisible(true);
        }
    }

    public static class NfcItem extends BaseConnectivityItem {
        NfcItem(TextPreference textPreference) {
            super(textPreference, null, "一碰秒传");
        }

        @Override
        public void onClick() {
            super.onClick();
            startComponentActivity("com.xiaomi.mirror", "com.xiaomi.mirror.settings.nfc.NFCGuideActivity", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Computed once, with no context needed for this check.
                visibleState = ConnectivityHelper.isDeviceInPresetList();
            }
            preference.setVisible(visibleState);
        }
    }

    public static class CastItem extends BaseConnectivityItem {
        CastItem(TextPreference textPreference) {
            super(textPreference, null, "投屏");
        }

        @Override
        public void onClick() {
            super.onClick();
            startComponentActivity("com.drariro.service", "com.drariro.ui.setting.SettingActivity", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Once computed, the cached value decides visibility for the rest of this object's
                // life.
                visibleState = ConnectivityHelper.isAlwaysSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    public static class CommunicationSharingItem extends BaseConnectivityItem {
        CommunicationSharingItem(TextPreference textPreference) {
            super(textPreference, "pref_key_connectivity_corp_network_state", "通信共享");
            // International builds take the global title. Other builds switch titles only when not
            // a lite hub and cellular sharing is supported. Otherwise the title set on the
            // preference is kept.
            if (MiuiBuildUtil.isInternationalBuild) {
                textPreference.setTitle(R.string.connect_settings_communication_sharing_global);
            } else if (!DeviceLevelUtil.isSmartHubLite() && isCellularSharedSupported(textPreference.getContext())) {
                textPreference.setTitle(R.string.connect_settings_communication_sharing);
            }
        }

        @Override
        public void onClick() {
            super.onClick();
            // Opens a screen in the system settings package.
            startComponentActivity("com.android.settings", "com.android.settings.wifi.tether.AccountApSettingsActivity", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Computed once from the corp-network check and reused on every later refresh.
                visibleState = ConnectivityHelper.isCorpNetworkSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    public static class PrivacyItem extends BaseConnectivityItem {
        PrivacyItem(TextPreference textPreference) {
            // The null setting key means refreshText never changes this entry's text.
            super(textPreference, null, "隐私设置");
        }

        @Override
        public void onClick() {
            super.onClick();
            try {
                Intent intent = new Intent(preference.getContext(), PrivacyActivity.class);
                preference.getContext().startActivity(intent);
            } catch (Exception e) {
                CirculateLog.logError(TAG, "cannot start privacyActivity", e);
            }
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Fixed to visible on the first refresh. There is no helper check.
                visibleState = Boolean.TRUE;
            }
            preference.setVisible(visibleState);
        }
    }

    public static class MiShareItem extends BaseConnectivityItem {
        MiShareItem(TextPreference textPreference) {
            // This key is read from Settings.System in refreshText, unlike the Settings.Secure
            // keys used by the other entries.
            super(textPreference, "mishare_switch_status", "小米互传");
        }

        @Override
        public void onClick() {
            super.onClick();
            // A failed launch is logged and swallowed by startComponentActivity.
            startComponentActivity("com.miui.mishare.connectivity", "com.miui.mishare.activity.MiShareSettingsActivity", preference.getContext());
        }

        @Override
        public void refreshText() {
            if (preference == null || settingKey == null) {
                return;
            }

            // Queries the setting's own URI for its single "value" column. try-with-resources
            // skips close when the query returns a null cursor.
            try (Cursor cursor = preference.getContext().getContentResolver()
                    .query(Settings.System.getUriFor(settingKey), new String[]{"value"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int state = cursor.getInt(0);
                    CirculateLog.logDebug(TAG, "MiShareTextPreference: state: " + state);
                    // -1 and 0 both show closed, 1 shows the same-account text, and any other
                    // value shows the all-around text formatted with the argument 10. Example:
                    // stored 2 gives the all-around text.
                    if (state == -1 || state == 0) {
                        preference.setText(R.string.connect_settings_close);
                    } else if (state == 1) {
                        preference.setText(R.string.connect_settings_same_account);
                    } else {
                        String summary = preference.getContext().getString(R.string.connect_settings_all_around, 10);
                        preference.setText(summary);
                    }
                } else {
                    // A missing row falls back to closed instead of leaving old text.
                    CirculateLog.logDebug(TAG, "MiShareTextPreference: cursor is null");
                    preference.setText(R.string.connect_settings_close);
                }
            } catch (Exception e) {
                // Any failure during the query also falls back to closed.
                Log.e(TAG, "MiShareTextPreference: ", e);
                preference.setText(R.string.connect_settings_close);
            }
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Computed once and reused.
                visibleState = ConnectivityHelper.isMiShareVisible(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    public static class ShareLauncherItem extends BaseConnectivityItem {
        ShareLauncherItem(TextPreference textPreference) {
            super(textPreference, "pref_key_share_launcher_switch", "妙享桌面");
            // On tablets a tablet-specific summary replaces the one set on the preference.
            if (MiuiBuildUtil.isTablet) {
                textPreference.setSummary(R.string.connect_settings_summary_share_launcher_pad_v2);
            }
        }

        @Override
        public void onClick() {
            super.onClick();
            // Tablets open another package's settings page. Phones use the shared GeneralActivity.
            if (MiuiBuildUtil.isTablet) {
                startComponentActivity("com.xiaomi.mirror", "com.xiaomi.mirror.settings.SettingsPageActivity", preference.getContext());
            } else {
                startGeneralActivity("text_pref_key_share_launcher", preference.getContext());
            }

        }

        @Override
        public void refreshText() {
            // -1 marks a key never written. Once the key has any value, the base method decides
            // the text and the legacy keys are ignored.
            int state = Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    settingKey, -1);
            if (state != -1) {
                super.refreshText();
                return;
            }

            // No value stored yet: derive the state from the legacy mirror and car switches
            boolean oldShareLauncher = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    "pref_key_mirror_switch", 1);
            // Phones also count the car key, while tablets consult only the mirror key. Example:
            // new key absent, mirror 0, car 1 gives "opened" on a phone and "not opened" on a
            // tablet.
            if (!MiuiBuildUtil.isTablet) {
                oldShareLauncher |= 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                        "pref_key_connectivity_connect_car_state", 1);
            }
            CirculateLog.logDebug(TAG, "ShareLauncherCheckBoxPreference: oldShareLauncher: " + oldShareLauncher);
            preference.setText(oldShareLauncher ? R.string.connect_settings_opened : R.string.connect_settings_not_opened);

        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Uses the same handoff check as RelayAppItem, so the two entries are shown or
                // hidden together.
                visibleState = ConnectivityHelper.isHandoffSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    public static class NotificationItem extends BaseConnectivityItem {
        NotificationItem(TextPreference textPreference) {
            // This key matches NotificationSwitch's key, so this entry's text reflects that
            // switch.
            super(textPreference, "pref_key_connectivity_share_notification_state", "跨设备通知");
        }

        @Override
        public void onClick() {
            super.onClick();
            // The screen chosen depends on whether the build is internal.
            if (ConnectivityHelper.isInternalBuild(preference.getContext())) {
                startGeneralActivity("text_pref_key_share_notification", preference.getContext());
            } else {
                startComponentActivity("com.drariro.service", "com.miui.circulate.world.ui.connectivitysettings.Notification.FeatureNotificationActivity", preference.getContext());
            }
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                visibleState = ConnectivityHelper.isShareNotificationVisible(preference.getContext());
            }
            preference.setVisible(visibleState);
        }

        @Override
        public void refreshText() {
            if (preference == null) {
                return;
            }
            // Unlike the base default of 1, all four keys default to 0, so unwritten keys count as
            // off. The text reads opened if any one of them is 1.
            boolean oldNoti = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    settingKey, 0);
            boolean oldPhoneNoti = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    "pref_key_connectivity_share_notification_iphone_state", 0);
            boolean oldLocalNoti = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    "pref_key_connectivity_share_notification_local_state", 0);
            boolean oldMiNoti = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    "pref_key_connectivity_share_notification_mi_phone_state", 0);
            preference.setText((oldNoti || oldPhoneNoti || oldLocalNoti || oldMiNoti) ?
                    R.string.connect_settings_opened : R.string.connect_settings_not_opened);
        }
    }

    public static class ShareClipboardItem extends BaseConnectivityItem {
        ShareClipboardItem(TextPreference textPreference) {
            super(textPreference, "pref_key_connectivity_share_clipboard_state", "跨设备剪贴板");
        }

        @Override
        public void onClick() {
            super.onClick();
            // Only the key passed to GeneralActivity distinguishes this screen from the other
            // shared ones.
            startGeneralActivity("text_pref_key_share_clipboard", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Computed once from the clipboard support check.
                visibleState = ConnectivityHelper.isUniversalClipboardSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    /**
     * Visibility is also cached across runs in the "connectivity_settings" preferences file under
     * the setting key: 1 shown, 0 hidden, absent (-1) not yet resolved.
     */
    public static class ShareCameraItem extends BaseConnectivityItem {
        ShareCameraItem(TextPreference textPreference) {
            super(textPreference, "pref_key_connectivity_share_camera_state", "跨设备相机");
        }

        @Override
        public void onClick() {
            super.onClick();
            startGeneralActivity("text_pref_key_share_camera", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Use the cached result if present, otherwise show the item and resolve it in the background
                Context preContext = preference.getContext();
                SharedPreferences sharedPreferences = preContext.getSharedPreferences("connectivity_settings", Context.MODE_PRIVATE);
                int state = sharedPreferences.getInt(settingKey, -1);
                if (state != -1) {
                    // A stored result is loaded into visibleState, so later refreshes skip the
                    // preferences read.
                    visibleState = state == 1;
                    preference.setVisible(visibleState);
                } else {
                    // The entry is shown until the background check completes. Only a negative or
                    // null result changes that, through hideView.
                    preference.setVisible(true);
                    new Thread(() -> loadVisibilityState(sharedPreferences)).start();
                }
            } else {
                preference.setVisible(visibleState);
            }
        }

        private void loadVisibilityState(SharedPreferences sharedPreferences) {
            // Runs on the background thread started in refreshVisibility.
            visibleState = ConnectivityHelper.isCameraDeviceAllowed(preference.getContext());

            // Only a definite result is cached. A null result leaves nothing stored, so the next
            // refresh with visibleState still null reads -1 and starts a new check.
            if (visibleState != null) {
                sharedPreferences.edit().putInt(settingKey, visibleState ? 1 : 0).apply();
            }

            if (visibleState == null || !visibleState) {
                // Posting to the main looper keeps the preference change on the UI thread.
                new Handler(Looper.getMainLooper()).post(this::hideView);
            }
        }

        private void hideView() {
            if (preference != null) {
                preference.setVisible(false);
            }
        }

    }

    public static class ShareFileItem extends BaseConnectivityItem {
        ShareFileItem(TextPreference textPreference) {
            super(textPreference, "pref_key_connectivity_share_file_state", "跨设备文件");
        }

        @Override
        public void onClick() {
            super.onClick();
            // Opens the shared GeneralActivity with this entry's key.
            startGeneralActivity("text_pref_key_share_file", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Computed once from the distributed-files check.
                visibleState = ConnectivityHelper.isDistFilesSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    public static class RelayCallItem extends BaseConnectivityItem {
        RelayCallItem(TextPreference textPreference) {
            super(textPreference, "pref_key_connectivity_relay_call_state", "跨设备通话");
        }

        @Override
        public void onClick() {
            super.onClick();
            // Opens the shared GeneralActivity with the corp-phone key.
            startGeneralActivity("text_pref_key_corp_phone", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Computed once from the relay-call check.
                visibleState = ConnectivityHelper.isRelayCallSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    public static class RelayAppItem extends BaseConnectivityItem {
        RelayAppItem(TextPreference textPreference) {
            super(textPreference, "pref_key_connectivity_relay_app_state", "应用接力");
        }

        @Override
        public void onClick() {
            super.onClick();
            startGeneralActivity("text_pref_key_relay_app", preference.getContext());
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            if (visibleState == null) {
                // Uses the same handoff check as ShareLauncherItem.
                visibleState = ConnectivityHelper.isHandoffSupported(preference.getContext());
            }
            preference.setVisible(visibleState);
        }
    }

    /**
     * Pairs a checkbox with a secure setting key, a target package and on/off broadcast actions.
     * The constructor calls refreshVisibility after assigning all fields. Subclass overrides
     * therefore run before the subclass constructor body and must use only the fields assigned
     * here.
     */
    public static abstract class BaseConnectivitySwitch {
        protected CheckBoxPreference preference;
        protected boolean shown;
        protected String settingKey;
        protected String targetPackage;
        protected String onAction;
        protected String offAction;
        protected FeatureStrategy stateListener;
        protected String title;

        BaseConnectivitySwitch(CheckBoxPreference checkBox, String key, String packageName, String on, String off, String preferenceTitle) {
            preference = checkBox;
            settingKey = key;
            targetPackage = packageName;
            onAction = on;
            offAction = off;
            title = preferenceTitle;

            refreshVisibility();
        }

        public CheckBoxPreference getPreference() {
            return preference;
        }

        public void setStateListener(FeatureStrategy listener) {
            stateListener = listener;
        }

        /**
         * Order: persist the secure int, broadcast the matching action to the target package, tell
         * the listener, then report. The listener receives true only when the checkbox is both
         * enabled and checked. Example: a disabled checkbox with checked true sends false.
         */
        public void onCheckedChanged(boolean checked) {
            final Context context = preference.getContext();
            Settings.Secure.putInt(context.getContentResolver(), settingKey, checked ? 1 : 0);
            ConnectivityHelper.broadcastSwitchChange(context, onAction, offAction, targetPackage, checked);
            if (stateListener != null) {
                stateListener.setEnabled2(preference.isEnabled() && checked);
            }
            PrivacyTracker.reportSwitchClick(title, checked);
        }

        public void refreshChecked() {
            // The default of 1 makes a key that was never written show as checked.
            int state = Settings.Secure.getInt(preference.getContext().getContentResolver(), settingKey, 1);
            preference.setChecked(state == 1);
        }

        public void refreshVisibility() {
            if (preference == null) {
                return;
            }

            // The base switch is shown whenever the preference exists. shown mirrors what was
            // applied.
            shown = true;
            preference.setVisible(true);
        }

        @Override
        public String toString() {
            return "SettingKey = " + settingKey + " PreferenceName = " + title;
        }
    }

    public static class RelayCallSwitch extends BaseConnectivitySwitch {
        /**
         * Shares its key with RelayCallItem, so that entry's text follows this switch.
         */
        RelayCallSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_relay_call_state", "com.android.phone",
                    "com.drariro.service.connectivity.CORP_PHONE_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.CORP_PHONE_STATE_CHANGED_OFF", "电话协同");
        }
    }

    public static class ShareFileSwitch extends BaseConnectivitySwitch {
        /**
         * Shares its key with ShareFileItem.
         */
        ShareFileSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_share_file_state", "com.drariro.service",
                    "com.drariro.service.connectivity.SHARE_FILE_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_FILE_STATE_CHANGED_OFF", "跨设备文件");
        }
    }

    public static class ShareCameraSwitch extends BaseConnectivitySwitch {
        /**
         * Shares its key with ShareCameraItem, whose visibility is cached separately in shared
         * preferences.
         */
        ShareCameraSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_share_camera_state", "com.drariro.service",
                    "com.drariro.service.connectivity.SHARE_CAMERA_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_CAMERA_STATE_CHANGED_OFF", "跨设备相机");
        }
    }

    public static class ShareClipboardSwitch extends BaseConnectivitySwitch {
        /**
         * Shares its key with ShareClipboardItem.
         */
        ShareClipboardSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_share_clipboard_state", "com.drariro.service",
                    "com.drariro.service.connectivity.SHARE_CLIPBOARD_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_CLIPBOARD_STATE_CHANGED_OFF", "跨设备剪贴板");
        }
    }

    public static class IphoneNotificationSwitch extends BaseConnectivitySwitch {
        /**
         * This key is one of the four that NotificationItem combines into its text.
         */
        public IphoneNotificationSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_share_notification_iphone_state", "com.drariro.service",
                    "com.drariro.service.connectivity.SHARE_NOTIFICATION_IPHONE_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_NOTIFICATION_IPHONE_STATE_CHANGED_OFF", "在iPhone显示本机通知");
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            // While the key has never been written (-1), the change is dropped: nothing is
            // persisted, broadcast or reported.
            if (Settings.Secure.getInt(preference.getContext().getContentResolver(), settingKey, -1) == -1) {
                return;
            }
            super.onCheckedChanged(checked);
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            // Re-evaluated on every refresh, unlike the cached visibility of the entries.
            shown = ConnectivityHelper.isShareNotificationIphoneVisible(preference.getContext());
            preference.setVisible(shown);
        }
    }

    public static class LocalNotificationSwitch extends BaseConnectivitySwitch {
        public LocalNotificationSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_share_notification_local_state", "com.drariro.service",
                    "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_OFF", "在本机显示iPhone通知");
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            // Same rule as the other notification switch: a key never written means nothing is
            // persisted, broadcast or reported.
            if (Settings.Secure.getInt(preference.getContext().getContentResolver(), settingKey, -1) == -1) {
                return;
            }
            super.onCheckedChanged(checked);
        }

        @Override
        public void refreshVisibility() {
            if (preference == null) {
                return;
            }
            // Recomputed on each refresh, with no caching.
            shown = ConnectivityHelper.isShareNotificationLocalVisible(preference.getContext());
            preference.setVisible(shown);
        }
    }

    public static class NotificationSwitch extends BaseConnectivitySwitch {
        public NotificationSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_share_notification_state", "com.xiaomi.mi_connect_service",
                    "com.drariro.service.connectivity.SHARE_NOTIFICATION_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_NOTIFICATION_STATE_CHANGED_OFF", "跨设备通知");
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            // After the base broadcast to its own target package, it sets the notification power
            // state and sends the same action again to a second package, so both receive the
            // change.
            super.onCheckedChanged(checked);
            final Context context = preference.getContext();
            ConnectivityHelper.setCrossNotifyPowerState(context, checked);
            ConnectivityHelper.broadcastSwitchChange(context, onAction, offAction, "com.drariro.service", checked);
        }

        @Override
        public void refreshChecked() {
            // Defaults to 0, unlike the base, matching NotificationItem's default, so an unwritten
            // key shows unchecked.
            int state = Settings.Secure.getInt(preference.getContext().getContentResolver(), settingKey, 0);
            preference.setChecked(state == 1);
        }
    }

    public static class RelayAppSwitch extends BaseConnectivitySwitch {
        RelayAppSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_connectivity_relay_app_state", "com.drariro.service",
                    "com.drariro.service.connectivity.RELAY_APP_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.RELAY_APP_STATE_CHANGED_OFF", "应用接力");
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            // Repeats the broadcast to a second package after the base one.
            super.onCheckedChanged(checked);
            ConnectivityHelper.broadcastSwitchChange(preference.getContext(), onAction, offAction, "com.xiaomi.mirror", checked);
        }
    }

    public static class ShareLauncherSwitch extends BaseConnectivitySwitch {
        ShareLauncherSwitch(CheckBoxPreference checkBox) {
            super(checkBox, "pref_key_share_launcher_switch", "com.xiaomi.mirror",
                    "com.drariro.service.connectivity.SHARE_LAUNCHER_STATE_CHANGED_ON",
                    "com.drariro.service.connectivity.SHARE_LAUNCHER_STATE_CHANGED_OFF", "妙享桌面");
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            // Turning on also forces both legacy keys to 1. Turning off leaves them alone, but the
            // new key is now written, so later reads no longer consult them.
            super.onCheckedChanged(checked);
            if (checked) {
                Settings.Secure.putInt(preference.getContext().getContentResolver(), "pref_key_mirror_switch", 1);
                Settings.Secure.putInt(preference.getContext().getContentResolver(), "pref_key_connectivity_connect_car_state", 1);
            }
        }

        @Override
        public void refreshChecked() {
            // -1 marks a key never written. A stored value wins outright.
            int state = Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    settingKey, -1);
            if (state != -1) {
                preference.setChecked(state == 1);
                return;
            }

            // No value stored yet: derive the state from the legacy mirror and car switches
            boolean oldShareLauncher = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    "pref_key_mirror_switch", 1);
            boolean oldMISCar = 1 == Settings.Secure.getInt(preference.getContext().getContentResolver(),
                    "pref_key_connectivity_connect_car_state", 1);
            CirculateLog.logDebug(TAG, "ShareLauncherCheckBoxPreference: oldShareLauncher: " + oldShareLauncher +
                    " oldMISCar: " + oldMISCar);
            // Always ORs both legacy keys, with no tablet distinction, unlike
            // ShareLauncherItem.refreshText. Both default to 1, so a fresh device shows checked.
            preference.setChecked(oldShareLauncher || oldMISCar);
        }
    }

    /**
     * Redraws every item's text and visibility, without the never-supported check of updateState.
     */
    public void updateItems() {
        // Leaves enabled state alone and never reads mainSwitch, so it can run before
        // setMainSwitch.
        for (ConnectivityItem item : items.values()) {
            item.refreshText();
            item.refreshVisibility();
        }
    }

    /**
     * The manager reference lets a master checkbox change trigger updateState on the manager that
     * owns this controller.
     */
    public static class MasterSwitchController {
        protected Boolean visibleState;
        protected CheckBoxPreference checkBox;
        protected ConnectivitySettingsManager manager;

        public MasterSwitchController(CheckBoxPreference checkBox, ConnectivitySettingsManager manager) {
            this.checkBox = checkBox;
            this.manager = manager;
            // Computing visibility here fills visibleState whenever a checkbox is given.
            refreshVisibility();
        }

        public CheckBoxPreference getCheckBox() {
            return checkBox;
        }

        public boolean isVisibleState() {
            // Reports the cached value filled by refreshVisibility.
            return visibleState;
        }

        public void onCheckedChanged(boolean checked) {
            // The service state must be written before updateState, because updateState's
            // refreshChecked reads it back.
            ConnectivityHelper.setConnectionServiceEnabled(getCheckBox().getContext(), checked);
            manager.updateState(getCheckBox().getContext());
            PrivacyTracker.reportSwitchClick("互联互通服务", checked);
        }

        public void refreshChecked() {
            // Checked only when the service is enabled and privacy is accepted. Example: service
            // on but privacy not accepted shows unchecked.
            boolean serviceCheck = ConnectivityHelper.isConnectionServiceEnabled(checkBox.getContext());
            boolean isInterconnetPrivacyChecked = ConnectivityHelper.isInterconnectionPrivacyAccepted(checkBox.getContext());
            checkBox.setChecked(serviceCheck && isInterconnetPrivacyChecked);
        }

        public void refreshVisibility() {
            if (checkBox == null) {
                return;
            }
            if (visibleState == null) {
                // The region check runs once. Later calls reuse the cached value.
                visibleState = ConnectivityHelper.isAllowedRegion();
            }

            checkBox.setVisible(visibleState);
        }
    }
}
