/*
 * Settings screen with the HyperMind on/off checkbox and three link rows: privacy policy,
 * withdrawing consent and user agreement. A toggle never changes the checkbox directly.
 * onPreferenceChange either sends updateSwitch, when the consent flag in Settings.Secure is 1, or
 * starts the local consent screen; only switchListener and dataListener set the checkbox. A
 * successful switch opens a habit dialog, and confirming it sends a second updateSwitch, which
 * userTriggered tells apart from the first. Listeners are added in onCreatePreferences and
 * removed, with release, in onDestroyView.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.drariro.hmindlib.DataUpdateListener;
import com.drariro.hmindlib.HMindManager;
import com.drariro.hmindlib.HMindNetHelper;
import com.drariro.hmindlib.SwitchUpdateListener;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.DialogHelper;
import com.miui.circulate.world.utils.TrackerUtils;
import com.xiaomi.hmind2.entity.HMindOperationResultEntity;
import com.xiaomi.hmind2.entity.HMindSwitchEntity;

import privacy.PrivacyHelper;

import notifier.HmNotifier;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

import com.miui.circulate.log.Logger;

public class HyperMindSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = "HyperMindSettingsFragment";

    private Context context;
    private final HMindNetHelper hmManager = new HMindNetHelper();

    private CheckBoxPreference hyperMindPref;
    private TextPreference privacyPolicyPref;
    private TextPreference withdrawConsentPref;
    private TextPreference userAgreementPref;
    private HmNotifier hmNotifier;

    /**
     * Set when a switch request is sent and cleared by its result or by a habit-dialog cancel;
     * while it is set, further toggles are logged but not sent.
     */
    private boolean operating = false;
    /**
     * True when the next switch result answers a user toggle, false when it answers the second
     * request sent after a habit dialog is confirmed.
     */
    private boolean userTriggered = true;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.hyper_mind_setting, rootKey);
        context = getContext();

        // These keys must match those in hyper_mind_setting, or findPreference returns null and
        // the calls below throw.
        hyperMindPref = (CheckBoxPreference) findPreference("pref_key_hyper_mind");
        hyperMindPref.setOnPreferenceChangeListener(this);

        privacyPolicyPref = (TextPreference) findPreference("pref_key_hm_privacy_policy");
        bindClickListener(privacyPolicyPref);

        withdrawConsentPref = (TextPreference) findPreference("pref_key_hm_withdraw_consent");
        bindClickListener(withdrawConsentPref);
        // Visibility is set from isHyperMindEnabled here, but onResume recomputes it from
        // shouldShowWithdrawConsent.
        withdrawConsentPref.setVisible(PrivacyHelper.isHyperMindEnabled(getContext()));

        userAgreementPref = (TextPreference) findPreference("pref_key_hm_user_agreement");
        bindClickListener(userAgreementPref);

        // Init failures are only logged, so the listeners are added whether or not the helper
        // started.
        initHmNet();
        hmManager.addDataUpdateListener(dataListener);
        hmManager.addSwitchUpdateListener(switchListener);

        hmNotifier = new HmNotifier(getActivity());
        hmManager.setNotifier("hmind", hmNotifier);
    }

    private void bindClickListener(TextPreference preference) {
        preference.setOnPreferenceClickListener(this);
    }

    private void initHmNet() {
        try {
            hmManager.init(getActivity().getApplicationContext());
        } catch (Exception e) {
            Logger.error(TAG, "initHMNet error", e);
        }
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        String key = preference.getKey();
        // Null keys, null values and non-Boolean values are accepted without action by returning
        // true.
        if (key == null || newValue == null) {
            return true;
        }
        if (!(newValue instanceof Boolean)) {
            return true;
        }
        Logger.debug(TAG, "key:" + key + ", newValue:" + newValue + ", class:" + newValue.getClass());
        boolean newStatus = (boolean) newValue;

        switch (key) {
            case "pref_key_hyper_mind":
                // Reads the consent flag, defaulting to 0 when it is missing; dataListener and
                // onActivityResult write it.
                int ctaAccepted = Settings.Secure.getInt(
                        requireContext().getContentResolver(), "SP_KEY_HM_PRIVACY_WARNING_ENABLE", 0);

                if (ctaAccepted == 1) {
                    Logger.info(TAG, "isOperating:" + operating);
                    if (!operating) {
                        // A toggle made while a request is pending is dropped, and the checkbox
                        // stays unchanged because false is returned below. The third argument is
                        // !newStatus, so turning on sends false and turning off sends true.
                        hmManager.updateSwitch(newStatus, "hmind", !newStatus);
                        operating = true;
                    }
                } else {
                    // Without the flag, no switch is sent; the request waits for onActivityResult
                    // with code 302.
                    requestLocalCta();
                }
                // The change is tracked even when no request is sent.
                TrackerUtils.Companion.trackSwitchChange(newStatus, "Example Assistant");
                break;
        }
        // The checkbox is updated from the switch callback instead
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key == null) return true;

        switch (key) {
            case "pref_key_hm_privacy_policy":
                startActivity(new Intent(Intent.ACTION_VIEW, ConnectivityHelper.getInterconnectionPrivacyUri()));
                TrackerUtils.Companion.trackItemClick(getString(R.string.connect_settings_privacy_policy));
                break;
            case "pref_key_hm_withdraw_consent":
                Intent intent = new Intent(getContext(), HyperMindWithdrawConsentActivity.class);
                intent.putExtra("key_hm_privacy_fragment_type", "privacy_hm_fragment_type_notify");
                startActivity(intent);
                TrackerUtils.Companion.trackItemClick(getString(R.string.connect_settings_withdraw_consent));
                break;
            case "pref_key_hm_user_agreement":
                startActivity(new Intent(Intent.ACTION_VIEW, ConnectivityHelper.getEulaUri()));
                TrackerUtils.Companion.trackItemClick(getString(R.string.connect_settings_user_agreement));
                break;
        }
        return true;
    }

    DataUpdateListener dataListener = new DataUpdateListener() {
        @Override
        public void onDataUpdate(HMindSwitchEntity switchBean) {
            // A null entity gets only a toast; the stored flags and the checkbox are left alone.
            if (switchBean == null) {
                Toast.makeText(context, R.string.hyper_mind_switch_connect_error, Toast.LENGTH_SHORT).show();
                return;
            }

            int status = switchBean.is_open();
            int ctaAccepted = switchBean.is_accepted();
            Logger.info(TAG, "dataUpdate: status:" + status + " ctaAccepted:" + ctaAccepted);
            // The entity's accepted value is copied into Settings.Secure, where onPreferenceChange
            // reads it.
            Settings.Secure.putInt(requireContext().getContentResolver(), "SP_KEY_HM_PRIVACY_WARNING_ENABLE", ctaAccepted);

            // Only status 0 and 1 change anything; any other value leaves the checkbox and the
            // local flag as they were.
            switch (status) {
                case 0:
                    PrivacyHelper.setHyperMindEnabled(context, false);
                    hyperMindPref.setChecked(false);
                    break;
                case 1:
                    PrivacyHelper.setHyperMindEnabled(context, true);
                    hyperMindPref.setChecked(true);
                    break;
            }
        }
    };

    SwitchUpdateListener switchListener = new SwitchUpdateListener() {
        @Override
        public void onDataSwitchUpdate(HMindOperationResultEntity bean) {
            // Both flags are reset so the user can toggle again after a failed call.
            if (bean == null) {
                Logger.info(TAG, "dataSwitchUpdate bean is null");
                Toast.makeText(context, R.string.hyper_mind_switch_connect_error, Toast.LENGTH_SHORT).show();
                operating = false;
                userTriggered = true;
                return;
            }

            int code = bean.getCode();
            Logger.info(TAG, "dataSwitchUpdate code: " + code);
            if (code != 0) {
                Toast.makeText(context, R.string.hyper_mind_switch_connect_error, Toast.LENGTH_SHORT).show();
                userTriggered = true;
            } else {
                // The target state is the inverse of the checkbox, which still shows the old state
                // because onPreferenceChange returned false. Example: turning on from unchecked
                // gives checked = true. The habit-dialog follow-up arrives with the box already
                // checked, which gives false.
                boolean checked = !hyperMindPref.isChecked();
                if (userTriggered) {
                    PrivacyHelper.setHyperMindEnabled(context, checked);
                    hyperMindPref.setChecked(checked);
                    showHabitDialog(checked);
                    if (checked) {
                        HMindManager.Companion.getInstance().turnOnSetting();
                    } else {
                        HMindManager.Companion.getInstance().turnOffSetting();
                    }
                } else {
                    // This branch handles the follow-up request. After the close dialog the box is
                    // unchecked, so checked is true and the toast appears; after the open dialog
                    // checked is false and nothing shows. userTriggered is then restored for the
                    // next user toggle.
                    if (checked) {
                        Toast.makeText(context, R.string.hm2_setting_close_dialog_toast, Toast.LENGTH_SHORT).show();
                    }
                    userTriggered = true;
                }
            }
            // Cleared on every non-null result, including the habit-dialog follow-up, which did
            // not set it.
            operating = false;
        }
    };

    /**
     * The open dialog follows a switch-on and the close dialog a switch-off; confirming sends a
     * second updateSwitch with true or false, respectively, as the third argument.
     */
    private void showHabitDialog(boolean checked) {
        if (checked) {
            DialogHelper.showOpenHabitDialog(requireContext(),
                    (dialog, which) -> onOpenHabitConfirmed(checked, dialog, which),
                    this::onOpenHabitCancelled);
        } else {
            DialogHelper.showCloseHabitDialog(requireContext(),
                    (dialog, which) -> onCloseHabitConfirmed(checked, dialog, which),
                    this::onCloseHabitCancelled);
        }
    }

    private void onOpenHabitConfirmed(boolean checked, DialogInterface dialog, int which) {
        Logger.info(TAG, "openHabitDialog: " + checked + " which:" + which);
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button changes nothing here.
        if (which == -1) {
            userTriggered = false;
            hmManager.updateSwitch(checked, "hmind", true);
        }
    }

    /**
     * A cancel only clears operating; userTriggered stays true, so the next result is treated as a
     * user toggle.
     */
    private void onOpenHabitCancelled(DialogInterface dialog) {
        operating = false;
    }

    private void onCloseHabitConfirmed(boolean checked, DialogInterface dialog, int which) {
        Logger.info(TAG, "closeHabitDialog:" + checked + " which:" + which);
        if (which == -1) {
            userTriggered = false;
            hmManager.updateSwitch(checked, "hmind", false);
        }
    }

    private void onCloseHabitCancelled(DialogInterface dialog) {
        operating = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, requestCode + " , result : " + resultCode);
        // Result of the local CTA dialog
        if (requestCode == 302) {
            // Result 1 stores the flag as 1 and sends a switch-on unless a request is pending.
            // Result -3 shows the consent screen again, 666 stores the flag as 0, and any other
            // result does nothing.
            switch (resultCode) {
                case 1:
                    Settings.Secure.putInt(requireContext().getContentResolver(), "SP_KEY_HM_PRIVACY_WARNING_ENABLE", 1);
                    if (!operating) {
                        // Unlike onPreferenceChange, this sends true as the third argument for a
                        // switch-on.
                        hmManager.updateSwitch(true, "hmind", true);
                        operating = true;
                    }
                    break;
                case -3:
                    requestLocalCta();
                    break;
                case 666:
                    Settings.Secure.putInt(requireContext().getContentResolver(), "SP_KEY_HM_PRIVACY_WARNING_ENABLE", 0);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener registration from onCreatePreferences, then releases the helper.
        hmManager.removeDataUpdateListener(dataListener);
        hmManager.removeSwitchUpdateListener(switchListener);
        hmManager.release(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (withdrawConsentPref != null) {
            withdrawConsentPref.setVisible(PrivacyHelper.shouldShowWithdrawConsent(getContext()));
        }
        // Resyncs the checkbox with the locally stored flag, which the privacy warning screen may
        // have cleared.
        hyperMindPref.setChecked(PrivacyHelper.isHyperMindEnabled(requireContext()));
    }

    private void requestLocalCta() {
        Logger.info(TAG, "requestLocalCtaDialog");
        Intent intent = PrivacyHelper.getCtaIntent(requireContext());
        // If no consent intent is available, nothing happens and the toggle stays as it was.
        if (intent != null) {
            startActivityForResult(intent, 302);
        }
    }
}
