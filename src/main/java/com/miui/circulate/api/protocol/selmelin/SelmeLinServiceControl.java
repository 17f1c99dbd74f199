/*
 * Answers send-app capability queries and pushes a homepage networking-policy update for the
 * service controller interface. Send-app checks go through the SDK singleton with the stored
 * context, after the generic device type is mapped to the SDK's type string. The policy update
 * goes through the networking manager. No state is kept beyond the context and SDK given to the
 * constructor.
 */
package com.miui.circulate.api.protocol.selmelin;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import app.circulate.ServiceController;

import circulate.logutil.CirculateLog;

public class SelmeLinServiceControl implements ServiceController {
    private static final String TAG = "SelmeLinServiceControl";

    private Context context;
    private MiuiSynergySdk miuiSynergySdk;

    public SelmeLinServiceControl(MiuiSynergySdk miuiSynergySdk, Context context) {
        this.miuiSynergySdk = miuiSynergySdk;
        this.context = context;
    }

    /**
     * Only AndroidCar is renamed, to AndroidPadCar; AndroidPad and Windows pass through unchanged.
     * Empty and unlisted values, AndroidPhone included, yield null, and the match is
     * case-sensitive.
     */
    private String toSelmeLinDeviceType(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            CirculateLog.logWarning(TAG, "getSelmeLinDeviceType error, null deviceType");
            return null;
        }

        switch (deviceType) {
            case "AndroidPad":
                return "AndroidPad";
            case "AndroidCar":
                return "AndroidPadCar";
            case "Windows":
                return "Windows";
        }
        return null;
    }

    /**
     * Phones take a separate SDK call. Every other type goes through toSelmeLinDeviceType, so an
     * unmapped type reaches isSupportSendApp as null.
     */
    public boolean isSupportSendApp2(String packageName, String deviceType) {
        boolean result;
        if ("AndroidPhone".equalsIgnoreCase(deviceType)) {
            result = MiuiSynergySdk.getInstance().isSupportSendAppToPhone(context, packageName);
        } else {
            result = MiuiSynergySdk.getInstance().isSupportSendApp(context, packageName, toSelmeLinDeviceType(deviceType));
        }

        CirculateLog.logDebug(TAG, "isSupportSendApp pkg= " + packageName
                + ", result=" + result + ", deviceType=" + deviceType);
        return result;
    }
    /**
     * 通知连续性组网服务更新首页的组网策略
     */
    public boolean updateHomepageNetworkingPolicy() {
        // Only a result code of 0 counts as success; any other code makes this return false. The
        // policy value 0 and the service string are passed exactly as given.
        int result = NetworkingManager.getInstance(context).updateNetworkingPolicy(0, "com.drariro.service:HOMEPAGE");
        CirculateLog.logDebug(TAG, "updateNetworkingPolicy " + result);
        return result == 0;
    }
}
