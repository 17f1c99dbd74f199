/*
 * Entry activity that checks Wi-Fi conditions, then passes the launching intent's data URI to a
 * handler chosen by its authority. If WifiUtils reports Wi-Fi enabled for its current mode, a
 * toast chosen by build type is shown and the activity closes. If the hotspot is on, a dialog is
 * shown and nothing is routed. Otherwise the paipai handler is registered on non-international
 * builds and the intent is routed.
 */
package com.drariro.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.activity.BaseActivity;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.NotifyWifiApDialog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.WifiUtils;
import com.drariro.util.DrariRoLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RouterActivity extends BaseActivity {
    private final String TAG = "ML::RouterActivity";
    private final String PAIPAI_KEY = "paipai";

    /**
     * Maps URI authority strings to UriHandler instances; filled in onCreate just before
     * handleIntent, so an empty map leaves every URI unhandled.
     */
    private Map handlers = new HashMap();

    private void handleIntent() {
        DrariRoLog.logDebug(TAG, "handle: start");
        Intent intent = getIntent();

        boolean result = false;
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.getAuthority())
                && handlers.containsKey(uri.getAuthority())) {

            UriHandler handler = (UriHandler) handlers.get(uri.getAuthority());
            Objects.requireNonNull(handler);
            result = handler.handle(this, uri);
        }

        // The activity finishes whether or not a handler ran, so it does not stay open after
        // routing.
        finish();

        DrariRoLog.logDebug(TAG, "handle result: " + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WifiUtils.isWifiEnabledByType(this, WifiUtils.getWifiMode(this))) {
            if (MiuiSdkHelper.isInternationalBuild()) {
                Toast.makeText(this, R.string.dual_wifi_warning_global, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.dual_wifi_warning_china, Toast.LENGTH_SHORT).show();
            }

            finish();
            return;
        }

        if (WifiUtils.isWifiApOn(this)) {
            DrariRoLog.logInfoWithTag(TAG, "WifiAp is on");
            // On this path handleIntent is never called; the negative button only closes the
            // activity.
            BaseDialog dialog = new NotifyWifiApDialog(this);
            dialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
                @Override
                public void onClick2() {
                    RouterActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            if (!MiuiSdkHelper.isInternationalBuild()) {
                // paipai
                handlers.put(PAIPAI_KEY, new PaiPaiHandler());
            }
            handleIntent();
        }
    }
}
