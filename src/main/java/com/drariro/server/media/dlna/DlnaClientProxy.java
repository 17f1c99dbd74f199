/*
 * Drives a DLNA/UPnP renderer through the shared control point from UpnpManager. It connects,
 * shows single photos or a timed slideshow, plays video or audio by turning media keys into HTTP
 * URLs, and adjusts volume, seeking and rate. Renderer events arrive through the
 * MediaRenderer.EventListener methods and are forwarded both to the optional CastCallback and to
 * MediaCastManager. Position, duration, rate and volume are cached in a DlnaPlaybackState that the
 * progress poll and the setters write and the getters read. The cache holds positions in seconds,
 * while the public methods use milliseconds. Media playback needs a prior successful connect.
 */
package com.drariro.server.media.dlna;

import android.util.Log;

import com.drariro.server.HttpServerManager;
import com.drariro.server.MediaCastManager;
import com.miui.upnp.MediaRenderer;
import com.miui.upnp.UpnpAVControlPoint;
import com.miui.upnp.UpnpException;
import com.miui.upnp.UpnpManager;

import java.util.Timer;
import java.util.TimerTask;

import cast.CastCallback;
import cast.CastDevice;
import cast.PhotoNavigator;
import device3.MediaType;
import tracking2.TrackerManager;

public class DlnaClientProxy implements CastDevice, MediaRenderer.EventListener {
    private static final String TAG = "DlnaClientProxy";


    /**
     * Supplies the next slideshow photo. It must be set before startSlideshow, because SlideTask
     * calls it without a null check.
     */
    private PhotoNavigator photoSource = null;
    private CastCallback castListener = null;
    /**
     * Cached renderer state. Position and duration are held in whole seconds.
     */
    private DlnaPlaybackState playbackState = new DlnaPlaybackState();

    /**
     * Device URI reported by the control point after a successful connect. startPlayVideo refuses
     * to play while it is null.
     */
    private String deviceUri = null;
    /**
     * Key of the photo currently shown. SlideTask asks the navigator for the photo that follows
     * this one.
     */
    private String mediaPath = null;

    /**
     * At most one slideshow timer exists at a time. Its creation and cancellation are guarded by
     * timerLock.
     */
    private Timer slideTimer = null;
    private Object timerLock = new Object();
    /**
     * Start of the last connect attempt. It is used for the durations recorded on a connect
     * failure and on disconnect.
     */
    private long connectTime = 0;
    /**
     * Separate audio track URL passed with every playMedia call. Only the Ex play methods set it.
     */
    private String audioUrl = null;
    /**
     * Set to true by onPlaying and cleared by the stop events or by stopShow. It keeps the
     * progress poll running.
     */
    private boolean playing = false;
    /**
     * Set by startPlayAudio and cleared only by stopPlay. While set, an end-of-media event is
     * turned into a next-audio notification.
     */
    private boolean audioMode = false;
    /**
     * Set by startPlayVideo and cleared by show. Only when it is set does the first onPlaying
     * start polling progress.
     */
    private boolean restartPending = false;

    /**
     * Timer task that advances the slideshow by one photo per run. A missing next photo or URL
     * cancels the timer.
     */
    private class SlideTask extends TimerTask {

        /**
         * Forwarded unchanged to getNextPhoto on every run.
         */
        private boolean isRecycle = false;

        public SlideTask(boolean recycle) {
            this.isRecycle = recycle;
        }

        @Override
        public void run() {
            try {
                // A lost connection ends the slideshow. If the check itself throws, the run
                // continues and still tries to show the next photo.
                if (!UpnpManager.getControlPoint().isConnected()) {
                    stopSlideTimer();
                    return;
                }
            } catch (UpnpException e) {
                e.printStackTrace();
            }
            String mediaKey = photoSource.getNextPhoto(mediaPath, isRecycle);
            if (null == mediaKey) {
                stopSlideTimer();
                return;
            }

            String mediaUrl = HttpServerManager.getInstance().toHttpUrl(mediaKey);
            if (null == mediaUrl) {
                stopSlideTimer();
                return;
            }
            // The key is stored only after its URL resolves, so the next run advances from the
            // photo that was actually sent.
            mediaPath = mediaKey;
            try {
                UpnpManager.getControlPoint().showPhoto(mediaUrl);
            } catch (UpnpException e) {
                e.printStackTrace();
            }
        }
    }

    // Polls the renderer for position and duration once a second while playing.
    private void registerProgressListener() {
        try {
            UpnpManager.getControlPoint().getPositionInfo(new UpnpAVControlPoint.PositionInfoCallback() {
                @Override
                public void onFailed(String error) {
                    // A failed query is retried the same way as a successful one, so the loop
                    // stops only once playing is false.
                    pollAgainWhilePlaying();
                }

                @Override
                public void onSucceed(long current, long total) {
                    // The renderer's long values are narrowed to int. The getters treat them as
                    // seconds and multiply by 1000.
                    Log.d(TAG, String.format("%d/%d", (int) current, (int) total));
                    playbackState.setPosition((int) current);
                    playbackState.setDuration((int) total);
                    pollAgainWhilePlaying();
                }
            });
        } catch (UpnpException e) {
            e.printStackTrace();
        }
    }

    // The next poll follows a second after an answer or a failure, while still playing.
    private void pollAgainWhilePlaying() {
        try {
            // Blocks, for one second, whichever thread delivered the callback.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The flag is checked after the sleep, so a stop within that second ends the loop without
        // another query.
        if (playing)
            registerProgressListener();
    }

    /**
     * Starts the slideshow timer and returns false if one is already running. The first photo is
     * requested at once, then every delay milliseconds.
     */
    private boolean startSlideTimer(int delay, boolean isRecycle) {
        synchronized (timerLock) {
            if (null != slideTimer)
                return false;

            slideTimer = new Timer();
            // Gaps under two seconds are raised to two seconds. For example, startSlideshow(500,
            // false) advances every 2000 ms.
            if (delay < 2000) delay = 2000;

            slideTimer.schedule(new SlideTask(isRecycle), 0, delay);
        }
        return true;
    }

    /**
     * Cancels and forgets the timer, returning false if none was running. It is also called from
     * inside SlideTask, which Timer allows; the current run then becomes the last.
     */
    private boolean stopSlideTimer() {
        synchronized (timerLock) {
            if (null == slideTimer)
                return false;

            slideTimer.cancel();
            slideTimer = null;
        }
        return true;
    }

    /**************************************************************************
     * MediaRenderer.EventListener methods
     **************************************************************************/
    @Override
    public void onPlaying() {
        Log.d(TAG, "onPlaying");
        if (null != castListener) {
            castListener.onPlaying();
        }
        MediaCastManager.getInstance().notifyPlaying();
        // Only the change from not playing to playing can start a poll, so repeated onPlaying
        // events start no further queries.
        if (!playing) {
            playing = true;
            if (restartPending) {
                registerProgressListener();
            }
        }
    }

    @Override
    public void onPaused() {
        Log.d(TAG, "onPaused");
        if (null != castListener) {
            castListener.onPaused();
        }
        MediaCastManager.getInstance().notifyPaused();
    }

    @Override
    public void onStopped() {
        Log.d(TAG, "onStopped");
        // Only clears the flag, and no listeners are notified here. The poll loop ends after its
        // next answer.
        playing = false;
    }

    @Override
    public void onLoading() {
        Log.d(TAG, "onLoading");
        if (null != castListener) {
            castListener.onLoading();
        }
        MediaCastManager.getInstance().notifyLoading();
    }

    @Override
    public void onNoMediaPresentStopped() {
        Log.d(TAG, "onNoMediaPresent_Stopped");
        // Clearing the cached position and duration makes the progress getters return 0 until a
        // new poll answer arrives.
        playing = false;
        playbackState.setPosition(0);
        playbackState.setDuration(0);
        if (null != castListener) {
            // In audio mode, the end of the media is reported as a request for the next track
            // rather than as a stop.
            if (audioMode)
                castListener.onNextAudio(true);
            else
                castListener.onStopped();
        }

        if (audioMode)
            MediaCastManager.getInstance().notifyNextAudio(true);
        else
            MediaCastManager.getInstance().notifyStopped();
    }

    @Override
    public void onVolumeChanged(int volume) {
        Log.d(TAG, "onVolumeChanged: " + volume);
        // Volume changes on the renderer side refresh the cache that getVolume returns.
        playbackState.setVolume(volume);
        if (null != castListener) {
            castListener.onVolume(volume);
        }
        MediaCastManager.getInstance().notifyVolume(volume);
    }

    /**************************************************************************
     * Device methods
     **************************************************************************/
    @Override
    public void setDeviceName(String name) {
        // do nothing.
    }

    @Override
    public int connect(String deviceUri, int deviceType, int sesstionId) {
        // The timestamp is taken before connecting, so the failure event records how long the
        // attempt took.
        connectTime = System.currentTimeMillis();

        try {
            UpnpManager.getControlPoint().connect(deviceUri, this);
            // The stored URI comes from the control point, not from the argument.
            this.deviceUri = UpnpManager.getControlPoint().getDeviceUri();

            if (null != castListener) {
                castListener.onConnected();
            }
            MediaCastManager.getInstance().notifyConnected();
        } catch (UpnpException e) {
            TrackerManager.getInstance().recordNumericEvent("content_cast_failure", System.currentTimeMillis() - connectTime);
            // Any UpnpException gives -4, and the connected notifications are skipped.
            return -4;
        }

        TrackerManager.getInstance().recordEvent("content_cast_success");
        return 0;
    }

    @Override
    public int disconnect() {
        try {
            UpnpManager.getControlPoint().disconnect();

            if (null != castListener) {
                castListener.onDisconnected();
            }
            MediaCastManager.getInstance().notifyDisconnected();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        // Recorded even if disconnecting threw, as the time since the last connect started. The
        // method returns 0 in both cases.
        TrackerManager.getInstance().recordNumericEvent("content_cast_stop", System.currentTimeMillis() - connectTime);
        return 0;
    }

    @Override
    public void setCastCallback(CastCallback castListener) {
        this.castListener = castListener;
    }

    @Override
    public void setPhotoNavigator(PhotoNavigator photoSource) {
        this.photoSource = photoSource;
    }

    @Override
    public boolean isConnected() {
        try {
            return UpnpManager.getControlPoint().isConnected();
        } catch (UpnpException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int show(String photo) {
        // Sets the rate to 1 and clears restartPending, so a later onPlaying does not start the
        // progress poll for a photo.
        playbackState.setRate(1);
        this.mediaPath = photo;
        this.restartPending = false;
        String mediaUrl = HttpServerManager.getInstance().toHttpUrl(photo);
        // Returns -2 when the key has no HTTP URL. Otherwise it returns 0 whether or not showPhoto
        // threw, and only a success is notified.
        if (null == mediaUrl) {
            MediaCastManager.getInstance().notifyPhotoShow(false);
            return -2;
        }

        Log.d(TAG, String.format("show: %s", mediaUrl));
        boolean succ = false;
        try {
            UpnpManager.getControlPoint().showPhoto(mediaUrl);
            succ = true;
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        TrackerManager.getInstance().recordStringEvent("content_cast_type", MediaType.Photo.toString());

        if (succ)
            MediaCastManager.getInstance().notifyPhotoShow(true);
        return 0;
    }

    @Override
    public int startShow() {
        return 0;
    }

    @Override
    public int stopShow() {
        // Ends the slideshow timer first, then resets the cached state and stops the renderer.
        stopSlideTimer();
        playbackState.reset();
        // Clearing playing here ends any progress poll after its current round.
        playing = false;
        try {
            UpnpManager.getControlPoint().stop();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int zoomPhoto(String photo, int percent, int mode, int x, int y, int w, int h, float xy) {
        // Returns -5 without contacting the renderer, and rotatePhoto does the same.
        return -5;
    }

    @Override
    public int rotatePhoto(String photo, boolean isClockwise, float angle) {
        return -5;
    }

    @Override
    public int startSlideshow(int gapMilliseconds, boolean recycle) {
        // Returns 0 when a new timer started and -1 when a slideshow was already running.
        return startSlideTimer(gapMilliseconds, recycle) ? 0 : -1;
    }

    @Override
    public int stopSlideshow() {
        // Returns -1 when no slideshow was running.
        return stopSlideTimer() ? 0 : -1;
    }

    @Override
    public int startPlayVideo(String name, String url, int stopTime, double interval) {
        Log.v(TAG, String.format("startPlayVideo: %s %s",name,url));
        // A null device URI means no connect has succeeded yet, which is reported as -4.
        if (null == deviceUri) {
            MediaCastManager.getInstance().notifyPlayVideo(false);
            return -4;
        }

        // Playing media ends any slideshow, and restartPending lets the coming onPlaying start the
        // progress poll.
        stopSlideTimer();
        restartPending = true;

        String mediaUrl = HttpServerManager.getInstance().toHttpUrl(name);
        // Returns -3 when the media key has no HTTP URL.
        if (null == mediaUrl) {
            MediaCastManager.getInstance().notifyPlayVideo(false);
            return -3;
        }
        Log.v(TAG, String.format("startPlayVideo: %s", mediaUrl));

        String ext = mediaUrl.substring(mediaUrl.length() - 4);
        if (null != ext) {
            MediaType type = ext.equalsIgnoreCase(".mp3") ? MediaType.Audio : MediaType.Video;
            TrackerManager.getInstance().recordStringEvent("content_cast_type", type.toString());
        }

        boolean succ = false;
        try {
            // audioUrl is the field set by startPlayVideoEx and startPlayAudioEx and keeps its
            // value across later calls.
            UpnpManager.getControlPoint().playMedia(mediaUrl, url, audioUrl);
            succ = true;
        } catch (UpnpException e) {
            e.printStackTrace();
        }

        // Listeners hear the outcome of playMedia, but the method still returns 0 after a failed
        // attempt.
        MediaCastManager.getInstance().notifyPlayVideo(succ);
        // stopTime is in milliseconds and seek takes whole seconds, so 65400 seeks to 65. Zero or
        // less skips seeking.
        if (stopTime > 0) {
            try {
                UpnpManager.getControlPoint().seek(stopTime / 1000);
            } catch (UpnpException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int startPlayAudio(String name, String url, int stopTime, double interval) {
        // Audio differs from video only in this mode flag; the rest of the work is done by
        // startPlayVideo.
        audioMode = true;
        return startPlayVideo(name, url, stopTime, interval);
    }

    @Override
    public int startPlayVideoEx(String name, String url, String audioUrl, int stopTime, double interval) {
        // Stored in the field because startPlayVideo reads audioUrl from there rather than taking
        // it as a parameter.
        this.audioUrl = audioUrl;
        return startPlayVideo(name, url, stopTime, interval);
    }

    @Override
    public int startPlayAudioEx(String name, String url, String audioUrl, int stopTime, double interval) {
        this.audioUrl = audioUrl;
        return startPlayAudio(name, url, stopTime, interval);
    }

    @Override
    public int stopPlay() {
        // Unlike stopShow, this neither stops the slideshow timer nor clears playing. That flag is
        // left for onStopped or onNoMediaPresentStopped to clear.
        playbackState.reset();
        audioMode = false;
        try {
            UpnpManager.getControlPoint().stop();
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVolume() {
        try {
            // The answer only refreshes the cache. The returned value is whatever the cache holds
            // when the return is reached, so an answer delivered later shows up on the next call.
            // A failure leaves the cache unchanged.
            UpnpManager.getControlPoint().getVolume(new UpnpAVControlPoint.VolumeCallback() {
                @Override
                public void onFailed(String error) {

                }

                @Override
                public void onSucceed(int volume) {
                    Log.d(TAG, String.format("%d", volume));
                    playbackState.setVolume(volume);
                }
            });
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return playbackState.getVolume();
    }

    @Override
    public int setVolume(int volume) {
        // The cache is updated before sending, so getVolume reports the requested level even if
        // the renderer call throws.
        playbackState.setVolume(volume);
        try {
            UpnpManager.getControlPoint().setVolume(volume);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int setPlaybackProgress(int progress) {
        // Converts milliseconds to whole seconds. For example, 90500 becomes 90, and
        // getPlaybackProgress then returns 90000 until the next poll answer.
        int stopTime = progress / 1000;
        playbackState.setPosition(stopTime);
        try {
            UpnpManager.getControlPoint().seek(stopTime);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getPlaybackProgress() {
        return playbackState.getPosition() * 1000;
    }

    @Override
    public int getPlaybackDuration() {
        // Scales the cached seconds to milliseconds. The result is 0 after a reset or before any
        // poll answer.
        return playbackState.getDuration() * 1000;
    }

    @Override
    public int setPlaybackRate(int rate) {
        // Cached before sending, in the same way as setVolume.
        playbackState.setRate(rate);
        try {
            UpnpManager.getControlPoint().setPlaybackRate(rate);
        } catch (UpnpException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getPlaybackRate() {
        // Returns 1 after show and 0 after a reset; otherwise it returns the last value passed to
        // setPlaybackRate.
        return playbackState.getRate();
    }
}
