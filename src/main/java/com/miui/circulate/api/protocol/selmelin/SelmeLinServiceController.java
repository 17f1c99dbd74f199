/*
 * Answers two capability questions through the synergy SDK. The first is whether an app package
 * can be sent to a device, using the phone-specific check when the device type equals AndroidPhone
 * in any letter case. The second is whether mirroring from the phone should be shown.
 */
package com.miui.circulate.api.protocol.selmelin;

import android.content.Context;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.IServiceController;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

public class SelmeLinServiceController implements IServiceController {
    private static final String TAG = "SelmeLinServiceControl";
    private MiuiSynergySdk mSelmeLinClient;
    private Context mContext;

    public SelmeLinServiceController(MiuiSynergySdk miuiSynergySdk, Context context) {
        mSelmeLinClient = miuiSynergySdk;
        mContext = context;
    }

    public boolean isSupportSendApp(String pkg, String deviceType) {
        boolean result;
        if ("AndroidPhone".equalsIgnoreCase(deviceType)) {
            // Both branches call the SDK singleton rather than the instance given to the
            // constructor.
            result = MiuiSynergySdk.getInstance().isSupportSendAppToPhone(mContext, pkg);
        } else {
            result = MiuiSynergySdk.getInstance().isSupportSendApp(mContext, pkg);
        }
        Logger.i(TAG, "isSupportSendApp pkg= " + pkg + ", result=" + result + ", deviceType=" + deviceType);
        return result;
    }

    public boolean isShowMirrorFromPhone() {
        return mSelmeLinClient.isShowMirrorFromPhone(mContext);
    }
}
