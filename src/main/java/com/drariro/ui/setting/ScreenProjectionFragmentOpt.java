/*
 * Builds the screen-projection settings page and keeps its switches in step with casting state.
 * onCreatePreferences picks one of two preference layouts depending on whether cast mode is
 * supported, wires click and change listeners, and subscribes to mirror-cast and media-cast state
 * so the projection switch follows isCasting rather than the user's tap. Turning the switch on
 * sends a scan request and turning it off disconnects; the checkbox itself then moves only through
 * those state updates or through CastCallback. On OS3-and-W tablets with a wired screen casting,
 * an arrangement list reads and writes the display topology by reflection.
 */
package com.drariro.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.drariro.server.MediaCastManager;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.WiredScreenManager;
import com.drariro.service.R;
import com.drariro.ui.activity.SpecificationOptActivity;
import com.drariro.ui.feature.ProjectionController;
import com.drariro.util.CastCondition;
import com.drariro.util.CommonUtil2;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.PolicyUrls;
import com.drariro.util.SettingsProviderUtil;
import com.drariro.util.SystemUtils2;
import com.drariro.util.WifiUtils;
import com.miui.miplay.MelmeZaAdmin;

import device3.DeviceWrap;
import app.cydaza.DrariRoReflect;
import tracking2.TrackerManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import miuix.preference.PreferenceFragment;

/**
 * Setting fragment
 **/
public class ScreenProjectionFragmentOpt extends PreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "ML::ScreenProjectionFragmentOpt";

    /**
     * Obtained by reflection in onCreatePreferences and only on the cast-mode path; when it is
     * null, updateDisplayTopology logs and returns without doing anything.
     */
    private DisplayManager displayManager;
    /**
     * Hidden unless misVisiable is true; its change listener is attached only after it has been
     * seeded from the topology.
     */
    private ListPreference arrangementPref;
    /**
     * Kept so onDestroy can unregister the same instance that onCreatePreferences added.
     */
    private CastCallback castListener;
    /**
     * Class object for android.hardware.display.DisplayTopology, loaded only on the OS3-and-W
     * path; getTreeChildren and updateDisplayTopology both call methods through it and depend on
     * it having been set.
     */
    private Class topologyClass;
    /**
     * ID of the display to move, written by updateDisplayTopology's child loop and kept between
     * calls, so a later call with no children reuses the last ID found.
     */
    private Integer displayId = null;
    /**
     * Whether WiredScreenManager reported casting when the preferences were created; it is not
     * refreshed afterwards.
     */
    private boolean mirrorMode = false;
    /**
     * The arrangement option is visible only on a tablet while a wired screen
     * is casting.
     */
    private boolean misVisiable = false;

    // Helper
    private ProjectionController privateManager;
    // Preference
    private CheckBoxPreference privateProjectionPref;
    /**
     * Exists in both layouts; its checked state is driven by cast state, because toggleProjection
     * returns false and so rejects the tap's change.
     */
    private CheckBoxPreference projectionPref;
    /**
     * Read from ProjectionController at creation and used only to seed the private checkbox.
     */
    private boolean privateEnabled = false;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * fragment; onDestroyView clears its queue.
     */
    private Handler handler;

    public ScreenProjectionFragmentOpt() {
        handler = new Handler();
    }

    /**
     * Despite its name, this disconnects: mirror cast first, otherwise media cast, but only while
     * MelmeZa is connected.
     */
    private void showCastDevices() {
        // Mirror cast takes priority, so when both mirror and media casting are active only the
        // mirror session is disconnected by one call.
        if (MirrorCastManager.getInstance().isCasting()) {
            CommonUtil2.disconnectDevice("com.drariro.service.setting");
        } else if (MediaCastManager.getInstance().isCasting()
                && MelmeZaAdmin.getInstance().isConnected()) {
            CommonUtil2.disconnectMediaDevice("com.drariro.service.setting");
        }
    }

    /**
     * Calls getRoot() and then getChildren() on the topology by reflection; any failure, including
     * the NullPointerException raised when topologyClass was never loaded, is logged and yields
     * null.
     */
    private Object getTreeChildren(Object topology) {
        try {
            Object root = topologyClass.getMethod("getRoot").invoke(topology);
            return root.getClass().getMethod("getChildren").invoke(root);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get children from TreeNode", e);
        }
        return null;
    }

    /**
     * The position travels in the arguments bundle and is applied in onViewCreated through
     * updatePagerPosition, so it also survives the framework re-creating the fragment.
     */
    public static ScreenProjectionFragmentOpt newInstance(int position) {
        Log.d(TAG, "initialize with position:" + position);
        ScreenProjectionFragmentOpt fragment = new ScreenProjectionFragmentOpt();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Media casting counts only while MelmeZa is connected, the same rule showCastDevices uses.
     */
    private boolean isCasting() {
        return MirrorCastManager.getInstance().isCasting()
                || (MediaCastManager.getInstance().isCasting()
                && MelmeZaAdmin.getInstance().isConnected());
    }

    /**
     * Observer for media-cast state; it ignores the entry and recomputes isCasting, so mirror
     * state is taken into account as well.
     */
    private void syncProjectionSwitch(Map.Entry it) {
        if (projectionPref != null) {
            projectionPref.setChecked(isCasting());
        }
    }

    /**
     * Posting defers the change to the handler's looper and lets onDestroyView drop it once the
     * view is gone. The switch is set here only when cast mode is unsupported; on the cast-mode
     * layout the LiveData observers keep it in step instead.
     */
    private void setProjectionChecked(final boolean checked) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!SystemUtils2.isSupportCastMode()) {
                    projectionPref.setChecked(checked);
                }
            }
        });
    }

    /**
     * Example: choosing "1" in the list arrives here as position 1; the ID of the last child under
     * the topology root gets updateDisplay(id, 1), and the modified topology is written back with
     * setDisplayTopology. If no child ID has been found in this call or an earlier one, nothing is
     * written.
     */
    private void updateDisplayTopology(int position) {
        Log.d(TAG, "updateDisplayTopology with position: " + position);
        if (displayManager == null) {
            Log.e(TAG, "DisplayManager is null");
            return;
        }

        // 获取 displayTopology
        Object displayTopology = DrariRoReflect.getDisplayTopology(displayManager);
        if (displayTopology == null) {
            Log.e(TAG, "Failed to get display topology");
            return;
        }

        try {
            Object children = getTreeChildren(displayTopology);
            if (children != null && children instanceof Iterable) {
                // 遍历 children 列表并操作每个子节点
                Iterable<?> childList = (Iterable<?>) children;
                // Each iteration overwrites displayId, so the last child in the list is the one
                // that gets moved.
                for (Object child : childList) {
                    displayId = (Integer) child.getClass().getMethod("getDisplayId")
                            .invoke(child);
                    Log.d(TAG, "Found child display ID: " + displayId);
                }
            }
            if (displayId != null) {
                // 调用 updateDisplay 方法
                Method updateDisplayMethod = topologyClass.getMethod("updateDisplay",
                        int.class, int.class);
                updateDisplayMethod.invoke(displayTopology, displayId, position);
                Log.d(TAG, "Updated display " + displayId + " to position " + position);
                // 提交 topology 到系统
                DrariRoReflect.setDisplayTopology(displayManager, displayTopology);
                Log.i(TAG, "Display topology updated successfully");
            } else {
                Log.e(TAG, "No display ID found");
            }
        } catch (Exception e) {
            // Reflective failures, including a display ID that is not an Integer, end here and are
            // logged instead of crashing the settings page.
            Log.e(TAG, "Failed to update display topology", e);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        Log.i(TAG, "key: " + key);
        if ("pref_key_screen_projection_help".equals(key)) {
            Context context = getContext();
            Intent intent = new Intent(context, SpecificationOptActivity.class);
            startActivity(intent);
        } else if ("pref_key_privacy_authority".equals(key)) {
            Context context = getContext();
            Intent intent = new Intent(context, PermissionDescriptionActivity.class);
            if (CommonUtil2.canResolveIntent(context, intent)) {
                startActivity(intent);
            }
        } else if ("pref_key_screen_projection_privacy_policy".equals(key)) {
            try {
                Uri uri = Uri.parse(PolicyUrls.getPrivacyUrl(getContext()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "catch opt onPreferenceClick: " + key + ", Exception: ", e);
            }
        }

        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Log.d(TAG, "onCreatePreferences");
        // Cast-mode devices get the new layout with the private-projection switch and the
        // arrangement list; all other devices get the opt layout with only the projection switch.
        if (SystemUtils2.isSupportCastMode()) {
            setPreferencesFromResource(R.xml.screen_projection_settings_new, rootKey);

            privateManager = new ProjectionController(getContext());
            privateEnabled = privateManager.isPrivateSwitchOn();

            privateProjectionPref = (CheckBoxPreference) findPreference(
                    "pref_key_enable_private_projection");
            // The private switch is enabled only when this secure setting equals 1; with 0 as the
            // fallback, a missing setting leaves it disabled while it still shows its saved state.
            boolean disclaimer = SettingsProviderUtil.getSecureInt(
                    getContext().getContentResolver(),
                    "settings_key_interconnection_privacy_state",
                    0) == 1;
            privateProjectionPref.setEnabled(disclaimer);
            privateProjectionPref.setChecked(privateEnabled);
            privateProjectionPref.setOnPreferenceChangeListener(this);

            projectionPref = (CheckBoxPreference) findPreference("pref_key_enable_screen_projection");
            // Set the checked state based on the current casting state
            projectionPref.setChecked(isCasting());
            projectionPref.setOnPreferenceChangeListener(this);

            displayManager = DrariRoReflect.getDisplayManager(getContext());

            arrangementPref = (ListPreference) findPreference("pref_key_screen_arrangement");
            // The arrangement list needs both the OS3-and-W check and a display manager; otherwise
            // it is hidden.
            if (SystemUtils2.isOS3PlusAndW() && displayManager != null) {
                try {
                    topologyClass = Class.forName("android.hardware.display.DisplayTopology");
                    mirrorMode = WiredScreenManager.getInstance().isCasting();
                    // Evaluated once here, so the list does not appear or disappear if wired
                    // casting starts or stops while the page is open.
                    misVisiable = MiuiSdkHelper.isTablet() && mirrorMode;

                    Log.d(TAG, "isMirror: " + mirrorMode + ", misVisiable: " + misVisiable);

                    if (arrangementPref != null) {
                        arrangementPref.setVisible(misVisiable);
                    }
                    if (misVisiable) {
                        // 获取 displayTopology
                        int position = 0;
                        Object displayTopology = DrariRoReflect.getDisplayTopology(displayManager);

                        if (displayTopology != null) {
                            Object children = getTreeChildren(displayTopology);
                            if (children != null && children instanceof Iterable) {
                                // 遍历 children 列表并获取 position
                                Iterable<?> childList = (Iterable<?>) children;
                                for (Object child : childList) {
                                    // Only children whose runtime class has the simple name
                                    // TreeNode are read for a position.
                                    if (child.getClass().getSimpleName().equals("TreeNode")) {
                                        position = (int) child.getClass().getMethod("getPosition").invoke(child);
                                        Log.d(TAG, "Found child TreeNode position: " + position);
                                    }
                                }
                            } else {
                                Log.e(TAG, "Children is null or not an Iterable");
                            }

                            if (arrangementPref != null) {
                                // Example: a position of 2 selects the entry whose value is "2".
                                // The change listener is attached only here, so
                                // updateDisplayTopology can run only after the list was shown and
                                // seeded.
                                arrangementPref.setValue(String.valueOf(position));
                                arrangementPref.setOnPreferenceChangeListener(this);
                            }
                        } else {
                            Log.e(TAG, "Failed to get display topology");
                        }
                    }
                } catch (Exception e) {
                    // Also covers Class.forName failing where DisplayTopology does not exist; the
                    // list then keeps whatever visibility it had when the exception was thrown.
                    Log.e(TAG, "Failed to get position from TreeNode", e);
                }
            } else {
                if (arrangementPref != null) {
                    arrangementPref.setVisible(false);
                }
                Log.e(TAG, "DisplayManager is not available, skipping wired screen setup");
            }
        } else {
            setPreferencesFromResource(R.xml.screen_projection_settings_opt, rootKey);

            projectionPref = (CheckBoxPreference) findPreference("pref_key_enable_screen_projection");
            // Set the checked state based on the current casting state
            projectionPref.setChecked(isCasting());
            projectionPref.setOnPreferenceChangeListener(this);
        }

        // Both observers are bound to the fragment's lifecycle and both recompute isCasting, so a
        // change in either mirror or media state refreshes the switch.
        MirrorCastManager.getInstance().getCastStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer o) {
                if (projectionPref != null) {
                    projectionPref.setChecked(isCasting());
                }
            }
        });
        MediaCastManager.getInstance().getStateLiveData().observe(
                this, this::syncProjectionSwitch);

        getPreferenceScreen();

        // Both XML layouts must define the help, permission and policy keys, because these
        // findPreference results are used without null checks.
        Preference help = findPreference("pref_key_screen_projection_help");
        help.setOnPreferenceClickListener(this);

        // The permission page shows on non-international builds, and the privacy policy only on
        // international builds where isMiuiVersionAtLeast15 is false.
        findPreference("pref_key_privacy_authority").setVisible(
                !MiuiSdkHelper.isInternationalBuild());
        findPreference("pref_key_privacy_authority").setOnPreferenceClickListener(this);

        findPreference("pref_key_screen_projection_privacy_policy").setVisible(
                MiuiSdkHelper.isInternationalBuild()
                        && !MiuiSdkHelper.isMiuiVersionAtLeast15()
        );
        findPreference("pref_key_screen_projection_privacy_policy").setOnPreferenceClickListener(this);

        // The callback holds the fragment through a weak reference, so the manager's listener list
        // does not keep the fragment alive; onDestroy removes it.
        castListener = new CastCallback(this);
        MirrorCastManager.getInstance().addListener(castListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // privateManager is only built on the cast-mode path, hence the null check.
        MirrorCastManager.getInstance().removeListener(castListener);
        if (privateManager != null) {
            privateManager.release();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending setProjectionChecked posts so they cannot touch preferences after the view
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }



    /**
     * Bridges mirror-cast connect events to the projection switch: start checks it, while failure
     * and stop uncheck it. Events with a null device, and events that arrive after the fragment
     * has been collected, are ignored.
     */
    private static class CastCallback implements MirrorCastManager.CastStateListener {

        private WeakReference<ScreenProjectionFragmentOpt> fragmentRef;

        public CastCallback(ScreenProjectionFragmentOpt fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFailure(DeviceWrap dw, int reason) {
            if (dw == null) {
                return;
            }
            Log.d(TAG, "onConnectFail");
            ScreenProjectionFragmentOpt fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.setProjectionChecked(false);
            }
        }

        @Override
        public void onStart(DeviceWrap dw) {
            if (dw == null) {
                return;
            }
            Log.d(TAG, "onConnectSuccess");
            ScreenProjectionFragmentOpt fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.setProjectionChecked(true);
            }
        }

        @Override
        public void onStop(DeviceWrap dw) {
            if (dw == null) {
                return;
            }
            Log.d(TAG, "onConnectStop");
            ScreenProjectionFragmentOpt fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.setProjectionChecked(false);
            }
        }
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (key.equals("pref_key_enable_screen_projection")) {
            return toggleProjection(Boolean.TRUE.equals(newValue));
        } else if (key.equals("pref_key_enable_private_projection")) {
            privateManager.togglePrivateSwitch(getContext());
        } else if (key.equals("pref_key_screen_arrangement")) {
            String newPosition = (String) newValue;
            Log.i(TAG, "Screen arrangement value selected: " + newPosition);
            updateDisplayTopology(Integer.parseInt(newPosition));
        }
        return true;
    }


    /**
     * The action runs only when checkCastConditions returns 0; any other code goes to
     * handleCastCondition. Checking prepares the secondary Wi-Fi and sends a scan bundle (version
     * 2, flag 1, this settings caller). Unchecking disconnects through showCastDevices.
     */
    private boolean toggleProjection(boolean checked) {
        int castErrorCode = CastCondition.checkCastConditions();
        if (castErrorCode == 0) {
            if (checked) {
                Log.i(TAG, "show device list from settings");
                // Records a tracking event under "cast_entrance" with a fixed label, before the
                // scan is requested.
                TrackerManager.getInstance().recordStringEvent(
                        "cast_entrance", "\u8bbe\u7f6e\u9875");
                final Context context = getContext();
                WifiUtils.prepareSlaveWifi(context);
                Bundle bundle = new Bundle();
                bundle.putInt("param_version", 2);
                bundle.putInt("param_flag", 1);
                bundle.putString("param_caller", "com.drariro.service.setting");
                DrariRoServerService.sendScanBundle(1, bundle);
            } else {
                showCastDevices();
            }
            return false;
        } else {
            CastCondition.handleCastCondition(castErrorCode);
            return false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are null when the fragment was not made through newInstance; no page is
        // selected then.
        if (getArguments() != null) {
            updatePagerPosition(getArguments().getInt("position"));
        }
    }

    public void updatePagerPosition(int position) {
        // Calls made before the fragment is attached and has a view are ignored; onViewCreated
        // then applies the position from the arguments instead.
        if (!isAdded() || getView() == null) {
            return;
        }
        Log.d(TAG, "updateViewPagerPreferences: " + position);
        ViewPagerPreference viewPagerPreference = findPreference("pref_key_settings_view_pager");
        if (viewPagerPreference != null) {
            viewPagerPreference.setCurrentPage(position, false);
            Log.d(TAG, "setCurrentItem: " + position);
        }
    }
}
