/*
 * Declares cast-device controls on top of the video calls inherited from VideoControl. These cover
 * setup with a device adapter and listener, device search, and per-device playback, volume and
 * position calls keyed by cpNetworkId. Results and state changes come back through the nested
 * CastDeviceListener, mostly as maps, some as bundles, ids or cached device objects. Most calls
 * return an int whose meaning is left to the implementation.
 */
package app.sellero;

import melmeza.device.CachedMelmeZaDevice;
import melmeza.device.MelmeZaDeviceAdapter;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public interface CastDeviceControl extends VideoControl {

    /**
     * Takes the listener that receives this interface's callbacks, including onInitSuccess and
     * onInitError, together with a device adapter and a caller string.
     */
    void initAsync(MelmeZaDeviceAdapter adapter, CastDeviceListener inter, String from);

    void unInit();
    //开启投屏搜索
    int startDiscovery();
    //带调用方参数的搜索接口
    int startDiscoveryWithCaller(int caller);
    //停止投屏搜索
    int stopDiscovery();
    //刷新设备信息
    int onRefreshDeviceInfo();
    //播放接口
    int play(String cpNetworkId,boolean streamAudio,int extension);
    //停止投屏
    int stop(String cpNetworkId);
    //获取音量
    int getVolume(String cpNetworkId);
    //设置音量
    int setVolume(String cpNetworkId,int value);
    //获取投屏播放状态
    int getPlayState(String cpNetworkId);
    //获取投屏播放内容
    int getMediaInfo(String cpNetworkId);
    //暂停投屏
    int pause(String cpNetworkId);
    //继续投屏
    int resume(String cpNetworkId);
    //获取播放进度
    int getPosition(String cpNetworkId);
    //进度调整
    int seek(String cpNetworkId, long toMs);
    int enterVisualized(int operation);
    int quitVisualized(int operation);
    /**
     * Returns a raw Set for the device with this cpNetworkId, unlike the int results of the calls
     * around it.
     */
    Set getStereoDevices(String cpNetworkId);
    //释放投屏函数
    void release();

    /**
     * Callback interface reporting init results, errors, device loss, cast mode and playback
     * state, most of it as raw maps.
     */
    interface CastDeviceListener {
        void onInitSuccess();

        void onInitError();

        void onErrorCode(int errorCode, String errorMsg);

        void onDeviceStartPlaying(Bundle bundle);

        void onDeviceState(Map infoMap);

        void onBeSeized(String cpNetworkId);

        void onCpQuit(String info, String cpNetworkId);

        //媒体信息通知回调
        void onMediaInfoChange(Map infoMap);

        void onMediaInfoAck(Map infoMap);

        //音量通知回调
        void onVolumeChange(Map infoMap);

        //播放状态通知回调
        void onPlayStateChange(Map infoMap);

        //投片时断连通知
        void onDisconnectNotify(Map infoMap);

        //投片时播放进度通知
        void onPositionAck(Map infoMap);

        //投片时投放的音量信息通知
        void onVolumeAck(Map infoMap);

        void onDeviceLost(String cpNetworkId);

        void onCastModeChange(int castMode, int cpState);

        void onBufferStateChange(Map infoMap);

        void onStatusUpdate(String cpNetworkId, int playStatus, int playPosition, int playVolume);

        void onStateSnapshot(Map infoMap);

        /**
         * onStatusReport and onStatusSync both deliver a CachedMelmeZaDevice rather than a map.
         */
        void onStatusReport(CachedMelmeZaDevice cachedMelmeZaDevice);

        void onStatusSync(CachedMelmeZaDevice cachedMelmeZaDevice);

        void onAiCastAudio(String sessionid);

    }

}
