/*
 * Preference screen built from debug_mode_settings that shows read-only diagnostics, such as
 * package versions, vendor name and Y/N capability checks, and hosts checkbox and list entries.
 * Their stored values are read back through static getters by the same keys using the application
 * context, so other code can query them without a fragment instance. getSingleProtocolFlag merges
 * a system property with the stored list choice and turns it into a single flag value.
 */
package com.drariro.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.drariro.data.sp.ZenleRenPrefWrapper;
import com.drariro.data.sp.PrefWrapper;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil2;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.SystemPropertyUtil;

import miuix.preference.PreferenceFragment;

public class DebugModeFragment extends PreferenceFragment {
    /**
     * The position in this array, not the string, picks the flag in getSingleProtocolFlag; "0"
     * counts as no choice.
     */
    private static final String[] singleProtocolValues = new String [] {"0", "1", "2", "3","4","5"};

    /**
     * Returns 0 when nothing is chosen. The mapping is "1"→2, "2"→1, "3"→4, "4"→8, "5"→16, and
     * anything else, including null or "0", gives 0. Example: property "0" and stored "3" gives 4;
     * property "2" gives 1 whatever is stored.
     */
    public static int getSingleProtocolFlag() {
        int flag = 0;
        String singleProtocol = SystemPropertyUtil.getStringProperty("drariro.single_protocol");
        // The system property wins unless it is empty or "0"; only then is the stored list
        // preference consulted.
        if (TextUtils.isEmpty(singleProtocol)
                || singleProtocolValues[0].equals(singleProtocol)) {
            singleProtocol = PrefWrapper.getStringPref(DrariRoApplication.getSharedAppContext(), "debug_mode_key_single_protocol");
        }
        // The first two options map to 2 and 1 in that order, not by increasing value.
        if (singleProtocolValues[1].equals(singleProtocol)) {
            flag = 2;
        } else if (singleProtocolValues[2].equals(singleProtocol)) {
            flag = 1;
        } else if (singleProtocolValues[3].equals(singleProtocol)) {
            flag = 4;
        } else if (singleProtocolValues[4].equals(singleProtocol)) {
            flag = 8;
        } else if (singleProtocolValues[5].equals(singleProtocol)) {
            flag = 16;
        }
        return flag;
    }

    /**
     * Reads the value persisted by the checkbox with the same key, so the checkbox and this getter
     * must keep matching key strings.
     */
    public static boolean isDeviceListDebugEnabled() {
        return PrefWrapper.getBooleanPref(DrariRoApplication.getSharedAppContext(), "debug_mode_key_device_list_debug");
    }

    public static boolean isMelmezaLimitEnabled() {
        return PrefWrapper.getBooleanPref(DrariRoApplication.getSharedAppContext(), "debug_mode_key_melmeza_limit");
    }

    public static boolean isWaitRemoveEnabled() {
        return PrefWrapper.getBooleanPref(DrariRoApplication.getSharedAppContext(), "debug_mode_key_wait_remove");
    }

    /**
     * Filled in onCreatePreferences; the casts there need the XML to declare each key with a
     * matching preference type.
     */
    private ValuePreference drariroVersionPref;
    private ValuePreference melmezaVersionPref;

    private ValuePreference idmVersionPref;
    private ValuePreference vendorPref;
    private ValuePreference settingEntrancePref;
    private ValuePreference miuiFeaturePref;
    private ValuePreference melmezaSupportPref;
    private ValuePreference mergeSupportPref;
    private CheckBoxPreference deviceListDebugPref;
    private CheckBoxPreference logLimitPref;
    private CheckBoxPreference melmezaLimitPref;
    private CheckBoxPreference waitRemovePref;
    private ListPreference singleProtocolPref;
    private Preference zenlerenValuePref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come first: every findPreference below needs the inflated hierarchy.
        setPreferencesFromResource(R.xml.debug_mode_settings, rootKey);

        drariroVersionPref   = (ValuePreference)findPreference("debug_mode_key_drariro_version");
        melmezaVersionPref   = (ValuePreference)findPreference("debug_mode_key_melmeza_version");
        idmVersionPref      = (ValuePreference)findPreference("debug_mode_key_idm_version");
        vendorPref          = (ValuePreference)findPreference("debug_mode_key_vendor");
        settingEntrancePref = (ValuePreference)findPreference("debug_mode_key_setting_entrance");
        miuiFeaturePref     = (ValuePreference)findPreference("debug_mode_key_miui_feature");
        melmezaSupportPref   = (ValuePreference)findPreference("debug_mode_key_melmeza_support");
        mergeSupportPref    = (ValuePreference)findPreference("debug_mode_key_merge_support");
        deviceListDebugPref = (CheckBoxPreference)findPreference("debug_mode_key_device_list_debug");
        logLimitPref = (CheckBoxPreference)findPreference("debug_mode_key_log_limit");
        melmezaLimitPref = (CheckBoxPreference)findPreference("debug_mode_key_melmeza_limit");
        waitRemovePref = (CheckBoxPreference)findPreference("debug_mode_key_wait_remove");
        singleProtocolPref = (ListPreference)findPreference("debug_mode_key_single_protocol");
        zenlerenValuePref = findPreference("debug_mode_key_zenleren_value");
        final Context context = getContext();
        // The summary is set once at creation and does not refresh while the screen stays open.
        zenlerenValuePref.setSummary(ZenleRenPrefWrapper.getZenleRenInfo(context));

        // Each version is looked up by package name through the application context.
        drariroVersionPref.setValue(CommonUtil2.getPackageVersion(DrariRoApplication.getSharedAppContext(), "com.drariro.service"));
        melmezaVersionPref.setValue(CommonUtil2.getPackageVersion(DrariRoApplication.getSharedAppContext(), "com.xiaomi.melmeza_client"));
        idmVersionPref.setValue(CommonUtil2.getPackageVersion(DrariRoApplication.getSharedAppContext(), "com.xiaomi.mi_connect_service"));
        vendorPref.setValue(MiuiSdkHelper.getVendorName());
        // Boolean checks are shown as "Y" or "N" strings.
        settingEntrancePref.setValue((MiuiSdkHelper.isDrariRoSettingEntranceCompat(getContext()) ? "Y" : "N"));
        miuiFeaturePref.setValue(MiuiSdkHelper.isMiuiCastAvailable() ? "Y" : "N");
        melmezaSupportPref.setValue((MiuiSdkHelper.isMelmeZaSupported() ? "Y" : "N"));
        mergeSupportPref.setValue((MiuiSdkHelper.isIdmVersionAtLeast19() ? "Y" : "N"));

        // The row is hidden after its value is set, so it stays off the list whatever version was
        // found.
        melmezaVersionPref.setVisible(false);
    }
}
