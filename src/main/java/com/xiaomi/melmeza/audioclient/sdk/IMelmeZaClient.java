package com.xiaomi.melmeza.audioclient.sdk;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.List;

/**
 * This class is the interface where MelmeZaAudio provides services to the outside world
 */
public interface IMelmeZaClient {
    int getApiVersion();

    /**
     * Two overloads exist. This one names only the service, and the three-argument form also names
     * a target service. Both report through the callback and return a boolean rather than the int
     * result used by the control calls.
     */
    boolean initAsync(MelmeZaClientCallback melmeZaClientCallback, String service);

    boolean initAsync(MelmeZaClientCallback melmeZaClientCallback, String service, String targetService);

    void unInit();

    int onPlay(String[] deviceIds, String url);

    int onPrev(String[] deviceIds);

    int onNext(String[] deviceIds);

    int onPause(String[] deviceIds);

    int onResume(String[] deviceIds);

    int getPosition(String[] deviceIds);

    int onSeek(String[] deviceIds, long milSecond);

    int getMediaInfo(String[] deviceIds);

    int setMediaInfo(String[] deviceIds, MediaMetaData mediaMetaData);

    int getVolume(String[] deviceIds);

    int setVolume(String[] deviceIds, int volume);

    int getPlayState(String[] deviceIds);

    int sendCustomProtocol(String[] deviceIds, byte[] data);

    int getChannel(String[] deviceIds);

    /**
     * Only one device id is taken here, while getChannel queries an array of ids.
     */
    int setChannel(String deviceId, int room);

    int stop(String[] deviceIds);

    /**
     * This takes one device id and returns a list, while getDeviceList takes no argument.
     */
    List<MiPlayDeviceControlCenter> getStereoDevices(String deviceId);

    int getMirrorMode(String[] deviceIds);

    int enterSmartHubUI(int mode);

    int quitSmartHubUI(int mode);

    int setBoxPause(String[] deviceIds);

    int setBoxResume(String[] deviceIds);

    int speakerRandomPlay(String[] deviceIds);

    List<MiPlayDeviceControlCenter> getDeviceList();

    List<MiPlayDevice> getDevices();

    int closeDevice(String[] deviceIds);

    /**
     * This overload adds a mode to the two-argument onPlay. The methods ending in 2 likewise take
     * a trailing mode.
     */
    int onPlay(String[] deviceIds, String url, int mode);

    int seek2(String[] deviceIds, long milSecond, int mode);

    int pause2(String[] deviceIds, int mode);

    int resume2(String[] deviceIds, int mode);

    int prev2(String[] deviceIds, int mode);

    int next2(String[] deviceIds, int mode);

    int nextVideo(String deviceId);

    int prevVideo(String deviceId);

    int getPosition2(String[] deviceIds, int mode);

    int getPlayState2(String[] deviceIds, int mode);

    int pauseVideo(String deviceId);

    int resumeVideo(String deviceId);

    /**
     * This acts on a single device id with a tag, unlike onSeek and seek2, which take arrays.
     */
    int seekTo(String deviceId, long msec, int tag);

    int setMediaInfo2(String[] deviceIds, MediaMetaData mediaMetaData, int tag);

    int getMediaInfo2(String[] deviceIds, int tag);

    int getVideoPlayState(String deviceId);

    int setBtFrequency(String[] deviceIds, int mBtFreData);

    int getBtFrequency(String[] deviceId);

    int sendHeadSetData(String[] deviceIds, byte[] data);

    int onTimelineChange();

    int getPlayRateList(String deviceId);

    int getPlayRate(String deviceId, String url);

    int setPlayRate(String deviceId, float rate);

    int getVideoMediaInfo(String deviceId);

    int getVideoPosition(String deviceId);

    MediaMetaData getLocalMediaInfo();

    int onRefreshDeviceInfo();

    int getSequel(String deviceId, String name, String type);

    void startDiscovery(int tag);

    void startDiscoveryWithCaller(int tag, int callerTag);

    void stopDiscovery();

    int localAlonePlayCapacity(String deviceId, int uid);

    boolean isDiscovering();

    int getCanAlonePlayCtrl(String deviceId);

    int localCanAlonePlayCtrl(String deviceId, int playCtrl);

    void stopUwbDiscovery();

    int relayVideo(String url, MediaMetaData mediaMetaData, int delay);

    int stopVideo(String deviceId, int isVideo);

    boolean getCollectAudio();
}
