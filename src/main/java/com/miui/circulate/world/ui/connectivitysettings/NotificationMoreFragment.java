/*
 * Shows four text entries from an XML preference screen, each of which opens
 * NotificationMoreDetailActivity and passes its own key. An intent extra from the host activity
 * hides one pair of entries, and on an international build a further fixed set is hidden
 * afterwards, which overrides the extra. For example, "notification_from_receive" on an
 * international build leaves only localIphonePref visible, and "notification_from_send" there
 * hides all four.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.miui.circulate.world.R;

import java.util.Objects;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

import session.MiuiBuildUtil;

public class NotificationMoreFragment extends PreferenceFragment {

    /**
     * A single shared listener instance serves all four entries; it tells them apart only by
     * preference key.
     */
    Preference.OnPreferenceClickListener clickListener = new DetailOpenListener();

    TextPreference localOtherMiPref;
    TextPreference otherMiLocalPref;
    TextPreference localIphonePref;
    TextPreference iphoneLocalPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.setting_share_notification_more, rootKey);

        // Each key must exist in R.xml.setting_share_notification_more, because a missing one
        // returns null and the listener binding below then throws.
        localOtherMiPref = (TextPreference) findPreference("text_pref_key_notification_more_local_other_mi");
        otherMiLocalPref = (TextPreference) findPreference("text_pref_key_notification_more_other_mi_local");
        localIphonePref = (TextPreference) findPreference("text_pref_key_notification_more_local_iPhone");
        iphoneLocalPref = (TextPreference) findPreference("text_pref_key_notification_more_iPhone_local");

        localOtherMiPref.setOnPreferenceClickListener(clickListener);
        otherMiLocalPref.setOnPreferenceClickListener(clickListener);
        localIphonePref.setOnPreferenceClickListener(clickListener);
        iphoneLocalPref.setOnPreferenceClickListener(clickListener);

        // requireNonNull makes a detached fragment fail here rather than later; a missing extra or
        // an unknown value leaves all four entries visible.
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        if (intent != null) {
            String str = intent.getStringExtra("extra_notification_from");
            if (str != null) {
                if (str.equals("notification_from_send")) {
                    localOtherMiPref.setVisible(false);
                    localIphonePref.setVisible(false);
                } else if (str.equals("notification_from_receive")) {
                    otherMiLocalPref.setVisible(false);
                    iphoneLocalPref.setVisible(false);
                }
            }
        }

        // Runs after the extra handling, so on these builds it hides entries regardless of where
        // the page was opened from.
        if (MiuiBuildUtil.isInternationalBuild) {
            localOtherMiPref.setVisible(false);
            otherMiLocalPref.setVisible(false);
            iphoneLocalPref.setVisible(false);
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it takes its context from the clicked
     * preference, and returning true marks the click as handled.
     */
    private static class DetailOpenListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(preference.getContext(), NotificationMoreDetailActivity.class);
            intent.putExtra("extra_pref_key", preference.getKey());
            preference.getContext().startActivity(intent);
            return true;
        }
    }
}
