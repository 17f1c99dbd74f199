/*
 * Settings screen with two action-bar tabs, one for receiving and one for sending notifications.
 * It owns the NotificationDeviceManager singleton's lifecycle: it initialises it and starts
 * scanning in onCreate, and stops and releases it in onDestroy. When the second tab is reached and
 * the receive side has set the manager's ready flag, the send fragment is told to refresh its
 * devices.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import circulate.logutil.CirculateLog;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.BaseSettingActivity;

import miuix.appcompat.app.b_2;

public class FeatureNotificationActivity extends BaseSettingActivity {
    private b_2 actionBar;
    private String[] tabTitles;
    private NotificationDeviceManager manager;

    /**
     * Each tab is registered with its title as its tag, which is why the send fragment is later
     * found by tabTitles[1].
     */
    private void setupTabs() {
        actionBar = getAppCompatActionBar();
        tabTitles = new String[]{
                getString(R.string.connect_settings_share_notification_receive_tab_v2),
                getString(R.string.connect_settings_share_notification_send_tab_v2)
        };
        actionBar.H(this, false);

        actionBar.B(tabTitles[0], actionBar.n().g(tabTitles[0]), ReceiveFragment.class, null, false);
        actionBar.J(false);
        actionBar.B(tabTitles[1], actionBar.n().g(tabTitles[1]), SendFragment.class, null, false);
        actionBar.C(new b_2.a_2() {
            @Override
            public void a(int position) {
                CirculateLog.logDebug("FeatureNotificationActivity", "onPageSelected: " + position + " " + manager.ready.get());
                // Any position other than 0 counts as the send tab. The ready flag is cleared
                // before refreshing, so each rescan on the receive side triggers at most one
                // refresh.
                if (position != 0) {
                    if (manager.ready.get()) {
                        manager.ready.set(false);
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTitles[1]);
                        if (fragment instanceof SendFragment) {
                            try {
                                SendFragment sendFragment = (SendFragment) fragment;
                                sendFragment.refreshDevices();
                            } catch (Exception e) {
                                CirculateLog.logError("FeatureNotificationActivity", "onPageSelected: ", e);
                            }
                        }
                    }
                }
            }

            @Override
            public void n(int position, float positionOffset, boolean positionOffsetPixels, boolean i) {
            }

            @Override
            public void b(int position) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up before super.onCreate, so the singleton is already initialised and scanning when
        // fragments restored during that call use it.
        manager = NotificationDeviceManager.getInstance();
        manager.init(getApplicationContext());
        manager.startScan();
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.connect_settings_share_notification));
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped before release, the reverse of the order used in onCreate.
        manager.stopScan();
        manager.release();
        super.onDestroy();
    }
}
