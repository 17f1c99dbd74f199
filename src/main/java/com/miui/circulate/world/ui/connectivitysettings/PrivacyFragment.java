/*
 * A privacy settings screen with three entries: privacy policy, withdraw consent and user
 * agreement. This fragment is the click listener for all of them. The withdraw entry appears only
 * while ConnectivityHelper reports that the interconnection privacy terms are accepted, checked
 * both on creation and on every resume. Each click starts an activity and then reports a fixed
 * label through PrivacyTracker.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import com.miui.circulate.world.R;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class PrivacyFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private TextPreference privacyPolicyPref;
    private TextPreference withdrawConsentPref;
    private TextPreference userAgreementPref;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.setting_privacy, rootKey);

        privacyPolicyPref = findPreference("pref_key_privacy_policy");
        bindClickListener(privacyPolicyPref);

        withdrawConsentPref = findPreference("pref_key_withdraw_consent");
        bindClickListener(withdrawConsentPref);
        // Hidden when the terms are not accepted, since there is then no consent to withdraw.
        withdrawConsentPref.setVisible(ConnectivityHelper.isInterconnectionPrivacyAccepted(getContext()));

        userAgreementPref = findPreference("pref_key_user_agreement");
        bindClickListener(userAgreementPref);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到页面时重新判断是否显示撤回同意
        if (withdrawConsentPref != null) {
            withdrawConsentPref.setVisible(ConnectivityHelper.isInterconnectionPrivacyAccepted(getContext()));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // A preference without a key is swallowed as handled and does nothing.
        if (key == null) {
            return true;
        }

        switch (key) {
            case "pref_key_privacy_policy": {
                Uri uri = ConnectivityHelper.getInterconnectionPrivacyUri();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // ACTION_VIEW lets another app open the policy URI; NEW_TASK places that app in
                // its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                PrivacyTracker.reportRevokeClick("隐私政策");
                break;
            }
            case "pref_key_withdraw_consent": {
                // Opens the revoke flow in ConnectionPrivacyActivity, chosen by the "notify"
                // fragment type extra; PrivacyNotifyFragment later reopens the same activity with
                // the "warning" type.
                Intent intent = new Intent(getContext(), ConnectionPrivacyActivity.class);
                intent.putExtra("key_privacy_fragment_type", "privacy_fragment_type_notify");
                startActivity(intent);
                PrivacyTracker.reportRevokeClick("撤回同意");
                break;
            }
            case "pref_key_user_agreement": {
                Uri uri = ConnectivityHelper.getEulaUri();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                PrivacyTracker.reportRevokeClick("用户协议");
                break;
            }
        }
        // Unknown keys fall through the switch and are still reported as handled.
        return true;
    }

    private void bindClickListener(TextPreference preference) {
        preference.setOnPreferenceClickListener(this);
    }
}
