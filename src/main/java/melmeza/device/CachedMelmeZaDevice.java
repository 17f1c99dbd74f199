/*
 * Wraps one remote playback device behind the AudioDevice2 API. Commands for media type 0 go to a
 * CastDeviceControl, and commands for media type 1 (the video methods) go to a
 * MelmeZaDeviceAdapter. Before acting, each command checks the per-media-type select state held by
 * the superclass, and skips or rejects calls in states it does not accept. Metadata, volume and
 * playback state are served from three caches. These are filled either by the update methods or by
 * a synchronous query posted to the PlayRequestQueue, and the query is removed from the queue on
 * every exit path. On a non-tablet, some car devices that the EvnoTecManager reports as having a
 * remote device only change select state on select and cancel, without calling the player.
 */
package melmeza.device;

import android.os.Bundle;

import app.sellero.CastDeviceControl;
import app.melmeza.util.DeviceIdUtils;
import app.melmeza.util.Logger2;
import app.output.ObjectHolder;
import app.playqueue.PendingRequest;
import app.playqueue.PlayRequestQueue;
import evnotec.EvnoTecManager;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.device.AudioDevice2;
import melmeza.island.MediaMetaConverter;
import melmeza.island.TabletChecker;

import java.util.Objects;

public class CachedMelmeZaDevice extends AudioDevice2 {
    private final CastDeviceControl player;
    private final MelmeZaDeviceAdapter videoPlayer;
    private final DeviceInfo deviceInfo;
    private final PlayRequestQueue requestExecutor;
    private final EvnoTecManager deviceRules;
    /**
     * Each cache holds null until its update method or a successful synchronous read fills it; a
     * non-null value lets the matching getter return without a device round trip.
     */
    private final ObjectHolder metaDataCache = new ObjectHolder();
    private final ObjectHolder volumeCache = new ObjectHolder();
    private final ObjectHolder playbackStateCache = new ObjectHolder();

    public CachedMelmeZaDevice(String str, DeviceInfo deviceInfo2, CastDeviceControl castDeviceControl, MelmeZaDeviceAdapter melmeZaDeviceAdapter, PlayRequestQueue playRequestQueue, EvnoTecManager rules) {
        super(str);
        this.player = castDeviceControl;
        this.videoPlayer = melmeZaDeviceAdapter;
        this.deviceInfo = deviceInfo2;
        this.requestExecutor = playRequestQueue;
        this.deviceRules = rules;
    }

    /**
     * Reads the adapter's local device long value as the video start position; only select4Video
     * uses it, through projectVideoFromCurrentPosition.
     */
    private long getVideoPosition() {
        return videoPlayer.getLocalDeviceLongValue();
    }

    /**
     * Converts the metadata, together with the given start position, into the client type and
     * relays it to the adapter. Only a 0 return moves video select state to 3; any other code is
     * passed back unchanged.
     */
    private int projectVideo(int ms, MediaMetaData metaData, long videoPosition) {
        com.xiaomi.melmeza.audioclient.MediaMetaData clientMeta = MediaMetaConverter.toClientMeta(metaData, videoPosition);
        int ret = videoPlayer.relayVideo(this.deviceId, clientMeta, ms);
        if (ret == 0) {
            setSelectState(3, 1);
        }
        Logger2.info("MelmeZaTrace", "projectVideo,  ret:" + ret + ", MediaMetaData: " + clientMeta);
        return ret;
    }

    private int projectVideoFromCurrentPosition(int ms, MediaMetaData metaData) {
        return projectVideo(ms, metaData, getVideoPosition());
    }

    /**
     * Start position 0, so replaceVideo always starts the new media from the beginning.
     */
    private int projectVideoFromStart(int ms, MediaMetaData metaData) {
        return projectVideo(ms, metaData, 0L);
    }

    @Override
    public void setPlayRate(float speed) {
        // Rate changes apply only while video select state is 1; otherwise the call is logged and
        // dropped.
        if (getSelectState(1) != 1) {
            Logger2.info("MelmeZa", "Not in a connected state, skip setVideoSpeed ---video, " + DeviceIdUtils.getFirstSixChars(getDeviceId()));
            return;
        }
        Logger2.info("MelmeZa", "call video playRate ---video");
        videoPlayer.setLocalDeviceFloatValue(speed);
    }

    @Override
    public void setVolume(int volume, int flags) {
        // No state check here, and the volume cache is not touched, so getVolume keeps returning a
        // cached value until updateVolumeCache is called.
        player.setVolume(this.deviceId, volume);
    }

    public boolean updateDeviceInfo(DeviceInfo deviceInfo2) {
        // Equal info means nothing to apply, so false is returned.
        if (Objects.equals(this.deviceInfo, deviceInfo2)) {
            return false;
        }
        // The stored DeviceInfo is updated in place rather than replaced, so any holder of it sees
        // the new name.
        this.deviceInfo.setName(deviceInfo2.getName());
        Bundle extra = this.deviceInfo.getExtra();
        // Extras are merged only when both bundles exist; if either is null the extras stay as
        // they are, yet true is still returned.
        if (extra != null && deviceInfo2.getExtra() != null) {
            extra.putAll(deviceInfo2.getExtra());
            return true;
        }
        return true;
    }

    public void updateMediaMetaDataCache(MediaMetaData metaData) {
        // metaData must be non-null, because toString is called on it for this log line before
        // caching.
        Logger2.info("MelmeZa", "updateMediaMetaDataCache, id:" + this.deviceId + ", meta: " + metaData.toString());
        this.metaDataCache.setValue(metaData);
    }

    public void updatePlaybackStateCache(int playState) {
        Logger2.info("MelmeZa", "updatePlaybackStateCache, id:" + this.deviceId + ", state: " + playState);
        this.playbackStateCache.setValue(playState);
    }

    public void updateVolumeCache(int volume) {
        Logger2.info("MelmeZaTrace", "updateVolumeCache, id:" + this.deviceId + ", volume: " + volume);
        this.volumeCache.setValue(volume);
    }

    @Override
    public int cancelDevice(int mediaType, int stopType) {
        // Only states 1 and 3 can be cancelled; any other state returns -101 without touching the
        // device.
        int currentState = getSelectState(mediaType);

        if (currentState != 1 && currentState != 3) {
            Logger2.info("MelmeZaTrace", "can't stop in state:" + currentState);
            return -101;
        }

        // Media type 1 in state 3 is also refused, while media type 0 in state 3 can be cancelled.
        if (mediaType == 1 && currentState == 3) {
            return -101;
        }

        // Car devices handled by the relay only change state here
        if (mediaType != 0 || TabletChecker.isTablet || !deviceInfo.isCar() || (stopType != 2 && !deviceRules.hasRemoteDevice(deviceInfo))) {
            // Media type 0 stops through the player, any other type through the adapter with
            // stopType; a 0 return sets state 4, and the raw code is returned either way.
            int ret = mediaType == 0 ? player.stop(this.deviceId) : videoPlayer.stopVideo(this.deviceId, stopType);
            Logger2.info("MelmeZaTrace", "cancel device, ret:" + ret);
            if (ret == 0) {
                setSelectState(4, mediaType);
            }
            return ret;
        }

        setSelectState(0, mediaType);
        Logger2.info("MelmeZaTrace", "cancel device for car success");
        return 0;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public MediaMetaData getMediaMetaData() {
        MediaMetaData cachedMetaData = (MediaMetaData) this.metaDataCache.getValue();
        if (cachedMetaData != null) {
            Logger2.info("MelmeZa", "getMediaMetaData, cache hit, meta:" + cachedMetaData + ", id:" + this.deviceId);
            return cachedMetaData;
        }

        // On a cache miss, a metadata query for this device id is posted to the request queue, and
        // the call blocks for its answer.
        PendingRequest metaRequest = this.requestExecutor.enqueue(this.deviceId, new PlayRequestQueue.Request() {
            @Override
            public int call() {
                return player.getMediaInfo(deviceId);
            }

            @Override
            public String methodName() {
                return PendingRequest.metaInfoMethod;
            }
        });

        try {
            // Waits with limit 500 and fallback null; a null result yields an empty MediaMetaData
            // that is not cached, so the next call queries again.
            com.xiaomi.melmeza.audioclient.MediaMetaData clientMetaData =
                    (com.xiaomi.melmeza.audioclient.MediaMetaData) metaRequest.getResult(500L, (Object) null);
            if (clientMetaData == null) {
                return new MediaMetaData();
            }

            // Copies the client fields one by one into the platform MediaMetaData, then caches it
            // so later calls hit the cache until updateMediaMetaDataCache replaces it.
            MediaMetaData transformedMetaData = new MediaMetaData(
                    clientMetaData.getArtist(),
                    clientMetaData.getAlbum(),
                    clientMetaData.getTitle(),
                    clientMetaData.getArt(),
                    clientMetaData.getDuration(),
                    clientMetaData.getMediaType(),
                    clientMetaData.getIsSequel(),
                    clientMetaData.getAudioId(),
                    clientMetaData.getPackageId(),
                    clientMetaData.getVideoUrl(),
                    clientMetaData.getMux(),
                    clientMetaData.getCodec(),
                    clientMetaData.getReverso(),
                    clientMetaData.getPropertiesInfo(),
                    clientMetaData.getVideoUrn(),
                    clientMetaData.getTVId()
            );
            Logger2.info("MelmeZa", "sync setMediaMetaData, cache miss, meta:" + transformedMetaData.toString() + ", id:" + this.deviceId);
            this.metaDataCache.setValue(transformedMetaData);
            return transformedMetaData;
        } finally {
            // Runs on every exit, including when conversion throws, so the request is always taken
            // off the queue.
            metaRequest.removeFromQueue();
        }
    }

    @Override
    public int getPlaybackState() {
        Integer cachedState = (Integer) this.playbackStateCache.getValue();
        if (cachedState != null) {
            Logger2.info("MelmeZa", "getPlaybackState, cache hit, state:" + cachedState + ", id:" + this.deviceId);
            return cachedState;
        }

        PendingRequest stateRequest = this.requestExecutor.enqueue(this.deviceId, new PlayRequestQueue.Request() {
            @Override
            public int call() {
                return player.getPlayState(deviceId);
            }

            @Override
            public String methodName() {
                return PendingRequest.playbackStateMethod;
            }
        });

        try {
            // -1 is the fallback passed to getResult. A raw -1 is still converted and returned but
            // never cached, so the next call queries again.
            int rawState = (Integer) stateRequest.getResult(500L, -1);
            int mappedState = MelmeZaDeviceManager.convertPlayState(rawState);
            if (rawState != -1) {
                Logger2.info("MelmeZa", "sync setPlaybackState, cache miss, state:" + mappedState + ", id:" + this.deviceId);
                this.playbackStateCache.setValue(mappedState);
            }
            return mappedState;
        } finally {
            stateRequest.removeFromQueue();
        }
    }

    @Override
    public long getPosition() {
        // Position is never cached: every call posts a fresh query and waits with limit 500,
        // falling back to -1.
        PendingRequest positionRequest = this.requestExecutor.enqueue(this.deviceId, new PlayRequestQueue.Request() {
            @Override
            public int call() {
                int result = player.getPosition(deviceId);
                Logger2.info("MelmeZa", "getPosition, ret:" + result);
                return result;
            }

            @Override
            public String methodName() {
                return PendingRequest.positionMethod;
            }
        });

        try {
            return (Long) positionRequest.getResult(500L, -1L);
        } finally {
            positionRequest.removeFromQueue();
        }
    }

    @Override
    public int getVolume() {
        Integer cachedVolume = (Integer) this.volumeCache.getValue();
        if (cachedVolume != null) {
            Logger2.info("MelmeZa", "getVolume, cache hit, volume:" + cachedVolume + ", id:" + this.deviceId);
            return cachedVolume;
        }

        PendingRequest volumeRequest = this.requestExecutor.enqueue(this.deviceId, new PlayRequestQueue.Request() {
            @Override
            public int call() {
                return player.getVolume(deviceId);
            }

            @Override
            public String methodName() {
                return PendingRequest.volumeMethod;
            }
        });

        try {
            // Only non-negative volumes are cached; the -1 fallback or any other negative code is
            // returned but leaves the cache empty.
            int result = (Integer) volumeRequest.getResult(500L, -1);
            if (result >= 0) {
                Logger2.info("MelmeZa", "sync setVolume, cache miss, volume:" + result + ", id:" + this.deviceId);
                this.volumeCache.setValue(result);
            }
            return result;
        } finally {
            volumeRequest.removeFromQueue();
        }
    }

    @Override
    public int getMinVolume() {
        // Both volume bounds are reported as 0.
        return 0;
    }

    @Override
    public int getMaxVolume() {
        return 0;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void pause() {
        // Media type 0 commands (pause, play, seekTo) run only in select state 1; otherwise they
        // are logged and ignored.
        if (getSelectState(0) != 1) {
            Logger2.info("MelmeZa", "Not in a connected state, skip pause, " + DeviceIdUtils.getFirstSixChars(getDeviceId()));
            return;
        }
        Logger2.info("MelmeZa", "call pause");
        player.pause(this.deviceId);
    }

    @Override
    public void pauseVideo() {
        // Video commands apply the same rule to the media type 1 state.
        if (getSelectState(1) != 1) {
            Logger2.info("MelmeZa", "Not in a connected state, skip pause ---video, " + DeviceIdUtils.getFirstSixChars(getDeviceId()));
            return;
        }
        Logger2.info("MelmeZa", "call pause ---video");
        this.videoPlayer.pauseVideo(this.deviceId);
    }

    @Override
    public void play() {
        if (getSelectState(0) != 1) {
            Logger2.info("MelmeZa", "Not in a connected state, skip play, " + DeviceIdUtils.getFirstSixChars(getDeviceId()));
            return;
        }
        Logger2.info("MelmeZa", "call play");
        this.player.resume(this.deviceId);
    }

    @Override
    public void playVideo() {
        if (getSelectState(1) != 1) {
            Logger2.info("MelmeZa", "Not in a connected state, skip play ---video, " + DeviceIdUtils.getFirstSixChars(getDeviceId()));
            return;
        }
        Logger2.info("MelmeZa", "call play ---video");
        this.videoPlayer.resumeVideo(this.deviceId);
    }

    @Override
    public void prepare() {
    }

    @Override
    public int replaceVideo(int ms, MediaMetaData metaData) {
        // A null meta is rejected with -103 before any state check.
        if (metaData == null) {
            Logger2.info("MelmeZa", "replaceVideo but meta is null");
            return -103;
        }
        int currentCheckState = getSelectState(1);
        Logger2.info("MelmeZa", "replaceVideo, can replace: " + (currentCheckState == 1));
        // Replacing is allowed only in video state 1; the new media starts at position 0, and any
        // other state returns -103.
        if (currentCheckState == 1) {
            return projectVideoFromStart(ms, metaData);
        }
        return -103;
    }

    @Override
    public void seekTo(long position) {
        if (getSelectState(0) != 1) {
            Logger2.info("MelmeZa", "Not in a connected state, skip seek, " + DeviceIdUtils.getFirstSixChars(getDeviceId()));
            return;
        }
        this.player.seek(this.deviceId, position);
    }

    @Override
    public int selectDevice(boolean isRetry, int tabType) {
        int currentState = getSelectState(0);

        // States 3, 1 and 4 reject a new select with -100; other states, such as 0 after a car
        // cancel, go ahead.
        if (currentState == 3 || currentState == 1 || currentState == 4) {
            Logger2.info("MelmeZaTrace", "can't select in state:" + currentState + ", id:" + this.deviceId);
            return -100;
        }

        // Car devices handled by the relay only change state here
        if (TabletChecker.isTablet || !this.deviceInfo.isCar() || !deviceRules.hasRemoteDevice(this.deviceInfo)) {
            int result = player.play(this.deviceId, isRetry, tabType);
            if (result == 0) {
                setSelectState(3, 0);
            }
            Logger2.info("MelmeZaTrace", "select device, newCreate:" + isRetry + ", ret:" + result);
            return result;
        }

        setSelectState(1, 0);
        Logger2.info("MelmeZaTrace", "select device, newCreate:" + isRetry + " for car success");
        return 0;
    }

    @Override
    public int select4Video(int ms, MediaMetaData metaData) {
        Logger2.info("MelmeZa", "select4Video: type: " + ms);
        int currentCheckState = getSelectState(1);
        // Same rejection set as selectDevice, but checked against the video state; an allowed call
        // projects from the adapter's current position and sets state 3 on a 0 return.
        if (currentCheckState == 3 || currentCheckState == 1 || currentCheckState == 4) {
            Logger2.info("MelmeZaTrace", "can't select in state:" + currentCheckState + ", id:" + this.deviceId);
            return -100;
        }
        return projectVideoFromCurrentPosition(ms, metaData);
    }
}
