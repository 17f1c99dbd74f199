// Stand-in for the third-party cast SDK (com.hpplay): the service-side cast manager that the SDK
// binder hands every call to. No receiver can be reached: connect fails through the connect
// listener (212010/212011), media and mirror fail through the player listener (211000/211004),
// browsing finds nothing and options are only kept.
package com.hpplay.sdk.source.process;

import android.content.Context;

import com.hpplay.sdk.source.LogCallback;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.IDebugAVListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.api.IZenlerenDisplayListener;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.api.InteractiveAdListener;
import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.IParceResultListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenlerenManager {
    private static final ZenlerenManager INSTANCE = new ZenlerenManager();

    private final Map<Integer, Object> options = new HashMap<>();
    private IConnectListener connectListener;
    private IZenlerenPlayerListener playerListener;

    private ZenlerenManager() {}

    public static ZenlerenManager getInstance() {
        return INSTANCE;
    }

    public void onPhoneStatePermissionDenied(Context context) {}

    public void initSdkWithUserId(Context context, String appId, String zenlerenId, String zenlerenSecret,
            String mirrorPassword, String secretKey) {}

    public void setOption(int option, Object... values) {
        options.put(option, values.length == 1 ? values[0] : values);
    }

    /** No receiver takes an option: nothing is applied. */
    public boolean applyOption(int option, Object[] values) {
        return false;
    }

    public int getOption(int option) {
        Object value = options.get(option);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void startPlayMedia(LelinkServiceInfo serviceInfo, String url, int startPos, boolean password) {
        failPlay();
    }

    public void startPlayMediaForPlayerInfo(ZenlerenPlayerInfo player) {
        failPlay();
    }

    public void startMirror(Context context, ZenlerenPlayerInfo player) {
        failPlay();
    }

    private void failPlay() {
        if (playerListener != null) {
            playerListener.onError(211000, 211004);
        }
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, 212010, 212011);
        }
    }

    public boolean disConnect(LelinkServiceInfo info) {
        return false;
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>();
    }

    public boolean canPlayLocalMedia(LelinkServiceInfo info) { return false; }

    public boolean canPlayScreen(LelinkServiceInfo info) { return false; }

    /** Ads are neither fetched nor reported. */
    public void onAdShow(AdInfo ad, int interactiveAdType) {}

    public void onAdClosed(AdInfo ad, int interactiveAdType, int closeReason) {}

    public void pause() {}

    public void resume() {}

    public void seekTo(int msec) {}

    public void stopPlay() {}

    public void addVolume() {}

    public void subVolume() {}

    public void setVolume(int volume) {}

    public void setMute(boolean mute) {}

    public void updatePCMData(int operateCode, int sampleRate, int channel, byte[] data, int dataLength,
            int sampleDepth) {}

    public void setDebugVideoFile(String path) {}

    public void setDebugMode(boolean debug) {}

    public void setDebugTimestamp(boolean show) {}

    /** Neither code names a receiver that can be found, so nothing is reported. */
    public void addPinCodeToZenlerenServiceInfo(String pinCode, IParceResultListener listener) {}

    public void addQRCodeToZenlerenServiceInfo(String qrCode, IParceResultListener listener) {}

    public void setConnectListener(IConnectListener listener) { connectListener = listener; }

    public void setPlayerListener(IZenlerenPlayerListener listener) { playerListener = listener; }

    public void setDebugAVListener(IDebugAVListener listener) {}

    public void setLogCallback(LogCallback logCallback) {}

    public void setInteractiveAdListener(InteractiveAdListener listener) {}

    public void setRelevantInfoListener(IRelevantInfoListener listener) {}

    /** Browsing finds nothing, so the browse listener is never called. */
    public void setBrowseListener(IBrowseListener listener) {}

    public void setDisplayListener(IZenlerenDisplayListener listener) {}
}
