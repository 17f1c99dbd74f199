/*
 * Runs the screen-projection settings page: a cast on/off checkbox plus entries for help, privacy
 * settings and the privacy policy. Unchecking ends the current connection. Checking first passes
 * CastCondition checks and then sends a device-scan request to DrariRoServerService; the checkbox
 * click never flips the box itself. The box follows the cast state instead. It is read from
 * MirrorCastManager at creation, re-synced by a LiveData observer, and set by a weakly held
 * CastStateCallback whose events are posted to the handler. That listener is added in
 * onCreatePreferences and removed in onDestroy.
 */
package com.drariro.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.service.R;
import com.drariro.ui.activity.SpecificationActivity;
import com.drariro.util.CastCondition;
import com.drariro.util.CommonUtil2;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.PolicyUrls;
import com.drariro.util.WifiUtils;

import device3.DeviceWrap;

import java.lang.ref.WeakReference;

import miuix.preference.PreferenceFragment;

import tracking2.TrackerManager;

public class ScreenProjectionFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Created in the constructor without a Looper argument, so it posts to the thread that
     * constructed the fragment.
     */
    private Handler handler;
    private CheckBoxPreference enablePreference;
    /**
     * Kept in a field so onDestroy can remove the same instance it added.
     */
    private CastStateCallback castStateCallback;

    public ScreenProjectionFragment() {
        handler = new Handler();
    }

    /**
     * Static accessors let the nested callback and the anonymous classes reach the private
     * checkbox field and postCheckedState.
     */
    static CheckBoxPreference getEnablePreference(final ScreenProjectionFragment screenProjectionFragment) {
        return screenProjectionFragment.enablePreference;
    }

    static void setEnableChecked(ScreenProjectionFragment screenProjectionFragment, boolean checked) {
        screenProjectionFragment.postCheckedState(checked);
    }

    /**
     * Returns false in every path, so the checkbox does not take the user's new value. Its state
     * changes only through cast events. Example: the user taps an unchecked box, conditions pass,
     * and the scan request is sent, but the box stays unchecked until onStart posts true.
     */
    private boolean handleEnableChange(boolean enable) {
        int castFailCode = CastCondition.checkCastConditions();
        // A nonzero code means a condition failed. handleCastCondition reacts to that code, and
        // the change is rejected without scanning.
        if (castFailCode != 0) {
            CastCondition.handleCastCondition(castFailCode);
            return false;
        }

        String caller = "com.drariro.service.setting";
        if (enable) {
            Log.i("ML::ScreenProjectionFragment", "show device list from settings");
            TrackerManager.getInstance().putProperty("cast_entrance", "设置页");
            WifiUtils.prepareSlaveWifi(getContext());
            Bundle data = new Bundle();
            data.putInt("param_version", 2);
            data.putInt("param_flag", 1);
            data.putString("param_caller", caller);
            // The bundle carries protocol version 2, flag 1 and this settings caller string; the
            // scan call receives 1 as its first argument.
            DrariRoServerService.sendScanBundle(1, data);
        } else {
            // Disconnecting uses the same caller string that is sent with the scan request.
            CommonUtil2.disconnectDevice(caller);
        }
        return false;
    }

    /**
     * Defers setChecked to the handler's thread, so listener events from any thread update the
     * checkbox there.
     */
    private void postCheckedState(final boolean checked) {
        handler.post(new Runnable() {
            public void run() {
                ScreenProjectionFragment.getEnablePreference(ScreenProjectionFragment.this).setChecked(checked);
            }
        });
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("pref_key_screen_projection_help")) {
            startActivity(new Intent(getContext(), SpecificationActivity.class));
        } else if (key.equals("pref_key_screen_projection_privacy")) {
            startActivity(new Intent(getContext(), PrivacySettingActivity.class));
        } else if (key.equals("pref_key_screen_projection_privacy_policy")) {
            try {
                final Uri data = Uri.parse(PolicyUrls.getPrivacyUrl(getContext()));
                startActivity(new Intent("android.intent.action.VIEW", data));
            } catch (ActivityNotFoundException e) {
                Log.e("ML::ScreenProjectionFragment", "catch onPreferenceClick: " + key + ", Exception: ", e);
            }
        }
        // Always returns true, so the click counts as handled for every key, including keys with
        // no branch.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.screen_projection_settings, rootKey);
        enablePreference = (CheckBoxPreference) findPreference("pref_key_enable_screen_projection");
        // The initial state comes from isCasting(), not from a stored preference value.
        enablePreference.setChecked(MirrorCastManager.getInstance().isCasting());
        enablePreference.setOnPreferenceChangeListener(this);
        // The observer is bound to this fragment's lifecycle, and it ignores the emitted state
        // value. On each change it re-reads isCasting() and skips the update while the checkbox
        // field is still null.
        MirrorCastManager.getInstance().getCastStateLiveData().observe(this, new Observer<Integer>() {
            public void updateEnableState(Integer state) {
                if (ScreenProjectionFragment.getEnablePreference(ScreenProjectionFragment.this) != null) {
                    ScreenProjectionFragment.getEnablePreference(ScreenProjectionFragment.this)
                            .setChecked(MirrorCastManager.getInstance().isCasting());
                }
            }

            @Override
            public void onChanged(Integer state) {
                updateEnableState(state);
            }
        });
        getPreferenceScreen();
        Preference helpPreference = findPreference("pref_key_screen_projection_help");
        helpPreference.setOnPreferenceClickListener(this);
        Preference privacyPreference = findPreference("pref_key_screen_projection_privacy");
        // Exactly one of the privacy-settings and privacy-policy entries is visible, chosen by
        // whether the build is international.
        privacyPreference.setVisible(!MiuiSdkHelper.isInternationalBuild());
        Preference privacyPolicyPreference = findPreference("pref_key_screen_projection_privacy_policy");
        privacyPolicyPreference.setVisible(MiuiSdkHelper.isInternationalBuild());
        privacyPreference = findPreference("pref_key_screen_projection_privacy");
        privacyPreference.setOnPreferenceClickListener(this);
        privacyPolicyPreference = findPreference("pref_key_screen_projection_privacy_policy");
        privacyPolicyPreference.setOnPreferenceClickListener(this);
        // Registered last, after the checkbox exists, so an early event finds a non-null
        // enablePreference when it posts.
        castStateCallback = new CastStateCallback(this);
        MirrorCastManager.getInstance().addListener(castStateCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreatePreferences. Without it, the manager would go on
        // calling back into a destroyed fragment's callback.
        MirrorCastManager.getInstance().removeListener(castStateCallback);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("pref_key_enable_screen_projection")) {
            // Only the enable checkbox goes through the cast logic; any other key's change is
            // accepted unchanged.
            return handleEnableChange((Boolean)newValue);
        }
        return true;
    }

    /**
     * Forwards cast events to the fragment. A start event checks the box, and a failure or stop
     * event unchecks it.
     */
    private static class CastStateCallback implements MirrorCastManager.CastStateListener {
        /**
         * A weak reference, so the manager's listener list does not keep a destroyed fragment
         * alive. Each event checks get() for null before using the fragment.
         */
        private WeakReference fragmentRef;

        public CastStateCallback(ScreenProjectionFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onFailure(DeviceWrap device, int code) {
            // Events without a device are ignored, and the checkbox keeps its current state.
            if (device == null) {
                return;
            }
            Log.d("ML::ScreenProjectionFragment", "onConnectFail");
            ScreenProjectionFragment fragment = (ScreenProjectionFragment) fragmentRef.get();
            if (fragment != null) {
                setEnableChecked(fragment, false);
            }
        }

        @Override
        public void onStart(DeviceWrap device) {
            if (device == null) {
                return;
            }
            Log.d("ML::ScreenProjectionFragment", "onConnectSuccess");
            ScreenProjectionFragment fragment = (ScreenProjectionFragment) fragmentRef.get();
            if (fragment != null) {
                setEnableChecked(fragment, true);
            }
        }

        @Override
        public void onStop(DeviceWrap device) {
            if (device == null) {
                return;
            }
            Log.d("ML::ScreenProjectionFragment", "onConnectStop");
            ScreenProjectionFragment fragment = (ScreenProjectionFragment) fragmentRef.get();
            if (fragment != null) {
                setEnableChecked(fragment, false);
            }
        }
    }
}
