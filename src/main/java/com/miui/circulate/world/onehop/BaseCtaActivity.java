package com.miui.circulate.world.onehop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.PrivacyTracker;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Consent screen of the one-hop flows: shows the privacy description with agree and cancel
 * buttons. The subclass decides what agree and cancel do; backing out counts as cancel.
 */
public abstract class BaseCtaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.circulate_cta_app_name)
                .setMessage(R.string.circulate_cta_desc_phone)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> agree(null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel(null))
                .setOnCancelListener(dialog -> cancel(null))
                .show();
    }

    public abstract void agree(View view);

    public abstract void cancel(View view);

    /**
     * Reports the agree click.
     */
    protected void track() {
        PrivacyTracker.reportAgreeClick(true);
    }
}
