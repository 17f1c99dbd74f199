/*
 * Bridges a cast-device interface to a QuasanixClient connection. Outgoing commands such as
 * connect, play, seek, volume and photo transforms go to the client. The client's callbacks return
 * through the PlayerCallback methods, which update a local playback-state cache and notify both
 * the optional CastCallback and the MediaCastManager singleton. Photo casting runs through the
 * inner PhotoCaching class: a small URL-keyed ItemCache, a CachingWorker thread that uploads one
 * photo at a time, a PreCachingWorker thread that queues neighbouring photos from the
 * PhotoNavigator, and short-lived waiting threads that call showSlide once a photo is uploaded or
 * a timeout passes. Queued photos are only uploaded after startShow has started both worker
 * threads. The connection flags, slideshow flags and lastShownUrl are read and written by caller
 * threads, client callbacks and those workers.
 */
package com.drariro.server.media.quasanix;

import android.util.Log;

import com.drariro.server.HttpServerManager;
import com.drariro.server.MediaCastManager;
import com.drariro.util.ImageUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import cache.CacheItem;
import cache.ItemCache;
import cast.CastCallback;
import cast.CastDevice;
import cast.PhotoNavigator;
import quasanix.QuasanixClient;
import quasanix.PlayerCallback;
import device3.MediaType;
import tracking2.TrackerManager;

/**
 * Commands report an int status: 0 on success, -1 when the client rejects the request, -2 when a
 * photo URL is not in the cache, -3 when a URL cannot be mapped to an HTTP URL and -4 when no
 * device is connected.
 */
public class QuasaNixClientProxy implements CastDevice, PlayerCallback {

    /**
     * Created in the constructor with this object as its PlayerCallback, so receiver events arrive
     * in the on* methods below.
     */
    private QuasanixClient 	quasaNixClient = null;
    /**
     * Capacity 7 gives the pre-cacher three neighbours on each side of the shown photo, since (7 -
     * 1) / 2 = 3.
     */
    private PhotoCaching	photoCaching = null;

    /**
     * Supplies the next and previous photo URLs for slideshow advance and pre-caching; while it is
     * null, no slides or neighbours are fetched.
     */
    private PhotoNavigator 	playbackListener = null;
    private CastCallback 	listener = null;

    /**
     * Holds the last values reported by the receiver or set locally; the getters below treat -1 as
     * unknown and send a query.
     */
    private QuasanixPlaybackState 	playbackState = new QuasanixPlaybackState();

    /**
     * The loop choice from startSlideshow, handed to the navigator on each slide request;
     * pre-caching passes false instead.
     */
    private boolean 		loopSlideshow = false;

    /**
     * Set by connect and cleared by disconnect; the startPlay methods return -4 while it is null,
     * whatever the client's own connected state is.
     */
    private String 			deviceAddress = null;

    /**
     * Set on a successful connect and cleared by a failure, by a disconnect and by the first
     * uncached showPhoto after connecting, which uses it to choose the upload path for that first
     * photo.
     */
    private boolean 		connectedFlag = false;
    /**
     * True from startSlideshow until the first slide request, which then reuses lastShownUrl
     * instead of asking the navigator.
     */
    private boolean 		slideshowRunning = false;
    /**
     * When set, the next uncached showPhoto on the not-first-photo path calls showSlide at once
     * and clears it; set by startSlideshow and stopSlideshow, and cleared on connect failure or
     * disconnect.
     */
    private boolean 		slideshowPending = false;

    /**
     * Wall-clock milliseconds from which the failure and stop durations are measured.
     */
    private long castStartTime = 0;

    /**
     * Nothing is started here; the worker threads wait for startShow.
     */
    public QuasaNixClientProxy() {
        quasaNixClient = new QuasanixClient(this);
        photoCaching = new PhotoCaching(7);
    }

    @Override
    public void onPlayStarted(QuasanixClient sender) {
    }

    /**
     * The listener is told before the manager; connectedFlag is then set, so the next new photo
     * takes the first-photo path in showPhoto.
     */
    @Override
    public void onConnected(QuasanixClient sender) {
        if(listener != null) {
            listener.onConnected();
        }
      MediaCastManager.getInstance().notifyConnected();
        connectedFlag = true;

        // The start of the cast session. The stop event reports time elapsed since this moment,
        // and the failure event time elapsed since the connect attempt.
        castStartTime = System.currentTimeMillis();
        TrackerManager.getInstance().recordEvent("content_cast_success");
    }

    /**
     * The recorded duration runs from the moment connect() stamped castStartTime; slideshowPending
     * is cleared so a later show does not trigger a stale slide.
     */
    @Override
    public void onConnectFailed(QuasanixClient sender) {

        if(listener != null) {
            listener.onConnectedFailed();
        }
      MediaCastManager.getInstance().notifyConnectFailedDefault();
        connectedFlag = false;
        slideshowPending = false;

        TrackerManager.getInstance().recordNumericEvent("content_cast_failure",
                System.currentTimeMillis() - castStartTime);
    }

    /**
     * Clears the same flags as a connect failure but records no tracking event; the stop duration
     * is recorded in disconnect instead.
     */
    @Override
    public void onDisconnected(QuasanixClient sender) {
        if(listener != null) {
            listener.onDisconnected();
        }
      MediaCastManager.getInstance().notifyDisconnected();
        connectedFlag = false;
        slideshowPending = false;
    }

    /**
     * The receiver could not show this id, so PhotoCaching uploads it again and shows it.
     */
    @Override
    public void onShowPhotoFailed(QuasanixClient sender, short photoId) {
        Log.v("ML::QuasaNixClientProxy", String.format("show photo failed [ %d ]", photoId));
        photoCaching.recachePhoto(photoId);
    }

    /**
     * Storing the reported position lets later getPlaybackProgress calls return it without sending
     * a query.
     */
    @Override
    public void onPlaybackProgress(QuasanixClient sender, int position) {
        Log.d("ML::QuasaNixClientProxy", String.format("onGetPlaybackProgress: %d", position));
        playbackState.setPosition(position);
    }

    /**
     * Forwards whether a previous audio item exists; no local state is kept for it.
     */
    @Override
    public void onPrevAudio(QuasanixClient sender, boolean hasPrev) {
        if (listener != null) {
            listener.onPrevAudio(hasPrev);
        }
      MediaCastManager.getInstance().notifyPrevAudio(hasPrev);
    }

    @Override
    public void onNextAudio(QuasanixClient sender, boolean hasNext) {
        if (listener != null) {
            listener.onNextAudio(hasNext);
        }
      MediaCastManager.getInstance().notifyNextAudio(hasNext);
    }

    /**
     * Only logs how long the receiver took, measured from the timestamp set just before showSlide.
     */
    @Override
    public void onPhotoShown(QuasanixClient sender, short photoId) {
        photoCaching.reportPhotoShown(photoId);
    }

    /**
     * newState is stored as the rate unchanged; 1 is reported as playing and any other value as
     * paused, so 0 and 2 both give onPaused.
     */
    @Override
    public void onPlaybackStateChanged(QuasanixClient sender, int newState) {
        playbackState.setRate(newState);
        if (listener != null) {
            if(newState == 1) {
                listener.onPlaying();
            } else {
                listener.onPaused();
            }
        }
        if(newState == 1) {
          MediaCastManager.getInstance().notifyPlaying();
        } else {
          MediaCastManager.getInstance().notifyPaused();
        }
    }

    @Override
    public void onPlaybackDuration(QuasanixClient sender, int duration) {
        Log.d("ML::QuasaNixClientProxy", String.format("onGetPlaybackDuration: %d", duration));
        playbackState.setDuration(duration);
    }

    /**
     * The volume is stored before notifying, so a getVolume call made from a listener already sees
     * the new value.
     */
    @Override
    public void onVolumeChanged(QuasanixClient sender, int volume) {
        playbackState.setVolume(volume);
        if (listener != null) {
            listener.onVolume(volume);
        }
      MediaCastManager.getInstance().notifyVolume(volume);
    }

    /**
     * The receiver asks for the next slide under photoId; PhotoCaching chooses the URL and uploads
     * it under that id.
     */
    @Override
    public void onSlideRequested(QuasanixClient sender, short photoId) {
        photoCaching.queueNextSlide(photoId, loopSlideshow);
    }

    @Override
    public void onPlayFinished(QuasanixClient sender) {

    }

    /**
     * stopReason is not read; a stop is reported the same way whatever the reason.
     */
    @Override
    public void onStopped(QuasanixClient sender, MediaType stopReason) {
        if (listener != null) {
            listener.onStopped();
        }
      MediaCastManager.getInstance().notifyStopped();
    }

    @Override
    public void setCastCallback(CastCallback listener) {
        this.listener = listener;
    }

    /**
     * Asks the client rather than checking deviceAddress, so the result can differ from what the
     * startPlay methods check.
     */
    @Override
    public boolean isConnected() {
        return quasaNixClient.isConnected();
    }

    @Override
    public int getPlaybackRate() {
        return playbackState.getRate();
    }

    /**
     * Does not block: for an unknown position (-1) a query is sent and -1 is still returned; the
     * answer arrives later through onPlaybackProgress.
     */
    @Override
    public int getPlaybackProgress() {
        int progress = playbackState.getPosition();
        if(progress == -1) {
            quasaNixClient.sendQueryPosition();
        }
        return progress;
    }

    /**
     * Both -1 and 0 count as unknown and send a length query; the stored value is returned
     * unchanged in the meantime.
     */
    @Override
    public int getPlaybackDuration() {
        int duration = playbackState.getDuration();
        if(duration == -1 || duration == 0) {
            quasaNixClient.sendQueryLength();
        }
        return duration;
    }

    @Override
    public int getVolume() {
        int volume = playbackState.getVolume();
        if(volume == -1) {
            quasaNixClient.sendQueryVolume();
        }
        return volume;
    }

    /**
     * Returns 0 at once; the outcome arrives later through onConnected or onConnectFailed.
     * castStartTime is stamped here so that a failure duration covers the whole attempt.
     */
    @Override
    public int connect(String deviceAddress, int port, int timeout) {
        Log.i("ML::QuasaNixClientProxy", "connect");
        this.deviceAddress = deviceAddress;
        castStartTime = System.currentTimeMillis();
        quasaNixClient.connect(deviceAddress, port, timeout);
        return 0;
    }

    /**
     * deviceAddress is cleared first, so later startPlay calls return -4; the stop duration is
     * measured from castStartTime.
     */
    @Override
    public int disconnect() {
        Log.i("ML::QuasaNixClientProxy", "disconnect");
        deviceAddress = null;
        quasaNixClient.disconnect();
        TrackerManager.getInstance().recordNumericEvent("content_cast_stop",
                System.currentTimeMillis() - castStartTime);
        return 0;
    }

    @Override
    public void setDeviceName(String name) {
        quasaNixClient.setDeviceName(name);
    }

    /**
     * Returns -4 without a device address, -3 when HttpServerManager cannot map url, -1 when the
     * client refuses and 0 otherwise; the manager receives notifyPlayVideo(false) on each failure,
     * and rate is not read. On success the cached playback state is reset and a volume query is
     * sent, so getVolume is refreshed for the new media.
     */
    @Override
    public int startPlayVideo(String url, String title, int progress, double rate) {
        if (deviceAddress == null) {
          MediaCastManager.getInstance().notifyPlayVideo(false);
            return -4;
        }

        String httpUrl = HttpServerManager.getInstance().toHttpUrl(url);
        if (httpUrl == null) {
            Log.i("ML::QuasaNixClientProxy", "url is null");
          MediaCastManager.getInstance().notifyPlayVideo(false);
            return -3;
        }

        Log.i("ML::QuasaNixClientProxy", "startPlayVideo: " + httpUrl);
        TrackerManager.getInstance().recordStringEvent("content_cast_type",
                MediaType.Video.toString());
        if (!quasaNixClient.playMedia(httpUrl, title, progress, false)) {
          MediaCastManager.getInstance().notifyPlayVideo(false);
            return -1;
        } else {
          MediaCastManager.getInstance().notifyPlayVideo(true);
            playbackState.reset();
            quasaNixClient.sendQueryVolume();
        }

        return 0;
    }

    /**
     * Same steps and codes as startPlayVideo, except that extra is passed on through
     * playMediaWithExtra.
     */
    @Override
    public int startPlayVideoEx(String url, String title, String extra, int progress,
        double rate) {
        if (deviceAddress == null) {
          MediaCastManager.getInstance().notifyPlayVideo(false);
            return -4;
        }

        String httpUrl = HttpServerManager.getInstance().toHttpUrl(url);
        if (httpUrl == null) {
          MediaCastManager.getInstance().notifyPlayVideo(false);
            return -3;
        }

        Log.i("ML::QuasaNixClientProxy", "startPlayVideo: " + httpUrl);
        TrackerManager.getInstance().recordStringEvent("content_cast_type",
            MediaType.Video.toString());
        if (!quasaNixClient.playMediaWithExtra(httpUrl, title, extra, progress, false)) {
          MediaCastManager.getInstance().notifyPlayVideo(false);
          return -1;
        } else {
          MediaCastManager.getInstance().notifyPlayVideo(true);
          playbackState.reset();
          quasaNixClient.sendQueryVolume();
        }
        return 0;
    }

  /**
   * Same codes as startPlayVideo, but passes true as the last playMedia argument and does not
   * notify MediaCastManager on any outcome.
   */
  @Override
    public int startPlayAudio(String url, String title, int progress, double rate) {
        if (deviceAddress == null) {
            return -4;
        }

        String httpUrl = HttpServerManager.getInstance().toHttpUrl(url);
        Log.i("ML::DrariRoClientServiceV2", "transfer to: " + httpUrl);
        if (httpUrl == null) {
            return -3;
        }
        TrackerManager.getInstance().recordStringEvent("content_cast_type",
                MediaType.Audio.toString());
        if (!quasaNixClient.playMedia(httpUrl, title, progress, true)) {
            return -1;
        } else {
            playbackState.reset();
            quasaNixClient.sendQueryVolume();
        }

        return 0;
    }

    /**
     * Audio counterpart of startPlayVideoEx; it also sends no manager notifications.
     */
    @Override
    public int startPlayAudioEx(String url, String title, String extra, int progress,
        double rate) {
        if (deviceAddress == null) {
            return -4;
        }

        String httpUrl = HttpServerManager.getInstance().toHttpUrl(url);
        if (httpUrl == null) {
            return -3;
        }

        String fmt = String.format("startPlayAudio: %s", httpUrl);
        Log.v("ML::QuasaNixClientProxy", fmt);
        TrackerManager.getInstance().recordStringEvent("content_cast_type",
                MediaType.Audio.toString());
        if (!quasaNixClient.playMediaWithExtra(httpUrl, title, extra, progress, true)) {
            return -1;
        } else {
            playbackState.reset();
            quasaNixClient.sendQueryVolume();
        }

      return 0;
    }

    @Override
    public int stopPlay() {
        if (!quasaNixClient.stopPlay()) {
            return -1;
        }

        return 0;
    }

    /**
     * The position is stored before the send, so getPlaybackProgress reports the requested
     * position even when the send fails and -1 is returned.
     */
    @Override
    public int setPlaybackProgress(int progress) {
        Log.d("ML::QuasaNixClientProxy", String.format("setPlaybackProgress: %d", progress));
        playbackState.setPosition(progress);
        if (!quasaNixClient.sendPlaybackParam(progress)) {
            return -1;
        }

        return 0;
    }

    /**
     * No playing or paused notification is raised here; that only happens when the receiver
     * answers through onPlaybackStateChanged.
     */
    @Override
    public int setPlaybackRate(int rate) {
        playbackState.setRate(rate);
        if (!quasaNixClient.sendPlayToggle(rate)) {
            return -1;
        }

        return 0;
    }

    /**
     * As in setPlaybackProgress, the local value is updated before the send and stays updated even
     * if the send fails.
     */
    @Override
    public int setVolume(int volume) {
        playbackState.setVolume(volume);
        if (!quasaNixClient.sendMusicControl(volume)) {
            return -1;
        }

        return 0;
    }

    /**
     * Success is reported once showPhoto has accepted the URL, which can be before the receiver
     * actually displays the photo.
     */
    @Override
    public int show(String photoUrl) {
        if (!photoCaching.showPhoto(photoUrl)) {
            MediaCastManager.getInstance().notifyPhotoShow(false);
            return -1;
        }
        TrackerManager.getInstance().recordStringEvent("content_cast_type",
                MediaType.Photo.toString());
      MediaCastManager.getInstance().notifyPhotoShow(true);
        return 0;
    }

    /**
     * Calling this again is harmless for the workers, because each one only creates a thread when
     * it has none.
     */
    @Override
    public int startShow() {
        photoCaching.startWorkers();
        quasaNixClient.startPhotoDisplay();
        return 0;
    }

    /**
     * The workers are stopped before the receiver is told; each stop clears its queue and posts a
     * CacheItem with a null key, which ends that worker's run loop.
     */
    @Override
    public int stopShow() {
        photoCaching.stopWorkers();
        if (!quasaNixClient.stopPhotoDisplay()) {
            return -1;
        }

        return 0;
    }

    /**
     * slideInterval does not affect behaviour. The flags make the first slide request reuse the
     * last shown photo and let the next uncached show call showSlide at once; the request itself
     * asks the receiver for slide id 0.
     */
    @Override
    public int startSlideshow(int slideInterval, boolean loopSlideshow) {

        slideshowRunning = true;
        this.loopSlideshow = loopSlideshow;
        slideshowPending = true;

        if (!quasaNixClient.showSlide((short) 0)) {
            return -1;
        }

        Log.d("ML::QuasaNixClientProxy", String.format("startSlideshow", slideInterval));

        return 0;
    }

    /**
     * slideshowPending is set here, not cleared, so a show after stopping still triggers an
     * immediate showSlide on the uncached path.
     */
    @Override
    public int stopSlideshow() {
        Log.d("ML::QuasaNixClientProxy", "stopSlideshow");
        slideshowPending = true;
        slideshowRunning = false;

        if (!quasaNixClient.stopPhotoDisplay()) {
            return -1;
        }

        return 0;
    }

    @Override
    public void setPhotoNavigator(PhotoNavigator listener) {
        playbackListener = listener;
    }

    /**
     * Returns -4 when the client is not connected, -2 when sourcePath is not in the cache and -1
     * when the send fails; the receiver is addressed by the cached photo id, not by the path.
     */
    @Override
    public int rotatePhoto(String sourcePath, boolean backToSource, float rotation) {
        if (!quasaNixClient.isConnected()) {
            return -4;
        }

        short photoId = photoCaching.findPhotoId(sourcePath);

        if (photoId == -1) {
            return -2;
        }

        if (!quasaNixClient.sendPhotoSettings(photoId, backToSource, rotation)) {
            return -1;
        }

        return 0;
    }

    /**
     * Same checks and codes as rotatePhoto; the geometry values are passed through unchanged.
     */
    @Override
    public int zoomPhoto(String sourcePath, int translateXValue, int translateYValue,
        int pivotX, int pivotY, int width, int height, float scale) {
        if (!quasaNixClient.isConnected()) {
            return -4;
        }

        short photoId = photoCaching.findPhotoId(sourcePath);

        if (photoId == -1) {
            return -2;
        }

        if (!quasaNixClient.sendPhotoTransform(photoId, translateXValue, translateYValue, pivotX,
                pivotY, width, height, scale)) {
            return -1;
        }

        return 0;
    }

    /**
     * Keeps CacheItems keyed by URL, each with a short id used on the wire. An item moves from
     * NotCached to Caching when it is queued on the CachingWorker, and to Cached once it is
     * uploaded. showPhoto shows Cached items directly; other items are shown by a
     * WaittingForShowTask.
     */
    private class PhotoCaching {
        private ItemCache photoCache = null;
        private PreCachingWorker preCacher = null;
        private CachingWorker cachingWorker = null;
        private WaitingTaskList waitingTasks = null;
        /**
         * URL of the photo last requested by show or chosen for a slide; the slideshow asks the
         * navigator for the photo that follows it.
         */
        private String lastShownUrl = null;

        /**
         * Both worker queues hold 128 items; ArrayBlockingQueue.add throws IllegalStateException
         * when its queue is full.
         */
        public PhotoCaching(int cacheCapacity) {
            photoCache = new ItemCache(cacheCapacity);

            final int QUEUE_SIZE = 128;
            cachingWorker = new CachingWorker(QUEUE_SIZE);
            preCacher = new PreCachingWorker(QUEUE_SIZE);
            waitingTasks = new WaitingTaskList();
        }

        public void startWorkers() {
            cachingWorker.start();
            preCacher.start();
        }

        /**
         * Waiting threads are interrupted first; then each worker clears its queue and receives
         * the null-key item that ends its loop.
         */
        public void stopWorkers() {
            waitingTasks.cancelAll();
            preCacher.stop();
            cachingWorker.stop();
        }

        /**
         * Ids no longer in the cache are ignored; otherwise the reset state and a new waiting task
         * make the photo upload again and then be shown.
         */
        public void recachePhoto(short photoId) {
            Log.d("ML::QuasaNixClientProxy", String.format("recachePhoto: [ %d ]", photoId));
            final CacheItem item = photoCache.findById(photoId);
            if (item != null) {
                item.setState(CacheItem.CacheState.NotCached);
                waitingTasks.addTask(item);
            }
        }

        public void reportPhotoShown(short photoId) {
            final CacheItem item = photoCache.findById(photoId);
            if (item != null) {
                final String fmt = String.format("show photo ok [ %d ], duration: %dms",
                    photoId, (System.currentTimeMillis() - item.getTimestamp()));
                Log.v("ML::QuasaNixClientProxy", fmt);
            }
        }

        /**
         * For a URL not in the cache: after the first photo, the cache is emptied and a waiting
         * task uploads and shows it; for the first photo after connecting, it is queued for upload
         * without a showSlide. A cached URL is shown at once when Cached and otherwise handed to a
         * waiting task. Neighbours are then queued for pre-caching, except on the early-return
         * path, where the waiting task queues them itself.
         */
        public boolean showPhoto(String photoUrl) {
            Log.d("ML::QuasaNixClientProxy", String.format("show: %s", photoUrl));
            lastShownUrl = photoUrl;
            CacheItem item = photoCache.findByKey(photoUrl);
            if (item == null) {
                // False here means either that a photo was already handled since connecting or
                // that no connection was made.
                if (!connectedFlag) {
                    photoCache.clear();
                    final CacheItem currentItem = new CacheItem(photoUrl);
                    // setCached(true) selects the GIF-as-file upload path in CachingWorker; it
                    // does not change the item's CacheState.
                    currentItem.setCached(true);
                    Log.d("ML::QuasaNixClientProxy", String.format(
                        "photo is not cached, cache & waitting for show: %s -> [ %d ]",
                        photoUrl, currentItem.getId()));
                    // A pending slideshow shows the id before the upload finishes; the waiting
                    // task calls showSlide again once the photo is Cached or the wait times out.
                    if (slideshowPending) {
                        slideshowPending = false;
                        currentItem.setTimestamp(System.currentTimeMillis());
                        quasaNixClient.showSlide(currentItem.getId());
                    }
                    waitingTasks.addTask(currentItem);
                    return true;
                } else {
                    // Clearing the flag makes this branch run at most once after each onConnected.
                    connectedFlag = false;
                    item = new CacheItem(photoUrl);
                    item.setCached(true);
                    cachingWorker.put(item);
                    final String fmt = String.format("first photo, show: %s", photoUrl);
                    Log.d("ML::QuasaNixClientProxy", fmt);
                }
            } else {
                switch (item.getState()) {
                    case NotCached:
                        waitingTasks.addTask(item);
                        break;
                    case Cached:
                        Log.d("ML::QuasaNixClientProxy", String.format("show cached photo: %s -> [ %d ]", item.getKey(), item.getId()));
                        item.setTimestamp(System.currentTimeMillis());
                        quasaNixClient.showSlide(item.getId());
                        break;
                    case Caching:
                        waitingTasks.addTask(item);
                        break;
                }
            }

            // On the first-photo and already-known paths, item is non-null at this point.
            preCacher.put(item);

            return true;
        }

        /**
         * Ids are shorts, and -1 signals absence, which rotatePhoto and zoomPhoto turn into -2.
         */
        public short findPhotoId(String photoUrl) {
            CacheItem item = photoCache.findByKey(photoUrl);
            if (item == null) {
                return -1;
            }

            return item.getId();
        }

        /**
         * Ignores id -1. Otherwise it chooses the slide URL, clears the cache and queues the photo
         * for upload; no showSlide is called here.
         */
        public void queueNextSlide(short photoId, boolean loopSlideshow) {
            final String fmt = String.format("requestSlidePhoto: [ %d ]", photoId);
            Log.d("ML::QuasaNixClientProxy", fmt);
            if (photoId == -1) {
                return;
            }

            String nextUrl = null;
            if (slideshowRunning) {
                //first slide
                nextUrl = lastShownUrl;
                slideshowRunning = false;
            } else if (playbackListener != null) {
                // Locks on the navigator object itself; the pre-cacher calls the same navigator
                // without this lock.
                synchronized (playbackListener) {
                    nextUrl = playbackListener.getNextPhoto(lastShownUrl, loopSlideshow);
                }
            }

            if (nextUrl == null) {
                return;
            }

            Log.d("ML::QuasaNixClientProxy", String.format("next slide: %s -> [%d]", nextUrl, photoId));

            // The cache is cleared before each slide, so pre-cached neighbours are dropped and
            // lookups by earlier URLs fail afterwards.
            photoCache.clear();

            lastShownUrl = nextUrl;
            CacheItem item = new CacheItem(nextUrl);
            // Uses the id the receiver asked for instead of the one CacheItem assigned;
            // setCached(false) sends GIFs from slides through the byte path rather than as a file.
            item.setId(photoId);
            item.setCached(false);
            cachingWorker.put(item);
        }

        /**
         * Each task runs on its own thread, started in the constructor.
         */
        private class WaittingForShowTask implements Runnable {
            private static final int MAX_TIMES = 10;
            private CacheItem mPhoto;
            private Thread mThread = null;

            public WaittingForShowTask(CacheItem photoInfo) {
                mPhoto = photoInfo;
                mThread = new Thread(this);
                mThread.start();
            }

            public void cancel() {
                mThread.interrupt();
            }

            public void run() {

                Log.d("ML::QuasaNixClientProxy", "Waitting for photo will be show: Start");

                int waitCount = 0;

                // Clearing both queues and the cache leaves this photo as the only pending upload;
                // items that were waiting for upload are marked NotCached by cachingWorker.clear.
                preCacher.clear();
                cachingWorker.clear();
                photoCache.clear();

                cachingWorker.put(mPhoto);
                preCacher.put(mPhoto);

                // Polls every 100 ms. waitCount rises after each sleep and the limit check is
                // waitCount > 10, so a photo that never reaches Cached is shown after 11 sleeps,
                // about 1.1 s.
                while (true) {
                    if (mPhoto.getState() == CacheItem.CacheState.Cached) {
                        Log.d("ML::QuasaNixClientProxy", String.format("[ %d ] photo is Cached, it will be show.",
                            mPhoto.getId()));
                        mPhoto.setTimestamp(System.currentTimeMillis());
                        quasaNixClient.showSlide(mPhoto.getId());
                        break;
                    }
                    // show it anyway once the wait has run out
                    if (waitCount > MAX_TIMES) {
                        mPhoto.setTimestamp(System.currentTimeMillis());
                        quasaNixClient.showSlide(mPhoto.getId());
                        break;
                    }
                    Log.d("ML::QuasaNixClientProxy", String.format("Waitting for Cached photo: %s -> %d",
                        mPhoto.getKey(), mPhoto.getId()));
                    // An interrupt from cancel ends the task without showing; Thread.sleep also
                    // throws at once if the interrupt arrived while the thread was not sleeping.
                    try {
                        final int WAITTING_DELAY = 100;
                        Thread.sleep(WAITTING_DELAY);
                    } catch (InterruptedException e) {
                        Log.d("ML::QuasaNixClientProxy", String.format("Waitting for photo will be show: cancel -> %d",
                            mPhoto.getId()));
                        waitingTasks.removeTask(this);
                        return;
                    }
                    waitCount++;
                }

                Log.d("ML::QuasaNixClientProxy", "Waitting for photo will be show: Stop");
                waitingTasks.removeTask(this);
            }

        }

        private class WaitingTaskList {
            private ArrayList tasks = new ArrayList();

            /**
             * Every running task is interrupted before the new one starts, so only the newest
             * request is expected to reach showSlide. Cancelled tasks stay in the list until their
             * own thread calls removeTask, which waits for this lock.
             */
            public void addTask(CacheItem photoInfo) {
                synchronized (tasks) {
                    Iterator iter = tasks.iterator();
                    while (iter.hasNext()) {
                        ((WaittingForShowTask) iter.next()).cancel();
                    }

                    WaittingForShowTask task = new WaittingForShowTask(photoInfo);
                    tasks.add(task);
                }
            }

            public void removeTask(WaittingForShowTask task) {
                synchronized (tasks) {
                    tasks.remove(task);
                }
            }

            /**
             * Only interrupts the tasks; each task thread removes its own entry as it exits.
             */
            public void cancelAll() {
                synchronized (tasks) {
                  Iterator iter = tasks.iterator();
                    while (iter.hasNext()) {
                        ((WaittingForShowTask) iter.next()).cancel();
                    }
                }
            }
        }

        private class CachingWorker implements Runnable {

            private BlockingQueue<CacheItem> mQueue = null;
            private Thread mThread = null;

            public CachingWorker(int capacity) {
                mQueue = new ArrayBlockingQueue<CacheItem>(capacity);
            }

            /**
             * Every queued item also enters photoCache under its URL, which is how findByKey finds
             * uploads still in progress.
             */
            public void put(CacheItem photo) {
                synchronized (this) {
                    mQueue.add(photo);
                }

                photo.setState(CacheItem.CacheState.Caching);
                photoCache.put(photo);
            }

            /**
             * Queued items are reset to NotCached, so a later show re-queues them instead of
             * waiting on an upload that will not happen; the item currently being uploaded is no
             * longer in the queue and keeps its state.
             */
            public void clear() {
                Log.e("ML::QuasaNixClientProxy", String.format("CachingWorker clear Q: %d", mQueue.size()));
                synchronized (this) {
                    Iterator<CacheItem> iter = mQueue.iterator();
                    while (iter.hasNext()) {
                        CacheItem cacheItem = iter.next();
                        cacheItem.setState(CacheItem.CacheState.NotCached);
                    }
                    mQueue.clear();
                }
            }

            public void start() {
                if (mThread == null) {
                    mThread = new Thread(this);
                    mThread.start();
                }
            }

            /**
             * The null-key item is the stop signal read by run; mThread is cleared so that start
             * can create a fresh thread.
             */
            public void stop() {
                if (mThread != null) {
                    clear();
                    put(new CacheItem(null));
                    mThread = null;
                }
            }

            /**
             * Sends one photo at a time to the receiver. A failed item is kept in item and retried
             * at once. After MAX_FAIL_TIMES is passed the item is dropped as NotCached and the
             * next queued item is taken.
             */
            public void run() {
                CacheItem item = null;
                int failTimes = 0;

                while (true) {
                    if (item == null) {
                        try {
                            item = mQueue.take();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    if (item == null) {
                        Log.e("ML::QuasaNixClientProxy", "photo info is null");
                        break;
                    }

                    // A null key is the stop sentinel posted by stop().
                    if (item.getKey() == null) {
                        break;
                    }

                    final String CACHE_FMT = "Caching: [ %d ]";
                    Log.d("ML::QuasaNixClientProxy", String.format(CACHE_FMT, item.getId()));

                    short photoId = item.getId();
                    String imagePath = item.getKey();
                    long startTime = 0;
                    boolean success = false;
                    // The extension is the text after the last dot; a path with no dot yields the
                    // whole path, which is then compared as it is.
                    String extName = imagePath.split("\\.")[imagePath.split("\\.").length - 1];
                    // Only items flagged with setCached(true) send GIFs as a file; everything
                    // else, including GIFs from slide requests, is read into bytes, with video
                    // files sent as VIDEO_JPEG.
                    if ((extName.equalsIgnoreCase("gif")) && (item.isCached() == true)) {
                        startTime = System.currentTimeMillis();
                        success = quasaNixClient
                            .sendPhotoFile(photoId, imagePath, QuasanixClient.ImageType.GIF);
                    } else {
                        boolean isVideo = ImageUtils2.isVideoExtension(extName);
                        byte[] imgBytes = ImageUtils2.getImageBytes(imagePath);
                        // If the bytes cannot be read, success stays false and the item goes
                        // through the retry path below.
                        if (imgBytes != null) {
                            QuasanixClient.ImageType type = isVideo ? QuasanixClient.ImageType.VIDEO_JPEG : QuasanixClient.ImageType.JPEG;
                            startTime = System.currentTimeMillis();
                            success = quasaNixClient.sendPhotoBytes(photoId, imgBytes, type);
                        }
                    }

                    if (!success) {
                        final String fmt = String.format("Cache failed: [ %d ]", item.getId());
                        Log.v("ML::QuasaNixClientProxy", fmt);
                        // Worked count: retries run while failTimes is 0 through 10, so an item
                        // gets 12 attempts before it is dropped.
                        final int MAX_FAIL_TIMES = 10;
                        // retry the same item until the fail limit is passed
                        if (failTimes <= MAX_FAIL_TIMES) {
                            failTimes++;
                            continue;
                        }

                        Log.v("ML::QuasaNixClientProxy", "Cache failed, finish!");
                        item.setState(CacheItem.CacheState.NotCached);
                        item = null;
                        failTimes = 0;
                        continue;
                    } else {
                        final long cost = System.currentTimeMillis() - startTime;
                        final String fmt = String.format("Cache OK: [ %d ], duration: %dms",
                            item.getId(), cost);
                        Log.v("ML::QuasaNixClientProxy", fmt);
                    }
                    // Marking the item Cached is what waiting tasks poll for before calling
                    // showSlide.
                    item.setState(CacheItem.CacheState.Cached);
                    item = null;
                    failTimes = 0;
                }
                mQueue.clear();
            }
        }

        /**
         * Feeds the neighbours of a shown photo to the CachingWorker; put only queues the item and
         * changes no cache state.
         */
        private class PreCachingWorker implements Runnable {

            private BlockingQueue<CacheItem> mQueue = null;
            private Thread mThread = null;

            public PreCachingWorker(int capacity) {
                mQueue = new ArrayBlockingQueue<CacheItem>(capacity);
            }

            public void put(CacheItem photo) {
                synchronized (this) {
                    mQueue.add(photo);
                }
            }

            public void clear() {
                Log.e("ML::QuasaNixClientProxy", String.format("PreCachingWorker clear Q: %d", mQueue.size()));
                synchronized (this) {
                    mQueue.clear();
                }
            }

            public void start() {

                if (mThread == null) {
                    mThread = new Thread(this);
                    mThread.start();
                }
            }

            public void stop() {
                if (mThread != null) {
                    clear();
                    put(new CacheItem(null));
                    mThread = null;
                }
            }

            /**
             * Items form a chain through their URLs: displayName holds the next photo's URL and
             * location holds the previous one's. The walk follows up to num next links. If the
             * chain already continues past that point in the cache, nothing is added; otherwise
             * the navigator's next photo is linked after the end and queued for upload, with its
             * location pointing back.
             */
            private boolean cacheNextPhoto(CacheItem item, int num) {
                CacheItem currentItem = item;

                // walk forward to the last cached item, at most num steps
                for (int i = 0; i < num; i++) {
                    if (currentItem.getDisplayName() == null) {
                        break;
                    }
                    CacheItem nextItem = photoCache.findByKey(currentItem.getDisplayName());

                    if (nextItem == null) {
                        break;
                    }
                    currentItem = nextItem;
                }

                if (currentItem == null) {
                    return false;
                }

                // Reached when the walk stopped on the num limit; an existing next link in the
                // cache means this step is already done.
                if (currentItem.getDisplayName() != null) {
                    if (photoCache.findByKey(currentItem.getDisplayName()) != null) {
                        return false;
                    }
                }

                String nextPhoto = null;
                if (playbackListener != null) {
                    nextPhoto = playbackListener.getNextPhoto(currentItem.getKey(), false);
                }

                if (nextPhoto == null) {
                    return false;
                } else {
                    currentItem.setDisplayName(nextPhoto);
                }

                final CacheItem cacheItem = new CacheItem(nextPhoto);
                cacheItem.setLocation(currentItem.getKey());
                cacheItem.setCached(true);

                Log.d("ML::QuasaNixClientProxy", String.format("PreCaching Next: %s -> [ %d ]", nextPhoto, cacheItem.getId()));
                cachingWorker.put(cacheItem);

                return true;
            }

            /**
             * Mirror of cacheNextPhoto that follows location links and uses getPrevPhoto; the new
             * item's displayName points back to currentItem.
             */
            private boolean cachePrevPhoto(CacheItem item, int num) {
                CacheItem currentItem = item;

                // walk backward to the last cached item, at most num steps
                for (int i = 0; i < num; i++) {
                    if (currentItem.getLocation() == null) {
                        break;
                    }
                    CacheItem prevItem = photoCache.findByKey(currentItem.getLocation());

                    if (prevItem == null) {
                        break;
                    }
                    currentItem = prevItem;
                }

                if (currentItem == null) {
                    return false;
                }

                if (currentItem.getLocation() != null) {
                    if (photoCache.findByKey(currentItem.getLocation()) != null) {
                        return false;
                    }
                }

                String prevPhoto = null;
                if (playbackListener != null) {
                    prevPhoto = playbackListener.getPrevPhoto(currentItem.getKey(), false);
                }

                if (prevPhoto == null) {
                    return false;
                } else {
                    currentItem.setLocation(prevPhoto);
                }

                final CacheItem cacheItem = new CacheItem(prevPhoto);
                cacheItem.setDisplayName(currentItem.getKey());
                cacheItem.setCached(true);

                Log.d("ML::QuasaNixClientProxy", String.format("PreCaching Prev: %s -> [ %d ]", prevPhoto, cacheItem.getId()));
                cachingWorker.put(cacheItem);

                return true;
            }

            /**
             * Runs until interrupted or until it receives the null-key item from stop().
             */
            public void run() {
                while (true) {
                    CacheItem photoInfo = null;
                    try {
                        photoInfo = mQueue.take();
                    } catch (InterruptedException e) {
                        break;
                    }

                    if (photoInfo == null) {
                        Log.e("ML::QuasaNixClientProxy", "photo info is null");
                        break;
                    }

                    if (photoInfo.getKey() == null) {
                        break;
                    }

                    // With capacity 7, maxCache is 3 and i takes 0, 1 and 2. From a shown photo A,
                    // i = 0 links A to B, i = 1 walks to B and adds C, and i = 2 walks to C and
                    // adds D. The same happens backwards, so up to seven photos fill the cache.
                    int maxCache = (photoCache.getCapacity() - 1) / 2;
                    for (int i = 0; i < maxCache; i++) {
                      cacheNextPhoto(photoInfo, i);
                      cachePrevPhoto(photoInfo, i);
                    }
                }
                mQueue.clear();
            }
        }
    }
}
