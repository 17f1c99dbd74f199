/*
 * Shows one of two child cards depending on whether Bluetooth and Wi-Fi are on: the help card when
 * both are enabled, and otherwise a switch card whose title names the radio that is off and whose
 * button turns the radios on. State is read through refreshStatus, which queries the radios on the
 * disk IO executor and then hands the results back to the main thread for updateCard. While the
 * view is attached, Bluetooth and Wi-Fi state broadcasts start the same path. After an enable
 * request, the enabling flag blocks refreshes for 3000 ms so the optimistically shown help card is
 * not replaced while the radios come up. Card-show and click events are tracked with the page and
 * a group that records which radios were off.
 */
package com.miui.circulate.world.ui.help;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.world.R;
import com.miui.circulate.world.permission.global.PermissionActivity;
import com.miui.circulate.world.permission.global.RequirePermissionActivity;
import com.miui.circulate.world.utils.ActivityUtils;
import session.MiuiBuildUtil;

import app.executors.AppExecutors;
import dagger.hilt.android.AndroidEntryPoint;
import permissions.RequiredPermissions;
import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import java.util.Locale;

import javax.inject.Inject;

@AndroidEntryPoint
public class NotFindCard extends NotFindCardBase {
    /**
     * Filled by inject() in the base-class constructor, so it is set before onFinishInflate and
     * before attach.
     */
    @Inject
    AppExecutors executors;

    private View helpCard;
    private View switchCard;
    private TextView switchTitle;

    private Button switchButton;

    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private final StateReceiver stateReceiver = new StateReceiver();

    private String trackPage;
    private String trackGroup;

    public NotFindCard(@NonNull Context context) {
        super(context);
    }

    public NotFindCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotFindCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false when there is no adapter as well as when Bluetooth is off; getDefaultAdapter
     * returns null on devices without Bluetooth.
     */
    private boolean getBlueToothState() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private boolean getWifiState() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Fetches the radio handles on each attach. The first refresh is posted, so it runs after the
     * current attach pass on the UI thread.
     */
    private void initAdapters() {
        wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        post(new Runnable() {
            @Override
            public void run() {
                refreshStatus();
            }
        });
    }

    /**
     * Passed to PermissionActivity.checkPermission so that the Bluetooth permission outcome
     * reaches onPermissionResult.
     */
    public PermissionActivity.PermissionResultCallback permissionCallback = this::onPermissionResult;

    /**
     * If permission is granted, turns on whichever radio is still off, shows the help card at once
     * and holds refreshes for 3000 ms before re-reading the real state. If it is denied, opens
     * RequirePermissionActivity instead.
     */
    private void onPermissionResult(boolean result) {
        if (result) {
            if (bluetoothAdapter != null && !getBlueToothState()) bluetoothAdapter.enable();
            if (wifiManager != null && !getWifiState()) wifiManager.setWifiEnabled(true);
            updateCard(true, true, false);
            enabling = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    enabling = false;
                    refreshStatus();
                }
            }, 3000);
        } else {
            Activity activity = ActivityUtils.getActivity(getContext());
            activity.startActivity(new Intent(activity, RequirePermissionActivity.class));
        }
    }

    /**
     * Passes visibilityChanged as false, so a plain state refresh tracks card_show only when the
     * group changes.
     */
    private void updateState(boolean bluetoothState, boolean wifiState) {
        updateCard(bluetoothState, wifiState, false);
    }

    /**
     * Runs on the disk IO executor so the radio queries stay off the UI thread. The view update is
     * sent back to the main thread because views may only be touched there.
     */
    private void refreshInBackground() {
        final boolean blueToothState = getBlueToothState();
        final boolean wifiState = getWifiState();
        executors.getMainThread().execute(() -> updateState(blueToothState, wifiState));
    }

    /**
     * Called from onFinishInflate, so these ids must exist in the inflated layout. The switch
     * title and button are looked up inside switchCard only.
     */
    private void bindViews() {
        helpCard = findViewById(R.id.help_card);
        switchCard = findViewById(R.id.switch_card);
        switchTitle = switchCard.findViewById(R.id.appcirculate_switch_title);
        switchButton = switchCard.findViewById(R.id.button);
        if (MiuiBuildUtil.isInternationalBuild) {
            ImageView image = findViewById(R.id.help_devices_image);
            image.setImageResource(R.drawable.appcirculate_help_devices_global);
        }
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before requestEnable, so the event carries the group that the user
                // saw when clicking.
                trackEvent("click");
                requestEnable();
            }
        });
        // Both cards follow the text direction of the default locale, read at inflate time, so
        // they mirror for right-to-left languages.
        helpCard.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        switchCard.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    // Suppresses refreshes while the radios are being switched on.
    boolean enabling = false;

    /**
     * Turns Wi-Fi on directly, but turns Bluetooth on only when checkPermission returns true;
     * otherwise the callback takes over. refreshStatus runs at once and is skipped if enabling was
     * just set. A task delayed by 3000 ms then clears enabling and refreshes again. Does nothing
     * when the context has no Activity.
     */
    private void requestEnable() {
        Activity activity = ActivityUtils.getActivity(getContext());
        if (activity != null) {
            if (wifiManager != null && !getWifiState()) wifiManager.setWifiEnabled(true);
            if (bluetoothAdapter != null && !getBlueToothState()) {
                if (PermissionActivity.checkPermission(activity, RequiredPermissions.BLUETOOTH, permissionCallback)) {
                    bluetoothAdapter.enable();
                    updateCard(true, true, false);
                    enabling = true;
                }
            }
            refreshStatus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    enabling = false;
                    refreshStatus();
                }
            }, 3000);
        }
    }

    /**
     * Returns early while enabling is set, so the help card shown after an enable request is not
     * overwritten by intermediate radio states.
     */
    final void refreshStatus() {
        if (enabling) return;
        executors.diskIO().execute(() -> refreshInBackground());
    }

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow. updateCard ignores calls made
     * outside that span, including setVisibility calls made before attach.
     */
    private boolean attached;

    /**
     * When both radios are on, shows the help card and returns without tracking. Otherwise it sets
     * the title and records the case in trackGroup, then tracks card_show if this view is VISIBLE,
     * fully opaque, and either the group changed or visibility changed. Example: Bluetooth on and
     * Wi-Fi off gives introduce_w; a second refresh with the same state tracks nothing.
     */
    private void updateCard(boolean bluetoothState, boolean wifiState, boolean visibilityChanged) {
        if (!attached) return;
        boolean trackCardShow;
        if (bluetoothState && wifiState) {
            helpCard.setVisibility(View.VISIBLE);
            switchCard.setVisibility(View.GONE);
            return;
        } else {
            if (bluetoothState) {
                switchTitle.setText(MiuiBuildUtil.isInternationalBuild ?
                        R.string.appcirculate_fragment_circulate_device_card_switch_title_3_global :
                        R.string.appcirculate_fragment_circulate_device_card_switch_title_3);
                // Bluetooth is on, so Wi-Fi is the radio that is off.
                if (!"introduce_w".equals(trackGroup)) {
                    trackCardShow = true;
                    trackGroup = "introduce_w";
                } else {
                    trackCardShow = false;
                }
            } else if (wifiState) {
                // Wi-Fi is on and Bluetooth is off.
                switchTitle.setText(R.string.appcirculate_fragment_circulate_device_card_switch_title_2);
                if (!"introduce_b".equals(trackGroup)) {
                    trackCardShow = true;
                    trackGroup = "introduce_b";
                } else {
                    trackCardShow = false;
                }
            } else {
                // Both radios are off.
                switchTitle.setText(MiuiBuildUtil.isInternationalBuild ?
                        R.string.appcirculate_fragment_circulate_device_card_switch_title_1_global :
                        R.string.appcirculate_fragment_circulate_device_card_switch_title_1);
                if (!"introduce_both".equals(trackGroup)) {
                    trackCardShow = true;
                    trackGroup = "introduce_both";
                } else {
                    trackCardShow = false;
                }
            }
            switchCard.setVisibility(View.VISIBLE);
            helpCard.setVisibility(View.GONE);
        }
        if (getVisibility() == VISIBLE && getAlpha() >= 1 && (trackCardShow || visibilityChanged)) {
            trackEvent("card_show");
        }
    }

    /**
     * On the "app_up" page the event goes through trackEvent with the selmeLin flag, elsewhere
     * through plain trackEvent. Both calls carry the page and group.
     */
    private void trackEvent(String name) {
        if ("app_up".equals(trackPage)) {
            CirculateEventTracker.INSTANCE.trackEvent(name, TrackParams.with("page", trackPage).with("group", trackGroup).create(), false, true);
        } else {
            CirculateEventTracker.INSTANCE.trackEvent(name, TrackParams.with("page", trackPage).with("group", trackGroup).create());
        }
    }

    public View getHelpCard() {
        return helpCard;
    }

    @Override
    protected void onAttachedToWindow() {
        // Sets attached before anything else so that refreshes started by this attach can reach
        // updateCard. Registering the receiver here is paired with unregistering it on detach.
        attached = true;
        super.onAttachedToWindow();
        initAdapters();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getContext().registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so that main-thread updates still pending after detach do nothing.
        attached = false;
        getContext().unregisterReceiver(stateReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setTrackPage(String trackPage) {
        this.trackPage = trackPage;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any nonzero difference counts as a change; for example, GONE (8) to VISIBLE (0) gives
        // -8. updateCard can then track card_show again.
        int changed = visibility - getVisibility();
        super.setVisibility(visibility);
        updateCard(getBlueToothState(), getWifiState(), changed != 0);
    }

    /**
     * Every Bluetooth or Wi-Fi state broadcast only triggers a full re-read; the contents of the
     * intent are ignored.
     */
    private class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStatus();
        }
    }
}
