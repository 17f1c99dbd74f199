/*
 * Consent screen for the one-hop flow. onCreate copies the device type, Bluetooth MAC and consent
 * token from the launching intent into fields. agree forwards those same three values to
 * OneHopService and closes, while cancel only closes. The token lets OneHopService.showCta's later
 * check recognise that consent came from this screen.
 */
package com.miui.circulate.world.onehop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class OneHopCtaActivity extends Hilt_OneHopCtaActivity {
    private static final String TAG = "OneHopCtaActivity";
    private Integer device_types;
    private String bt_mac;
    private String cta_token;

    @Inject
    ServiceManager mServiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras are assumed present. All three fields are read before the checks, so a null type
        // or an empty MAC is only logged, and agree still forwards whatever was read.
        device_types = (Integer) bundle.get(OneHopService.INTENT_KEY_DEVICE_TYPE);
        bt_mac = (String) bundle.get(OneHopService.INTENT_KEY_BT_MAC);
        cta_token = bundle.getString(OneHopService.INTENT_KEY_CTA);
        if (device_types == null) {
            Logger.i(TAG, "receive empty deviceType");
            return;
        } else if (TextUtils.isEmpty(bt_mac)) {
            Logger.i(TAG, "receive empty btMac");
        }
    }


    @Override
    public void agree(View view) {
        Logger.i(TAG, "agree");
        super.track();
        Intent intent = new Intent(this, OneHopService.class);
        intent.putExtra(OneHopService.INTENT_KEY_DEVICE_TYPE, device_types);
        intent.putExtra(OneHopService.INTENT_KEY_BT_MAC, bt_mac);
        intent.putExtra(OneHopService.INTENT_KEY_CTA, cta_token);
        Logger.i(TAG, "start " + OneHopService.class.getSimpleName());
        try {
            // On API 26 and later the start has to be a foreground start; OneHopService calls
            // startForeground in its onCreate to match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 开启前台 Service
                getApplicationContext().startForegroundService(intent);
            } else {
                // 开启普通 Service
                getApplicationContext().startService(intent);
            }
        } catch (Exception e) {
            Logger.e(TAG, "startService", e);
        }

        // The activity closes whether or not the service start threw.
        finish();
    }

    @Override
    public void cancel(View view) {
        Logger.i(TAG, "cancel");
        finish();
    }

}
