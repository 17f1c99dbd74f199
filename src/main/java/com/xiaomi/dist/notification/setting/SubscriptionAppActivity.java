/*
 * Shows a single subscription fragment in the activity's content area, with the title taken from
 * the target device's market name when the intent carries one. onCreate starts logging, sets the
 * title, and then adds the fragment only if none with this tag exists yet, so a recreated activity
 * does not stack a second copy. The intent extras become the fragment's arguments.
 */
package com.xiaomi.dist.notification.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.discover.NotifiDevice;
import com.xiaomi.dist.notification.sub.setting.R;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Subscription app activity
 *
 */
public class SubscriptionAppActivity extends AppCompatActivity {
    private static final String TAG = "SubscriptionAppActivity";
    private static final String EXTRA_PARAM_DEVICE_INFO = "device_info";

    private void initTitle() {
        Intent intent = getIntent();
        // The typed getParcelableExtra overload exists only from API 33, so on older releases the
        // default title is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotifiDevice device = intent.getParcelableExtra(EXTRA_PARAM_DEVICE_INFO, NotifiDevice.class);
            if (device != null && device.getMarketName() != null) {
                setTitle(getString(R.string.notification_revice_phone, device.getMarketName()));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.init(getApplicationContext(), true);
        initTitle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            Fragment fragment = new SubscriptionAppFragment();
            fragment.setArguments(this.getIntent().getExtras());
            transaction.add(android.R.id.content, fragment, TAG);
        }
        // Committed even when nothing was added. commitAllowingStateLoss avoids an exception if
        // state was already saved, and executePendingTransactions applies the add immediately
        // rather than later.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
