/*
 * Shows a consent screen for mirroring: onCreate reads the device type and Bluetooth MAC from the
 * launching intent's extras into fields, and agree later forwards both to MirrorService with a cta
 * flag set to true, then closes. cancel closes without starting anything. The fields carry state
 * from onCreate to agree, so agree relies on onCreate having run first.
 */
package com.miui.circulate.world.onehop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint
public class MirrorCtaActivity extends Hilt_MirrorCtaActivity {
    private static final String TAG = "MirrorCtaActivity";
    private Integer deviceTypes;
    private String btMac;

    @Inject
    ServiceManager mServiceManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.i(TAG, "onCreate");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        deviceTypes = (Integer) extras.get("device_type");
        btMac = (String) extras.get("bt_mac");
        // Neither check stops the screen from showing: a missing type only skips the MAC check,
        // and an empty MAC is only logged.
        if (deviceTypes == null) {
            Logger.i(TAG, "receive empty deviceType");
            return;
        }
        if (TextUtils.isEmpty(btMac)) {
            Logger.i(TAG, "receive empty btMac");
        }
    }

    @Override
    public void agree(View view) {
        Logger.i(TAG, "agree");
        // 跟踪
        super.track();
        // 开始逻辑
        Intent intent = new Intent(this, MirrorService.class);
        intent.putExtra("device_type", deviceTypes);
        intent.putExtra("bt_mac", btMac);
        intent.putExtra("cta", true);
        Logger.i(TAG, "start MirrorService");
        // From Android O on the service is started as a foreground service; any exception is
        // logged and the activity still finishes.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(intent);
            } else {
                getApplicationContext().startService(intent);
            }
        } catch (Exception e) {
            Logger.e(TAG, "startService", e);
        }
        finish();
    }

    @Override
    public void cancel(View view) {
        Logger.i(TAG, "cancel");
        finish();
    }
}
