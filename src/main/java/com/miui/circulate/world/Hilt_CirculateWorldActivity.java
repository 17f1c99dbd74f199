/*
 * Runs Hilt injection for the activity, deferred until a context is available. The constructor
 * registers a context listener that calls inject. inject casts the activity to the generated
 * component holder and passes it to the generated injector.
 */
package com.miui.circulate.world;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_CirculateWorldActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_CirculateWorldActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_CirculateWorldActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag turns every call after the first into a no-op, whether it comes from the
        // listener or from a subclass.
        if (!injected) {
            injected = true;
            ((CirculateWorldActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectCirculateWorldActivity(UnsafeCasts.<CirculateWorldActivity>unsafeCast(this));
        }
    }
}
