package com.drariro.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;

/**
 * Base of the cast loading pages: shows activity_loading while a connect is pending, keeps the
 * outcome in castSuccess and hands it back as the activity result.
 */
public abstract class LoadingActivity extends BaseActivity {

    /**
     * Main-looper handler for the result callbacks and the page's timers.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected boolean castSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }

    /**
     * RESULT_OK after a successful cast, RESULT_CANCELED otherwise.
     */
    protected void updateResult() {
        setResult(castSuccess ? RESULT_OK : RESULT_CANCELED);
    }

    /**
     * Tells the user that the phone and the target must be on the same Wi-Fi.
     */
    protected void showSameWifiHint() {
        Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.toast_nfc_same_wifi, Toast.LENGTH_LONG).show();
    }
}
