package com.xiaomi.melmeza.mylibrary.smartplay;

import com.xiaomi.melmeza.audioclient.MediaMetaData;

/**
 * 视频的相关控制
 * Video control APIs.
 *
 */
public interface IVideoControl {

    /**
     * 媒体资源剧集更新
     * Update video source sequel.
     *
     * @param mediaId    Media Id.
     * @param sequelType Type of sequel.
     * @param action     Video playback action.
     * @return result code.
     */
    int getSequel(String mediaId, String sequelType, String action);

    /**
     * 暂停视频
     * Pause video.
     *
     * @param mediaId Media Id.
     * @return result code.
     */
    int pauseVideo(String mediaId);

    /**
     * 继续播放视频
     * Resume video.
     *
     * @param mediaId Media Id.
     * @return result code.
     */
    int resumeVideo(String mediaId);

    /**
     * 结束视频
     * Stop video.
     *
     * @param mediaId  Media Id.
     * @param position Video position.
     */
    int stopVideo(String mediaId, int position);

    /**
     * Relay video.
     *
     * @param mediaId     Media Id.
     * @param mediaMetaData Media information.
     * @param mode          Media relay mode.
     */
    int relayVideo(String mediaId, MediaMetaData mediaMetaData, int mode);

    /**
     * 跳转视频
     * Seek to video position.
     *
     * @param mediaId    Media Id.
     * @param newPosition Position of seek to.
     * @param playState   Video playback status.
     * @return result code.
     */
    int seekTo(String mediaId, long newPosition, int playState);

    /**
     * 获取视频播放进度
     * Get current video position.
     *
     * @param mediaId Media Id.
     * @return result code.
     */
    int getVideoPosition(String mediaId);

    /**
     * 获取视频信息
     * Get video information.
     *
     * @param mediaId Media Id.
     * @return result code.
     */
    int getVideoMediaInfo(String mediaId);

    /**
     * Get video playback status.
     * @param mediaId mediaid
     * @return simple code
     */
    int getVideoPlayState(String mediaId);

    /**
     * previous video
     * @param mediaId mediaid
     * @return simple code
     */
    int prevVideo(String mediaId);

    /**
     * next video
     * @param mediaId mediaid
     * @return simple code
     */
    int nextVideo(String mediaId);

    /**
     * get video play rate
     * @param mediaId mediaid
     * @return simple code
     */
    int getPlayRate(String mediaId,String speed);;

    /**
     * get play rate list
     * @param mediaId mediaid
     * @return simple code
     */
    int  getPlayRateList(String mediaId);

    /**
     * set video play rate
     * @param mediaId mediaid
     * @return simple code
     */
    int setPlayRate(String mediaId,float speed);
}
