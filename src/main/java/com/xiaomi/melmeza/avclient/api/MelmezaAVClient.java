package com.xiaomi.melmeza.avclient.api;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.avclient.MelmezaAVCallback;

import java.util.List;

/**
 * Most operations address their targets as an array of device IDs; getCanAlonePlayCtrl,
 * getStereoDevices and setChannel address a single ID instead.
 */
public interface MelmezaAVClient {

    /**
     * 初始化miplayManager
     * @param callback
     * @param tvToken
     * @return
     */
    boolean initAsync(MelmezaAVCallback callback , String tvToken, String uuid);

    /**
     * 扫描周边设备
     */
    void startDiscovery(int filter);

    /**
     * 停止扫描
     */
    void stopDiscovery();

    void stopUwbDiscovery();

    /**
     * un 初始化miplayManager
     */
    void unInit();

    /**
     * 判断当前SDK是否处于扫描设备状态
     * @return
     */
    boolean isDiscovering();

    /**
     * 获取设备列表
     * @return  设备列表
     */
    List<MiPlayDevice> getDevices();

    /**
     * 开始拉流推送流播放
     * @param deviceId 列表
     * @param url 推送拉流路径
     * @return
     */
    int play(String[] deviceId, String url, int playMode);

    /**
     * 播放暂停
     * @param deviceId 列表
     * @return
     */
    int pause(String[] deviceId, int reason);

    /**
     * 获取当前播放模式
     * @param deviceId 列表
     * @return mode
     */
    int getChannel(String[] deviceId);

    /**
     * 获取投屏是否在播放
     * @param deviceId 列表
     * @return status
     */
    int getPlayState(String[] deviceId,int Channel);

    /**
     * 获取设备有无单独播放控制能力
     * @param deviceId
     * @return state
     */
    int getCanAlonePlayCtrl(String deviceId);


    /**
     * 获取ctrl对象的device
     * @param deviceID
     */
    List<MiPlayDeviceControlCenter> getStereoDevices(String deviceID);

    /**
     * 设置设备的播放位置
     * @param deviceId 列表
     * @param curPosition 当前播放时
     * @return result
     */
    int seek(String[] deviceId, long curPosition, int seekType);

    /**
     * 获取设备当前播放的位置进度
     * @return
     */
    int getPosition(String[] deviceId, int seekType);

    /**
     * 设置设备的音量
     * @param deviceId 列表
     * @param volume 音量
     * @return result
     */
    int setVolume(String[] deviceId, int volume);

    /**
     * 获取设备的音量
     * @param deviceId 列表
     * @return volume
     */
    int getVolume(String[] deviceId);

    /**
     * 停止拉流推送流播放
     * @param deviceId 列表
     * @return
     */
    int stop(String[] deviceId);

    int setBoxResume(String[] deviceId);

    int setBoxPause(String[] deviceId);

    boolean getCollectAudio();

    int refreshDeviceInfo();

    int getBtFrequency(String[] deviceId);

    int setBtFrequency(String[] deviceId, int level);

    int timelineChange();

    int getMediaInfo(String[] deviceID, int type);

    MediaMetaData  getLocalMediaInfo();

    int speakerRandomPlay(String[] deviceID);

    int setChannel(String  deviceID, int type);

    int getMirrorMode(String[] deviceID);

    int closeDevice(String[] deviceID);

    int enterSmartHubUI(int type);

    int quitSmartHubUI(int   type);

    /**
     * The explicit public changes nothing, because interface methods are public anyway.
     */
    public int setMediaInfo(String[] deviceID, MediaMetaData mediaMetaData, int type);

    int next(String[] deviceID, int playMode);

    int prev(String[] deviceID, int playMode);

    int resume(String[] deviceID, int resumeAction);

}
