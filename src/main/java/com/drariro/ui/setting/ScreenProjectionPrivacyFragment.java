/*
 * Shows the privacy and legal links page and routes each click to the matching screen or web page.
 * onCreatePreferences gives six keys the same click listener, and onPreferenceClick dispatches by
 * key to an opener that builds an intent and starts it only if CommonUtil2.canResolveIntent
 * accepts it. The revoke entry is visible only while PrefWrapper reports CTA agreement, and
 * onResume checks again so that a change made on another screen shows when the page returns.
 */
package com.drariro.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import com.drariro.data.sp.PrefWrapper;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.RevokeZenlerenPrivacyActivity;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.PolicyUrls;

import miuix.preference.PreferenceFragment;

/**
 * 隐私政策
 */
public class ScreenProjectionPrivacyFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * The revoke entry is the only item whose visibility depends on the agreement state.
     */
    private void openRevokePrivacy() {
        Intent privacyIntent = new Intent(getActivity(),
                RevokeZenlerenPrivacyActivity.class);
        if (CommonUtil2.canResolveIntent(getContext(), privacyIntent)) {
            startActivity(privacyIntent);
        }
    }

    private void openPermissionDescription() {
        Intent intent = new Intent(getContext(), PermissionDescriptionActivity.class);
        if (CommonUtil2.canResolveIntent(getContext(), intent)) {
            startActivity(intent);
        }
    }

    private void openZenlerenLaw() {
        // The terms, privacy and EULA links get their addresses through the shared application
        // context, while the intents are still checked against the fragment's context.
        Uri termsLink = Uri.parse(PolicyUrls.getTermsLink(
                DrariRoApplication.getSharedAppContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW, termsLink);

        if (CommonUtil2.canResolveIntent(getContext(), intent)) {
            startActivity(intent);
        }
    }

    private void openZenlerenPrivacy() {
        Uri uri = Uri.parse(PolicyUrls.getPrivacyLink(
                DrariRoApplication.getSharedAppContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (CommonUtil2.canResolveIntent(getContext(), intent)) {
            startActivity(intent);
        }
    }

    private void openUserAgreement() {
        Uri termsLink = Uri.parse(PolicyUrls.getEulaUrl(
                DrariRoApplication.getSharedAppContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW, termsLink);

        if (CommonUtil2.canResolveIntent(getContext(), intent)) {
            startActivity(intent);
        }
    }

    /**
     * Besides the resolve check, this is the only opener that also catches
     * ActivityNotFoundException and logs it, so a failed start does not crash the page.
     */
    private void openPrivacyPolicy() {
        Uri uri = Uri.parse(PolicyUrls.getPrivacyUrl(getContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (CommonUtil2.canResolveIntent(getContext(), intent)) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DrariRoLog.logErrorWithThrowable("ScreenProjectPrivacyFragment",
                        "handlePrivacyPolicy catch Exception: ", e);
            }
        }
    }


    public static ScreenProjectionPrivacyFragment newInstance() {
        return new ScreenProjectionPrivacyFragment();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("pref_key_privacy_policy")) {
            openPrivacyPolicy();
        } else if (key.equals("pref_key_zenleren_privacy_policy")) {
            openZenlerenPrivacy();
        } else if (key.equals("pref_key_revock_zenleren_privacy")) {
            openRevokePrivacy();
        } else if (key.equals("pref_key_zenleren_law")) {
            openZenlerenLaw();
        } else if (key.equals("pref_key_user_agreement")) {
            openUserAgreement();
        } else if (key.equals("pref_key_privacy_authority")) {
            openPermissionDescription();
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.screen_projection_privacy, rootKey);
        // All six keys must exist in the layout, because the findPreference results are used
        // without null checks.
        findPreference("pref_key_privacy_policy").setOnPreferenceClickListener(this);
        findPreference("pref_key_privacy_authority").setOnPreferenceClickListener(this);
        findPreference("pref_key_zenleren_privacy_policy").setOnPreferenceClickListener(this);
        findPreference("pref_key_zenleren_law").setOnPreferenceClickListener(this);
        findPreference("pref_key_user_agreement").setOnPreferenceClickListener(this);
        findPreference("pref_key_revock_zenleren_privacy").setOnPreferenceClickListener(this);

        findPreference("pref_key_revock_zenleren_privacy").setVisible(
                PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        findPreference("pref_key_revock_zenleren_privacy").setVisible(
                PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext()));
    }
}
