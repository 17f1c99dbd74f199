/*
 * Routes cast playback commands from the app to receiver services kept in a shared
 * ZenlerenServicePool. When a single player is selected in the player and device fields, commands
 * go to it alone. When none is selected, commands go to every connected pooled service that has a
 * player. setDataSource picks or connects the target and turns local files into URLs served by
 * CastManager. start then begins playback and sends the push reports, so setDataSource must come
 * first or start throws. The stopRequested, connected and lastReportInfo fields carry state
 * between calls.
 */
package com.hpplay.sdk.source.player;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hpplay.common.log.UploadLogCallback;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.IZenlerenPlayer;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.api.ILogReportReceicedListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.api.InteractiveAdListener;
import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.common.cloud.CloudAPI;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.common.store.Preference;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.local.CastManager;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.push.PublicCastClient;
import com.hpplay.sdk.source.service.ZenlerenService;
import com.hpplay.sdk.source.service.ZenlerenServicePool;
import com.hpplay.sdk.source.service.LinkServiceController;
import com.hpplay.sdk.source.utils.AppUtil;
import com.hpplay.sdk.source.utils.BuildOptions;
import com.hpplay.sdk.source.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Facade over the service pool. Calls that take no device forward either to the selected player or
 * to each connected pooled player, and the selection is changed only by connect, disConnect,
 * setDataSource, its connect callback and the no-target branch of start.
 */
public class ZenlerenCastPlayer extends BaseZenlerenPlayer implements IZenlerenPlayer {

    private static final String TAG2 = "ZenlerenCastPlayer";

    /**
     * Last source accepted by setDataSource. start, disConnect, the deferred connect callback and
     * reportPushStart read it later, so it must be set before start runs.
     */
    private ZenlerenPlayerInfo dataSource = null;
    // set by stop(); a following start() is then skipped once
    private boolean stopRequested;
    /**
     * Application-level context that is handed to every singleton and controller created here.
     */
    private Context context2;
    /**
     * Pooled service that owns the selected player. start reads its service info and protocol type
     * for reporting whenever player is set.
     */
    private ZenlerenService device;
    /**
     * Selected player. When it is null, control calls fan out to all connected pooled players
     * instead.
     */
    private BaseZenlerenPlayer player;
    /**
     * Caller's connect listener. connect hands it to the link controller directly, while
     * setDataSource wraps it in its own listener.
     */
    private IConnectListener connectListener;
    private InteractiveAdListener interactiveAdListener;
    private IRelevantInfoListener relevantInfoListener;
    /**
     * Listener that receives playback callbacks. start attaches it to exactly one player, so only
     * that player reports to the caller.
     */
    private IZenlerenPlayerListener playerListener2;
    private ZenlerenServicePool servicePool;
    /**
     * Set to true by connect and cleared by ensureSourceReady. After a connect, the next
     * local-file source therefore restarts CastManager once.
     */
    private boolean connected;
    /**
     * Last live-device summary sent by reportLiveConnect. An identical summary is not sent again.
     */
    private String lastReportInfo;

    /**
     * Initialises the pool, the push client and CastManager with the application context, then
     * registers the log-report listener. These singletons are assumed ready by every other method
     * here.
     */
    public ZenlerenCastPlayer(Context context) {
        // An Application is used as is. Any other context is swapped for its application context
        // before being passed to the singletons.
        if (context instanceof Application) {
            context2 = context;
        } else {
            context2 = context.getApplicationContext();
        }
        ZenlerenServicePool.init(context2);
        this.servicePool = ZenlerenServicePool.getInstance();
        PublicCastClient.init(context2);
        // The field initialiser at the listener declaration runs before this constructor body, so
        // the listener is already non-null when it is registered here.
        PublicCastClient.getInstance().setLogReportListener(logReportReceicedListener);
        CastManager.getInstance().init(context2);
    }

    /**
     * Handles a log-upload request pushed through PublicCastClient. It uploads the local log and
     * then tells the receivers which log was sent.
     */
    ILogReportReceicedListener logReportReceicedListener = new ILogReportReceicedListener() {
        @Override
        public void onReceive(String msg) {
            try {
                Logger2.info(TAG2, "receive im msg upload log");
                // Any malformed JSON, or any later failure in this handler, falls into the catch
                // below and is only logged, so nothing is thrown back into PublicCastClient.
                JSONObject jSONObject = new JSONObject(msg);
                String eid = jSONObject.optString("eid");
                String et = jSONObject.optString("et");
                // Here the eid goes in the third argument slot and et in the fifth. setOption
                // passes its values in different slots, so the two upload calls are not
                // interchangeable.
                Logger2.uploadLog(context2, CloudAPI.logReportUrl, eid, null, et,
                    "", new UploadLogCallback() {
                        @Override
                        public void uploadStatus(int i) {
                            Logger2.info(TAG2, "uploadStatus i =" + i);

                        }
                    });
                Logger2.info(TAG2, "logReportReceicedListener eid =" + eid);
                JSONObject jSONObject1 = new JSONObject();
                // The uid is taken from the selected player's service info, so this reply depends
                // on a player being selected.
                jSONObject1.put("uid", player.serviceInfo.getUid());
                jSONObject1.put("manifestVer", 1);
                jSONObject1.put("eid", eid);
                // Code 21 goes through sendRelevantInfo, which broadcasts to every pooled service
                // that has a config.
                sendRelevantInfo(21, jSONObject1.toString());
            } catch (Exception e) {
                Logger2.error(TAG2, e);
            }

        }
    };

    @Override
    public void addVolume() {
        // With a selected player only that device changes volume. Otherwise each connected pooled
        // player gets one step.
        if (player != null) {
            player.addVolume();
        } else {
            List<ZenlerenService> devs = servicePool.getServices();
            for (int i = 0; i < devs.size(); i++) {
                if (devs.get(i).getPlayer() != null && devs.get(i).isConnected()) {
                    devs.get(i).getPlayer().addVolume();
                }
            }
        }
    }

    @Override
    public boolean canPlayLocalAudio(LelinkServiceInfo zenlerenServiceInfo) {
        // Local audio, photo and video all share the same check: the device is pooled with a
        // player that is DLNA or remote.
        return hasLocalPlayer(zenlerenServiceInfo);
    }

    @Override
    public boolean canPlayLocalPhoto(LelinkServiceInfo zenlerenServiceInfo) {
        return hasLocalPlayer(zenlerenServiceInfo);
    }

    @Override
    public boolean canPlayLocalVideo(LelinkServiceInfo zenlerenServiceInfo) {
        return hasLocalPlayer(zenlerenServiceInfo);
    }

    @Override
    public boolean canPlayOnlieAudio(LelinkServiceInfo zenlerenServiceInfo) {
        // Online audio is accepted for any pooled player only when the stored flag is true. The
        // flag defaults to false, in which case only remote or DLNA players qualify.
        boolean showWeb = Preference.getInstance().get("key_support_audio", false);
        return canPlayOnlineDevice(zenlerenServiceInfo, showWeb);
    }

    @Override
    public boolean canPlayOnliePhoto(LelinkServiceInfo zenlerenServiceInfo) {
        boolean showWeb = Preference.getInstance().get("key_support_pic", false);
        return canPlayOnlineDevice(zenlerenServiceInfo, showWeb);
    }

    @Override
    public boolean canPlayOnlieVideo(LelinkServiceInfo zenlerenServiceInfo) {
        // A true flag means canPlayOnlineDevice returns true for any pooled device that has a
        // player, whatever its type.
        return canPlayOnlineDevice(zenlerenServiceInfo, true);
    }

    @Override
    public boolean canPlayScreen(LelinkServiceInfo zenlerenServiceInfo) {
        // Screen mirroring needs a Zenleren or mirror player. A DLNA player or an unknown device
        // gives false.
        if (zenlerenServiceInfo != null) {
            ZenlerenService dev = findDevice(zenlerenServiceInfo);
            if (dev != null && dev.getPlayer() != null) {
                return isRemotePlayer(dev.getPlayer());
            }
        }
        return false;
    }

    @Override
    public void connect(LelinkServiceInfo zenlerenServiceInfo) {
        if (zenlerenServiceInfo == null) {
            throw new IllegalArgumentException("LelinkServiceInfo can't be null");
        }
        // The push client is reset before each new connection attempt.
        PublicCastClient.getInstance().reset();
        // Clearing the selection here means that until setDataSource runs again, control calls
        // reach every connected pooled player.
        player = null;
        device = null;
        Map<Integer, BrowserInfo> browserInfos = zenlerenServiceInfo.getBrowserInfos();
        // A receiver with no browser entries, such as one entered by IP and port, gets a synthetic
        // entry stored under key 1. For port 52266 both lelinkport and airplay become "52266".
        if (browserInfos == null || browserInfos.isEmpty()) {
            Logger2.info(TAG2, "connect ZenlerenMultiServiceInfo :" + zenlerenServiceInfo.getIp() + " port:" + zenlerenServiceInfo.getPort());
            BrowserInfo browserInfo = new BrowserInfo(1, 6);
            HashMap infoMap = new HashMap<String, String>();
            infoMap.put("vv", "2");
            infoMap.put("lelinkport", zenlerenServiceInfo.getPort() + "");
            infoMap.put("airplay", zenlerenServiceInfo.getPort() + "");
            browserInfo.setExtras(infoMap);
            browserInfo.setIp(zenlerenServiceInfo.getIp());
            browserInfo.setPort(zenlerenServiceInfo.getPort());
            zenlerenServiceInfo.updateByBroserInfo(1, browserInfo);
        }
        LinkServiceController linkServiceController = new LinkServiceController(context2);
        linkServiceController.setServiceInfo(zenlerenServiceInfo);
        linkServiceController.setRelevantInfoListener(relevantInfoListener);
        linkServiceController.setConnectListener(connectListener);
        // prepareConnect only begins the connection. The outcome arrives through the connect
        // listener set just above.
        linkServiceController.prepareConnect();
        // The flag is set right after the request is issued, whatever its outcome, so the next
        // local-file source restarts CastManager.
        connected = true;
    }

    @Override
    public boolean disConnect(LelinkServiceInfo zenlerenServiceInfo) {
        if (zenlerenServiceInfo == null) {
            return false;
        }
        try {
            List<ZenlerenService> devList = servicePool.getServices();
            if (devList != null && devList.size() > 0) {
                for (int i = 0; i < devList.size(); i++) {
                    if (servicePool.isSameService(devList.get(i).getServiceInfo(), zenlerenServiceInfo, false)) {
                        // The selection is dropped only when the current source targets this same
                        // receiver. Otherwise the selected player stays active.
                        if (player != null && dataSource != null && dataSource.getZenlerenServiceInfo() != null && servicePool.isSameService(dataSource.getZenlerenServiceInfo(), zenlerenServiceInfo, false)) {
                            player = null;
                            device = null;
                        }
                        // reset() already drops the service from the pool's live list, so the
                        // element is held here rather than read again at index i.
                        ZenlerenService service = devList.get(i);
                        service.reset();
                        zenlerenServiceInfo.setConnect(false);
                        servicePool.removeService(service);
                        devList.remove(service);
                        // Resetting the index to -1 restarts the scan at 0 after the loop
                        // increment, because the list has just shrunk. Every matching entry,
                        // duplicates included, is removed before the loop ends.
                        i = -1;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG2, e);
        }
        return false;
    }

    @Override
    public synchronized List<LelinkServiceInfo> getConnectZenlerenServiceInfos() {
        List<ZenlerenService> devList = servicePool.getServices();
        List<LelinkServiceInfo> serviceInfos = new CopyOnWriteArrayList<>();
        if (devList == null) {
            return serviceInfos;
        }
        for (int i = 0; i < devList.size(); i++) {
            if (devList.get(i) == null) {
                continue;
            }
            serviceInfos.add(devList.get(i).serviceInfoCopy);
        }
        return serviceInfos;
    }

    @Override
    public void onAdClosed(AdInfo adinfo, int i, int i1) {
        if (adinfo != null) {
            AdInfo subAdInfo = adinfo.getSubCreative();
            int subid = subAdInfo == null ? 0 : subAdInfo.getCreativeId();
            SourceDataReport.getInstance().onInteractiveAdEvent(102, adinfo.getCreativeId(),
                subid, adinfo.getAdSessionId(), i, i1, "10");
        } else {
            Logger2.warn(TAG2, "onAdClosed adinfo is null");
        }
    }

    @Override
    public void onAdShow(AdInfo adinfo, int i) {
        // Reports an ad impression with event 100. Here 0 fills the slot that onAdClosed gives its
        // first integer.
        if (adinfo != null) {
            AdInfo subAdInfo = adinfo.getSubCreative();
            int subid = subAdInfo == null ? 0 : subAdInfo.getCreativeId();
            SourceDataReport.getInstance().onInteractiveAdEvent(100, adinfo.getCreativeId(),
                subid, adinfo.getAdSessionId(), 0, i, "10");
        } else {
            Logger2.warn(TAG2, "onAdShow adinfo is null");
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        } else {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getPlayer() != null && devList.get(i).isConnected()) {
                    devList.get(i).getPlayer().pause();
                }
            }
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.stop();
        }
        PublicCastClient.getInstance().release();
        CastManager.getInstance().release();
        List<ZenlerenService> devList = servicePool.getServices();
        for (int i = 0; i < devList.size(); i++) {
            if (devList.get(i) == null) {
                continue;
            }
            devList.get(i).disconnect();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.resume();
        } else {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getPlayer() != null && devList.get(i).isConnected()) {
                    devList.get(i).getPlayer().resume();
                }
            }
        }
    }

    @Override
    public void seekTo(int i) {
        if (player != null) {
            player.seekTo(i);
        } else {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int j = 0; j < devList.size(); j++) {
                if (devList.get(j).getPlayer() != null && devList.get(j).isConnected()) {
                    devList.get(j).getPlayer().seekTo(i);
                }
            }
        }
    }

    @Override
    public void sendRelevantInfo(int what, Object... args) {
        List<ZenlerenService> servicelist = servicePool.getServices();
        if (servicelist != null) {
            for (ZenlerenService zenlerenService : servicelist) {
                if (zenlerenService.serviceConfig != null) {
                    zenlerenService.serviceConfig.sendRelevantInfo(what, args);
                }
            }
        }
    }

    @Override
    public void setConnectListener(IConnectListener iConnectListener) {
        this.connectListener = iConnectListener;
    }

    @Override
    public void setDataSource(ZenlerenPlayerInfo zenlerenPlayerInfo) {
        // Cleared before the null check, so even a rejected call cancels a pending stop that would
        // skip the next start.
        stopRequested = false;
        if (zenlerenPlayerInfo == null) {
            throw new IllegalArgumentException("ZenlerenPlayerInfo can't be null");
        }
        dataSource = zenlerenPlayerInfo;
        // The local path is used only when no URL was given. CastManager is made ready first so
        // getLocalUrl can serve the file.
        if (!TextUtils.isEmpty(zenlerenPlayerInfo.getLocalPath()) && TextUtils.isEmpty(zenlerenPlayerInfo.getUrl())) {
            ensureSourceReady();
            zenlerenPlayerInfo.setUrl(CastManager.getInstance().getLocalUrl(zenlerenPlayerInfo.getLocalPath()));
        } else if (zenlerenPlayerInfo.getLoaclUri() != null) {
            ensureSourceReady();
            String localpath = zenlerenPlayerInfo.getLoaclUri().toString();
            if (!TextUtils.isEmpty(localpath)) {
                zenlerenPlayerInfo.setLocalPath(localpath);
                Logger2.info(TAG2, " uri convert to path :" + localpath);
                zenlerenPlayerInfo.setUrl(CastManager.getInstance().getLocalUrl(zenlerenPlayerInfo.getLocalPath()));
            } else {
                Logger2.info(TAG2, " uri convert to path failed ");
            }
        }
        if (zenlerenPlayerInfo.getZenlerenServiceInfo() != null) {
            // Fast path: the same connected device that is already selected. isTypeSupported
            // checks the currently selected player, so type 2 stays here only if that player is
            // Zenleren or mirror.
            if (player != null && device != null && device.isConnected() && servicePool.isSameService(zenlerenPlayerInfo.getZenlerenServiceInfo(), device.getServiceInfo(), false) && isTypeSupported(zenlerenPlayerInfo.getType())) {
                player.setDataSource(zenlerenPlayerInfo);
                ZenlerenServicePool.getInstance().updateServiceName(zenlerenPlayerInfo);
            } else {
                device = servicePool.findService(zenlerenPlayerInfo.getZenlerenServiceInfo());
                // The assignment inside the condition runs only if the earlier checks pass.
                // isTypeSupported then judges the newly found player, and any failed check leads
                // to a fresh connection.
                if (device == null || device.getPlayer() == null || !device.isConnected() || (player = device.getPlayer()) == null || !isTypeSupported(zenlerenPlayerInfo.getType())) {
                    if (device != null) {
                        device.disconnect();
                    }
                    player = null;
                    try {
                        if (servicePool.getServices().size() > 0) {
                            Logger2.info(TAG2, "disconnect other devs");
                            // The pool is copied because disConnect removes services from it
                            // during this loop.
                            List<ZenlerenService> services = new ArrayList<>(servicePool.getServices());
                            for (int i = 0; i < services.size(); i++) {
                                disConnect(services.get(i).getServiceInfo());
                            }
                        }
                    } catch (Exception e) {
                        Logger2.error(TAG2, e);
                    }

                    LinkServiceController linkServiceController = new LinkServiceController(context2);
                    linkServiceController.setServiceInfo(zenlerenPlayerInfo.getZenlerenServiceInfo());
                    // The connection finishes asynchronously. This listener selects the new
                    // service and then calls start on the caller's behalf.
                    linkServiceController.setConnectListener(new IConnectListener() {
                        @Override
                        public void onConnect(LelinkServiceInfo zenlerenServiceInfo, int i) {
                            Logger2.info(TAG2, "-----> connect imm dev");
                            if (connectListener != null) {
                                connectListener.onConnect(zenlerenServiceInfo, i);
                            }
                            if (servicePool.getServices().size() > 0) {
                                // The last pooled service is taken as the one just connected,
                                // because the other services were disconnected just before this
                                // connection.
                                device = servicePool.getServices().get(servicePool.getServices().size() - 1);
                                player = device.getPlayer();
                                Logger2.info(TAG2, "connectType-->" + device.getProtocolType());
                                if (player != null) {
                                    player.setDataSource(dataSource);
                                    // If stop ran while the connection was pending, this start is
                                    // skipped once because stopRequested is set.
                                    start();
                                }
                            }
                        }

                        @Override
                        public void onDisconnect(LelinkServiceInfo zenlerenServiceInfo, int i, int i1) {
                            if (connectListener != null) {
                                connectListener.onDisconnect(zenlerenServiceInfo, i, i1);
                            }

                            if (device != null) {
                                Logger2.info(TAG2, "connect failed --> " + device.getProtocolType());
                                // A failed connect is reported as push error 210013 for the device
                                // that was selected, if any. The player listener then receives
                                // onError(210010, 210013).
                                SourceDataReport.getInstance().onPushSend(device.getSessionKey(), 1, 0,
                                    String.valueOf(210013), null);
                            }
                            IZenlerenPlayerListener listener = playerListener2;
                            if (listener != null) {
                                listener.onError(210010, 210013);
                            }
                        }
                    });
                    linkServiceController.prepareConnect();
                    // Returning here skips the loop below, so no pooled player gets the source
                    // until the connect callback sets it.
                    return;
                }
                player.setDataSource(zenlerenPlayerInfo);
                ZenlerenServicePool.getInstance().updateServiceName(zenlerenPlayerInfo);
            }
        }
        // This runs for both the target and the no-target case. Every pooled player that exists
        // gets the source, whether or not it is connected, including the one set just above.
        List<ZenlerenService> devList1 = servicePool.getServices();
        for (int k = 0; k < devList1.size(); k++) {
            if (devList1.get(k).getPlayer() == null) {
                continue;
            }
            devList1.get(k).getPlayer().setDataSource(zenlerenPlayerInfo);
        }
    }

    @Override
    public void setInteractiveAdListener(InteractiveAdListener interactiveAdListener) {
        // The listener is stored as well as forwarded because start checks it to decide whether to
        // report the interactive-ad start.
        this.interactiveAdListener = interactiveAdListener;
        PublicCastClient.getInstance().setInteractiveAdListener(interactiveAdListener);
    }

    @Override
    public boolean setZenlerenServiceInfoOption(int type, Object... value) {
        boolean back = false;
        switch (type) {
            case 1048629: {
                // value[0] must be a LelinkServiceInfo. A null value gives false, and a different
                // type throws ClassCastException.
                LelinkServiceInfo serviceInfo = (LelinkServiceInfo) value[0];
                if (serviceInfo != null) {
                    back = isPassThroughSupported(serviceInfo, 12);
                }
            }
            break;
            case 1048631: {
                LelinkServiceInfo serviceInfo = (LelinkServiceInfo) value[0];
                if (serviceInfo != null) {
                    back = isPassThroughSupported(serviceInfo, 15);
                }
            }
            break;
            case 1048675: {
                LelinkServiceInfo serviceInfo = (LelinkServiceInfo) value[0];
                if (serviceInfo != null) {
                    back = isPassThroughSupported(serviceInfo, 6);
                }
            }
            break;
        }
        return back;
    }

    @Override
    public void setOption(int type, Object... value) {
        switch (type) {
            case 1048617:
                // Stored only when the first value is a Boolean. Anything else is ignored without
                // a message.
                if (value.length > 0 && value[0] instanceof Boolean) {
                    Preference.getInstance().put("is_system_app", (boolean) value[0]);
                }
                break;
            case 1048659:
                String eid = null;
                String et = null;
                // Both reads share one try, so a missing or non-String value leaves the remaining
                // fields null. With only one value, eid is set and et stays null.
                try {
                    eid = (String) value[0];
                    et = (String) value[1];
                } catch (Exception e) {
                    Logger2.warn(TAG2, e.toString());
                }

                // A fresh unique id tags this upload and is sent to the receivers as euqid so they
                // can match it.
                String euqid = AppUtil.createUniqueId();
                Logger2.uploadLog(
                    context2,
                    CloudAPI.logReportUrl,
                    null,
                    euqid,
                    eid,
                    et,
                    new UploadLogCallback() {
                        @Override
                        public void uploadStatus(int i) {
                            Logger2.info(TAG2, "uploadStatus i =" + i);

                            // The upload status is mapped by notifyReverseResult and passed to the
                            // relevant-info listener.
                            notifyReverseResult(i);
                        }
                    }
                );

                JSONObject jsonObject = new JSONObject();
                try {
                    // Without a selected player the uid is sent as JSON null.
                    jsonObject.put("uid", player != null ? player.serviceInfo.getUid() : null);
                    jsonObject.put("manifestVer", 1);
                    jsonObject.put("euqid", euqid);
                    jsonObject.put("et", eid);
                    sendRelevantInfo(21, jsonObject.toString());
                } catch (Exception e) {
                    Logger2.warn(TAG2, e.toString());
                }

                break;
            case 1048660:
                // Runs only when reporting is enabled, value[0] is a List and value[1] is a
                // LelinkServiceInfo. The list elements are assumed to be LelinkServiceInfo without
                // being checked.
                if (!BuildOptions.isReportDisabled() && value[0] != null && value[0] instanceof List && value[1] != null && value[1] instanceof LelinkServiceInfo) {
                    List<LelinkServiceInfo> servicesList = (List<LelinkServiceInfo>) value[0];
                    reportLiveConnect(servicesList, (LelinkServiceInfo) value[1]);
                }
                break;
            default:
                if (player != null) {
                    player.setOption(type, value);
                } else {
                    List<ZenlerenService> devList = servicePool.getServices();
                    for (int i = 0; i < devList.size(); i++) {
                        if (devList.get(i).getPlayer() == null || !devList.get(i).isConnected()) {
                            continue;
                        }
                        devList.get(i).getPlayer().setOption(type, value);
                    }
                }
                break;
        }
    }

    @Override
    public void setPlayerListener(IZenlerenPlayerListener iZenlerenPlayerListener) {
        this.playerListener2 = iZenlerenPlayerListener;
    }

    @Override
    public void setRelevantInfoListener(IRelevantInfoListener iRelevantInfoListener) {
        this.relevantInfoListener = iRelevantInfoListener;
    }

    @Override
    public void setVolume(int i) {
        if (player != null) {
            player.setVolume(i);
        } else {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int j = 0; j < devList.size(); j++) {
                if (devList.get(j).getPlayer() != null && devList.get(j).isConnected()) {
                    devList.get(j).getPlayer().setVolume(i);
                }
            }
        }
    }

    @Override
    public void start() {
        // A stop() that came after the last setDataSource makes this call a no-op and clears the
        // flag, so the next start runs normally.
        if (stopRequested) {
            stopRequested = false;
            return;
        }
        // The session's current push URI is saved before updatePushUri replaces it, so the stored
        // preference holds the previous URI.
        Preference.getInstance().put("key_cur_report_uri", Session.getInstance().getPushUri());
        updatePushUri();
        // This check comes after the preference write, so a call without a source still changes
        // the stored report URI before throwing.
        if (dataSource == null) {
            throw new IllegalArgumentException("ZenlerenPlayerInfo can't be null");
        }
        // Type 2 needs a new session URI on the target device's player. Only the first pooled
        // service matching the target is handled.
        if (dataSource.getType() == 2) {
            String uri = AppUtil.createSessionUri();
            List<ZenlerenService> devList = servicePool.getServices();
            for (ZenlerenService dev : devList) {
                if (servicePool.isSameService(dataSource.getZenlerenServiceInfo(), dev.getServiceInfo(), false)) {
                    BaseZenlerenPlayer player = dev.getPlayer();
                    if (player != null) {
                        player.setUri2(uri);
                        // Only Zenleren or mirror players can mirror. A DLNA player gets a
                        // mirror-send failure report and onError(211000, 211004).
                        if (isRemotePlayer(player)) {
                            player.setPlayerListener(playerListener2);
                            player.setDataSource(dataSource);
                            try {
                                player.start();
                            } catch (Exception e) {
                                Logger2.error(TAG2, e);
                            }
                        } else {
                            try {
                                SourceDataReport.getInstance().onMirrorSend(player.sessionId,
                                    player.connectSessionId, uri, dev.getProtocolType(), 0, String.valueOf(211004), null);
                            } catch (Exception e) {
                                Logger2.error(TAG2, e);
                            }

                            if (playerListener2 != null) {
                                playerListener2.onError(211000, 211004);
                            }
                        }
                    }
                    break;
                }
            }
            // The mirroring path returns here whether or not a matching service was found.
            return;
        }
        List<ZenlerenService> devList = servicePool.getServices();
        if (dataSource != null) {
            // Single-target mode: the caller's listener is removed from every pooled player and
            // then given to the selected one alone.
            if (dataSource.getZenlerenServiceInfo() != null && player != null) {
                if (devList != null) {
                    for (int j = 0; j < devList.size(); j++) {
                        if (devList.get(j).getPlayer() == null) {
                            continue;
                        }
                        devList.get(j).getPlayer().setPlayerListener(null);
                    }
                }
                player.setPlayerListener(playerListener2);
                try {
                    player.start();
                } catch (Exception e) {
                    Logger2.error(TAG2, e);
                }

                Logger2.debug(TAG2, "sessionId:" + sessionId);
                try {
                    // A DLNA receiver without a uid is reported through the DLNA report, and
                    // reportPushStart is skipped for it.
                    if (!reportDlnaPush(player)) {
                        reportPushStart(player, device);
                    }
                    // device is read here without a null check. Any exception from this block is
                    // only logged, after player.start has already run.
                    requestThirdPartyMonitor(dataSource, device.getServiceInfo().getUid(), device.getProtocolType(), player.sessionId);
                } catch (Exception e) {
                    Logger2.error(TAG2, e);
                }
                if (interactiveAdListener != null) {
                    Logger2.debug(TAG2, "start report Interactive Ad");
                    SourceDataReport.getInstance().onPushStartForInteractiveAd(sessionId);
                }
            } else {
                // A target exists but no player is selected yet, which happens while
                // setDataSource's connection is pending. Its callback calls start again once
                // connected.
                if (dataSource.getZenlerenServiceInfo() != null) {
                    return;
                }
                // No-target mode drops any selection, so later control calls fan out to all
                // devices.
                player = null;
                if (devList != null && !devList.isEmpty()) {
                    boolean hasReport = false;
                    int size = devList.size();
                    for (int j = 0; j < size; j++) {
                        ZenlerenService dev = devList.get(j);
                        BaseZenlerenPlayer player = dev.getPlayer();
                        // Devices whose disconnected flag is set are skipped even when isConnected
                        // reports true.
                        if (player != null && dev.isConnected() && !dev.disconnected.get()) {
                            try {
                                player.start();
                            } catch (Exception e) {
                                Logger2.error(TAG2, e);
                            }
                            try {
                                if (!reportDlnaPush(player)) {
                                    reportPushStart(player, dev);
                                }
                                requestThirdPartyMonitor(dataSource, dev.getServiceInfo().getUid(), dev.getProtocolType(), player.sessionId);
                            } catch (Exception e) {
                                Logger2.error(TAG2, e);
                            }
                            if (interactiveAdListener != null) {
                                Logger2.debug(TAG2, "start report Interactive 2");
                                SourceDataReport.getInstance().onPushStartForInteractiveAd(player.sessionId);
                            }
                            // The listener is cleared on each started player and set back only on
                            // the last index. With three devices, only the third keeps the
                            // caller's listener if it qualified.
                            player.setPlayerListener(null);
                            if (j == (devList.size() - 1)) {
                                player.setPlayerListener(playerListener2);
                                hasReport = true;
                            }
                        }
                    }
                    // If the last device did not qualify, the listener goes to the first connected
                    // device that has a player, whether or not it started in the loop above.
                    if (!hasReport) {
                        for (int j = 0; j < devList.size(); j++) {
                            ZenlerenService dev = devList.get(j);
                            if (dev.getPlayer() == null || !devList.get(j).isConnected()) {
                                continue;
                            }
                            dev.getPlayer().setPlayerListener(playerListener2);
                            break;
                        }
                    }
                } else {
                    Logger2.warn(TAG2, "start device list is empty");
                }
            }
        } else {
            Logger2.warn(TAG2, "start mDataSource is null");
        }
    }

    @Override
    public void stop() {
        stopRequested = true;
        if (player != null) {
            player.stop();
        } else {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getPlayer() != null && devList.get(i).isConnected()) {
                    devList.get(i).getPlayer().stop();
                }
            }
        }
    }

    @Override
    public void subVolume() {
        if (player != null) {
            player.subVolume();
        } else {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getPlayer() != null && devList.get(i).isConnected()) {
                    devList.get(i).getPlayer().subVolume();
                }
            }
        }
    }

    /**
     * Returns true after sending the DLNA-specific report. This happens only for a DLNA player
     * whose device info has an empty uid, and the caller then skips reportPushStart.
     */
    private boolean reportDlnaPush(BaseZenlerenPlayer player) {
        if (player instanceof DlnaPlayerControl && player.deviceInfo != null && TextUtils.isEmpty(player.deviceInfo.getUid())) {

            String desc = "";
            String npt = "";
            String manufacturer = "";

            int type = 0;
            // The inherited playerInfo field supplies the type. Only 101, 102 and 103 pass
            // through, and any other type, or a null playerInfo, is sent as 0.
            if (playerInfo != null) {
                switch (playerInfo.getType()) {
                    case 101:
                        type = 101;
                        break;
                    case 102:
                        type = 102;
                        break;
                    case 103:
                        type = 103;
                        break;
                }
            }
            // Missing extras leave manufacturer, description and mode name as empty strings.
            // Missing keys make them null.
            Map<String, String> dlnaDefinitionMap = player.deviceInfo.getExtras();
            if (dlnaDefinitionMap != null) {
                manufacturer = dlnaDefinitionMap.get("manufacturer");
                desc = dlnaDefinitionMap.get("dlna_mode_desc");
                npt = dlnaDefinitionMap.get("dlna_mode_name");
            }
            String deviceName = player.deviceInfo.getName();
            SourceDataReport.getInstance().onPushDlnaSend(player.sessionId, 1, deviceName, manufacturer, type, desc, npt);
            return true;
        }
        return false;
    }

    /**
     * Maps an upload HTTP status to a small code: 200 to 1, 400 to 2, 406 to 3, 405 to 4, and
     * anything else to -1. The code is sent as a string with event 1179655.
     */
    private void notifyReverseResult(int info) {
        int i = -1;
        switch (info) {
            case 200:
                i = 1;
                break;
            case 400:
                i = 2;
                break;
            case 406:
                i = 3;
                break;
            case 405:
                i = 4;
                break;
        }
        if (relevantInfoListener != null) {
            relevantInfoListener.onReverseInfoResult(1179655, i + "");
        }
    }

    private void ensureSourceReady() {
        // CastManager is restarted when connect() has run since the last check or when it is not
        // running. Clearing the flag limits the restart to one per connect.
        if (connected || !CastManager.getInstance().isRunning()) {
            connected = false;
            CastManager.getInstance().start();
        }
    }

    /**
     * Only type 2 is restricted, and only to a Zenleren or mirror player in the selected player
     * field. A null selection fails for type 2, and all other types pass.
     */
    public boolean isTypeSupported(int type) {
        switch (type) {
            case 2:
                if (isRemotePlayer(player)) {
                    return true;
                } else {
                    return false;
                }
        }
        return true;
    }

    void updatePushUri() {
        String pushUri = "";
        if (dataSource != null) {
            // The URL is preferred and the local path is used only when the URL is empty. With no
            // source, the session's push URI is left unchanged.
            String localPath = dataSource.getUrl();
            if (TextUtils.isEmpty(localPath)) {
                localPath = dataSource.getLocalPath();
            }
            pushUri = AppUtil.toPushUri(localPath);
            Session.getInstance().setPushUri(pushUri);
        }
    }

    /**
     * Builds a summary of the visible receivers and reports it against the connected service's
     * session. Repeats of the last summary are suppressed.
     */
    private void reportLiveConnect(List<LelinkServiceInfo> zenlerenServiceInfos, LelinkServiceInfo connectZenlerenService) {
        if (zenlerenServiceInfos == null || zenlerenServiceInfos.size() == 0 || connectZenlerenService == null) {
            return;
        }
        Logger2.debug(TAG2, "reportLiveConnect zenlerenServiceInfos = " + zenlerenServiceInfos.size());
        try {
            // one entry per device: uidStatus#clientType#mac#manufacturer#src#uid, joined by ","
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < zenlerenServiceInfos.size(); i++) {
                LelinkServiceInfo linkServiceInfo = zenlerenServiceInfos.get(i);
                Map<Integer, BrowserInfo> infoMap = linkServiceInfo.getBrowserInfos();
                String uidStatus = "0";
                String uid = "";
                String clientType = "";
                String deviceMac = "";
                String tmpSrc = "";
                String tmpdeviceId = "";
                // A device with no browser entries adds no fields but still gets its comma. For
                // example, two devices with the first one empty give a summary that starts with
                // ",".
                if (infoMap != null && infoMap.size() > 0) {
                    if (!TextUtils.isEmpty(linkServiceInfo.getUid())) {
                        uidStatus = "1";
                        uid = linkServiceInfo.getUid();
                    }
                    Set<Map.Entry<Integer, BrowserInfo>> entrySet = infoMap.entrySet();
                    Iterator<Map.Entry<Integer, BrowserInfo>> it = entrySet.iterator();
                    // Each entry overwrites mac, client type and source, so the last non-null
                    // entry wins. Only entries of browser type 3 set the manufacturer, and that
                    // value survives later entries of other types.
                    while (it.hasNext()) {
                        Map.Entry<Integer, BrowserInfo> entery = it.next();
                        BrowserInfo info = entery.getValue();
                        if (info != null) {
                            String mac = info.getExtras().get("devicemac");
                            deviceMac = TextUtils.isEmpty(mac) ? "" : mac;
                            clientType = info.getClientType();

                            if (info.getBrowserType() == 3) {
                                String deviceId = info.getExtras().get("manufacturer");
                                tmpdeviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
                                tmpSrc = info.getName();
                                // Hash signs are removed from the name so that a name cannot break
                                // the field separator.
                                if (tmpSrc.contains("#")) {
                                    tmpSrc = tmpSrc.replace("#", "");
                                }
                            } else {
                                String rawsrc = info.getExtras().get("u");
                                tmpSrc = rawsrc;
                            }
                        }
                    }
                    // A device with uid "abc", client type "x", mac "m", no manufacturer and
                    // source "s" becomes "1#x#m##s#abc".
                    stringBuffer.append(uidStatus)
                        .append("#")
                        .append(clientType)
                        .append("#")
                        .append(deviceMac)
                        .append("#")
                        .append(tmpdeviceId)
                        .append("#")
                        .append(tmpSrc)
                        .append("#")
                        .append(uid);
                }
                if (i < (zenlerenServiceInfos.size() - 1)) {
                    stringBuffer.append(",");
                }
            }
            // The summary is trimmed before it is compared and stored, so two lists that differ
            // only in surrounding whitespace count as equal.
            if (TextUtils.isEmpty(lastReportInfo) || !TextUtils.equals(lastReportInfo, stringBuffer.toString().trim())) {
                lastReportInfo = stringBuffer.toString().trim();
                // lastReportInfo is updated before the service lookup, so a summary is treated as
                // reported even when the connected service is not in the pool.
                ZenlerenService service = servicePool.findService(connectZenlerenService);
                if (service != null) {
                    SourceDataReport.getInstance().onReceiverLive(service.getSessionKey(), lastReportInfo);
                }
            }

        } catch (Exception e) {
            Logger2.error(TAG2, e);
        }
    }

    /**
     * Finds the first pooled service that matches under the strict comparison (third argument
     * true), skipping entries without service info. It returns null on no match or on any
     * exception.
     */
    private ZenlerenService findDevice(LelinkServiceInfo zenlerenServiceInfo) {
        try {
            List<ZenlerenService> devList = servicePool.getServices();
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getServiceInfo() == null) {
                    continue;
                }
                if (servicePool.isSameService(zenlerenServiceInfo, devList.get(i).getServiceInfo(), true)) {
                    Logger2.debug(TAG2, zenlerenServiceInfo.toString() + " devList : " + devList.get(i).getServiceInfo().toString());
                    return devList.get(i);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG2, e);
        }
        return null;
    }

    private void requestThirdPartyMonitor(ZenlerenPlayerInfo zenlerenPlayerInfo, String uid, int protocolType, String sessionId) {
        // The third-party monitor request is made only when the source lists monitors. Otherwise
        // the call just logs.
        if (zenlerenPlayerInfo.getMonitors() == null || zenlerenPlayerInfo.getMonitors().size() <= 0) {
            Logger2.info(TAG2, "set3rdMonitor monitors is empty");
        } else {
            Session.getInstance().get3rdDataReport().requestMonitor(zenlerenPlayerInfo, uid, protocolType, sessionId);
        }
    }

    /**
     * Sends the push-start report for one device, using the inherited session id, the player's
     * connect session id and the push URI that start set through updatePushUri.
     */
    private void reportPushStart(BaseZenlerenPlayer player, ZenlerenService dev) {
        String desc = "";
        String npt = "";
        String manufacturer = "";

        // DLNA mode fields are read for DLNA players and for any player whose device info has an
        // empty uid.
        if (player.deviceInfo != null && (player instanceof DlnaPlayerControl ||
            TextUtils.isEmpty(player.deviceInfo.getUid()))) {
            Map<String, String> dlnaDefinitionMap = player.deviceInfo.getExtras();
            if (dlnaDefinitionMap != null && dlnaDefinitionMap.size() > 0) {
                desc = dlnaDefinitionMap.get("dlna_mode_desc");
                npt = dlnaDefinitionMap.get("dlna_mode_name");
                manufacturer = dlnaDefinitionMap.get("manufacturer");
            }
        }

        int zenlerenType = dataSource.getType();

        String mediaUrlOrUniqueId = "";
        // For DLNA the device name is reported. Other players report the "u" extra, which is null
        // when the key is absent.
        if (player.deviceInfo != null) {
            if (player instanceof DlnaPlayerControl) {
                mediaUrlOrUniqueId = player.deviceInfo.getName();
            } else {
                Map<String, String> ourDataMap = player.deviceInfo.getExtras();
                if (ourDataMap != null) {
                    String tmpSrc = ourDataMap.get("u");
                    mediaUrlOrUniqueId = tmpSrc;
                }
            }
        }
        SourceDataReport.getInstance().onPushStart(player.connectSessionId, sessionId, 1,
            Session.getInstance().getPushUri(), dev.getProtocolType(), zenlerenType, mediaUrlOrUniqueId,
            manufacturer, desc, npt);
    }

    /**
     * Finds a pooled service whose uid equals the receiver's uid and asks its config about the
     * manifest type. A match without a config is skipped and the search continues.
     */
    private boolean isPassThroughSupported(LelinkServiceInfo key, int manifestType) {
        try {
            Logger2.debug(TAG2, "passThroughSupportCheck -> mainfestType = " + manifestType);
            String uid = key.getUid();

            // Without a uid no service can be matched, so the answer is false.
            if (TextUtils.isEmpty(uid)) {
                return false;
            }
            for (ZenlerenService service : servicePool.getServices()) {
                if (service.getServiceInfo() != null) {
                    String uidTmp = service.getServiceInfo().getUid();
                    if (TextUtils.equals(uidTmp, uid)) {
                        if (service.serviceConfig != null) {
                            return service.serviceConfig.isSupported(manifestType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG2, e);
        }

        return false;
    }

    /**
     * True only for a pooled device whose player is DLNA, Zenleren or mirror.
     */
    private boolean hasLocalPlayer(LelinkServiceInfo zenlerenServiceInfo) {
        if (zenlerenServiceInfo != null) {
            ZenlerenService dev = findDevice(zenlerenServiceInfo);
            if (dev == null || dev.getPlayer() == null) {
                return false;
            }
            return (dev.getPlayer() instanceof DlnaPlayerControl) || isRemotePlayer(dev.getPlayer());
        }
        return false;
    }

    /**
     * With the flag set, any pooled device that has a player qualifies. Otherwise the player must
     * be remote or DLNA.
     */
    private boolean canPlayOnlineDevice(LelinkServiceInfo zenlerenServiceInfo, boolean showWebview) {
        if (zenlerenServiceInfo != null) {
            ZenlerenService dev = findDevice(zenlerenServiceInfo);
            if (dev == null || dev.getPlayer() == null) {
                return false;
            }
            if (showWebview) {
                return true;
            }
            return isRemotePlayer(dev.getPlayer()) || (dev.getPlayer() instanceof DlnaPlayerControl);
        }
        return false;
    }

    /**
     * Remote means a Zenleren or mirror player. DLNA players are not included.
     */
    private boolean isRemotePlayer(BaseZenlerenPlayer player) {
        // A null player is an instance of neither class, so it yields false.
        return player instanceof ZenlerenPlayerControl || player instanceof MirrorPlayer;
    }
}
