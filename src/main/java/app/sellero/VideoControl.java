/*
 * Declares video casting controls addressed by cpNetworkId, from relaying media metadata through
 * pause, resume, episode stepping, seeking and play-rate changes. Replies and notifications go to
 * the VideoListener given to setVideoCallBack, most of them as raw maps. CastDeviceControl extends
 * this interface, so every implementation of it also provides these calls.
 */
package app.sellero;

import com.xiaomi.melmeza.audioclient.MediaMetaData;

import java.util.Map;

public interface VideoControl {

    /**
     * Passes media metadata and an int mode for the device named by cpNetworkId.
     */
    int relayVideo(String cpNetworkId, MediaMetaData metaData, int mode);
    //停止投片
    int stopVideo(String cpNetworkId, int errorNum);
    //暂停投片
    int pauseVideo(String cpNetworkId);
    //继续投片
    int resumeVideo(String cpNetworkId);
    //上一集
    int prevVideo(String cpNetworkId);
    //下一集
    int nextVideo(String cpNetworkId);
    /**
     * Registers the VideoListener that receives the callbacks declared below.
     */
    void setVideoCallBack(VideoListener videoListener);
    //获取视频投屏的播放进度
    int getVideoPosition(String cpNetworkId);
    //获取视频的播放状态
    int getVideoPlayStateAck(String cpNetworkId);
    //拖动进度
    int seekTo(String cpNetworkId, long posMs, int duration);
    //获取视频的媒资信息
    int getVideoMediaInfoAck(String cpNetworkId);
    int setPlayRate(String cpNetworkId, float speed);
    //获取某个设备可支持的播放倍速
    void getPlayRateList(String cpNetworkId);
    /**
     * Takes a reason string along with the device id and, unlike most calls here, returns nothing.
     */
    void getPlayRateAck(String cpNetworkId, String reason);

    /**
     * Some callbacks, such as onPlayStateChange and onCastModeChange, have the same signatures as
     * those in CastDeviceListener.
     */
    interface VideoListener {

        void onVideoError(int errorCode, String errorMsg);

        void onVideoStateAck(Map infoMap);

        void onVideoKilled(String actionCode);

        void onVideoSnapshot(Map infoMap);

        //投片通知
        void onVideoProgress(Map infoMap);

        //投片方式
        void onVideoCastMode(int castMode);

        void onPlayStateChange(Map infoMap);

        //速率改变
        void onPlayRateChange(Map infoMap);

        void onSeekToed(String cpNetworkId);

        void onStopVideo(String cpNetworkId, String extra);

        void onSequelChange(Map infoMap);

        void onVideoMediaInfoChange(Map infoMap);

        void onVideoMediaInfoAck(Map infoMap);

        void onPlayRateListChange(Map infoMap);

        void onPlayRateListAck(Map infoMap);

        void onSequelAck(Map infoMap);

        void onCastModeChange(int castMode, int cpState);

        void onCastVideoDisconnected(String cpNetworkId, int errorCode);

        void onPlayRateAck(Map infoMap);

        void onCpStateChange(String cpNetworkId, int cpState);
    }

}
