/*
 * Adapts an AirPlayClient to the IClient interface and also acts as its listener, so one object
 * sends commands to the receiver and takes in its events. Commands return 0 on success or a
 * negative code: -1 when the client call fails, -3 when no URL can be made, -4 when there is no
 * connection or remote IP, and -5 when the operation is unsupported. Media files become URLs
 * through the shared HttpServer, using the IP saved by connect. While video or audio plays, a
 * one-second timer asks the receiver for progress, and the replies fill mPlayerInfo, which the
 * getters read. Photos pass through the inner PhotoCaching, whose two threads send image bytes and
 * queue neighbouring photos from the data source. Callbacks use mDelegate without a null check, so
 * setDelegate must be called before connect.
 */
package com.drariro.client.service.factory.airplay;

import android.util.Log;

import com.drariro.airplay.protocol.client.AirPlayClient;
import com.drariro.airplay.protocol.client.AirPlayClientListener;
import com.drariro.airplay.protocol.common.EventCategory;
import com.drariro.client.service.factory.ClientDataSource;
import com.drariro.client.service.factory.ClientDelegate;
import com.drariro.client.service.factory.IClient;
import com.drariro.client.service.factory.common.PhotoCacheQueue;
import com.drariro.server.media.common.PhotoInfo;
import com.drariro.client.service.statistic.DrariRoMediaType;
import com.drariro.client.service.statistic.DrariRoProtocolType;
import com.drariro.client.service.statistic.XiaomiStatistic;
import com.drariro.http.server.HttpServer;
import com.drariro.util.ImageUtils2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AirPlayClientProxy implements IClient, AirPlayClientListener {
    private static final String TAG = AirPlayClientProxy.class.getSimpleName();
    private AirPlayClient mClient = null;
    private ClientDataSource mDataSource = null;
    private ClientDelegate mDelegate = null;
    /**
     * Holds the player state in seconds; it is written by the timer thread, by client callbacks
     * and by callers, and the getters convert it to milliseconds.
     */
    private AirPlayPlayerInfo mPlayerInfo = new AirPlayPlayerInfo();

    /**
     * Polling period in milliseconds for GetPlaybackInfoTask.
     */
    private static final int GET_PLAYBACK_INFO_TASK_INTERNAL = 1000;

    /**
     * Size of the photo cache queue; with 3, the pre-caching worker computes (3 - 1) / 2 = 1
     * neighbour on each side of the shown photo.
     */
    private static final int MAX_CACHE = 3;
    private PhotoCaching mCaching = null;
    /**
     * Repeat flag saved by startSlideshow and passed to the data source each time the receiver
     * asks for the next slide.
     */
    private boolean mSlideRecyle = false;

    private Timer mTimer = null;
    /**
     * Guards the creation and cancelling of mTimer, which can happen on caller threads, listener
     * callbacks and the timer's own thread.
     */
    private Object mTimerLock = new Object();

    /**
     * Set by connect and cleared by disconnect; HttpServer uses it to build URLs, and
     * isConnected(String) compares against it.
     */
    private String mRemoteIp = null;
    /**
     * Connection start time taken in didConnected; disconnect and didDisconnect both report the
     * duration from it.
     */
    private long mStart = 0;

    public AirPlayClientProxy() {
        mClient = new AirPlayClient(this);
        mCaching = new PhotoCaching(MAX_CACHE);
    }

    @Override
    public void setDataSource(ClientDataSource ds) {
        mDataSource = ds;
    }

    @Override
    public void setDelegate(ClientDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void setDeviceName(String name) {
    }

    @Override
    public int connect(String ip, int port, int millisecond) {
        mRemoteIp = ip;
        // The result arrives later through didConnected or didConnectedFailed, so 0 here only
        // means the request was issued.
        mClient.connect(ip, port, millisecond);
        return 0;
    }

    @Override
    public boolean isConnected() {
        return mClient.isConnected();
    }

    @Override
    public boolean isConnected(String remoteIp) {
        return (mClient.isConnected() && mRemoteIp != null && mRemoteIp.equalsIgnoreCase(remoteIp));
    }

    @Override
    public int disconnect() {
        int ret = 0;
        // Cleared before the connection check, so later play calls return -4 even when the client
        // was already disconnected.
        mRemoteIp = null;
        if (!mClient.isConnected()) {
            ret = -4;
        } else {
            mClient.disconnect();

            long end = System.currentTimeMillis();
            XiaomiStatistic.getInstance().addConnectedDuration(DrariRoProtocolType.AirPlay, mStart, end);
        }

        return ret;
    }

    @Override
    public int startShow() {
        mCaching.start();
        return 0;
    }

    @Override
    public int show(String file) {
        if (!mCaching.show(file)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int zoomPhoto(String photoUri, int x, int y, int screenWidth, int screenHeight, int orgPhotoWidth,
            int orgPhotoHeight, float scale) {
        return -5;
    }

    @Override
    public int rotatePhoto(String photoUri, boolean flag, float degree) {
        return -5;
    }

    @Override
    public int stopShow() {
        // Both worker threads are stopped and joined before the receiver's display is stopped, so
        // this call blocks until the current photo finishes.
        mCaching.stop();
        return !mClient.stopDisplay() ? -1 : 0;
    }

    @Override
    public int startSlideshow(int sec, boolean repeat) {
        mSlideRecyle = repeat;
        // Only the interval goes to the client; the repeat flag is applied locally in
        // onRequestSlidePhoto.
        return !mClient.startSlideshow(sec) ? -1 : 0;
    }

    @Override
    public int stopSlideshow() {
        return !mClient.stopDisplay() ? -1 : 0;
    }

    @Override
    public int startPlayVideo(String file, String fileName, int totalTime, double startTime) {
        int ret = 0;
        if (mRemoteIp == null) {
            ret = -4;
        }else {
            // A null URL means the file cannot be served to this remote IP, which gives -3.
            String url = HttpServer.getInstance().fileToUrl(file, false, mRemoteIp);
            if (url == null) {
                ret = -3;
            } else {
                Log.v(TAG, String.format("startPlayVideo: %s", url));
                XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.AirPlay, DrariRoMediaType.Video);

                if (!mClient.playVideo(url, startTime)) {
                    ret = -1;
                } else {
                    // Clears duration, position and rate from the previous item before polling
                    // starts again for the new video.
                    mPlayerInfo.resetPlayerInfo();
                    // Has no effect if the poller is already running, so repeated play calls share
                    // one timer.
                    startGetPlaybackInfoTask();
                }
            }
        }

        return ret;
    }

    @Override
    public int startPlayAudio(String file, String fileName, int totalTime, double startTime) {
        int ret = 0;
        if (mRemoteIp == null) {
            ret = -4;
        }else {
            String url = HttpServer.getInstance().fileToUrl(file, false, mRemoteIp);
            if (url == null) {
                ret = -3;
            } else {
                Log.v(TAG, String.format("startPlayAudio: %s", url));
                XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.AirPlay, DrariRoMediaType.Audio);

                if (!mClient.playAudio(url, startTime)) {
                    ret = -1;
                } else {
                    startGetPlaybackInfoTask();
                }
            }
        }

        return ret;
    }

    @Override
    public int startPlayVideo(String file, String fileName, String extra, int totalTime, double startTime) {
        // The extra argument is dropped and the call delegates to the shorter overload.
        return startPlayVideo(file, fileName, totalTime, startTime);
    }

    @Override
    public int startPlayAudio(String file, String fileName, String extra, int totalTime, double startTime) {
        return startPlayAudio(file, fileName, totalTime, startTime);
    }

    @Override
    public int stopPlay() {
        stopGetPlaybackInfoTask();
        return !mClient.stopPlay() ? -1 : 0;
    }

    @Override
    public int setPlaybackRate(int rate) {
        // Stored before the client call and kept even when that call fails, so getPlaybackRate
        // reports the requested rate until a callback overwrites it.
        mPlayerInfo.setRate(rate);

        return !mClient.setPlaybackRate(rate) ? -1 : 0;
    }

    @Override
    public int getPlaybackRate() {
        // The float rate is truncated, so 0.5 reads back as 0.
        return (int) mPlayerInfo.getRate();
    }

    @Override
    public int setPlaybackProgress(int ms) {
        // Milliseconds become seconds for the client, for example 1500 becomes 1.5f.
        float position = (float)ms / 1000;
        mPlayerInfo.setPosition(position);

        return !mClient.setPlaybackProgress(position) ? -1 : 0;
    }

    @Override
    public int getPlaybackProgress() {
        // Seconds become milliseconds, for example 12.345f becomes 12345.
        return (int) (mPlayerInfo.getPosition() * 1000);
    }

    @Override
    public int getPlaybackDuration() {
        return (int) (mPlayerInfo.getDuration() * 1000);
    }

    @Override
    public int setVolume(int volume) {
        return -5;
    }

    @Override
    public int getVolume() {
        return -5;
    }

    @Override
    public void didConnected(AirPlayClient client) {
        mDelegate.onConnected();

        XiaomiStatistic.getInstance().addConnectedOk(DrariRoProtocolType.AirPlay);

        // The start time is taken after the delegate and statistics calls.
        mStart = System.currentTimeMillis();
    }

    @Override
    public void didConnectedFailed(AirPlayClient client) {
        mDelegate.onConnectedFailed();

        XiaomiStatistic.getInstance().addConnectedFailed(DrariRoProtocolType.AirPlay);

    }

    @Override
    public void didDisconnect(AirPlayClient client) {
        mDelegate.onDisconnected();

        long end = System.currentTimeMillis();
        XiaomiStatistic.getInstance().addConnectedDuration(DrariRoProtocolType.AirPlay, mStart, end);
    }

    @Override
    public void didSubscribed(AirPlayClient client) {
    }

    @Override
    public void didSubscribedFailed(AirPlayClient client) {
    }

    @Override
    public void didUnsubscribed(AirPlayClient client) {
    }

    @Override
    public void didGetPlaybackDuration(AirPlayClient client, float duration) {
        mPlayerInfo.setDuration(duration);
    }

    @Override
    public void didGetPlaybackProgress(AirPlayClient client, float position) {
        mPlayerInfo.setPosition(position);
    }

    @Override
    public void didGetPlaybackRate(AirPlayClient client, float rate) {
        mPlayerInfo.setRate(rate);
    }

    @Override
    public void onLoading(AirPlayClient client, EventCategory category) {
        // Each state event sets the rate: loading, paused and stopped set 0 and playing sets 1,
        // which replaces any value stored by setPlaybackRate.
        mPlayerInfo.setRate(0.0f);
        mDelegate.onLoading();
    }

    @Override
    public void onPlaying(AirPlayClient client, EventCategory category) {
        mPlayerInfo.setRate(1.0f);
        mDelegate.onPlaying();
    }

    @Override
    public void onStopped(AirPlayClient client, EventCategory category) {
        mPlayerInfo.setRate(0.0f);
        mDelegate.onStopped();

        // A stop event also ends progress polling, so no further progress requests go out after
        // playback ends.
        stopGetPlaybackInfoTask();
    }

    @Override
    public void onPaused(AirPlayClient client, EventCategory category) {
        mPlayerInfo.setRate(0.0f);
        mDelegate.onPaused();
    }

    @Override
    public void onRequestSlidePhoto(AirPlayClient client) {
        // The receiver asks for the next slide; the lookup and the image send run on the thread
        // that delivers this callback.
        mCaching.requestSlidePhoto(mSlideRecyle);
    }

    /**
     * Delay 0 makes the first poll run at once; Timer runs the task on its own background thread.
     */
    private void startGetPlaybackInfoTask() {
        synchronized (mTimerLock) {
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new GetPlaybackInfoTask(), 0, GET_PLAYBACK_INFO_TASK_INTERNAL);
            }
        }
    }

    private void stopGetPlaybackInfoTask() {
        synchronized (mTimerLock) {
            if (mTimer != null) {
                // A cancelled Timer cannot be scheduled again, so the field is nulled and the next
                // start creates a new Timer.
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * Each run only sends a progress request; the answers arrive through the didGetPlayback
     * callbacks. When the request fails, the task cancels its own timer from the timer thread,
     * which the lock allows.
     */
    private class GetPlaybackInfoTask extends TimerTask {

        @Override
        public void run() {
            if (!mClient.getPlaybackProgress()) {
                stopGetPlaybackInfoTask();
            }
        }
    }

    /**
     * Links the cache queue, which holds at most MAX_CACHE entries, with two worker threads, each
     * fed by its own queue of up to 128 photos.
     */
    private class PhotoCaching {
        private static final int CACHING_COUNT = 128;

        private static final int PRE_CACHING_COUNT = 128;

        private String mCurrentUri = null;

        private PhotoCacheQueue mCacheQueue = null;

        private CachingWorker mCachingWorker = null;

        private PreCachingWorker mPreCachingWorker = null;

        public PhotoCaching(int maxCache) {
            mCacheQueue = new PhotoCacheQueue(maxCache);
            mCachingWorker = new CachingWorker(CACHING_COUNT);
            mPreCachingWorker = new PreCachingWorker(PRE_CACHING_COUNT);
        }

        /**
         * Safe to call twice, because each worker starts a thread only when none exists.
         */
        public void start() {
            mCachingWorker.start();
            mPreCachingWorker.start();
        }

        public void stop() {
            // Pre-caching stops first so it cannot put more neighbours into the caching worker
            // after that worker has been drained.
            mPreCachingWorker.stop();
            mCachingWorker.stop();
        }

        public boolean show(String uri) {
            Log.d(TAG, String.format("show: %s", uri));

            mCurrentUri = uri;

            PhotoInfo photo = mCacheQueue.getPhoto(uri);
            if (photo == null) {
                // An unknown URI means the user jumped away from the cached neighbours, so the
                // cache is emptied and the photo is flagged to be displayed instead of only
                // cached.
                mCacheQueue.clear();
                photo = new PhotoInfo(uri);
                photo.setShow(true);
                mCachingWorker.put(photo);
                Log.d(TAG, String.format("photo is not cached, cache it now!"));
            } else {
                switch (photo.getStatus()) {
                // Already sent with cachePhoto, so only its uuid is needed to show it.
                case Cached:
                    Log.d(TAG, String.format("show cached photo: %s", photo.getUuid()));
                    mClient.displayCachedPhoto(photo.getUuid());
                    break;
                case Caching:
                    // The caching worker already holds this photo, so nothing more is sent here.
                    Log.d(TAG, String.format("photo is caching..."));
                    break;
                case NotCached:
                    Log.d(TAG, String.format("photo is in CacheQueue, but not cached, cache it now"));
                    photo.setShow(true);
                    mCachingWorker.put(photo);
                    break;
                default:
                    break;
                }
            }

            // Every shown photo, found or new, is queued so that its neighbours get pre-cached.
            mPreCachingWorker.put(photo);

            return true;
        }

        public void requestSlidePhoto(boolean recycle) {
            Log.d(TAG, String.format("requestSlidePhoto"));

            String uri = null;
            // The lookup runs under the data source's monitor.
            synchronized (mDataSource) {
                uri = mDataSource.getNextPhoto(mCurrentUri, recycle);
            }

            if (uri != null) {
                mCurrentUri = uri;
                // The slideshow moves past the cached neighbours, so the cache is emptied and the
                // bytes go straight to the client without the caching worker.
                mCacheQueue.clear();

                Log.d(TAG, String.format("sendOnePhotoForSlideshow: %s", uri));
                // The extension is the text after the last dot; a URI without a dot gives the
                // whole URI.
                String[] name = uri.split("\\.");
                String ext = name[name.length-1];
                byte[] data = null;
                if (ext.equalsIgnoreCase("mp4")) {
                    data = ImageUtils2.getImageBytes(uri);
                } else {
                    data = ImageUtils2.getImageBytes(uri);
                }
                mClient.sendOnePhotoForSlideshow(data);
            }
        }

        /**
         * Sends photos to the receiver one at a time on its own thread and marks each Cached after
         * it is sent.
         */
        private class CachingWorker implements Runnable {

            private Thread mThread = null;

            private BlockingQueue<PhotoInfo> mQueue = null;

            public CachingWorker(int max) {
                mQueue = new ArrayBlockingQueue<PhotoInfo>(max);
            }

            public void start() {
                if (mThread == null) {
                    mThread = new Thread(this);
                    mThread.start();
                }
            }

            /**
             * Pending photos are marked NotCached and dropped, then the sentinel is queued.
             * stop() waits for the old thread to finish its current photo and exit, then mThread
             * is reset so start() creates a new thread.
             */
            public void stop() {
                if (mThread != null) {
                    clear();
                    // a photo without uri makes the worker thread exit
                    PhotoInfo photo = new PhotoInfo(null);
                    put(photo);
                    try {
                        mThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    mThread = null;
                }
            }

            /**
             * ArrayBlockingQueue.add throws IllegalStateException when all 128 slots are full.
             * After adding, the photo is marked Caching and registered in the cache queue so
             * show() can find it.
             */
            public void put(PhotoInfo photo) {
                synchronized (this) {
                    mQueue.add(photo);
                }
                photo.setStatus(PhotoInfo.Status.Caching);
                mCacheQueue.addPhoto(photo);
            }

            public void clear() {
                // The size is read outside the lock and only logged.
                Log.e(TAG, String.format("CachingWorker clear Q: %d", mQueue.size()));
                synchronized (this) {
                    // Marks pending photos NotCached so that a later show() of one of them queues
                    // it again.
                    for(PhotoInfo photo : mQueue) {
                        photo.setStatus(PhotoInfo.Status.NotCached);
                    }
                    mQueue.clear();
                }
            }

            @Override
            public void run() {
                while (true) {
                    PhotoInfo photo;
                    try {
                        photo = mQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                    if (photo == null) {
                        Log.e(TAG, "photo info is null");
                        break;
                    }

                    // A photo with a null URI is the stop sentinel queued by stop().
                    if (photo.getUri() == null) {
                        break;
                    }

                    String photoUuId = photo.getUuid();
                    String photoUri = photo.getUri();

                    String[] name = photoUri.split("\\.");
                    byte[] data = null;
                    if (name[name.length-1].equalsIgnoreCase("mp4")) {
                        data = ImageUtils2.getImageBytes(photoUri);
                    } else {
                        data = ImageUtils2.getImageBytes(photoUri);
                    }

                    if (data != null) {
                        // A photo flagged for showing is displayed at once; any other photo is
                        // stored on the receiver under its uuid for a later displayCachedPhoto.
                        if (photo.isShow()) {
                            mClient.displayPhoto(photoUuId, data);
                        } else {
                            mClient.cachePhoto(photoUuId, data);
                        }
                    }

                    try {
                        // A 100 ms pause between photos; an interrupt here exits before the photo
                        // is marked Cached.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }

                    photo.setStatus(PhotoInfo.Status.Cached);
                }
                // Photos still queued when the loop ends are dropped.
                mQueue.clear();
            }
        }

        /**
         * For each shown photo it finds neighbours through the data source and hands them to the
         * caching worker as cache-only photos.
         */
        private class PreCachingWorker implements Runnable {
            private Thread mThread = null;

            private BlockingQueue<PhotoInfo> mQueue = null;

            public PreCachingWorker(int max) {
                mQueue = new ArrayBlockingQueue<PhotoInfo>(max);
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
                    // a photo without uri makes the worker thread exit
                    PhotoInfo photo = new PhotoInfo(null);
                    put(photo);
                    try {
                        mThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    mThread = null;
                }
            }

            public void put(PhotoInfo currentPhoto) {
                synchronized (this) {
                    // Unlike the caching worker, no status is changed and nothing is added to the
                    // cache queue.
                    mQueue.add(currentPhoto);
                }
            }

            public void clear() {
                Log.e(TAG, String.format("PreCachingWorker clear Q: %d", mQueue.size()));
                synchronized (this) {
                    mQueue.clear();
                }
            }

            @Override
            public void run() {
                while (true) {
                    PhotoInfo photo;
                    try {
                        photo = mQueue.take();
                    } catch (InterruptedException e) {
                        break;
                    }

                    if (photo == null) {
                        Log.e(TAG, "photo info is null");
                        break;
                    }

                    if (photo.getUri() == null) {
                        break;
                    }

                    // The count of neighbours per side; for example a max size of 3 gives 1, so
                    // only i = 0 runs and the direct next and previous photos are queued. A max
                    // size of 5 gives 2, and the second pass first walks one link outward.
                    int count = (mCacheQueue.getMaxSize() - 1) / 2;
                    for (int i = 0; i < count; i++) {
                        cacheNextPhoto(photo, i);
                        cachePrevPhoto(photo, i);
                    }
                }
                mQueue.clear();
            }

            /**
             * Walks up to index links forward through cached entries' next URIs, stopping at a
             * missing link or an uncached entry. It then asks the data source for the photo after
             * the one reached, with no wrap-around, links the two both ways and queues the new
             * photo. It returns true when a photo was queued.
             */
            private boolean cacheNextPhoto(PhotoInfo photo, int index) {
                boolean ret = false;

                PhotoInfo last = photo;
                for (int i = 0; i < index; i++) {
                    if (last.getNextUri() == null) {
                        break;
                    }
                    PhotoInfo p = mCacheQueue.getPhoto(last.getNextUri());
                    if (p != null) {
                        last = p;
                    } else {
                        break;
                    }
                }

                if (last != null) {
                    String uri = mDataSource.getNextPhoto(last.getUri(), false);
                    if (uri != null) {
                        last.setNextUri(uri);
                        PhotoInfo newPhoto = new PhotoInfo(uri);
                        newPhoto.setPrevUri(last.getUri());
                        Log.d(TAG, String.format("PreCaching Next: %s -> [ %d ]",
                                                 uri, newPhoto.getId()));
                        mCachingWorker.put(newPhoto);

                        ret = true;
                    }
                }

                return ret;
            }

            /**
             * Mirrors cacheNextPhoto in the backward direction, following previous URIs and asking
             * the data source for the photo before the one reached.
             */
            private boolean cachePrevPhoto(PhotoInfo photo, int index) {
                boolean ret = false;

                PhotoInfo prev = photo;

                for (int i = 0; i < index; i++) {
                    if (prev.getPrevUri() == null) {
                        break;
                    }

                    PhotoInfo p = mCacheQueue.getPhoto(prev.getPrevUri());
                    if (p != null) {
                        prev = p;
                    } else {
                        break;
                    }
                }

                if (prev != null) {
                    String uri = mDataSource.getPrevPhoto(prev.getUri(), false);
                    if (uri != null) {
                        prev.setPrevUri(uri);

                        PhotoInfo newPhoto = new PhotoInfo(uri);
                        newPhoto.setNextUri(prev.getUri());
                        Log.d(TAG, String.format("PreCaching Prev: %s -> [ %d ]", uri, newPhoto.getId()));
                        mCachingWorker.put(newPhoto);

                        ret = true;
                    }
                }

                return ret;
            }
        }
    }


}
