package com.miui.miplay.audio.device;

import android.content.Context;
import android.content.ContextWrapper;

public class ServiceContextWrapper extends ContextWrapper {
    public ServiceContextWrapper(Context base) {
        super(base);
    }

    /**
     * Outside the com.drariro.service package, this returns the wrapper itself instead of the real
     * application context.
     */
    @Override
    public Context getApplicationContext() {
        if (this.getPackageName().equals("com.drariro.service")) {
            return super.getApplicationContext();
        } else {
            return this;
        }
    }
}
