/*
 * Base for players that push media or mirror the screen to a receiver, holding the state and
 * reporting shared by the concrete player classes. The usual order is initialize (context, device
 * and service info, and a report mode picked from the subclass), then setDataSource for
 * playerInfo, then start. Mirroring runs through mirrorManager: startMirror copies playerInfo
 * settings into a MirrorInfoBean, while setOption, setEncodeParams, restartOrStop and
 * stopMirroring forward to it. The report methods send start, send, error and stop events to
 * SourceDataReport, tagged with sessionId and connectSessionId. browseAndStart finds the device
 * again through BrowseManager, then re-initializes and starts when a result arrives.
 */
package com.hpplay.sdk.source.player;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IZenlerenMirrorManager;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.http.ControlSender;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.process.BrowseManager;
import com.hpplay.sdk.source.utils.BuildOptions;
import com.hpplay.sdk.source.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseZenlerenPlayer {
    private static final String TAG = "BaseZenlerenPlayer";
    //移动屏幕流程中的超时消息
    public static final int MSG_BROWSE_TIMEOUT = 151;
    //移动屏幕流程中5秒的消息
    public static final int MSG_BROWSE_DELAY = 155;
    /**
     * TYPE_* values are compared with playerInfo.getType() and used as the what argument of
     * reportError.
     */
    public static final int TYPE_PUSH = 0;//推流
    public static final int TYPE_MIRROR = 1;//直接镜像
    public static final int TYPE_SCREEN_MIRROR = 2;//投屏的主动镜像
    /**
     * MODE_* values are the player-type codes sent in reports. MODE_CLOUD is never picked by
     * initialize or getPlayerType.
     */
    public static final int MODE_PUSH = 1;//推流
    public static final int MODE_CLOUD_MIRROR = 7;//云镜像
    public static final int MODE_MIRROR = 5;//镜像
    public static final int MODE_CLOUD = 4;//云投屏
    public static final int MODE_DLNA = 3;//DLNA
    public ZenlerenPlayerInfo playerInfo;
    public Context context;
    public BrowserInfo deviceInfo;
    protected boolean released = false;
    /**
     * This class never assigns mirrorManager, and every use of it is null-checked, so mirror calls
     * do nothing until it is set.
     */
    protected IZenlerenMirrorManager mirrorManager;
    public ControlSender callback;
    /**
     * Set by startMirror and cleared by stopMirroring. While it is true, reportStop sends nothing
     * and restartOrStop may restart the encoder instead of stopping.
     */
    public boolean mirroring;
    public LelinkServiceInfo serviceInfo;
    protected IZenlerenPlayerListener playerListener;
    /**
     * This class never assigns sessionId. It goes into every report and into the MirrorInfoBean.
     */
    protected String sessionId;//本次会话ID
    protected String connectSessionId;//连接的会话ID

    public void setCallback(ControlSender callback) {
        this.callback = callback;
    }

    /**
     * 设置连接的sessionId
     *
     * @param connectSessionId
     */
    public void setConnectSessionId(String connectSessionId) {
        this.connectSessionId = connectSessionId;
    }


    /**
     * 设置当前推送的uri
     *
     * @param uri
     */
    void setUri2(String uri) {
        // getUri reads this value for mirror reports and the mirror bean. reportStopWithUri does
        // not use it; it takes the push uri from Session instead.
        this.uri = uri;
    }

    /**
     * 停止镜像
     */
    public void stopMirroring() {
        // The flag is cleared even when mirrorManager is null, so later reportStop and
        // restartOrStop calls treat the player as not mirroring.
        mirroring = false;
        if (mirrorManager != null) {
            mirrorManager.stopMirror();
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Only references are dropped. Mirroring, handler, listener and mirrorManager are left as
        // they are, and start or prepareMirror must not run after this because playerInfo is now
        // null.
        released = true;
        playerInfo = null;
        deviceInfo = null;
        context = null;
        serviceInfo = null;
    }

    /**
     * 设置当前播放的信息
     *
     * @param playerInfo
     */
    public void setDataSource(ZenlerenPlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        // deviceInfo is set only by initialize, so the name is copied only when initialize ran
        // before this call.
        if (playerInfo != null && playerInfo.getZenlerenServiceInfo() != null && deviceInfo != null) {
            deviceInfo.setName(playerInfo.getZenlerenServiceInfo().getName());
        }
    }

    /**
     * 对播放过程中的一些属性进行设置，例如编码参数，静音等
     *
     * @param option
     * @param val
     */
    public void setOption(int option, Object... val) {
        // For 1048646 the values arrive as Strings. For example, ("1280","720","4000000") gives
        // setEncodeParams(1280,720,4000000) and ("1280") gives (1280,0,0). Other lengths are
        // ignored, and bad numbers or non-String values are logged, not thrown.
        switch (option) {
            case 1048646: // 编码参数
                try {
                    if (val != null && val.length == 3) {
                        setEncodeParams(Integer.parseInt((String) val[0]), Integer.parseInt((String) val[1]), Integer.parseInt((String) val[2]));
                    } else if (val != null && val.length == 1) {
                        setEncodeParams(Integer.parseInt((String) val[0]), 0, 0);
                    }
                } catch (Exception e) {
                    Logger2.logMessage(TAG, e.toString());
                }
                break;
            case 1048672: // PCM数据
                if (mirrorManager != null) {
                    // This expects at least six elements in the order Integer, Integer, Integer,
                    // byte[], Integer, Integer. There is no try here, so a short array or a wrong
                    // type throws to the caller.
                    mirrorManager.updatePCMData((Integer) val[0], (Integer) val[1], (Integer) val[2]
                            , (byte[]) val[3], (Integer) val[4], (Integer) val[5]);
                }
                break;
            case 1048680: // 镜像静音
                if (mirrorManager != null) {
                    // Going through toString lets a Boolean or a String be passed. Only "true", in
                    // any letter case, gives true.
                    mirrorManager.setMute(Boolean.valueOf(val[0].toString()));
                }
                break;
            case 1048681: // 切换音轨
                if (mirrorManager != null) {
                    mirrorManager.switchAudio(Integer.valueOf(val[0].toString()));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 开始播放，主动镜像时上报镜像开始
     *
     * @throws Exception
     */
    public void start() throws Exception {
        // playerInfo must be set first. Only a TYPE_SCREEN_MIRROR type reports a mirror start
        // here.
        if (this.playerInfo.getType() == BaseZenlerenPlayer.TYPE_SCREEN_MIRROR) {
            SourceDataReport.getInstance().onMirrorStart(connectSessionId, sessionId, getUri(), "102", getPlayerType());
        }
    }


    /**
     * 推流前的初始化
     *
     * @param context
     * @param deviceInfo
     * @param serviceInfo
     */
    public void initialize(Context context, BrowserInfo deviceInfo, LelinkServiceInfo serviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.serviceInfo = serviceInfo;
        // playerType is read only by reportError; the other reports call getPlayerType. A subclass
        // not listed here keeps its earlier value, which is 0 before any assignment.
        if (this instanceof ZenlerenPlayerControl) {
            playerType = MODE_PUSH;
        } else if (this instanceof MirrorPlayer) {
            playerType = MODE_MIRROR;
        } else if (this instanceof DlnaPlayerControl) {
            playerType = MODE_DLNA;
        } else if (this instanceof CloudMirrorPlayer) {
            playerType = MODE_CLOUD_MIRROR;
        }
    }

    /**
     * handler is the handler last passed to browseAndStart. browseAttempts counts the browse
     * requests made and is never reset in this class, which allows two per instance.
     */
    public Handler handler;
    public int browseAttempts = 0;

    public abstract void pause();

    public abstract void stop();

    public abstract void setVolume(int volume);

    public abstract void resume();

    public abstract void seekTo(int position);

    public abstract void addVolume();

    public abstract void subVolume();

    public abstract void setPlayerListener(IZenlerenPlayerListener playerListener);

    /**
     * Every capability check answers false unless a subclass overrides it.
     */
    public boolean canPlayScreen(LelinkServiceInfo info) {
        return false;
    }

    public boolean canPlayOnlieVideo(LelinkServiceInfo info) {
        return false;
    }

    public boolean canPlayLocalVideo(LelinkServiceInfo info) {
        return false;
    }

    public boolean canPlayOnliePhoto(LelinkServiceInfo info) {
        return false;
    }

    public boolean canPlayLocalPhoto(LelinkServiceInfo info) {
        return false;
    }

    public boolean canPlayOnlieAudio(LelinkServiceInfo info) {
        return false;
    }

    public boolean canPlayLocalAudio(LelinkServiceInfo info) {
        return false;
    }

    private String uri;

    String getUri() {
        return uri;
    }

    /**
     * 使用当前推送的uri上报停止
     */
    protected void reportStopWithUri() {
        // When playerInfo is null the type defaults to 0 (TYPE_PUSH), which lets the stop report
        // go ahead.
        int type = 0;
        if (playerInfo != null) {
            type = playerInfo.getType();
        }
        reportStop(Session.getInstance().getPushUri(), type);
    }

    private int playerType;

    protected void reportError(int what, int mainCode, int subCode) {
        // Only TYPE_PUSH and TYPE_MIRROR send a report, each passing 0 where reportPushSend passes
        // 1, plus the sub code as a string. Any other what value only notifies the listener.
        if (what == TYPE_PUSH) {
            SourceDataReport.getInstance().onPushSend(sessionId, playerType, 0, String.valueOf(subCode), null);
        } else if (what == TYPE_MIRROR) {
            SourceDataReport.getInstance().onMirrorSend(sessionId, connectSessionId, getUri(), playerType, 0, String.valueOf(subCode), null);
        }
        if (playerListener != null) {
            playerListener.onError(mainCode, subCode);
        }
    }

    protected void reportPushSend(int type) {
        if (playerInfo != null) {
            // The caller's type is sent in the player-type position. Nothing is sent when
            // playerInfo is null.
            SourceDataReport.getInstance().onPushSend(sessionId, type, 1, null, null);
        }
    }

    protected void reportStop(String uri, int type) {
        try {
            // Stops of a screen mirror, or of any stop while mirroring, are not reported as push
            // stops.
            if (type == TYPE_SCREEN_MIRROR || mirroring) {
                return;
            }
            String dlnaModeDesc = "";
            String dlnaModeName = "";
            String manufacturer = "";
            // The DLNA fields are read for DLNA players and for devices without a zenleren id.
            if (deviceInfo != null && (this instanceof DlnaPlayerControl || TextUtils.isEmpty(deviceInfo.getZenlerenId()))) {
                Map<String, String> appendInfo = deviceInfo.getExtraInfo();
                // Map.get returns null for a missing key, so a map without "manufacturer" sends
                // null rather than the empty default.
                if (appendInfo != null && appendInfo.size() > 0) {
                    dlnaModeDesc = appendInfo.get("dlna_mode_desc");
                    dlnaModeName = appendInfo.get("dlna_mode_name");
                    manufacturer = appendInfo.get("manufacturer");
                }
            }
            String media = "";
            if (deviceInfo != null) {
                // DLNA players report their DLNA id. Other players report the "u" entry of the
                // extra info, which is left empty when there is no map.
                if (this instanceof DlnaPlayerControl) {
                    media = deviceInfo.getDlnaId();
                } else {
                    if (deviceInfo.getExtraInfo() != null)
                        media = deviceInfo.getExtraInfo().get("u");
                }
            }
            SourceDataReport.getInstance().onPushStop(connectSessionId, sessionId, uri, getPlayerType(), type, media,
                    manufacturer, dlnaModeDesc, dlnaModeName);
        } catch (Exception e) {
            // Any failure while building or sending the report is logged and never reaches the
            // caller.
            Logger2.logException(TAG, e);
        }
    }

    /**
     * 镜像过程中的stop，根据错误码重启编码器或停止镜像
     *
     * @param errorcode
     */
    public void restartOrStop(int errorcode) {
        // Stop when not mirroring, when the code is 0 or below, or when it is exactly 2; otherwise
        // restart the encoder. For example, 1 while mirroring restarts the encoder, while 2 or -1
        // stops mirroring.
        if (!mirroring || errorcode <= 0 || errorcode == 2) {
            stopMirroring();
        } else {
            if (mirrorManager != null) {
                mirrorManager.restartEncoder();
            }
        }
    }

    public int getPlayerType() {
        // The mode is worked out from the runtime class on each call, with no use of the
        // playerType field.
        if (this instanceof MirrorPlayer) {
            return MODE_MIRROR;
        } else if (this instanceof CloudMirrorPlayer) {
            return MODE_CLOUD_MIRROR;
        } else if (this instanceof DlnaPlayerControl) {
            return MODE_DLNA;
        }
        // Every other subclass, including ZenlerenPlayerControl, reports as push.
        return MODE_PUSH;
    }

    protected void prepareMirror(String screenCode) {
        // The intent check comes first, so a device below API 21 with no intent reports 211003,
        // not 211001. Both checks are skipped when BuildOptions.canMirrorWithoutIntent() is true.
        if (playerInfo.getIntent() == null && !BuildOptions.canMirrorWithoutIntent()) {
            reportError(TYPE_MIRROR, 211000, 211003);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !BuildOptions.canMirrorWithoutIntent()) {
            reportError(TYPE_MIRROR, 211000, 211001);
            return;
        }
        // The intent may be null here when the build options allow mirroring without one.
        startMirror(playerInfo.getIntent(), screenCode);
    }

    public void startMirror(Intent intent, String screenCode) {
        // With no mirrorManager nothing happens, and mirroring stays false.
        if (mirrorManager != null) {
            this.mirroring = true;
            MirrorInfoBean mirrorInfoBean = new MirrorInfoBean();
            // The listener and the resolution and bitrate levels go to the manager before
            // startMirror, so they are in place when mirroring begins.
            mirrorManager.setPlayerListener(playerListener);
            mirrorManager.setResolutionLevel(playerInfo.getResolutionLevel());
            mirrorManager.setBitrateLevel(playerInfo.getBitRateLevel());
            // These three options are cast with no null check. Options 1048592 and 1048658 below
            // are checked, so the bean keeps its own default when they are absent.
            mirrorInfoBean.setAutoBitRate((Boolean) playerInfo.getOption(1048625));
            mirrorInfoBean.setAudioEnable(playerInfo.isMirrorAudioEnable());
            mirrorInfoBean.setSessionId(sessionId);
            mirrorInfoBean.setConnectSessionId(connectSessionId);
            mirrorInfoBean.setmUri(getUri());
            mirrorInfoBean.setFrame(playerInfo.getFrameRate());
            mirrorInfoBean.setCustomAudio((Boolean) playerInfo.getOption(1048673));
            mirrorInfoBean.setAvcConfigure((HashMap) playerInfo.getOption(1048678));
            if (playerInfo.getOption(1048592) != null) {
                mirrorInfoBean.setFullScreen((Boolean) playerInfo.getOption(1048592));
            }
            // This build option overrides a full-screen value of false from option 1048592.
            if (BuildOptions.forceFullScreen()) {
                mirrorInfoBean.setFullScreen(true);
            }

            mirrorInfoBean.setScreenCode(screenCode);
            mirrorInfoBean.setCloudMirror(this instanceof CloudMirrorPlayer);
            if (playerInfo.getOption(1048658) != null) {
                mirrorInfoBean.setUseRealResolution((Boolean) playerInfo.getOption(1048658));
            }
            mirrorManager.startMirror(intent, deviceInfo, mirrorInfoBean);
        }
    }

    protected void setEncodeParams(int width, int height, int bitrate) {
        if (mirrorManager != null) {
            mirrorManager.enforceEncodeParams(width, height, bitrate);
        }
    }

    public void browseAndStart(Handler handler) {
        this.handler = handler;
        int type;
        // A null handler, or two earlier attempts, makes this a no-op that does not count. Each
        // attempt posts MSG_BROWSE_DELAY after 5000 ms; the callback does not remove it.
        if (handler != null && browseAttempts < 2) {
            this.handler.sendEmptyMessageDelayed(BaseZenlerenPlayer.MSG_BROWSE_DELAY, 5000);
            // Browse type 1 is used for mirror and zenleren push players, and 3 for all others.
            if (this instanceof MirrorPlayer || this instanceof ZenlerenPlayerControl) {
                type = 1;
            } else {
                type = 3;
            }
            BrowseManager.getInstance().browse(type, deviceInfo, new BrowseManager.BrowseCallback() {
                @Override
                public void onBrowseInfoCallback(LelinkServiceInfo serviceInfo, BrowserInfo deviceInfo) {
                    // The field is read when the callback runs, so it uses the newest handler,
                    // which may differ from the one given to this call.
                    Handler currentHandler = BaseZenlerenPlayer.this.handler;
                    if (currentHandler != null) {
                        currentHandler.removeMessages(BaseZenlerenPlayer.MSG_BROWSE_TIMEOUT);
                    }
                    // The new device and service info replace the old values, but the context kept
                    // from the last initialize stays; release sets it to null.
                    initialize(context, deviceInfo, serviceInfo);
                    try {
                        start();
                    } catch (Exception e) {
                        Logger2.logException(TAG, e);
                    }
                }
            });
            browseAttempts++;
        }
    }
}
