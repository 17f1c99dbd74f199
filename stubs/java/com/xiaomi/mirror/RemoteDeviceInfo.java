// Stand-in for the vendor mirror and synergy SDK: what the system mirror app tells of a remote
// device, held in a Bundle.
package com.xiaomi.mirror;

import android.os.Bundle;

import java.util.HashMap;

public class RemoteDeviceInfo {
    private final Bundle mBundle;

    public RemoteDeviceInfo(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public String getId() {
        return mBundle.getString("id");
    }

    public String getDeviceId() {
        return mBundle.getString("device_id");
    }

    public String getDisplayName() {
        return mBundle.getString("display_name");
    }

    public String getPlatform() {
        return mBundle.getString("platform");
    }

    public String getProductType() {
        return mBundle.getString("product_type");
    }

    public String getSn() {
        return mBundle.getString("sn");
    }

    public String getBtMac() {
        return mBundle.getString("bt_mac");
    }

    public int getAppVersion() {
        return mBundle.getInt("app_version");
    }

    public int getAccountStatus() {
        return mBundle.getInt("account_status");
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, String> getCapabilities() {
        return (HashMap<String, String>) mBundle.getSerializable("capabilities");
    }

    public boolean isLyra() {
        return mBundle.getBoolean("is_lyra");
    }

    public boolean isSink() {
        return mBundle.getBoolean("is_sink");
    }

    public boolean isShowMirror() {
        return mBundle.getBoolean("is_show_mirror");
    }

    public boolean isSupportSendApp() {
        return mBundle.getBoolean("is_support_send_app");
    }

    public boolean isSupportSubScreen() {
        return mBundle.getBoolean("is_support_sub_screen");
    }

    public boolean getHandOffSwitch() {
        return mBundle.getBoolean("hand_off_switch");
    }

    public int isMirrorEnabled() {
        return mBundle.getInt("mirror_status");
    }

    public int isSubscreenEnabled() {
        return mBundle.getInt("sub_screen_status");
    }

    public int isSupportEnableMirror() {
        return mBundle.getInt("support_enable_mirror");
    }

    public int isMediaRelay() {
        return mBundle.getInt("media_relay", -1);
    }
}
