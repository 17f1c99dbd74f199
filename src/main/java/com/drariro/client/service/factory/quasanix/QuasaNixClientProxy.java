/*
 * Adapts a QuasaNixClient to the app's IClient interface. Commands from the app go out through
 * mClient, and the client's callbacks come back into this same object, which passes them on to the
 * ClientDelegate and keeps playback values in mPlayerInfo. Getters answer from that cached state;
 * when a value is still unknown they ask the receiver for it, so a later call sees the reply.
 * Photo display runs through the inner PhotoCaching: one thread uploads photos under short ids,
 * another queues the neighbours of the shown photo from the ClientDataSource, and short-lived
 * threads display a photo once it is cached. startShow must run before any upload happens, and
 * stopShow ends those threads.
 */
package com.drariro.client.service.factory.quasanix;

import android.util.Log;

import com.miui.quasanix.QuasaNixClient;
import com.miui.quasanix.QuasaNixClientListener;
import com.miui.quasanix.QuasaNixEventCategory;
import com.drariro.client.service.factory.ClientDataSource;
import com.drariro.client.service.factory.ClientDelegate;
import com.drariro.client.service.factory.IClient;
import com.drariro.client.service.factory.common.PhotoCacheQueue;
import com.drariro.server.media.common.PhotoInfo;
import com.drariro.client.service.statistic.DrariRoMediaType;
import com.drariro.client.service.statistic.DrariRoProtocolType;
import com.drariro.client.service.statistic.XiaomiStatistic;
import com.drariro.http.server.HttpServer;
import com.drariro.util.FileUtil;
import com.drariro.util.ImageUtils2;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Serves as both the command side and the listener side, because the constructor hands this object
 * to QuasaNixClient as its listener. Integer results follow one scheme across the commands: 0
 * means success, -1 means the client call failed, -2 means the uri has no cached id, -3 means the
 * file could not be turned into a URL, and -4 means there is no connection or no remote IP.
 */
public class QuasaNixClientProxy implements IClient, QuasaNixClientListener {
    private static final String TAG = QuasaNixClientProxy.class.getSimpleName();

    /**
     * Becomes the capacity of the PhotoCacheQueue, and it also fixes how far pre-caching reaches:
     * with 7 the worker computes (7 - 1) / 2 = 3 neighbours on each side of the shown photo.
     */
    private static final int MAX_CACHE = 7;

    //最大不进行缩放的图片文件大小
    private static final long MAX_BMP_SIZE = 614400L;

    private QuasaNixClient mClient = null;
    private ClientDataSource mDataSource = null;
    private ClientDelegate mDelegate = null;

    private QuasaNixPlayerInfo mPlayerInfo = new QuasaNixPlayerInfo();
    private PhotoCaching mCaching = null;
    private boolean mSlideRecyle = false;

    /**
     * Set by connect and cleared by disconnect. isConnected(ip) compares against it, and the play
     * methods use it as the host the generated media URL must be reachable from.
     */
    private String mRemoteIp = null;
    /**
     * Armed by didConnected and consumed by the first show after that, so only the first photo of
     * a connection takes the direct caching path in PhotoCaching.show.
     */
    private boolean mIsFirstPhoto = false;
    /**
     * Set by startSlideshow so that the first didRequestPhoto reuses the photo already on screen
     * instead of advancing through the data source.
     */
    private boolean mIsFirstSlidePhoto = false;

    /**
     * Cleared by stopSlideshow, by connection loss or failure, and by PhotoCaching.show when it
     * leaves slideshow mode on an uncached photo.
     */
    private boolean mIsSlideMode = false;

    //Statistic
    private long mStart = 0;

    /**
     * Worker threads are created here but not started; PhotoCaching.start, reached through
     * startShow, launches them.
     */
    public QuasaNixClientProxy() {
        super();
        mClient = new QuasaNixClient(this);
        mCaching = new PhotoCaching(MAX_CACHE);
    }

    @Override
    public void setDataSource(ClientDataSource datasource) {
        mDataSource = datasource;
    }

    @Override
    public void setDelegate(ClientDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void setDeviceName(String deviceName) {
        mClient.setDeviceName(deviceName);
    }

    @Override
    public int connect(String ip, int port, int millisecond) {
        mRemoteIp = ip;
        mClient.connectPlayCtrlPort(ip, port, millisecond);
        return 0;
    }

    @Override
    public boolean isConnected() {
        return mClient.isConnected();
    }

    @Override
    public boolean isConnected(String ip) {
        // Requires both a live connection and a case-insensitive match with the recorded IP, so a
        // null mRemoteIp always gives false.
        if (mClient.isConnected() && mRemoteIp != null && mRemoteIp.equalsIgnoreCase(ip)) {
            return true;
        }
        return false;
    }

    @Override
    public int disconnect() {
        mRemoteIp = null;
        mClient.disconnect();

        // duration == end - start
        long end = System.currentTimeMillis();
        XiaomiStatistic.getInstance().addConnectedDuration(DrariRoProtocolType.QuasaNix, mStart, end);

        return 0;
    }

    @Override
    public int startShow() {
        mCaching.start();
        mClient.startPhotoDisplayerIfNecessary();
        return 0;
    }

    @Override
    public int show(String uri) {
        if (!mCaching.show(uri)) {
            return -1;
        }
        //Statistic
        XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.QuasaNix, DrariRoMediaType.Photo);
        return 0;
    }

    @Override
    public int zoomPhoto(String uri, int startX, int startY, int width, int height, int outWidth, int outHeight, float scale) {
        if (!mClient.isConnected()) {
            return -4;
        }

        short id = mCaching.getCachedPhotoId(uri);
        if (id == -1) {
            return -2;
        } else if (mClient.zoomPhoto(id, startX, startY, width, height, outWidth, outHeight, scale)) {
            return 0;
        }
        return -1;
    }

    @Override
    public int rotatePhoto(String uri, boolean isHorizontal, float degree) {
        if (!mClient.isConnected()) {
            return -4;
        }

        // Same lookup as zoomPhoto: -1 from getCachedPhotoId means the uri is not in the cache
        // queue.
        short id = mCaching.getCachedPhotoId(uri);
        if (id == -1) {
            return -2;
        } else if (mClient.rotatePhoto(id, isHorizontal, degree)) {
            return 0;
        }
        return -1;
    }

    @Override
    public int stopShow() {
        mCaching.stop();
        if (!mClient.stopDisplay()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int startSlideshow(int interval, boolean recyle) {
        // The flags are set before the client call, so the receiver's first didRequestPhoto
        // already sees slideshow mode and the first-photo marker.
        mIsFirstSlidePhoto = true;
        mSlideRecyle = recyle;
        mIsSlideMode = true;

        if (!mClient.startSlideshow((short) 0)) {
            return -1;
        }

        // interval is used only in this log call.
        Log.d(TAG, String.format("startSlideshow", interval));

        return 0;
    }

    @Override
    public int stopSlideshow() {
        Log.d(TAG, "stopSlideshow");
        // The flags are cleared even when stopDisplay then fails and -1 is returned.
        mIsSlideMode = false;
        mIsFirstSlidePhoto = false;
        if (!mClient.stopDisplay()) {
            return -1;
        }
        return 0;
    }


    @Override
    public int startPlayVideo(String url, String title, int iPosition, double dPosition) {
        if (mRemoteIp == null) {
            return -4;
        }

        String playUri = HttpServer.getInstance().fileToUrl(url, true, mRemoteIp);
        if (playUri == null) {
            return -3;
        }
        Log.v(TAG, String.format("startPlayVideo: %s", playUri));

        //Statistic
        XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.QuasaNix, DrariRoMediaType.Video);

        if (!mClient.play(playUri, title, iPosition, false)) {
            return -1;
        }

        mPlayerInfo.resetPlayerInfo();

        mClient.getVolume();

        return 0;
    }

    @Override
    public int startPlayVideo(String url, String title, String extra, int iPosition, double dPosition) {
        if (mRemoteIp == null) {
            return -4;
        }

        String playUri = HttpServer.getInstance().fileToUrl(url, true, mRemoteIp);
        if (playUri == null) {
            return -3;
        }
        Log.v(TAG, String.format("startPlayVideo: %s", playUri));

        //Statistic
        XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.QuasaNix, DrariRoMediaType.Video);

        if (!mClient.play(playUri, title, extra, iPosition, false)) {
            return -1;
        }

        mPlayerInfo.resetPlayerInfo();

        mClient.getVolume();

        return 0;
    }

    @Override
    public int startPlayAudio(String url, String title, int iPosition, double dPosition) {
        if (mRemoteIp == null) {
            return -4;
        }

        String playUri = HttpServer.getInstance().fileToUrl(url, true, mRemoteIp);
        if (playUri == null) {
            return -3;
        }
        Log.v(TAG, String.format("startPlayAudio: %s", playUri));

        //Statistic
        XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.QuasaNix, DrariRoMediaType.Audio);

        if (!mClient.play(playUri, title, iPosition, true)) {
            return -1;
        }

        mPlayerInfo.resetPlayerInfo();

        mClient.getVolume();

        return 0;
    }

    @Override
    public int startPlayAudio(String url, String title, String extra, int iPosition, double dPosition) {
        if (mRemoteIp == null) {
            return -4;
        }

        String playUri = HttpServer.getInstance().fileToUrl(url, true, mRemoteIp);
        if (playUri == null) {
            return -3;
        }
        Log.v(TAG, String.format("startPlayAudio: %s", playUri));

        //Statistic
        XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.QuasaNix, DrariRoMediaType.Audio);

        if (!mClient.play(playUri, title, extra, iPosition, true)) {
            return -1;
        }

        mPlayerInfo.resetPlayerInfo();

        mClient.getVolume();

        return 0;
    }

    @Override
    public int stopPlay() {
        if (!mClient.stopPlay()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int setPlaybackRate(int rate) {
        mPlayerInfo.setRate(rate);
        if (!mClient.setPlaybackRate(rate)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getPlaybackRate() {
        return mPlayerInfo.getRate();
    }

    @Override
    public int setPlaybackProgress(int time) {
        Log.d(TAG, String.format("setPlaybackProgress: %d", time));
        mPlayerInfo.setPosition(time);
        if (!mClient.setPlaybackProgress(time)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getPlaybackProgress() {
        int pos = mPlayerInfo.getPosition();
        if (pos == -1) {
            mClient.getPlaybackProgress();
        }
        return pos;
    }

    @Override
    public int getPlaybackDuration() {
        int dur = mPlayerInfo.getDuration();
        if (dur == -1 || dur == 0) {
            mClient.getPlaybackDuration();
        }
        return dur;
    }

    @Override
    public int setVolume(int volume) {
        // Cached before sending, the same way as the rate and the position.
        mPlayerInfo.setVolume(volume);
        if (!mClient.setVolume(volume)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getVolume() {
        int volume = mPlayerInfo.getVolume();
        if (volume == -1) {
            mClient.getVolume();
        }
        return volume;
    }


    @Override
    public void didConnected(QuasaNixClient client) {
        mDelegate.onConnected();
        mIsFirstPhoto = true;
        //Statistic
        mStart = System.currentTimeMillis();
        XiaomiStatistic.getInstance().addConnectedOk(DrariRoProtocolType.QuasaNix);
    }

    @Override
    public void didConnectedFailed(QuasaNixClient client) {
        mDelegate.onConnectedFailed();
        mIsFirstPhoto = false;
        mIsSlideMode = false;
        //Statistic
        XiaomiStatistic.getInstance().addConnectedFailed(DrariRoProtocolType.QuasaNix);

        // duration == end - start
        long end = System.currentTimeMillis();
        XiaomiStatistic.getInstance().addConnectedDuration(DrariRoProtocolType.QuasaNix, mStart, end);
    }

    @Override
    public void didDisconnect(QuasaNixClient client) {
        mDelegate.onDisconnected();
        mIsFirstPhoto = false;
        mIsSlideMode = false;
    }

    @Override
    public void didDisplayedPhoto(QuasaNixClient client, short id) {
        mCaching.didDisplayedPhoto(id);
    }

    @Override
    public void didDisplayedPhotoFailed(QuasaNixClient client, short id) {
        Log.v(TAG, String.format("show photo failed [ %d ]", id));
        mCaching.reshowPhoto(id);
    }

    @Override
    public void didRequestPhoto(QuasaNixClient client, short id) {
        mCaching.requestSlidePhoto(id, mSlideRecyle);
    }

    @Override
    public void didGetVolume(QuasaNixClient client, int volume) {
        mPlayerInfo.setVolume(volume);
        mDelegate.onVolume(volume);
    }

    @Override
    public void didGetPlaybackDuration(QuasaNixClient client, int duration) {
        Log.d(TAG, String.format("onGetPlaybackDuration: %d", duration));
        mPlayerInfo.setDuration(duration);
    }

    @Override
    public void didGetPlaybackProgress(QuasaNixClient client, int sec) {
        Log.d(TAG, String.format("onGetPlaybackProgress: %d", sec));
        mPlayerInfo.setPosition(sec);
    }

    @Override
    public void didGetPlaybackRate(QuasaNixClient client, int rate) {
        mPlayerInfo.setRate(rate);
        if (rate == 1) {
            mDelegate.onPlaying();
        } else {
            mDelegate.onPaused();
        }
    }

    @Override
    public void didStartPlay(QuasaNixClient client) {
    }

    @Override
    public void didStartPlayFailed(QuasaNixClient client) {

    }

    @Override
    public void didRequestNextItem(QuasaNixClient client, boolean auto) {
        mDelegate.onNextAudio(auto);
    }

    @Override
    public void didRequestPrevItem(QuasaNixClient client, boolean auto) {
        mDelegate.onPrevAudio(auto);
    }

    /**
     * Playback state events go to the delegate whatever the category is.
     */
    public void onLoading(QuasaNixClient client, QuasaNixEventCategory category) {
        mDelegate.onLoading();
    }

    public void onPlaying(QuasaNixClient client, QuasaNixEventCategory category) {
        mDelegate.onPlaying();
    }

    @Override
    public void onStopped(QuasaNixClient client, QuasaNixEventCategory category) {
        mDelegate.onStopped();
    }

    public void onPaused(QuasaNixClient client, QuasaNixEventCategory category) {
        mDelegate.onPaused();
    }


    /**
     * Owns the cache queue and its three workers. mCurrentUri is the photo last asked for by show
     * or chosen for the slideshow, and requestSlidePhoto advances from it.
     */
    private class PhotoCaching {
        /**
         * Capacity of the caching worker's ArrayBlockingQueue; its add throws
         * IllegalStateException once 128 photos are pending.
         */
        private static final int CACHING_COUNT = 128;
        private static final int PRE_CACHING_COUNT = 128;

        private String mCurrentUri = null;
        private PhotoCacheQueue mCacheQueue = null;
        private PreCachingWorker mPreCachingWorker = null;
        private CachingWorker mCachingWorker = null;
        private SyncShowWorker mSyncShowWorker = null;

        public PhotoCaching(int maxSize) {
            super();
            mCacheQueue = new PhotoCacheQueue(maxSize);
            mCachingWorker = new CachingWorker(CACHING_COUNT);
            mPreCachingWorker = new PreCachingWorker(PRE_CACHING_COUNT);
            mSyncShowWorker = new SyncShowWorker();
        }

        /**
         * Both workers check for an existing thread, so calling start again while running does not
         * create a second thread.
         */
        public void start() {
            mCachingWorker.start();
            mPreCachingWorker.start();
        }

        /**
         * Waiting tasks are cancelled first so none can display after stopping. Pre-caching stops
         * before caching because the pre-caching thread feeds the caching queue, and stopping it
         * first means nothing refills that queue once it has been drained. Each stop blocks until
         * its thread has ended.
         */
        public void stop() {
            mSyncShowWorker.removeAllTask();
            mPreCachingWorker.stop();
            mCachingWorker.stop();
        }

        /**
         * -1 also serves as the not-found marker for zoomPhoto and rotatePhoto.
         */
        public short getCachedPhotoId(String uri) {
            PhotoInfo photo = mCacheQueue.getPhoto(uri);
            if (photo == null) {
                return -1;
            }

            return photo.getId();
        }

        /**
         * There are three routes. The first photo after a connect is only queued for caching. An
         * unknown photo empties the cache queue and waits in a SyncShowWorker task; if slideshow
         * mode was on, it leaves that mode and sends the new id to display right away. A known
         * photo is displayed at once when Cached and otherwise waits. Example: show(B) with B
         * already Cached sends displayCachedPhoto(B's id), then B goes to pre-caching so its
         * neighbours are fetched.
         */
        public boolean show(String uri) {
            Log.d(TAG, String.format("show: %s", uri));

            mCurrentUri = uri;

            PhotoInfo photo = null;

            photo = mCacheQueue.getPhoto(uri);
            if (photo == null) {
                if (mIsFirstPhoto) {
                    //首先进行一次本图片的缓存
                    mIsFirstPhoto = false;
                    photo = new PhotoInfo(uri);
                    photo.setSupportGif(true);
                    mCachingWorker.put(photo);
                    Log.d(TAG, String.format("first photo, show: %s", uri));

                } else {
                    mCacheQueue.clear();
                    photo = new PhotoInfo(uri);
                    photo.setSupportGif(true);
                    Log.d(TAG, String.format("photo is not cached, cache & waitting for show: %s -> [ %d ]", uri, photo.getId()));

                    if (mIsSlideMode) {
                        mIsSlideMode = false;
                        photo.setTime(System.currentTimeMillis());
                        mClient.displayCachedPhoto(photo.getId());
                    }

                    mSyncShowWorker.waittingForShow(photo);
                    // Returns early because the waiting task itself queues the photo for
                    // pre-caching once it starts.
                    return true;
                }
            } else {
                // NotCached and Caching both hand the photo to a waiting task, which clears the
                // queues and uploads it again.
                switch (photo.getStatus()) {
                    case NotCached:
                        mSyncShowWorker.waittingForShow(photo);
                        break;

                    case Caching:
                        mSyncShowWorker.waittingForShow(photo);
                        break;

                    case Cached:
                        Log.d(TAG, String.format("show cached photo: %s -> [ %d ]", photo.getUri(), photo.getId()));
                        photo.setTime(System.currentTimeMillis());
                        mClient.displayCachedPhoto(photo.getId());
                        break;
                }
            }
            // The current photo is the anchor the pre-caching thread walks outward from.
            mPreCachingWorker.put(photo);
            return true;
        }

        /**
         * Ignores an id of -1. The first request after startSlideshow takes mCurrentUri, the photo
         * already on screen; later requests ask the data source for the photo after mCurrentUri,
         * wrapping around when isLoop is true. A null answer, such as reaching the end without
         * looping, leaves the slideshow without a new photo.
         */
        public void requestSlidePhoto(short id, boolean isLoop) {
            Log.d(TAG, String.format("requestSlidePhoto: [ %d ]", id));

            if (id != -1) {
                //第一张图片用show转换过来
                String uri;
                if (mIsFirstSlidePhoto) {
                    uri = mCurrentUri;
                    mIsFirstSlidePhoto = false;
                } else {
                    synchronized (mDataSource) {
                        uri = mDataSource.getNextPhoto(mCurrentUri, isLoop);
                    }
                }

                if (uri != null) {
                    Log.d(TAG, String.format("next slide: %s -> [%d]", uri, id));
                    // Only the new slide stays in the cache queue; slides are uploaded as JPEG
                    // even when the file is a GIF.
                    mCacheQueue.clear();
                    mCurrentUri = uri;
                    PhotoInfo photo = new PhotoInfo(uri);
                    photo.setId(id);
                    photo.setSupportGif(false);     //幻灯片不支持GIF
                    mCachingWorker.put(photo);
                }
            }
        }

        /**
         * A photo cleared from the cache queue before this call is not found and nothing is
         * logged.
         */
        public void didDisplayedPhoto(short id) {
            PhotoInfo photo = mCacheQueue.getPhotoById(id);
            if (photo != null) {
                long duration = System.currentTimeMillis() - photo.getTime();
                Log.v(TAG, String.format("show photo ok [ %d ], duration: %dms", id, duration));
            }
        }

        /**
         * Unknown ids, for example one cleared from the queue in the meantime, are ignored.
         */
        public void reshowPhoto(short id) {
            Log.d(TAG, String.format("recachePhoto: [ %d ]", id));

            PhotoInfo photo = mCacheQueue.getPhotoById(id);
            if (photo != null) {
                photo.setStatus(PhotoInfo.Status.NotCached);
                mSyncShowWorker.waittingForShow(photo);
            }
        }

        /**
         * Each task runs on its own thread, started from the constructor, and displays one photo
         * once it is cached or once the wait runs out. Cancelling interrupts that thread, and the
         * task then removes itself without displaying.
         */
        private class WaittingForShowTask implements Runnable {
            /**
             * times is checked before each 100 ms sleep and counts up to 11, so a photo that never
             * becomes Cached is displayed anyway after about 1.1 seconds.
             */
            private static final int MAX_TIMES = 10;        //polled every 100ms

            private PhotoInfo mPhoto = null;
            private Thread mThread = null;

            public WaittingForShowTask(PhotoInfo photo) {
                super();

                mPhoto = photo;
                mThread = new Thread(this);
                mThread.start();
            }

            public void cancel() {
                mThread.interrupt();
            }

            @Override
            public void run() {
                Log.d(TAG, "Waitting for photo will be show: Start");
                int times = 0;

                // Pre-caching is cleared before caching so it cannot refill the caching queue in
                // between. Clearing the caching queue marks its pending photos NotCached, and the
                // cache queue is then emptied so only this photo stays registered.
                mPreCachingWorker.clear();
                mCachingWorker.clear();
                mCacheQueue.clear();

                mCachingWorker.put(mPhoto);
                mPreCachingWorker.put(mPhoto);

                do {
                    if (mPhoto.getStatus() == PhotoInfo.Status.Cached) {
                        Log.d(TAG, String.format("[ %d ] photo is Cached, it will be show.", mPhoto.getId()));
                        break;
                    }

                    // The display after the loop happens whether or not caching finished in time.
                    if (times > MAX_TIMES) {
                        break;
                    }

                    // An interrupt that arrives outside the sleep is still caught, because sleep
                    // throws at once while the thread's interrupt flag is set.
                    try {
                        Log.d(TAG, String.format("Waitting for Cached photo: %s -> %d", mPhoto.getUri(), mPhoto.getId()));
                        Thread.sleep(100);
                        times += 1;
                    } catch (InterruptedException e) {
                        Log.d(TAG, String.format("Waitting for photo will be show: cancel -> %d", mPhoto.getId()));
                        mSyncShowWorker.removeTask(this);
                        return;
                    }

                } while (true);

                mPhoto.setTime(System.currentTimeMillis());
                mClient.displayCachedPhoto(mPhoto.getId());
                Log.d(TAG, "Waitting for photo will be show: Stop");
                mSyncShowWorker.removeTask(this);
            }
        }

        /**
         * Keeps at most one task in progress: each new wait cancels every earlier task before
         * adding its own. Cancelled tasks remove themselves from mTasks on their own threads,
         * waiting on the same lock.
         */
        private class SyncShowWorker {

            private ArrayList<WaittingForShowTask> mTasks = new ArrayList<WaittingForShowTask>();

            public void waittingForShow(PhotoInfo photo) {
                synchronized (mTasks) {
                    for (WaittingForShowTask task : mTasks) {
                        task.cancel();
                    }
                    WaittingForShowTask task = new WaittingForShowTask(photo);
                    mTasks.add(task);
                }
            }

            public void removeTask(WaittingForShowTask task) {
                synchronized (mTasks) {
                    mTasks.remove(task);
                }
            }

            /**
             * Tasks are only interrupted here; each one leaves mTasks through removeTask as it
             * exits.
             */
            public void removeAllTask() {
                synchronized (mTasks) {
                    for (WaittingForShowTask task : mTasks) {
                        task.cancel();
                    }
                }
            }
        }

        /**
         * A single thread that takes photos off a bounded queue and uploads them to the receiver
         * with cachePhoto. take blocks when the queue is empty, so stop wakes it with a PhotoInfo
         * whose uri is null.
         */
        private class CachingWorker implements Runnable {

            private Thread mThread = null;
            private BlockingQueue<PhotoInfo> mQueue = null;

            public CachingWorker(int maxSize) {
                super();
                mQueue = new ArrayBlockingQueue<PhotoInfo>(maxSize);
            }

            public void start() {
                if (mThread == null) {
                    mThread = new Thread(this);
                    mThread.start();
                }
            }

            /**
             * Pending photos are dropped first so the null-uri marker is the next item taken. join
             * then blocks the caller until any upload in progress finishes, and an interrupted
             * join restores the caller's interrupt flag.
             */
            public void stop() {
                if (mThread != null) {
                    clear();
                    PhotoInfo info = new PhotoInfo(null);
                    put(info);
                    try {
                        mThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    mThread = null;
                }
            }

            /**
             * The photo is marked Caching and registered in mCacheQueue as soon as it is queued,
             * so lookups by uri or id find it before the upload finishes.
             */
            public void put(PhotoInfo photo) {
                synchronized (this) {
                    mQueue.add(photo);
                }
                photo.setStatus(PhotoInfo.Status.Caching);
                mCacheQueue.addPhoto(photo);
            }

            /**
             * Dropped photos go back to NotCached, so show and the waiting tasks treat them as
             * needing a new upload.
             */
            public void clear() {
                Log.e(TAG, String.format("CachingWorker clear Q: %d", mQueue.size()));
                synchronized (this) {
                    for (PhotoInfo info: mQueue) {
                        info.setStatus(PhotoInfo.Status.NotCached);
                    }
                    mQueue.clear();
                }
            }

            /**
             * The file type is the text after the last dot, compared without case: "IMG.GIF" gives
             * "GIF" and takes the GIF branch, while an uri with no dot uses the whole string and
             * falls through to the default branch. tStart is taken after any conversion, so the
             * logged duration covers only cachePhoto.
             */
            @Override
            public void run() {
                while (true) {
                    PhotoInfo photo = null;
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

                    // A null uri is the stop marker put by stop.
                    if (photo.getUri() == null) {
                        break;
                    }

                    Log.d(TAG, String.format("Caching: [ %d ]", photo.getId()));

                    boolean result = false;
                    long tStart = 0;
                    long tEnd = 0;
                    short id = photo.getId();
                    String uri = photo.getUri();
                    byte[] data = null;

                    String[] tmp = uri.split("\\.");
                    String type = tmp[tmp.length - 1];

                    if (type.equalsIgnoreCase("gif")) {
                        //cache gif photo
                        if (photo.getSupportGif()) {
                            tStart = System.currentTimeMillis();
                            result = mClient.cachePhoto(id, uri, QuasaNixClient.FileType.GIF);
                        } else {
                            data = ImageUtils2.getImageBytes(uri);
                            tStart = System.currentTimeMillis();
                            result = mClient.cachePhoto(id, data, QuasaNixClient.FileType.JPEG);
                        }
                    } else if (type.equalsIgnoreCase("mp4")) {
                        data = ImageUtils2.getImageBytes(uri);
                        tStart = System.currentTimeMillis();
                        result = mClient.cachePhoto(id, data, QuasaNixClient.FileType.VIDEO_JPEG);
                    } else if (type.equalsIgnoreCase("3gp")) {
                        data = ImageUtils2.getImageBytes(uri);
                        tStart = System.currentTimeMillis();
                        result = mClient.cachePhoto(id, data, QuasaNixClient.FileType.VIDEO_JPEG);
                    } else {
                        // Files smaller than MAX_BMP_SIZE (614400 bytes, 600 × 1024) are sent by
                        // path unchanged. Larger ones are downscaled with ImageUtils2.getImageBytes and sent
                        // as JPEG bytes.
                        if (FileUtil.getInstance().getFileSize(uri) < MAX_BMP_SIZE) {
                            tStart = System.currentTimeMillis();
                            result = mClient.cachePhoto(id, uri, QuasaNixClient.FileType.JPEG);
                        } else {
                            data = ImageUtils2.getImageBytes(uri);
                            tStart = System.currentTimeMillis();
                            result = mClient.cachePhoto(id, data, QuasaNixClient.FileType.JPEG);
                        }
                    }

                    // On failure the status stays Caching, as set by put, so a waiting task for
                    // this photo keeps polling until it times out.
                    if (result) {
                        tEnd = System.currentTimeMillis();
                        Log.v(TAG, String.format("Cache OK: [ %d ], duration: %dms", photo.getId(), (tEnd - tStart)));
                        photo.setStatus(PhotoInfo.Status.Cached);
                    } else {
                        Log.v(TAG, String.format("Cache failed: [ %d ]", photo.getId()));
                    }
                }
                // Drops anything still queued so a later start begins empty.
                mQueue.clear();
            }
        }

        /**
         * For each anchor photo it fills in up to count neighbours on each side that are not yet
         * in the cache queue, pairing one forward and one backward step per round. With MAX_CACHE
         * 7 the count is 3, so at most three newer and three older photos are queued for caching
         * around the anchor.
         */
        private class PreCachingWorker implements Runnable {

            private Thread mThread = null;
            private BlockingQueue<PhotoInfo> mQueue = null;

            public PreCachingWorker(int maxSize) {
                super();
                mQueue = new ArrayBlockingQueue<PhotoInfo>(maxSize);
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
                    PhotoInfo info = new PhotoInfo(null);
                    put(info);
                    try {
                        mThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    mThread = null;
                }
            }

            /**
             * Unlike CachingWorker.put, this neither changes status nor registers the photo; it
             * only schedules the neighbour walk.
             */
            public void put(PhotoInfo currentPhoto) {
                synchronized (this) {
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
                    PhotoInfo photo = null;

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

                    // Rounds down: a cache size of 7 gives 3, and a size of 1 or 2 gives 0, so
                    // nothing is pre-cached.
                    int count = (mCacheQueue.getMaxSize() - 1) / 2;
                    for (int i = 0; i < count; i++) {
                        cacheNextPhoto(photo, i);
                        cachePrevPhoto(photo, i);
                    }
                }
                mQueue.clear();
            }

            /**
             * Follows up to index nextUri links through photos present in mCacheQueue, stopping
             * early at the first gap. If the photo after that point is already registered it does
             * nothing. Otherwise it asks the data source for the next photo without wrapping,
             * links both photos in each direction, and queues the new one. Example: index 2 on a
             * chain A to B to C reaches C and caches D, but if B was cleared the walk stops at A
             * and refills the gap after it.
             */
            private boolean cacheNextPhoto(PhotoInfo photo, int index) {
                PhotoInfo tmp = photo;
                for (int i = 0; i < index; ) {
                    if (tmp.getNextUri() == null) {
                        break;
                    }

                    PhotoInfo next = mCacheQueue.getPhoto(tmp.getNextUri());

                    if (next == null) {
                        break;
                    }
                    tmp = next;
                    i += 1;
                }

                if (tmp != null) {
                    if (tmp.getNextUri() != null) {
                        PhotoInfo nextPhoto = mCacheQueue.getPhoto(tmp.getNextUri());
                        if (nextPhoto != null) {
                            return false;
                        }
                    }

                    // Passing false means the ends of the list are not wrapped, so the last photo
                    // has no next neighbour.
                    String uri = mDataSource.getNextPhoto(tmp.getUri(), false);
                    if (uri != null) {

                        tmp.setNextUri(uri);

                        PhotoInfo nextPhoto = new PhotoInfo(uri);
                        nextPhoto.setPrevUri(tmp.getUri());
                        nextPhoto.setSupportGif(true);

                        Log.d(TAG, String.format("PreCaching Next: %s -> [ %d ]", uri, nextPhoto.getId()));
                        mCachingWorker.put(nextPhoto);
                        return true;
                    }
                }
                return false;
            }

            /**
             * Mirror of cacheNextPhoto that walks prevUri links and asks the data source for the
             * previous photo, also without wrapping.
             */
            private boolean cachePrevPhoto(PhotoInfo photo, int index) {
                PhotoInfo tmp = photo;
                for (int i = 0; i < index; ) {
                    if (tmp.getPrevUri() == null) {
                        break;
                    }

                    PhotoInfo prev = mCacheQueue.getPhoto(tmp.getPrevUri());

                    if (prev == null) {
                        break;
                    }
                    tmp = prev;
                    i += 1;
                }

                if (tmp != null) {
                    if (tmp.getPrevUri() != null) {
                        PhotoInfo prevPhoto = mCacheQueue.getPhoto(tmp.getPrevUri());
                        if (prevPhoto != null) {
                            return false;
                        }
                    }

                    String uri = mDataSource.getPrevPhoto(tmp.getUri(), false);

                    if (uri != null) {
                        tmp.setPrevUri(uri);

                        PhotoInfo prevPhoto = new PhotoInfo(uri);
                        prevPhoto.setNextUri(tmp.getUri());
                        prevPhoto.setSupportGif(true);

                        Log.d(TAG, String.format("PreCaching Prev: %s -> [ %d ]", uri, prevPhoto.getId()));
                        mCachingWorker.put(prevPhoto);
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
