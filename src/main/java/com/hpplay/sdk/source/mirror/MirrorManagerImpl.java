/*
 * Drives screen mirroring by keeping the encode settings (bitrate, width and height) and handing
 * them to a ScreenCastService that it starts and binds. startMirror checks the target device and
 * the projection intent, writes the settings into the MirrorInfoBean, and then either reuses a
 * service that is already bound or starts it and binds a new connection that begins mirroring once
 * connected. The control methods forward to the service only while it is bound. setBitrateLevel
 * and setResolutionLevel only affect a session if they are called before startMirror.
 */
package com.hpplay.sdk.source.mirror;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.hpplay.common.utils.ScreenUtil;
import com.hpplay.sdk.source.api.IZenlerenMirrorManager;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.utils.BuildOptions;
import com.hpplay.sdk.source.utils.Logger2;

public class MirrorManagerImpl implements IZenlerenMirrorManager {
    private static final String TAG = "MirrorManagerImpl";
    /**
     * Default of 4194304, the same value that level 5 sets.
     */
    private int bitRate = 1024 * 1024 * 4;// default bitRate
    private int width = 720;
    private int height = 1280;
    private IZenlerenPlayerListener playerListener;
    private Context context;
    private BrowserInfo browserInfo;
    private ScreenCastService screenCastService;
    private ScreenServiceConnection serviceConnection;
    private boolean serviceBound;
    private MirrorInfoBean mirrorInfo;

    public MirrorManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * 设置镜像比特率档次
     *
     * @param bitrateLevel 比特率档次
     */
    @Override
    public void setBitrateLevel(int bitrateLevel) {
        // Level 4 gives 7340032, level 5 gives 4194304 and level 6 gives 1048576. Any other level
        // leaves the previous value unchanged.
        if (4 == bitrateLevel) {
            bitRate = 1024 * 1024 * 7;
        } else if (5 == bitrateLevel) {
            bitRate = 1024 * 1024 * 4;
        } else if (6 == bitrateLevel) {
            bitRate = 1024 * 1024;
        }
    }

    /**
     * 设置投屏的分辨率
     *
     * @param resolution 分辨率档次
     */
    @Override
    public void setResolutionLevel(int resolution) {
        // Every call starts again from the real screen size, so an unlisted level ends with the
        // screen's own dimensions rather than the earlier values.
        int[] relScreenSize = ScreenUtil.getRelScreenSize(context);
        width = relScreenSize[0];
        height = relScreenSize[1];
        // Level 100 ignores the screen and always uses 1440x2160.
        if (100 == resolution) {
            width = 1440;
            height = 2160;
            return;
        }
        if (1 == resolution) {
            // A zero dimension means the screen size could not be read, so a fixed size for this
            // level is used instead.
            if (0 == width || 0 == height) {
                width = 1080;
                height = 1920;
            }
            return;
        }
        if (2 == resolution) {
            if (0 == width || 0 == height) {
                width = 540;
                height = 960;
            } else {
                // Scales down by 1.5 and truncates; for example, a 1080x1920 screen becomes
                // 720x1280.
                width = (int) (width / 1.5f);
                height = (int) (height / 1.5f);
            }
            return;
        }
        if (3 == resolution) {
            if (0 == width || 0 == height) {
                width = 720;
                height = 1280;
            }
            return;
        }
    }

    /**
     * 镜像设置强制编码规则
     */
    @Override
    public void enforceEncodeParams(int width, int minEdge, int maxEdge) {
        // Ignored when no service is bound, so these rules are not stored for a later session.
        if (serviceBound && screenCastService != null) {
            screenCastService.setVideoSize(width, minEdge, maxEdge);
        }
    }

    /**
     * 设置投屏时的回调接口
     *
     * @param playerListener 镜像回调接口
     */
    @Override
    public void setPlayerListener(IZenlerenPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Static, so one value is shared by all instances; each startMirror call overwrites it.
     */
    public static long startTime;

    /**
     * 开始镜像投屏
     *
     * @param browserInfo 当前投屏的设备
     */
    @Override
    public void startMirror(Intent data, BrowserInfo browserInfo, MirrorInfoBean mirrorInfoBean) {
        this.browserInfo = browserInfo;
        Logger2.info(TAG, "==== startMirror ==============>");
        startTime=System.currentTimeMillis();
        // The settings are written into the bean before validation, so the bean carries them even
        // when startMirror returns early.
        mirrorInfoBean.setWidth(width);
        mirrorInfoBean.setHeight(height);
        mirrorInfoBean.setBitRate(bitRate);
        this.mirrorInfo = mirrorInfoBean;
        // With no target device, a send failure with code 211001 is reported and the listener
        // receives error 211000/211017; no service is started.
        if (this.browserInfo == null) {
            SourceDataReport.getInstance().onMirrorSend(mirrorInfoBean.getSessionId(),
                    mirrorInfoBean.getConnectSessionId(),
                    mirrorInfoBean.getmUri(),
                    1,
                    0,
                    String.valueOf(211001), null);
            if (playerListener != null) {
                playerListener.onError(211000, 211017);
            }
            return;
        }
        // On Lollipop and later a projection intent is required unless the build option makes it
        // optional.
        if (!BuildOptions.isProjectionIntentOptional() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && data == null) {
            if (playerListener != null) {
                playerListener.onError(211000, 211017);
            }
            Logger2.info(TAG, "startMirror must not null or finishing");
            return;
        }
        startCastService(data);
    }

    /**
     * 停止镜像投屏
     */
    @Override
    public void stopMirror() {
        // Teardown runs inside try so that a failing unbind is logged instead of thrown.
        if (context != null) {
            try {
                Logger2.debug(TAG, "----------------------> stop mirror");
                if (serviceBound && screenCastService != null) {
                    screenCastService.stopMirror();
                }
                if (null != context) {
                    if (null != serviceConnection) {
                        context.unbindService(serviceConnection);
                    }
                }
                // screenCastService is kept here; clearing serviceBound is what stops the
                // forwarding methods from using it.
                serviceConnection = null;
                serviceBound = false;
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
        }
    }

    /**
     * 切换声音输出
     *
     * @param type 声音输出类型
     */
    @Override
    public void switchAudio(int type) {
        if (serviceBound && screenCastService != null) {
            screenCastService.setOrientation(type);
        }
    }

    @Override
    public void mirrorPause() {
        if (serviceBound && screenCastService != null) {
            screenCastService.pauseCasting();
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (serviceBound && screenCastService != null) {
            screenCastService.setAudioMute(mute);
        }
    }

    @Override
    public void restartEncoder() {
        if (serviceBound && screenCastService != null) {
            screenCastService.restartMirror();
        }
    }

    @Override
    public void updatePCMData(int id, int audioType, int ptsTime, byte[] data, int dataSize, int needChange) {
        if (serviceBound) {
            screenCastService.pushFrameData(id, audioType, ptsTime, data, dataSize, needChange);
        }
    }

    @Override
    public void release() {
        // Only drops the listener; it does not stop mirroring or unbind, which needs stopMirror.
        playerListener = null;
    }

    private void startCastService(Intent data) {
        Logger2.debug(TAG, "startMirror context:" + context);
        if (context != null) {
            // On the reuse path the live service gets the new device and bean through
            // initMirrorInfo2. On the first start they travel as intent extras instead.
            if (serviceBound && screenCastService != null) {
                screenCastService.initMirrorInfo2(browserInfo, mirrorInfo);
                screenCastService.startForegroundNotification();
                screenCastService.onProjectionResult(data);
                screenCastService.setPlayerListener2(playerListener);
                screenCastService.startMirror();
                return;
            }
            Intent service = new Intent(context, ScreenCastService.class);
            service.putExtra("mirrorSwtich", 0);
            service.putExtra("key_browserinfo", browserInfo);
            service.putExtra("key_mirrorinfo", mirrorInfo);
            // From Android Q upward the service is started as a foreground service, unless the
            // build option disables that.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !BuildOptions.isForegroundServiceDisabled()) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
            // Any earlier connection is unbound first, so only one connection is held; unbind
            // errors are logged and ignored.
            if (null != serviceConnection) {
                try {
                    context.unbindService(serviceConnection);
                } catch (Exception e) {
                    Logger2.error(TAG, e);
                }
            }
            // The listener and projection intent are captured now, so a later setPlayerListener
            // does not reach this connection.
            serviceConnection = new ScreenServiceConnection(playerListener, data);
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * A non-static inner class, so its callbacks write the outer instance's screenCastService and
     * serviceBound.
     */
    private class ScreenServiceConnection implements ServiceConnection {

        private IZenlerenPlayerListener playerListener;
        private Intent intent;

        public ScreenServiceConnection(IZenlerenPlayerListener playerListener, Intent intent) {
            this.playerListener = playerListener;
            this.intent = intent;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info(TAG, "ScreenServiceConn onServiceConnected");
            // The cast requires the binder to be ScreenCastService's own ServiceBinder.
            ScreenCastService.ServiceBinder serviceBinder = (ScreenCastService.ServiceBinder) service;
            screenCastService = serviceBinder.getService();
            // The flag is set even if getService returns null, which is why the forwarding methods
            // also check the reference.
            serviceBound = true;
            if (null != screenCastService) {
                screenCastService.startForegroundNotification();
                screenCastService.onProjectionResult(intent);
                screenCastService.setPlayerListener2(playerListener);
                screenCastService.startMirror();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info(TAG, "--------- ScreenServiceConn onServiceDisconnected");
            // Clearing both the flag and the reference makes every forwarding method a no-op until
            // the next bind.
            serviceBound = false;
            playerListener = null;
            screenCastService = null;
        }
    }

}
