// Stand-in for the third-party cast SDK (com.hpplay): the sender-side entry point. Its licence
// check stays in force: binding always fails (onBindCallback(false)), browsing finds nothing and
// mirroring fails through the player listeners (211000/211004, a mirror connect failure).
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.hardware.display.VirtualDisplay;

import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.HashMap;
import java.util.Map;

public class ZenlerenSourceSDK {
    private static final ZenlerenSourceSDK INSTANCE = new ZenlerenSourceSDK();

    private final Map<Integer, Object> options = new HashMap<>();
    private IBrowseListener browseListener;
    private INewPlayerListener newPlayerListener;
    private IZenlerenPlayerListener playerListener;
    private boolean debugMode;
    private boolean mirrorNotification;

    private ZenlerenSourceSDK() {}

    public static ZenlerenSourceSDK getInstance() {
        return INSTANCE;
    }

    /** The app key and secret are never accepted here: the auth check refuses. */
    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) {
            listener.onBindCallback(false);
        }
    }

    public void unBindSdk() {
        browseListener = null;
        newPlayerListener = null;
        playerListener = null;
    }

    public void setDebugMode(boolean debug) { debugMode = debug; }

    public void enableMirrorNotification(boolean enable) { mirrorNotification = enable; }

    public void setOption(int option, Object... values) {
        options.put(option, values.length == 1 ? values[0] : values);
    }

    public void setBrowseResultListener(IBrowseListener listener) { browseListener = listener; }

    public void setNewPlayListener(INewPlayerListener listener) { newPlayerListener = listener; }

    public void setPlayListener(IZenlerenPlayerListener listener) { playerListener = listener; }

    /** Nothing is found: the device list stays empty and no result is reported. */
    public void startBrowse(boolean lelink, boolean dlna) {}

    public void stopBrowse() {}

    /** No receiver can be reached: the mirror fails through the player listeners. */
    public void startMirror(LelinkServiceInfo info, boolean audio, boolean autoBitrate) {
        if (newPlayerListener != null) {
            newPlayerListener.onError(new CastBean(), 211000, 211004);
        }
        if (playerListener != null) {
            playerListener.onError(211000, 211004);
        }
    }

    public void stopPlay() {}

    public boolean disConnect(LelinkServiceInfo info) { return false; }

    /** No mirror runs, so there is no virtual display. */
    public VirtualDisplay getVirtualDisplay() { return null; }
}
