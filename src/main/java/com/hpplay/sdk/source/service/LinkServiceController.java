/*
 * Drives one connection attempt to a single device across the ZenlerenService subclasses. The
 * caller sets the service info and the listener, then calls prepareConnect(). connect() picks a
 * link type from the browser-info map, and connectByType() builds the matching service, wired to
 * internalConnectListener and to a failure listener that moves on to the next type. Successes go
 * straight to the caller. Disconnects from a service, and chains with no type left to try, go
 * through handleConnectFailure, which clears the device's connect flag and lets retry() schedule
 * the final report on the main-looper handler. retryCount only grows, so one controller retries at
 * most once in its lifetime.
 */
package com.hpplay.sdk.source.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.process.BrowseManager;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.utils.Logger2;

import java.util.Map;

/**
 * Chooses a transport from the device's browser infos and falls back in a fixed order: Zenleren
 * (SLINK when extra "vv" is "2"), then DLNA, then IM. When the chain is exhausted it retries once
 * and then reports the disconnect.
 */
public class LinkServiceController {

    private static final String TAG = "LinkServiceController";
    /**
     * Values 1, 3 and 4 are keys in the device's browser-info map and match the services' protocol
     * types. 5 is not a map key; it is chosen from the "vv" extra.
     */
    public static final int LINK_TYPE_ZENLEREN = 1;
    private static final int LINK_TYPE_DLNA = 3;
    private static final int LINK_TYPE_IM = 4;
    private static final int LINK_TYPE_SLINK = 5;
    /**
     * Any message whose what is not 1, including this one, takes the reconnect branch of the
     * handler.
     */
    private static final int MSG_RECONNECT = 10;

    private BrowserInfo currentInfo;
    private Map<Integer, BrowserInfo> browserInfoMap;
    private Context context;
    private LelinkServiceInfo serviceInfo;
    private IConnectListener connectListener;

    private int retryCount;
    private Handler handler;
    private IRelevantInfoListener relevantInfoListener;
    private int linkType;

    public LinkServiceController(Context context) {
        this.context = context;
        // Runs on the main looper. A what-1 message carries the error code in arg1 and reaches the
        // caller as onDisconnect with 212010. Any other message reconnects only if a Zenleren entry
        // now exists.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 comes from retry(). Browsing is stopped only when a caller listener is
                // set.
                if (1 == msg.what) {
                    if (connectListener != null) {
                        connectListener.onDisconnect(serviceInfo, 212010, msg.arg1);
                        BrowseManager.getInstance().stopBrowse();
                    }
                    return;
                } else {
                    // Calls connect() rather than connectByType(), so the link type is chosen
                    // again. If the map still has no Zenleren entry, nothing happens and the
                    // earlier DLNA or IM attempt stands.
                    if (browserInfoMap != null && browserInfoMap.get(LINK_TYPE_ZENLEREN) != null) {
                        connect();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Every service created here reports through this listener. onDisconnect drops errorCode and
     * passes extra to handleConnectFailure; a DLNA device going offline, for example, ends in
     * retry with 212001.
     */
    IConnectListener internalConnectListener = new IConnectListener() {


        @Override
        public void onConnect(LelinkServiceInfo info, int connetcId) {
            if (connectListener != null) {
                connectListener.onConnect(info, connetcId);
            }

        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int errorCode, int extra) {
            handleConnectFailure(extra);
        }
    };

    /**
     * The SLINK path uses NewZenlerenService. relevantInfoListener is passed here and to the IM
     * service, but not to the Zenleren or DLNA services.
     */
    private void connectWithFallback() {
        NewZenlerenService slinkService = new NewZenlerenService();
        slinkService.setServiceInfo(serviceInfo);
        slinkService.setContext(context);
        slinkService.setConnectListener(internalConnectListener);
        slinkService.setRelevantInfoListener(relevantInfoListener);
        // Same fallback as connectZenleren: DLNA first, then IM, then retry.
        slinkService.setConnectFailedListener(new ZenlerenService.ConnectFailedListener() {
            @Override
            public void onConnectFailed(int errorCode) {
                currentInfo = browserInfoMap.get(LINK_TYPE_DLNA);
                if (currentInfo != null) {
                    linkType = LINK_TYPE_DLNA;
                    connectByType();
                } else {
                    currentInfo = browserInfoMap.get(LINK_TYPE_IM);
                    if (currentInfo != null) {
                        linkType = LINK_TYPE_IM;
                        connectByType();
                    } else {
                        handleConnectFailure(errorCode);
                    }
                }
            }
        });
        slinkService.connect();
    }

    /**
     * If linkType matches none of the four values, nothing is attempted and no listener is called.
     * This happens, for example, on a first connect() whose map holds none of the keys 1, 3 and 4,
     * which leaves linkType at 0.
     */
    protected void connectByType() {
        if (this.linkType == LINK_TYPE_ZENLEREN) {
            Logger2.info(TAG, "connect name:" + currentInfo.getName() + "type:LINK_TYPE_ZENLEREN");
            connectZenleren();
        } else if (this.linkType == LINK_TYPE_DLNA) {
            Logger2.info(TAG, "connect name:" + currentInfo.getName() + "type:LINK_TYPE_DLNA");
            connectDlna();
        } else if (this.linkType == LINK_TYPE_IM) {
            Logger2.info(TAG, "connect name:" + currentInfo.getName() + "type:LINK_TYPE_INTERNET");
            connectInternet();
        } else if (this.linkType == LINK_TYPE_SLINK) {
            connectWithFallback();
        }
    }

    /**
     * A DLNA failure can only move on to IM. Because this controller always sets a failure
     * listener, DlnaLinkService never reports the disconnect itself here.
     */
    private void connectDlna() {
        DlnaLinkService dlnaLinkService = new DlnaLinkService();
        dlnaLinkService.setContext(context);
        dlnaLinkService.setServiceInfo(serviceInfo);
        dlnaLinkService.setConnectFailedListener(new ZenlerenService.ConnectFailedListener() {
            @Override
            public void onConnectFailed(int errorCode) {
                currentInfo = browserInfoMap.get(LINK_TYPE_IM);
                if (currentInfo != null) {
                    linkType = LINK_TYPE_IM;
                    connectByType();
                } else {
                    Logger2.info(TAG, "dlna onConnectFailed im connect failed");
                    handleConnectFailure(errorCode);
                }
            }
        });
        dlnaLinkService.setConnectListener(internalConnectListener);
        dlnaLinkService.connect();
    }

    /**
     * IM is the last link type, so its failure goes straight to retry.
     */
    private void connectInternet() {
        ImLinkService imLinkService = new ImLinkService();
        imLinkService.setServiceInfo(serviceInfo);
        imLinkService.setContext(context);
        imLinkService.setRelevantInfoListener(relevantInfoListener);
        imLinkService.setConnectFailedListener(new ZenlerenService.ConnectFailedListener() {
            @Override
            public void onConnectFailed(int errorCode) {
                Logger2.info(TAG, "im onConnectFailed im connect failed ");
                handleConnectFailure(errorCode);
            }
        });
        imLinkService.setConnectListener(internalConnectListener);
        imLinkService.connect();
    }

    /**
     * A Zenleren failure moves to DLNA, then IM, and only then to retry.
     */
    private void connectZenleren() {
        ZenlerenConnectService zenlerenConnectService = new ZenlerenConnectService();
        zenlerenConnectService.setServiceInfo(serviceInfo);
        zenlerenConnectService.setContext(context);
        zenlerenConnectService.setConnectListener(internalConnectListener);
        zenlerenConnectService.setConnectFailedListener(new ZenlerenService.ConnectFailedListener() {
            @Override
            public void onConnectFailed(int errorCode) {
                currentInfo = browserInfoMap.get(LINK_TYPE_DLNA);
                if (currentInfo != null) {
                    linkType = LINK_TYPE_DLNA;
                    connectByType();
                } else {
                    currentInfo = browserInfoMap.get(LINK_TYPE_IM);
                    if (currentInfo != null) {
                        linkType = LINK_TYPE_IM;
                        connectByType();
                    } else {
                        handleConnectFailure(errorCode);
                    }
                }
            }
        });
        zenlerenConnectService.connect();
    }

    /**
     * setServiceInfo must be called first. Without a Zenleren entry it connects now over DLNA or IM
     * and checks again in 3 s in case a Zenleren entry has been discovered. removeMessages drops a
     * check left over from an earlier call.
     */
    public void prepareConnect() {
        // If the map is null, nothing is attempted and no listener is called. Example: a map
        // holding only key 3 posts the 3 s check and connects over DLNA now; when the check fires,
        // connect() runs again only if key 1 is present by then.
        browserInfoMap = serviceInfo.getBrowserInfos();
        if (browserInfoMap != null) {
            currentInfo = browserInfoMap.get(LINK_TYPE_ZENLEREN);
            handler.removeMessages(MSG_RECONNECT);
            if (currentInfo == null) {
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
            }
            connect();
        }

    }

    public void setServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Entries are tried in the order 1, 3, 4. If the map is null or holds none of them, linkType
     * keeps its previous value. A Zenleren entry must have non-null extras.
     */
    public void connect() {

        if (browserInfoMap != null) {
            currentInfo = browserInfoMap.get(LINK_TYPE_ZENLEREN);
            if (currentInfo != null) {
                // A "vv" of "2" selects the SLINK path; any other value, including a missing one,
                // keeps plain Zenleren.
                String vv = currentInfo.getExtras().get("vv");
                if (!TextUtils.isEmpty(vv)
                        && TextUtils.equals(vv, "2")) {
                    linkType = LINK_TYPE_SLINK;
                } else {
                    linkType = LINK_TYPE_ZENLEREN;
                }
            } else if ((currentInfo = browserInfoMap.get(LINK_TYPE_DLNA)) != null) {
                linkType = LINK_TYPE_DLNA;

            } else if ((currentInfo = browserInfoMap.get(LINK_TYPE_IM)) != null) {
                linkType = LINK_TYPE_IM;
            }
        }
        connectByType();

    }

    /**
     * The first failure posts message 1, carrying errorCode in arg1, to fire in 5 s, and asks
     * BrowseManager to look the device up again. If the lookup answers first, the pending report
     * is cancelled and the same linkType and currentInfo are tried with the refreshed serviceInfo.
     * If the 5 s run out first, the caller gets onDisconnect. Any later failure is reported at
     * once.
     */
    private void retry(int errorCode) {
        // 此处1代表重试的最大次数
        if (handler != null && retryCount < 1) {
            handler.sendMessageDelayed(Message.obtain(null, 1, errorCode, 0), 5 * 1000);
            BrowseManager.getInstance().queryServiceInfo(serviceInfo, new BrowseManager.ServiceInfoCallback() {
                @Override
                public void onZenlerenServiceInfoCallback(LelinkServiceInfo zenlerenServiceInfo) {
                    Logger2.info(TAG, "===onLelinkServiceInfoCallback====");
                    // Clears everything queued on this handler, including the pending 3 s
                    // reconnect check.
                    handler.removeCallbacksAndMessages(null);
                    serviceInfo = zenlerenServiceInfo;
                    connectByType();
                }
            });
            retryCount++;
        } else {
            Logger2.info(TAG, "===retry failed ====");
            if (handler != null) {
                handler.sendMessage(Message.obtain(null, 1, errorCode, 0));
            }
        }
    }

    public void setRelevantInfoListener(IRelevantInfoListener listener) {
        this.relevantInfoListener = listener;
    }

    private void handleConnectFailure(int errorCode) {
        // The device is marked unconnected before retry(), so the caller's onDisconnect sees the
        // flag already false.
        if (serviceInfo != null) {
            serviceInfo.setConnect(false);
        }
        retry(errorCode);
    }


}
