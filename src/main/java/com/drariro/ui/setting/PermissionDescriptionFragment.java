/*
 * Shows one status row each for Bluetooth, WLAN, location and NFC, labelled allowed or not allowed
 * from whether the app holds that row's permission. Tapping a row opens the system per-app
 * permission editor when that permission is already held, and otherwise starts PermissionActivity
 * to request the row's permission group. Labels are set in onCreatePreferences and read again in
 * onResume, so they reflect the result when the user comes back from either screen. A row's click
 * branch, its creation label and its resume label must all check the same permission.
 */
package com.drariro.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.PermissionActivity;
import com.drariro.ui.floating.FloatPermissions;
import com.drariro.util.CommonUtil2;
import com.drariro.util.MiuiSdkHelper;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

/**
 * Registered as the click listener of all four rows in onCreatePreferences.
 */
public class PermissionDescriptionFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    public static PermissionDescriptionFragment newInstance() {
        return new PermissionDescriptionFragment();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A key other than the four below falls through with no action.
        String key = preference.getKey();
        if (key.equals("pref_key_permission_bluetooth")) {
            // Each row tests one permission. Bluetooth checks BLUETOOTH, WLAN checks
            // CHANGE_WIFI_STATE, location checks ACCESS_FINE_LOCATION and NFC checks NFC. If that
            // permission is held, the editor opens; if not, the row's whole group is requested
            // with request code 1.
            if (FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                    "android.permission.BLUETOOTH")) {
                openAppPermissionEditor();
            } else {
                PermissionActivity.startPermissionRequest(DrariRoApplication.getSharedAppContext(),
                        new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, 1);
            }
        } else if (key.equals("pref_key_permission_wlan")) {
            if (FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                    Manifest.permission.CHANGE_WIFI_STATE)) {
                openAppPermissionEditor();
            } else {
                PermissionActivity.startPermissionRequest(DrariRoApplication.getSharedAppContext(),
                        new String[]{
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                                Manifest.permission.CHANGE_WIFI_STATE
                        }, 1);
            }
        } else if (key.equals("pref_key_permission_location")) {
            if (FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                openAppPermissionEditor();
            } else {
                // The permission list depends on the SDK level. Below Build.VERSION_CODES.R,
                // ACCESS_BACKGROUND_LOCATION is requested along with fine and coarse location;
                // from R onward only fine and coarse are requested.
                PermissionActivity.startPermissionRequest(DrariRoApplication.getSharedAppContext(),
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        } : new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, 1);
            }
        } else if (key.equals("pref_key_permission_nfc")) {
            if (FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                    Manifest.permission.NFC)) {
                openAppPermissionEditor();
            } else {
                PermissionActivity.startPermissionRequest(DrariRoApplication.getSharedAppContext(),
                        new String[]{
                                Manifest.permission.NFC,
                                Manifest.permission.NFC_TRANSACTION_EVENT,
                                Manifest.permission.BIND_NFC_SERVICE,
                        }, 1);
            }
        }
        // Returning false reports the click as not consumed, so the Preference's default click
        // handling can still run.
        return false;
    }

    /**
     * Builds an intent for the per-app permission editor with this app's package name as an extra
     * and limits it to the target package. It starts the intent only when canResolveIntent
     * succeeds, so on devices without that screen a tap does nothing.
     */
    public void openAppPermissionEditor() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
        intent.putExtra("extra_pkgname", getContext().getPackageName());
        intent.setPackage("com.miui.securitycenter");
        if (CommonUtil2.canResolveIntent(getContext(), intent)) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.permission_description, rootKey);
        // Each findPreference result is cast and used without a null check, so every key must
        // exist in R.xml.permission_description as a TextPreference.
        TextPreference pref_key_permission_bluetooth = (TextPreference) findPreference("pref_key_permission_bluetooth");
        pref_key_permission_bluetooth.setOnPreferenceClickListener(this);
        pref_key_permission_bluetooth.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                "android.permission.BLUETOOTH") ? R.string.permission_allowed : R.string.permission_uballowed));
        TextPreference pref_key_permission_wlan = (TextPreference) findPreference("pref_key_permission_wlan");
        // On international builds the WLAN row gets different title and summary strings; its click
        // and status behavior stay the same.
        if (MiuiSdkHelper.isInternationalBuild()) {
            pref_key_permission_wlan.setTitle(R.string.privacy_permission_wlan);
            pref_key_permission_wlan.setSummary(R.string.privacy_permission_wlan_desc);
        }
        pref_key_permission_wlan.setOnPreferenceClickListener(this);
        pref_key_permission_wlan.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                Manifest.permission.CHANGE_WIFI_STATE) ? R.string.permission_allowed : R.string.permission_uballowed));
        TextPreference pref_key_permission_location = (TextPreference) findPreference("pref_key_permission_location");
        pref_key_permission_location.setOnPreferenceClickListener(this);
        pref_key_permission_location.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) ? R.string.permission_allowed : R.string.permission_uballowed));
        // The location row is hidden whenever MiuiSdkHelper.isSdkAtLeast33() is true. It is still
        // clickable and its label is still updated, but users see it only when it is visible.
        pref_key_permission_location.setVisible(!MiuiSdkHelper.isSdkAtLeast33());
        TextPreference pref_key_permission_nfc = (TextPreference) findPreference("pref_key_permission_nfc");
        pref_key_permission_nfc.setOnPreferenceClickListener(this);
        pref_key_permission_nfc.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                Manifest.permission.NFC) ? R.string.permission_allowed : R.string.permission_uballowed));
        // The NFC row is shown only when MiuiSdkHelper.isNfcSupported() is true.
        pref_key_permission_nfc.setVisible(MiuiSdkHelper.isNfcSupported());
    }

    /**
     * Reads all four permissions again, because a request or an editor change made on another
     * screen takes effect after this fragment resumes. onResume also runs right after creation, so
     * the first labels are written twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextPreference pref_key_permission_bluetooth = (TextPreference) findPreference("pref_key_permission_bluetooth");
        pref_key_permission_bluetooth.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                "android.permission.BLUETOOTH") ? R.string.permission_allowed : R.string.permission_uballowed));
        TextPreference pref_key_permission_wlan = (TextPreference) findPreference("pref_key_permission_wlan");
        pref_key_permission_wlan.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                Manifest.permission.CHANGE_WIFI_STATE) ? R.string.permission_allowed : R.string.permission_uballowed));
        TextPreference pref_key_permission_location = (TextPreference) findPreference("pref_key_permission_location");
        pref_key_permission_location.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) ? R.string.permission_allowed : R.string.permission_uballowed));
        TextPreference pref_key_permission_nfc = (TextPreference) findPreference("pref_key_permission_nfc");
        pref_key_permission_nfc.setText(getString(FloatPermissions.hasPermission(DrariRoApplication.getSharedAppContext(),
                Manifest.permission.NFC) ? R.string.permission_allowed : R.string.permission_uballowed));
    }
}
