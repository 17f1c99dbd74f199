/*
 * Sends through a Honor back end whose binding starts in the constructor, so sends made before the
 * service connects are dropped; it reports an emitter without checking the hardware.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import android.content.Context;

public class HonorIRManager extends IRManager {
    private final Honor mHonor;

    public HonorIRManager(Context context) {
        super(context);
        mHonor = new Honor(mContext);
        mHonor.start();
    }

    @Override
    protected void transmitPlainIR(int frequency, int[] duration) {
            mHonor.sendIr(frequency, duration);
    }

    @Override
    public boolean hasIREmitter() {
        return true;
    }
}
