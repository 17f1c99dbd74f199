/*
 * Builds the connectivity settings preference screen and ties each preference to an item kept by a
 * ConnectivitySettingsManager, which also owns the main switch. onCreatePreferences inflates the
 * XML, creates the manager and installs the main switch before registering the items. It then
 * refreshes their state and only after that starts listening; onResume refreshes state again. Two
 * listeners feed the screen: a CTA result broadcast that can turn the main switch on, and an
 * observer of the mishare_switch_status system setting that refreshes the share item's text.
 * onDestroy stops both listeners before releasing the manager.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

import miuix.appcompat.app.t_2;
import miuix.preference.CheckBoxPreference;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

import session.MiuiBuildUtil;

public class ConnectivityFragment extends PreferenceFragment {

    private TextPreference screenCastPref;
    private TextPreference miShareSharePref;
    private TextPreference nfcSharePref;
    private TextPreference relayAppPref;
    private TextPreference shareNotificationPref;
    private TextPreference corpPhonePref;
    private TextPreference corpNetworkPref;
    private CheckBoxPreference connectionServicePref;
    private TextPreference shareClipboardPref;
    private TextPreference shareCameraPref;
    private TextPreference shareFilePref;
    /**
     * Created in onCreatePreferences; every callback below uses it, so none may run before that.
     */
    private ConnectivitySettingsManager controller;
    private ConnectivityGuidPreference guidePref;
    private TextPreference shareLauncherPref;
    private TextPreference connectPrivacyPref;
    private t_2 fragmentManagerHolder;
    /**
     * Nulled by unregisterListeners, which then skips it on any later call.
     */
    private BroadcastReceiver ctaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CirculateLog.logDebug("ConnectivityFragment", "onReceive");
            if (intent.getAction().equals("com.xiaomi.settings.Cta")) {
                // The two build types read the result code with different defaults and success
                // values: here a missing extra yields 1, which is not 2, so only an explicit 2
                // turns the switch on.
                if (MiuiBuildUtil.isInternationalBuild) {
                    if (intent.getIntExtra("message_result_code", 1) == 2) {
                        controller.getMainSwitch().onCheckedChanged(true);
                    }
                } else {
                    // Here a missing extra yields 0, so only an explicit 1 turns the switch on;
                    // any other code leaves the switch alone.
                    if (intent.getIntExtra("message_result_code", 0) == 1) {
                        controller.getMainSwitch().onCheckedChanged(true);
                    }
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * onChange is delivered on that thread.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only the share item reacts to this setting; getItem may return null, hence the
            // check.
            ConnectivitySettingsManager.ConnectivityItem miShareItem = controller.getItem(
                    "text_pref_key_mi_share");
            if (miShareItem != null) {
                miShareItem.refreshText();
            }
        }
    };

    private void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.settings.Cta");
        // The not-exported flag keeps the receiver from being exported to other apps.
        getContext().registerReceiver(ctaReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // notifyForDescendants is false, so only changes to this exact setting URI trigger the
        // observer.
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(
                "mishare_switch_status"), false, settingsObserver);
    }

    private void bindPreferences() {
        // Each key is used twice: to look up the preference in setting_connectivity and to
        // register its item under the same key, which is how getItem finds it later, as the
        // setting observer does.
        screenCastPref = (TextPreference) findPreference(
                "text_pref_key_screen_cast");
        controller.addItem("text_pref_key_screen_cast",
                new ConnectivitySettingsManager.CastItem(screenCastPref));
        miShareSharePref = (TextPreference) findPreference(
                "text_pref_key_mi_share");
        controller.addItem("text_pref_key_mi_share",
                new ConnectivitySettingsManager.MiShareItem(miShareSharePref));
        shareLauncherPref = (TextPreference) findPreference(
                "text_pref_key_share_launcher");
        controller.addItem("text_pref_key_share_launcher",
                new ConnectivitySettingsManager.ShareLauncherItem(shareLauncherPref));
        relayAppPref = (TextPreference) findPreference("text_pref_key_relay_app");
        controller.addItem("text_pref_key_relay_app",
                new ConnectivitySettingsManager.RelayAppItem(relayAppPref));
        nfcSharePref = (TextPreference) findPreference("text_pref_key_nfc_share");
        controller.addItem("text_pref_key_nfc_share",
                new ConnectivitySettingsManager.NfcItem(nfcSharePref));
        shareNotificationPref = (TextPreference) findPreference(
                "text_pref_key_share_notification");
        controller.addItem("text_pref_key_share_notification",
                new ConnectivitySettingsManager.NotificationItem(shareNotificationPref));
        corpPhonePref = (TextPreference) findPreference(
                "text_pref_key_corp_phone");
        controller.addItem("text_pref_key_corp_phone",
                new ConnectivitySettingsManager.RelayCallItem(corpPhonePref));
        corpNetworkPref = (TextPreference) findPreference(
                "text_pref_key_corp_network");
        controller.addItem("text_pref_key_corp_network",
                new ConnectivitySettingsManager.CommunicationSharingItem(corpNetworkPref));
        shareClipboardPref = (TextPreference) findPreference(
                "text_pref_key_share_clipboard");
        controller.addItem("text_pref_key_share_clipboard",
                new ConnectivitySettingsManager.ShareClipboardItem(shareClipboardPref));
        shareCameraPref = (TextPreference) findPreference(
                "text_pref_key_share_camera");
        controller.addItem("text_pref_key_share_camera",
                new ConnectivitySettingsManager.ShareCameraItem(shareCameraPref));
        shareFilePref = (TextPreference) findPreference("text_pref_key_share_file");
        controller.addItem("text_pref_key_share_file",
                new ConnectivitySettingsManager.ShareFileItem(shareFilePref));
        connectPrivacyPref = (TextPreference) findPreference(
                "text_pref_key_connect_privacy");
        controller.addItem("text_pref_key_connect_privacy",
                new ConnectivitySettingsManager.PrivacyItem(connectPrivacyPref));
    }

    private void initGuidePreference() {
        // Must run before bindPreferences and updateState, because the manager's main switch is
        // set here.
        guidePref = (ConnectivityGuidPreference) findPreference(
                "pref_key_connectivity_guide");
        connectionServicePref = (CheckBoxPreference) findPreference(
                "check_box_pref_key_connection_service");
        ConnectivitySettingsManager.MasterSwitchController masterSwitchController =
                new ConnectivitySettingsManager.MasterSwitchController(
                        connectionServicePref, controller);
        controller.setMainSwitch(masterSwitchController);
        // The guide's visibility is taken from the switch state at this point.
        guidePref.setVisible(masterSwitchController.isVisibleState());
    }

    private void unregisterListeners() {
        // Nulling each field after unregistering means a repeated call skips it instead of
        // unregistering twice.
        if (ctaReceiver != null) {
            getContext().unregisterReceiver(ctaReceiver);
            ctaReceiver = null;
        }
        if (settingsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.setting_connectivity, rootKey);
        CirculateLog.logDebug("ConnectivityFragment", "onCreatePreferences");

        controller = new ConnectivitySettingsManager();
        initGuidePreference();
        bindPreferences();
        // Refreshes every item once the items and the main switch are in place.
        controller.updateState(getContext());

        // When isNeverSupported holds, the main switch is forced on, the stored switch state is
        // cleared and the items are redrawn to match.
        if (ConnectivityHelper.isNeverSupported(getContext())) {
            controller.getMainSwitch().onCheckedChanged(true);
            ConnectivityHelper.cleanSwitchState(getContext());
            controller.updateItems();
        }
        // Listening starts last, so no broadcast or setting change can reach a half-built manager.
        registerListeners();
    }

    @Override
    public void onDestroy() {
        CirculateLog.logDebug("ConnectivityFragment", "onDestroy");
        fragmentManagerHolder = null;
        // Listeners stop before release, so no callback reaches a released manager.
        unregisterListeners();
        controller.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        CirculateLog.logDebug("ConnectivityFragment", "onResume");
        // Settings may have changed while the screen was hidden, so state is read again each time
        // it resumes.
        controller.updateState(getContext());
    }
}
