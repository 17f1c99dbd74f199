// Stand-in for the third-party cast SDK (com.hpplay): the SDK's usage reporting. Plain no-op:
// nothing is kept and nothing is sent.
package com.hpplay.sdk.source.common.cloud;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;

import java.util.List;

public class SourceDataReport {
    private static final SourceDataReport INSTANCE = new SourceDataReport();

    private SourceDataReport() {}

    public static SourceDataReport getInstance() {
        return INSTANCE;
    }

    public static void initDataReport(Context context) {}

    public void logout() {}

    public void onPushButtonClick(String appPackage, String appVersion) {}

    public void onConnect(int type, int protocol, int errorCode, long takeTimes, String sessionKey,
            String ip, String uid, int status, String msg) {}

    public void onMirrorStart(String connectSessionId, String sessionId, String uri, String source,
            int playerType) {}

    public void onMirrorSend(String sessionId, String connectSessionId, String uri, int playerType,
            int status, String subCode, String msg) {}

    public void onPushSend(String sessionId, int type, int status, String subCode, String msg) {}

    public void onPushStart(String connectSessionId, String sessionId, int status, String uri,
            int protocol, int type, String media, String manufacturer, String desc, String npt) {}

    public void onPushStartForInteractiveAd(String sessionId) {}

    public void onPushDlnaSend(String sessionId, int status, String deviceName, String manufacturer,
            int type, String desc, String npt) {}

    public void onPushStop(String connectSessionId, String sessionId, String uri, int playerType,
            int type, String media, String manufacturer, String dlnaModeDesc, String dlnaModeName) {}

    public void onInteractiveAdEvent(int event, int creativeId, int subCreativeId, String adSessionId,
            int showResult, int closeReason, String source) {}

    public void onReceiverLive(String sessionKey, String info) {}

    public void relation(String uids, String devices, double longitude, double latitude,
            List<ScanResult> wifiScanResults) {}

    public void requestMonitor(ZenlerenPlayerInfo playerInfo, String uid, int protocolType,
            String sessionId) {}
}
