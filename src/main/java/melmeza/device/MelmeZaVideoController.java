/*
 * Controls video casting on remote devices by forwarding commands to a VideoControl and turning
 * its callbacks into listener events, while caching position, play state and media metadata.
 * Queries check a cache first; on a miss they enqueue a request with the PlayRequestQueue and
 * wait, while the matching ack callback hands its payload to the dispatcher under the same method
 * name. Seek and stop commands set shared state (seekingFlag, stoppingDevices) that holds back
 * progress, play-state and media-info events until a confirming callback or a timeout message on
 * the worker thread clears it. The constructor starts the worker thread and registers the
 * callback, and release shuts both down.
 */
package melmeza.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.xiaomi.melmeza.audioclient.MediaMetaData;

import app.sellero.VideoControl;
import app.melmeza.util.DeviceIdUtils;
import app.melmeza.util.Logger2;
import app.output.ObjectHolder;
import app.playqueue.PendingRequest;
import app.playqueue.PlayRequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MelmeZa 视频控制器 - 管理视频播放相关功能
 */
public abstract class MelmeZaVideoController {

    /**
     * Runs on the worker thread's looper and handles the two timeout messages: 100 ends a seek
     * that got no onSeekToed reply within 5000 ms, and 101 ends a stop that got no disconnect
     * within 8000 ms by clearing every stopping device and reporting a disconnect with reason -1
     * through the same callback path a real disconnect takes.
     */
    private final class HandlerCallback implements Handler.Callback {
        private HandlerCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Logger2.info("MelmeZaVideoController", "SeekToEndCallback: received");
                    // Lets isPositionAllowed pass progress updates again.
                    MelmeZaVideoController.this.seekingFlag.set(false);
                    break;
                case 101:
                    Logger2.info("MelmeZaVideoController", "Waiting stop video response timeout!");
                    String deviceId = (String) msg.obj;
                    MelmeZaVideoController.this.stoppingDevices.clear();
                    // Reason -1 makes onCastVideoDisconnected also drop this device's entry from
                    // mediaMetaByDevice and cancel any other queued 101 for it.
                    MelmeZaVideoController.this.videoCallback.onCastVideoDisconnected(deviceId, -1);
                    break;
            }
            // Returning true marks the message as consumed, so the Handler does not pass it on to
            // its own handleMessage.
            return true;
        }
    }

    /**
     * Receives VideoControl events: ack events go to the dispatcher to complete pending
     * synchronous queries, and change events are filtered by the seek and stop state before being
     * fanned out to every registered listener.
     */
    private final class VideoCallback implements VideoControl.VideoListener {

        private final String logTag = "LocalVideoController_VideoCallback";
        private final MelmeZaVideoController controller;

        public VideoCallback(MelmeZaVideoController controller) {
            this.controller = controller;
        }

        /**
         * 检查设备是否允许播放位置更新
         */
        private boolean isPositionAllowed(Map<String, Object> payload) {
            // While a seek is pending every update is dropped; otherwise a null key or
            // "local_device_id" passes at once, and any other device passes only if every
            // listener's isDeviceAllowed accepts it, so one refusal is enough to drop the update.
            String deviceId = firstKey(payload);
            boolean allowed = !MelmeZaVideoController.this.seekingFlag.get();
            if (deviceId == null) {
                return allowed;
            }
            if (deviceId.equals("local_device_id")) {
                return allowed;
            }
            for (VideoControllerListener listener : this.controller.listeners) {
                if (!listener.isDeviceAllowed(deviceId)) {
                    return false;
                }
            }
            return allowed;
        }

        /**
         * 从存储中获取第一个值
         */
        private Object firstValueAs(Map<String, Object> storeMap, Class<?> type) {
            // An empty payload yields null, which every caller treats as nothing to report.
            if (storeMap.isEmpty()) {
                return null;
            }
            // Only the first value in iteration order is read, so with several entries which one
            // wins depends on the map's ordering.
            Object value = storeMap.values().iterator().next();
            try {
                // A value of another type becomes null instead of throwing; e.g. an Integer read
                // with Long.class returns null and onVideoProgress then ignores it.
                return type.cast(value);
            } catch (ClassCastException e) {
                return null;
            }
        }

        /**
         * 从存储中获取第一个键
         */
        private String firstKey(Map<String, ?> map) {
            if (map.isEmpty()) {
                return null;
            }
            // Keys and values of one map iterate in the same order, so this key belongs to the
            // value firstValueAs reads from the same payload.
            return map.keySet().stream().findFirst().orElse(null);
        }

        @Override
        public void onVideoError(int errorCode, String errorDeviceId) {
            Logger2.info(logTag, "onCpAppStateChange:");
            // Error events reach listeners as onCpAppStateChange, with the error code and device
            // id passed straight through.
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onCpAppStateChange(errorCode, errorDeviceId);
            }
        }

        @Override
        public void onVideoStateAck(Map payload) {
            // Completes the pending query enqueued by getVideoPosition or fetchVideoPosition,
            // which use the same method name.
            MelmeZaVideoController.this.dispatcher.dispatchResponse(payload, PendingRequest.videoPositionMethod);
        }

        @Override
        public void onVideoCastMode(int castMode) {
            Logger2.info(logTag, "onPlayingAdvertisementChange:");
            for (VideoControllerListener listener : this.controller.listeners) {
                // The cached metadata is read inside the loop, so each listener gets the values
                // current at its turn; without metadata a listener gets an empty package id and
                // media type 1.
                MediaMetaData meta = (MediaMetaData) MelmeZaVideoController.this.mediaMetaCache.getValue();
                int vipStatus = 1;
                String packageId = meta != null ? meta.getPackageId() : "";
                if (meta != null) {
                    vipStatus = meta.getMediaType();
                }
                listener.onPlayingAdvertisementChange(castMode, packageId, vipStatus);
            }
        }

        @Override
        public void onVideoSnapshot(Map payload) {
            // Completes a getVideoPlayState query; the raw state is mapped there, not here.
            MelmeZaVideoController.this.dispatcher.dispatchResponse(payload, PendingRequest.videoPlaybackStateMethod);
        }

        @Override
        public void onVideoProgress(Map payload) {
            // The check comes before the cast, so a suppressed update neither reaches listeners
            // nor overwrites the cached position.
            if (!isPositionAllowed(payload)) {
                return;
            }
            Long position = (Long) firstValueAs(payload, Long.class);
            Logger2.info(logTag, "onPositionChange: position:" + position);
            if (position == null) {
                return;
            }
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onPositionChange(position.longValue());
            }
            // Listeners run before the cache update, so a listener calling getVideoPosition during
            // the callback still sees the previous position.
            MelmeZaVideoController.this.positionCache.setValue(position);
        }

        @Override
        public void onCastModeChange(int fromMode, int toMode) {
            Logger2.info(logTag, "onCastModeChange:");
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onCastModeChange(fromMode, toMode);
            }
        }

        /**
         * Two items count as the same only when both have a non-null TV id and the ids are equal;
         * any null makes them differ, which forces a position reset.
         */
        private boolean isSameMetadata(MediaMetaData current, MediaMetaData previous) {
            if (current == null || previous == null) {
                return false;
            }
            if (current.getTVId() == null || previous.getTVId() == null) {
                return false;
            }
            return current.getTVId().equals(previous.getTVId());
        }

        private void updateMediaMeta(MediaMetaData meta) {
            MediaMetaData previousMeta = (MediaMetaData) MelmeZaVideoController.this.mediaMetaCache.getValue();
            // E.g. switching from TV id "a" to "b", or receiving null metadata, sets the cached
            // position to 0 so getVideoPosition does not report the old video's progress.
            if (!isSameMetadata(meta, previousMeta)) {
                MelmeZaVideoController.this.positionCache.setValue(MelmeZaVideoController.ZERO_POSITION);
            }
            // Null metadata is stored too, which makes the next getVideoMediaInfo call miss the
            // cache and query the device.
            MelmeZaVideoController.this.mediaMetaCache.setValue(meta);
        }

        @Override
        public void onCastVideoDisconnected(String deviceId, int reason) {
            // Reason -1 is also what the stop timeout sends, so a timed-out stop forgets the
            // device's relayed metadata; reason 0 rewinds the cached position.
            if (reason == -1) {
                this.controller.mediaMetaByDevice.remove(deviceId);
            }
            if (reason == 0) {
                this.controller.positionCache.setValue(Long.valueOf(0L));
            }
            // Clears the stop state for all devices, not just this one; removing message 101 needs
            // the interned id because Handler matches the message object by reference, and
            // stopVideo and onStopVideo queued it with the interned string.
            MelmeZaVideoController.this.stoppingDevices.clear();
            MelmeZaVideoController.this.workerHandler.removeMessages(101, deviceId != null ? deviceId.intern() : null);
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onCastVideoDisconnected(deviceId, reason);
                // After a disconnect each listener is told the rate list is just "1.0" and the
                // rate is 1.0, resetting any speed display.
                listener.onVideoPlayRateListChange(MelmeZaVideoController.this.parsePlayRateList("1.0"));
                listener.onVideoPlayRateChange(1.0f);
            }
        }

        @Override
        public void onCpStateChange(String deviceId, int state) {
            Logger2.info(logTag, "onCpStateChange:");
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onCpStateChange(deviceId, state);
            }
        }

        @Override
        public void onPlayRateAck(Map payload) {
            Logger2.info(logTag, "onPlayRateAck: " + payload);
            // An ack is handled exactly like a change event.
            onPlayRateChange(payload);
        }

        @Override
        public void onPlayRateChange(Map payload) {
            // Payloads whose value is not a Float, such as a Double, are ignored without logging.
            Float rate = (Float) firstValueAs(payload, Float.class);
            if (rate == null) {
                return;
            }
            Logger2.info(logTag, "onPlayRateChange: " + rate);
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onVideoPlayRateChange(rate.floatValue());
            }
        }

        @Override
        public void onPlayRateListAck(Map payload) {
            Logger2.info(logTag, "onPlayRateListAck:" + payload);
            onPlayRateListChange(payload);
        }

        @Override
        public void onPlayRateListChange(Map payload) {
            String playRateList = (String) firstValueAs(payload, String.class);
            if (playRateList == null) {
                return;
            }
            Logger2.info(logTag, "onPlayRateListChange:" + playRateList);
            for (VideoControllerListener listener : this.controller.listeners) {
                // The string is parsed again for each listener, so each gets its own list; e.g.
                // "0.5,1.0,2.0" yields ["0.5", "1.0", "2.0"].
                listener.onVideoPlayRateListChange(MelmeZaVideoController.this.parsePlayRateList(playRateList));
            }
        }

        @Override
        public void onPlayStateChange(Map payload) {
            Integer externalState = (Integer) firstValueAs(payload, Integer.class);
            if (externalState == null) {
                return;
            }
            String deviceId = firstKey(payload);
            Logger2.info(logTag, "onPlayStateChange, source" + externalState
                    + ", devicId" + DeviceIdUtils.getFirstSixChars(deviceId));
            // E.g. an external state 2 is stored and reported as 3; see mapPlayState.
            int state = MelmeZaVideoController.this.mapPlayState(deviceId, externalState);
            Logger2.info(logTag, "onPlayStateChange:" + state);
            if (deviceId != null) {
                // The mapped state is cached even while a stop is pending, so getVideoPlayState
                // stays current though listeners are not told.
                this.controller.playStateByDevice.put(deviceId, Integer.valueOf(state));
            }
            // While any device is stopping, play-state events from every device are withheld until
            // a disconnect or the 8000 ms timeout clears stoppingDevices.
            if (!MelmeZaVideoController.this.stoppingDevices.isEmpty()) {
                Logger2.info(logTag, "interceptMediaInfoChange,"
                        + DeviceIdUtils.getFirstSixChars(deviceId));
            } else {
                for (VideoControllerListener listener : this.controller.listeners) {
                    listener.onVideoPlayStateChange(deviceId, state);
                }
            }
        }

        @Override
        public void onSeekToed(String deviceId) {
            Logger2.info(logTag, "onSeekToed");
            // Confirms the seek: clears seekingFlag and drops the 5000 ms fallback message so
            // progress updates flow again.
            MelmeZaVideoController.this.cancelSeekTimeout();
        }

        @Override
        public void onSequelAck(Map payload) {
            MelmeZaVideoController.this.dispatcher.dispatchResponse(payload, PendingRequest.sequelMethod);
        }

        @Override
        public void onSequelChange(Map payload) {
            Integer sequel = (Integer) firstValueAs(payload, Integer.class);
            if (sequel == null) {
                return;
            }
            Logger2.info(logTag, "onSequelChange: " + sequel);
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onVideoSequelChange(sequel.intValue());
            }
        }

        @Override
        public void onStopVideo(String deviceId, String stopReason) {
            // Same bookkeeping as stopVideo, for stops reported by the device: mark it stopping
            // and arm an 8000 ms timeout keyed by the interned id so onCastVideoDisconnected can
            // cancel it.
            MelmeZaVideoController.this.stoppingDevices.add(deviceId);
            Message msg = MelmeZaVideoController.this.workerHandler.obtainMessage(101, deviceId.intern());
            MelmeZaVideoController.this.workerHandler.sendMessageDelayed(msg, 8000);
        }

        @Override
        public void onVideoKilled(String deviceId) {
            Logger2.info(logTag, "onVideoKilled: " + deviceId);
            for (VideoControllerListener listener : this.controller.listeners) {
                listener.onVideoKilled(deviceId);
            }
        }

        @Override
        public void onVideoMediaInfoAck(Map payload) {
            MelmeZaVideoController.this.dispatcher.dispatchResponse(payload, PendingRequest.videoMetaDataMethod);
        }

        @Override
        public void onVideoMediaInfoChange(Map payload) {
            // While a stop is pending, metadata changes are dropped entirely and the cache is left
            // untouched.
            if (!MelmeZaVideoController.this.stoppingDevices.isEmpty()) {
                Logger2.info(logTag, "interceptMediaInfoChange," );
                return;
            }
            // A missing or mistyped value reaches listeners as null and is then cached as null.
            MediaMetaData meta = (MediaMetaData) firstValueAs(payload, MediaMetaData.class);
            for (VideoControllerListener listener : this.controller.listeners) {
                // Listeners run before updateMediaMeta, so during this call getVideoMediaInfo and
                // getVideoPosition still return the old cached values.
                listener.onMediaInfoChange(meta);
            }

            updateMediaMeta(meta);

        }
    }

    /**
     * Posts to the worker thread and returns at once; the rate list reaches listeners only through
     * onPlayRateListAck or onPlayRateListChange.
     */
    public void getVideoPlayRateList(final String str) {
        Logger2.info("MelmeZaVideoController", "getVideoPlayRateList, deviceId:" + DeviceIdUtils.getFirstSixChars(str));
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                MelmeZaVideoController.this.requestPlayRateList(str);
            }
        });
    }

    /**
     * Holds the most recent metadata from whichever device last reported it; it is not keyed by
     * device, and getVideoMediaInfo answers from it for any device id.
     */
    private final ObjectHolder mediaMetaCache = new ObjectHolder();

    private final ObjectHolder spareCache = new ObjectHolder();

    /**
     * Device id to mapped play state from mapPlayState, filled by onPlayStateChange and by cache
     * misses in getVideoPlayState.
     */
    private final ConcurrentHashMap playStateByDevice = new ConcurrentHashMap();

    /**
     * Last known position in milliseconds, shared across devices; reset to 0 when the media's TV
     * id changes or on a disconnect with reason 0.
     */
    private final ObjectHolder positionCache = new ObjectHolder();

    /**
     * Copy-on-write lets the callback loops iterate while listeners are added or removed from
     * other threads.
     */
    private final List<VideoControllerListener> listeners = new CopyOnWriteArrayList<>();

    private final long seekOffsetMillis = TimeUnit.SECONDS.toMillis(15);

    /**
     * True from seekTo until onSeekToed or message 100 after 5000 ms; while true,
     * isPositionAllowed drops every progress update.
     */
    private final AtomicBoolean seekingFlag = new AtomicBoolean(false);

    /**
     * Ids of devices with a stop in flight; non-empty means play-state and media-info events are
     * held back. It is only ever cleared as a whole.
     */
    private final ConcurrentSkipListSet stoppingDevices = new ConcurrentSkipListSet();

    private static final Long ZERO_POSITION = Long.valueOf(0L);

    /**
     * Handler on workerThread that runs posted seek and play-rate tasks and delivers the 100 and
     * 101 timeout messages, one at a time.
     */
    private final Handler workerHandler;

    private final HandlerThread workerThread;

    private final PlayRequestQueue dispatcher;

    private final VideoControl videoApi;

    private final VideoControl.VideoListener videoCallback;

    /**
     * Metadata passed to relayVideo, per device; an entry is removed on a disconnect with reason
     * -1.
     */
    protected ConcurrentHashMap mediaMetaByDevice = new ConcurrentHashMap();

    private void seekForward(String deviceId) {
        // Seek forward by 15 seconds
        long currentPosition = fetchVideoPosition(deviceId);
        // Runs on the worker thread via fastForward; e.g. a fetched position of 60000 becomes
        // 75000, and with no reply fetchVideoPosition gives 0 so the seek goes to 15000.
        long newPosition = currentPosition + seekOffsetMillis;
        seekTo(deviceId, newPosition);
    }

    private void ackPlayRate(String deviceId, String packageId) {
        this.videoApi.getPlayRateAck(deviceId, packageId);
    }

    private void requestPlayRateList(String deviceId) {
        this.videoApi.getPlayRateList(deviceId);
    }

    private void seekBackward(String deviceId) {
        // Seek backward by 15 seconds, not below zero
        long currentPosition = fetchVideoPosition(deviceId);
        // E.g. 10000 minus 15000 clamps to 0, while 40000 goes to 25000.
        long newPosition = Math.max(0, currentPosition - seekOffsetMillis);
        seekTo(deviceId, newPosition);
    }

    private void startSeekTimeout() {
        // The flag is set before the message is queued; removing any earlier 100 restarts the 5000
        // ms window on repeated seeks so an older timer cannot end the new seek early.
        this.seekingFlag.set(true);
        this.workerHandler.removeMessages(100);
        this.workerHandler.sendEmptyMessageDelayed(100, 5000);
    }

    private void cancelSeekTimeout() {
        this.seekingFlag.set(false);
        this.workerHandler.removeMessages(100);
    }

    /**
     * Splits on commas and drops empty pieces without trimming; e.g. "0.75,,1.0," gives
     * ["0.75","1.0"], and "" or "," falls back to ["1.0"] so listeners never get an empty list.
     */
    private List parsePlayRateList(String playRate) {
        ArrayList arrayList = new ArrayList();
        for (String next : playRate.split(",")) {
            if (!next.isEmpty()) {
                arrayList.add(next);
            }
        }
        if (arrayList.isEmpty()) {
            arrayList.add("1.0");
        }
        return arrayList;
    }

    private int mapPlayState(String deviceId, int playState) {
        // Translates the device's play states to the values used by the cache and listeners: 0 to
        // 0, 1 to 6, 2 to 3, 3 to 2, and any other code to 0.
        switch (playState) {
            case 0:
                return 0;
            case 1:
                return 6;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Answers from positionCache when it holds a value, so after a reset this returns 0 without
     * asking the device; only on a miss does it enqueue a position query and wait through
     * getResult(500, null).
     */
    public long getVideoPosition(final String deviceId) {
        Long result = (Long) this.positionCache.getValue();
        if (result != null) {
            Logger2.info("MelmeZaVideoController", "getVideoPositionCache, cache hit, position:"
                    + result);
            return result;
        }
        PendingRequest pendingRequest = this.dispatcher.enqueue(deviceId,
                new PlayRequestQueue.Request() {
                    @Override
                    public int call() {
                        return MelmeZaVideoController.this.videoApi.getVideoPosition(deviceId);
                    }

                    @Override
                    public String methodName() {
                        return PendingRequest.videoPositionMethod;
                    }
                });
        try {
            result = (Long) pendingRequest.getResult(500, null);
            // No reply yields 0 and leaves the cache empty, so the next call queries again.
            if (result == null) {
                return 0L;
            }
            Logger2.info("MelmeZaVideoController", "sync getVideoPosition, cache miss, Sequel:" + result
                    + ", id:" + DeviceIdUtils.getFirstSixChars(deviceId));
            this.positionCache.setValue(result);
            return result;
        } finally {
            // The request leaves the queue on every exit, including when getResult throws, so a
            // finished or abandoned request does not stay queued.
            pendingRequest.removeFromQueue();
        }
    }

    /**
     * Same query as getVideoPosition but always asks the device; seekForward and seekBackward use
     * it so the 15 s step starts from a fresh position, and the answer refreshes the cache.
     */
    public long fetchVideoPosition(final String deviceId) {
        PendingRequest pendingRequest = this.dispatcher.enqueue(deviceId,
                new PlayRequestQueue.Request() {
                    @Override
                    public int call() {
                        return MelmeZaVideoController.this.videoApi.getVideoPosition(deviceId);
                    }

                    @Override
                    public String methodName() {
                        return PendingRequest.videoPositionMethod;
                    }
                });
        try {
            Long result = (Long) pendingRequest.getResult(500, null);
            if (result == null) {
                return 0L;
            }
            this.positionCache.setValue(result);
            Logger2.info("MelmeZaVideoController", "sync getVideoPositionNotCache, Sequel:"
                    + result + ", id:" + DeviceIdUtils.getFirstSixChars(deviceId));
            return result;
        } finally {
            pendingRequest.removeFromQueue();
        }
    }

    public int nextVideo(String deviceId) {
        Logger2.info("MelmeZaVideoController", "resume , next: " + DeviceIdUtils.getFirstSixChars(deviceId));
        return this.videoApi.nextVideo(deviceId);
    }

    public int pauseVideo(String deviceId) {
        Logger2.info("MelmeZaVideoController", "pause, deviceId:" + DeviceIdUtils.getFirstSixChars(deviceId));
        return this.videoApi.pauseVideo(deviceId);
    }

    public int prevVideo(String deviceId) {
        Logger2.info("MelmeZaVideoController", "resume , previous: " + DeviceIdUtils.getFirstSixChars(deviceId));
        return this.videoApi.prevVideo(deviceId);
    }

    public void addListener(VideoControllerListener listener) {
        this.listeners.add(listener);
    }

    public int relayVideo(String deviceId, MediaMetaData meta, int position) {
        // The metadata is recorded before sending, so the entry exists even if the call returns an
        // error code.
        this.mediaMetaByDevice.put(deviceId, meta);
        return this.videoApi.relayVideo(deviceId, meta, position);
    }

    /**
     * Callbacks fanned out by VideoCallback to every registered listener in registration order;
     * isDeviceAllowed is the one query, used to filter progress updates from devices other than
     * "local_device_id".
     */
    public interface VideoControllerListener {
        void onCpAppStateChange(int state, String appId);
        void onCpStateChange(String appId, int state);
        void onPlayingAdvertisementChange(int adId, String packageId, int mediaType);
        void onPositionChange(long l);
        void onCastModeChange(int oldMode, int newMode);
        void onCastVideoDisconnected(String deviceId, int i);
        void onVideoPlayRateChange(float rate);
        void onVideoPlayRateListChange(List<String> list);
        void onVideoSequelChange(int i);
        void onVideoPlayStateChange(String deviceId, int state);
        void onVideoKilled(String deviceId);
        void onMediaInfoChange(MediaMetaData mediaMeta);
        boolean isDeviceAllowed(String deviceId);
    }

    public void release() {
        // Stops the dispatcher first, then lets the looper finish and drops the queued tasks and
        // timeout messages.
        this.dispatcher.shutdown();
        this.workerThread.quitSafely();
        this.workerHandler.removeCallbacksAndMessages(null);
    }

    public int resumeVideo(String deviceId) {
        Logger2.info("MelmeZaVideoController", "resume , deviceId: " + DeviceIdUtils.getFirstSixChars(deviceId));
        return this.videoApi.resumeVideo(deviceId);
    }

    /**
     * Returns 0 at once; the seek runs later on the worker thread and its own result code is
     * discarded.
     */
    public int rewindVideo(final String deviceId) {
        Logger2.info("MelmeZaVideoController", "resume , rewind: " + DeviceIdUtils.getFirstSixChars(deviceId));

        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                MelmeZaVideoController.this.seekBackward(deviceId);
            }
        });
        return 0;
    }

    public int seekTo(String deviceId, long position) {
        Logger2.info("MelmeZaVideoController", "resume , seekTo: " + deviceId
                + ", position: " + position);
        // The flag goes up before the command is sent so progress reports arriving mid-seek are
        // ignored.
        startSeekTimeout();
        return this.videoApi.seekTo(deviceId, position, 1);
    }

    public int setPlayRate(String deviceId, float rate) {
        return this.videoApi.setPlayRate(deviceId, rate);
    }

    public int stopVideo(String deviceId, int stopReason) {
        // The device is marked stopping and the 8000 ms fallback armed before the command is sent,
        // so callbacks racing the stop are already intercepted.
        this.stoppingDevices.add(deviceId);

        Message msg = this.workerHandler.obtainMessage(101, deviceId.intern());
        this.workerHandler.sendMessageDelayed(msg, 8000);
        Logger2.info("MelmeZaVideoController", "stopVideo , deviceId: " + DeviceIdUtils.getFirstSixChars(deviceId));
        return this.videoApi.stopVideo(deviceId, stopReason);
    }

    public void removeListener(VideoControllerListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Like rewindVideo: returns 0 and posts seekForward, whose blocking position query therefore
     * runs off the caller's thread.
     */
    public int fastForward(final String deviceId) {
        Logger2.info("MelmeZaVideoController",
                "resume , fastForward: " + DeviceIdUtils.getFirstSixChars(deviceId));

        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                MelmeZaVideoController.this.seekForward(deviceId);
            }
        });
        return 0;
    }

    public void getPlayRate(final String deviceId, final String packageId) {
        Logger2.info("MelmeZaVideoController", "getPlayRate, deviceId:"
                + DeviceIdUtils.getFirstSixChars(deviceId) + ", packageId:" + packageId);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                MelmeZaVideoController.this.ackPlayRate(deviceId, packageId);
            }
        });
    }

    public MediaMetaData getVideoMediaInfo(final String deviceId, final String packageId) {
        // Answers from the single shared metadata cache whatever the deviceId; on a miss it asks
        // for metadata by packageId, waits through getResult(500, null), and caches only a
        // non-null reply.
        MediaMetaData cachedMeta = (MediaMetaData) this.mediaMetaCache.getValue();
        if (cachedMeta != null) {
            Logger2.info("MelmeZaVideoController", "getVideoMediaInfoAck, cache hit, meta:"
                    + cachedMeta + ", id:" + packageId);
            return cachedMeta;
        }
        PendingRequest pendingRequest = this.dispatcher.enqueue(deviceId,
                new PlayRequestQueue.Request() {
                    @Override
                    public int call() {
                        return MelmeZaVideoController.this.videoApi.getVideoMediaInfoAck(packageId);
                    }

                    @Override
                    public String methodName() {
                        return PendingRequest.videoMetaDataMethod;
                    }
                });
        try {
            MediaMetaData fetchedMeta = (MediaMetaData) pendingRequest.getResult(500, null);
            if (fetchedMeta == null) {
                return null;
            }
            Logger2.info("MelmeZaVideoController", "sync getVideoMediaInfoAck, cache miss, meta:"
                    + fetchedMeta.toString() + ", id:" + deviceId);
            this.mediaMetaCache.setValue(fetchedMeta);
            return fetchedMeta;
        } finally {
            pendingRequest.removeFromQueue();
        }
    }

    public int getVideoPlayState(final String deviceId) {
        // Cache hits are already-mapped values; a miss queries the device, maps the raw reply with
        // mapPlayState and caches it for this device, while no reply returns 0 and caches nothing.
        Integer result = (Integer) this.playStateByDevice.get(deviceId);
        if (result != null) {
            Logger2.info("MelmeZaVideoController", "getVideoPlayState, cache hit, deviceId"
                    + DeviceIdUtils.getFirstSixChars(deviceId) + ", state:" + result);
            return result;
        }
        PendingRequest pendingRequest = this.dispatcher.enqueue(deviceId,
                new PlayRequestQueue.Request() {
                    @Override
                    public int call() {
                        return MelmeZaVideoController.this.videoApi.getVideoPlayStateAck(deviceId);
                    }

                    @Override
                    public String methodName() {
                        return PendingRequest.videoPlaybackStateMethod;
                    }
                });
        try {
            result = (Integer) pendingRequest.getResult(500, null);
            if (result == null) {
                return 0;
            }
            int mapped = this.mapPlayState(deviceId, result.intValue());
            result = mapped;
            Logger2.info("MelmeZaVideoController", ", cache miss, Sequel:" + result
                    + ", id:" + DeviceIdUtils.getFirstSixChars(deviceId));
            this.playStateByDevice.put(deviceId, result);
            return mapped;
        } finally {
            pendingRequest.removeFromQueue();
        }
    }

    public MelmeZaVideoController(PlayRequestQueue dispatcher, VideoControl videoControl) {
        this.dispatcher = dispatcher;
        this.videoApi = videoControl;
        // The thread must be started before getLooper so the Handler gets a live looper, and the
        // callback is registered last because its methods use workerHandler, which must exist
        // before any event arrives.
        Handler.Callback callback = new HandlerCallback();
        this.workerThread = new HandlerThread("MelmeZaVideoController_WorkerThread");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper(), callback);
        this.videoCallback = new VideoCallback(this);
        videoControl.setVideoCallBack(this.videoCallback);
    }
}
