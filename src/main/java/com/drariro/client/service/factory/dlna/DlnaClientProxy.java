/*
 * Drives a DLNA renderer through the shared UPnP control point to show photos, run photo
 * slideshows and play audio or video, and records connection and push statistics. Media paths
 * become HTTP URLs through the embedded HTTP server, built for the remote IP captured at connect,
 * so connect must succeed before show or play can reach the device. Renderer callbacks update the
 * cached RendererInfo and are forwarded to the delegate. onPlaying starts a one-second position
 * poll for audio and video, and onNoMediaPresentStopped either requests the next audio track or
 * reports a stop. Slideshows run on a Timer that steps through the data source until it runs out,
 * the device disconnects or a photo has no URL.
 */
package com.drariro.client.service.factory.dlna;

import android.util.Log;

import com.drariro.client.service.factory.ClientDataSource;
import com.drariro.client.service.factory.ClientDelegate;
import com.drariro.client.service.factory.IClient;
import com.drariro.client.service.statistic.DrariRoMediaType;
import com.drariro.client.service.statistic.DrariRoProtocolType;
import com.drariro.client.service.statistic.XiaomiStatistic;
import com.drariro.http.server.HttpServer;
import com.miui.upnp.MediaRenderer;
import com.miui.upnp.UpnpAVControlPoint;
import com.miui.upnp.UpnpException;
import com.miui.upnp.UpnpManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The DlnaProxy to manage the upnp based dlna protocol
 */
public class DlnaClientProxy implements IClient,
        MediaRenderer.EventListener {
    private static final String TAG = DlnaClientProxy.class.getSimpleName();

    /**
     * 最小的幻灯片切换间隔
     */
    private static final int MIN_SLIDESHOW_TASK_INTERNAL = 2000;

    /**
     * 图片数据管理类
     */
    private ClientDataSource mDataSource = null;

    /**
     * 该服务提供者的事件代理类
     */
    private ClientDelegate mDelegate = null;

    /**
     * 当前电视连接的设备和状态
     */
    private RendererInfo mRendererInfo = new RendererInfo();

    /**
     * 当前连接设备的地址
     */
    private String mRemoteIp = null;

    /**
     * 当前显示的图片
     */
    private String mCurrentUri = null;

    /**
     * 幻灯片切换的定时器
     */
    private Timer mSlideTimer = null;

    /**
     * 计时器锁
     */
    private Object mSlideTimerLock = new Object();
    /**
     * Connect time in ms. Zero means no session is waiting for its duration statistic to be
     * recorded.
     */
    private long mStart = 0;
    /**
     * Extra data handed to every play call. Only the five-argument startPlayAudio sets it, and
     * nothing clears it.
     */
    private String extra = null;

    @Override
    public void setDataSource(ClientDataSource dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void setDelegate(ClientDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void setDeviceName(String deviceName){

    }

    /**
     * Returns 0 on success or -4 when the control point throws. Only deviceId reaches the UPnP
     * layer; the port and timeout are unused. The remote IP is read right after connecting because
     * every later media URL is built for that address.
     */
    @Override
    public int connect(String deviceId, int port, int millisecond) {
        try {
            UpnpManager.getControlPoint().connect(deviceId, this);
            mRemoteIp = UpnpManager.getControlPoint().getConnectedDeviceIp();
            mDelegate.onConnected();
        } catch (UpnpException e) {
            e.printStackTrace();
            XiaomiStatistic.getInstance().addConnectedFailed(DrariRoProtocolType.Dlna);
            return -4;
        }
        XiaomiStatistic.getInstance().addConnectedOk(DrariRoProtocolType.Dlna);
        mStart = System.currentTimeMillis();
        return 0;
    }

    @Override
    public boolean isConnected() {
        boolean b = false;
        try {
            b = UpnpManager.getControlPoint().isConnected();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public boolean isConnected(String ip) {
        boolean b = false;
        try {
            b = UpnpManager.getControlPoint().isConnected(ip);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Always returns 0. The duration statistic is recorded once per successful connect, even if
     * the disconnect call threw.
     */
    @Override
    public int disconnect() {
        try {
            UpnpManager.getControlPoint().disconnect();
            mDelegate.onDisconnected();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        if (mStart != 0) {
            XiaomiStatistic.getInstance().addConnectedDuration(DrariRoProtocolType.Dlna,mStart,end);
            mStart = 0;
        }
        return 0;
    }

    @Override
    public int startShow() {
        return 0;
    }

    /**
     * Sets the rate to 1 and turns off position polling, since a photo has no duration. Returns -2
     * when the file cannot be served over HTTP. A showPhoto failure is only logged, is still
     * counted as a push, and returns 0.
     */
    @Override
    public int show(String uri) {
        int err = 0;

        // 设置当前的动态信息
        mRendererInfo.setRate(1);
        mCurrentUri = uri;
        autoGetPositionInfo = false;

        String photoUrl = HttpServer.getInstance().fileToUrl(uri, false, mRemoteIp);
        if (photoUrl == null) {
            err = -2;
        } else {
            Log.d(TAG, String.format("show: %s", photoUrl));
            try {
                UpnpManager.getControlPoint().showPhoto(photoUrl);
            } catch (UpnpException e) {
                e.printStackTrace();
            }
            XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.Dlna, DrariRoMediaType.Photo);
        }

        return err;
    }

    /**
     * Zoom and rotate both return -5 without touching the renderer.
     */
    @Override
    public int zoomPhoto(String uri, int centerX, int centerY, int screenWidth, int screenHeight,
                         int photoWidth, int photoHeight, float level) {
        return -5;
    }

    @Override
    public int rotatePhoto(String uri, boolean ccw, float degree) {
        // 暂不实现
        return -5;
    }

    /**
     * Clears duration, position and rate, and ends any position poll by clearing isPlaying, before
     * stopping the renderer. The slideshow timer is stopped separately, through stopSlideshow.
     */
    @Override
    public int stopShow() {
        mRendererInfo.resetPlayerInfo();
        isPlaying = false;
        try {
            UpnpManager.getControlPoint().stop();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int startSlideshow(int msec, boolean recursive) {
        int err = 0;
        if (!startSlideTask(msec, recursive)) {
            err = -1;
        }
        return err;
    }

    /**
     * Returns -1 when no slideshow was running.
     */
    @Override
    public int stopSlideshow() {
        int err = 0;
        if (!stopSlideTask()) {
            err = -1;
        }
        return err;
    }

    /**
     * True between onPlaying and a stop callback. getDurationLoop keeps polling only while it is
     * set.
     */
    private boolean isPlaying = false;
    /**
     * When set, the end of the media asks the delegate for the next audio track instead of
     * reporting a stop.
     */
    private boolean mAutoNextAudio = false;

    /**
     * Set by startPlayVideo and cleared by show, so onPlaying polls position only for audio and
     * video.
     */
    private boolean autoGetPositionInfo = false;

    /**
     * Returns -4 when no device is connected and -3 when the file has no HTTP URL. Otherwise it
     * returns 0, even if play or seek throws. The slideshow is stopped first so its timer cannot
     * replace the video with a photo. The start position arrives in ms and is sent in whole
     * seconds, so 65432 becomes a seek to 65.
     */
    @Override
    public int startPlayVideo(String uri, String title, int iPosition, double dPosition) {
        Log.v(TAG, String.format("startPlayVideo: %s %s", uri, title));
        mAutoNextAudio = false;
        int err = 0;

        if (null == mRemoteIp) {
            err = -4;
        } else {
            stopSlideTask();

            autoGetPositionInfo = true;

            String videoUrl = HttpServer.getInstance().fileToUrl(uri, false, mRemoteIp);
            if (videoUrl == null) {
                err = -3;
            } else {
                Log.v(TAG, String.format("startPlayVideo: %s", videoUrl));
                // The media type for statistics comes from the last four characters of the URL:
                // one ending in .mp3 counts as audio, anything else as video.
                String fileExt = videoUrl.substring(videoUrl.length() - 4);
                if (fileExt != null) {
                    DrariRoMediaType type;
                    if (fileExt.equalsIgnoreCase(".mp3")) {
                        type = DrariRoMediaType.Audio;
                    } else {
                        type = DrariRoMediaType.Video;
                    }
                    XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.Dlna, type);
                }
                try {
                    UpnpManager.getControlPoint().play(videoUrl, title, extra);
                } catch (UpnpException e) {
                    e.printStackTrace();
                }
                if (iPosition > 0) {
                    try {
                        int position = iPosition / 1000;
                        UpnpManager.getControlPoint().seek(position);
                    } catch (UpnpException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return err;
    }

    /**
     * The extra argument is not passed on. play receives the stored extra field instead.
     */
    @Override
    public int startPlayVideo(String url, String filename, String extra, int iPosition, double dPosition) {
        return startPlayVideo(url, filename, iPosition, dPosition);
    }

    /**
     * The flag is set after the call because startPlayVideo clears it.
     */
    @Override
    public int startPlayAudio(String uri, String title, int iPosition, double dPosition) {
        int err = startPlayVideo(uri, title, iPosition, dPosition);
        mAutoNextAudio = true;
        return err;
    }

    @Override
    public int startPlayAudio(String uri, String filename, String extra, int iPosition, double dPosition) {
        this.extra = extra;
        return  startPlayAudio(uri, filename, iPosition, dPosition);
    }

    @Override
    public int stopPlay() {
        // 设置当前的动态信息
        mRendererInfo.resetPlayerInfo();
        mAutoNextAudio = false;
        try {
            UpnpManager.getControlPoint().stop();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int setPlaybackRate(int rate) {
        mRendererInfo.setRate(rate);
        try {
            UpnpManager.getControlPoint().setPlaybackRate(rate);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getPlaybackRate() {
        return mRendererInfo.getRate();
    }

    /**
     * Stores and seeks in whole seconds, truncating: 2999 ms becomes 2 s, so getPlaybackProgress
     * then reports 2000.
     */
    @Override
    public int setPlaybackProgress(int msec) {
        int sec = msec / 1000;
        mRendererInfo.setPosition(sec);
        try {
            UpnpManager.getControlPoint().seek(sec);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Position and duration are cached in seconds, so results are multiples of 1000 ms and only as
     * fresh as the last poll.
     */
    @Override
    public int getPlaybackProgress() {
        return mRendererInfo.getPosition() * 1000;
    }

    @Override
    public int getPlaybackDuration() {
        return mRendererInfo.getDuration() * 1000;
    }

    @Override
    public int setVolume(int v) {
        mRendererInfo.setVolume(v);
        try {
            UpnpManager.getControlPoint().setVolume(v);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the cached volume as it stands when the request call returns. If the callback runs
     * after that, its value shows up only on a later call.
     */
    @Override
    public int getVolume() {
        try {
            UpnpManager.getControlPoint().getVolume(new UpnpAVControlPoint.VolumeCallback() {
                @Override
                public void onSucceed(int volume) {
                    Log.d(TAG, String.format("%d", volume));

                    mRendererInfo.setVolume(volume);
                }

                @Override
                public void onFailed(String message) {

                }
            });
        } catch (UpnpException e) {
            e.printStackTrace();
        }

        return mRendererInfo.getVolume();
    }

    /**
     * Each successful reply stores position and duration, sleeps one second on the callback's
     * thread, and then asks again while isPlaying is set. This gives roughly one poll per second
     * until a stop clears the flag. A failed reply or a thrown exception ends the polling.
     */
    private void getDurationLoop() {
        try {
            UpnpManager.getControlPoint().getPositionInfo(new UpnpAVControlPoint.PositionInfoCallback() {
                @Override
                public void onSucceed(long position, long duration) {

                    Log.d(TAG, String.format("%d/%d", (int) position, (int) duration));

                    mRendererInfo.setPosition((int) position);
                    mRendererInfo.setDuration((int) duration);

                    // 停顿1s
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (isPlaying) {
                        getDurationLoop();
                    }
                }

                @Override
                public void onFailed(String message) {

                }
            });
        } catch (UpnpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one timer may exist, so this returns false if one is already running. Intervals below
     * 2000 ms are raised to 2000, so 500 becomes 2000. The first slide runs at once, with no
     * delay.
     */
    private boolean startSlideTask(int internal, boolean recursive) {
        boolean bStartSucceed = false;

        synchronized (mSlideTimerLock) {
            if (mSlideTimer == null) {
                mSlideTimer = new Timer();
                bStartSucceed = true;
                if (internal < MIN_SLIDESHOW_TASK_INTERNAL) {
                    internal = MIN_SLIDESHOW_TASK_INTERNAL;
                }
                mSlideTimer.schedule(new SlideTask(recursive), 0, internal);
            }
        }

        return bStartSucceed;
    }

    /**
     * Returns false when no slideshow is running. SlideTask also calls it from the timer's own
     * thread, which is why the timer is only touched under mSlideTimerLock.
     */
    private boolean stopSlideTask() {
        boolean bStopSucceed = false;

        synchronized (mSlideTimerLock) {
            if (mSlideTimer != null) {
                mSlideTimer.cancel();
                mSlideTimer = null;

                bStopSucceed = true;
            }
        }

        return bStopSucceed;
    }

    @Override
    public void onVolumeChanged(int volume) {
        Log.d(TAG, "onVolumeChanged: " + volume);
        mRendererInfo.setVolume(volume);
        mDelegate.onVolume(volume);
    }

    @Override
    public void onLoading() {
        Log.d(TAG, "onLoading");
        mDelegate.onLoading();
    }

    /**
     * Polling starts only on the change from not playing to playing, so repeated onPlaying
     * callbacks do not start a second loop.
     */
    @Override
    public void onPlaying() {
        Log.d(TAG, "onPlaying");
        mDelegate.onPlaying();

        // 通知视频播放器视频时长信息
        if (!isPlaying) {
            isPlaying = true;

            if (autoGetPositionInfo) {
                // 获取视频时长信息
                getDurationLoop();
            }
        }
    }

    /**
     * Position and duration are zeroed before the delegate is told, so readers no longer see
     * values from the finished item.
     */
    @Override
    public void onNoMediaPresentStopped() {
        Log.d(TAG, "onNoMediaPresentStopped");
        isPlaying = false;
        mRendererInfo.setPosition(0);
        mRendererInfo.setDuration(0);
        if (mAutoNextAudio == true) {
            mDelegate.onNextAudio(true);
        } else {
            mDelegate.onStopped();
        }
    }

    /**
     * Only clears isPlaying, which ends position polling. The delegate is not notified.
     */
    @Override
    public void onStopped() {
        Log.d(TAG, "onStopped");
        isPlaying = false;
    }

    @Override
    public void onPaused() {
        Log.d(TAG, "onPaused");
        mDelegate.onPaused();
    }

    /**
     * Each run advances the slideshow by one photo after mCurrentUri. The recycle flag is passed
     * to the data source when it picks the next photo.
     */
    private class SlideTask extends TimerTask {
        private boolean isRecycle = false;

        public SlideTask(boolean recycle) {
            isRecycle = recycle;
        }

        @Override
        public void run() {
            // 检查连接情况.
            try {
                // A disconnected device ends the slideshow. If the check itself throws, the error
                // is logged and the slide still goes ahead.
                if (!UpnpManager.getControlPoint().isConnected()) {
                    stopSlideTask();
                    return;
                }
            } catch (UpnpException e) {
                e.printStackTrace();
            }


            // 获取下一张图片
            String uri = mDataSource.getNextPhoto(mCurrentUri, isRecycle);
            // A null next photo from the data source ends the slideshow.
            if (uri == null) {
                stopSlideTask();
                return;
            }

            String photoUrl = HttpServer.getInstance().fileToUrl(uri, false, mRemoteIp);

            // 该图片不存在？
            if (photoUrl == null) {
                stopSlideTask();
                return;
            }

            // 保存该图片的URI
            mCurrentUri = uri;

            // mCurrentUri is updated before this call, so the next tick moves on from this photo
            // even if showing it failed.
            try {
                UpnpManager.getControlPoint().showPhoto(photoUrl);
            } catch (UpnpException e) {
                e.printStackTrace();
            }
        }
    }
}
