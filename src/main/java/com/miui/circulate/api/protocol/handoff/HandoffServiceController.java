/*
 * Handoff service controller that keeps the context from HandoffClient and offers a support check
 * against HandoffConsole.
 */
package com.miui.circulate.api.protocol.handoff;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.handoff.system.HandoffConsole;

import app.circulate.ServiceController;

public class HandoffServiceController implements ServiceController {
    private final Context mContext;

    public HandoffServiceController(Context context) {
        this.mContext = context;
    }

    /**
     * A deviceType of "AndroidPhone" maps to PHONE; any other value, null included, maps to PAD.
     */
    public boolean checkSupport(String deviceId, String deviceType) {
        // Support is queried, but the result is not reported; this always returns false.
        HandoffConsole.isSupport(this.mContext, deviceId, TextUtils.equals(deviceType, "AndroidPhone") ? DeviceType.PHONE : DeviceType.PAD);
        return false;
    }
}
