/*
 * Hosts NotificationIPhoneFragment for the device given in the "device_info" intent extra, and
 * titles the screen with that device's market name.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.os.Bundle;
import android.text.TextUtils;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.BaseSettingActivity;
import com.xiaomi.dist.notification.discover.NotifiDevice;

import circulate.logutil.CirculateLog;

public class NotificationIphoneActivity extends BaseSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotifiDevice notifiDevice = getIntent().getParcelableExtra("device_info");

        // Without a device the page has nothing to show, so it closes before the fragment is
        // added.
        if (notifiDevice == null) {
            CirculateLog.logDebug("NotificationIphoneActivity", "onCreate: notifiDevice is null");
            finish();
            return;
        }
        String marketName = notifiDevice.getMarketName();
        // A null or empty market name falls back to "iPhone" in the formatted title.
        if (TextUtils.isEmpty(marketName)) {
            marketName = "iPhone";
        }
        setTitle(getResources().getString(R.string.connect_settings_share_notification_local_device_title, marketName));

        // On recreation the fragment manager restores the existing fragment. The fragment is
        // therefore added only on first creation; adding it again would stack a second copy over
        // android.R.id.content.
        if (savedInstanceState == null) {
            NotificationIPhoneFragment notificationIPhoneFragment = new NotificationIPhoneFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, notificationIPhoneFragment)
                    .commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CirculateLog.logDebug("NotificationIphoneActivity", "onDestroy");
    }
}
