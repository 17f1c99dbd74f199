/*
 * Shows one feature's settings page, chosen by the extra_pref_key string in the launching intent
 * and looked up in FeatureRegistry.features; the key must be registered, since the spec is used
 * without a null check. The title comes from the spec's attributes and the content is a
 * GeneralFragment for the same key.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Intent;
import android.os.Bundle;

import circulate.logutil.CirculateLog;

public class GeneralActivity extends BaseSettingActivity {
    private String prefKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefKey = getIntent().getStringExtra("extra_pref_key");
        CirculateLog.logDebug("GeneralActivity", "onCreate mPrefKey = " + prefKey);
        FeatureRegistry.FeatureSpec spec = (FeatureRegistry.FeatureSpec) FeatureRegistry.features.get(prefKey);
        setTitle(spec.getAttributes().getType());

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding here again would stack a duplicate.
        if (savedInstanceState == null) {
            GeneralFragment fragment = GeneralFragment.newInstance(prefKey);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CirculateLog.logDebug("GeneralActivity", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A repeat intent for the same key keeps the current page; a different key finishes this
        // instance and starts a fresh one with the new extras, so title and fragment are rebuilt
        // for that key.
        if (prefKey != null && prefKey.equals(intent.getStringExtra("extra_pref_key"))) {
            return;
        }

        CirculateLog.logDebug("GeneralActivity", "onNewIntent: " + intent.getStringExtra("extra_pref_key"));
        finish();

        Intent it = new Intent(this, this.getClass());
        it.putExtras(intent.getExtras());
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }
}
