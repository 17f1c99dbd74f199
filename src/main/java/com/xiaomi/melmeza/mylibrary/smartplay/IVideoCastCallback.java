package com.xiaomi.melmeza.mylibrary.smartplay;

import com.xiaomi.melmeza.mylibrary.circulate.MetaData;

/**
 * Video CP 事件回调
 * Callbacks for video CP events.
 *
 */

public interface IVideoCastCallback {
    /**
     * 投射视频成功
     * Cast video successful.
     *
     * @param mediaId Media Id.
     */
    void onCastVideoSuccess(String mediaId);

    /**
     * CP 错误
     * CP Error.
     *
     * @param mediaId Media Id.
     * @param errorCode Error code.
     */
    void onCastVideoFail(String mediaId, String errorCode);

    /**
     * 视频位置变更
     * Video position changed.
     *
     * @param mediaId Media Id
     * @param position Video position.
     */
    void onVideoPositionChanged(String mediaId, long position);

    /**
     * 视频播放状态变更
     * Video play state changed.
     *
     * @param mediaId Media Id
     * @param state Video play state.
     */
    void onVideoPlayStateChange(String mediaId, int state);

    /**
     * 视频信息变更
     * Video info changed.
     *
     * @param mediaId Media Id
     * @param metaData Video metadata.
     */
    void onVideoMediaInfoChange(String mediaId, MetaData metaData);

    /**
     * 结束CP投放视频同步
     * Stop video cast on CP.
     *
     * @param mediaId Media Id.
     * @param position Video position.
     */
    void onStopVideo(String mediaId, String position);

    /**
     * 强制结束视频后同步回调
     * Simultaneous callback when forcefully stop video.
     *
     * @param mediaId Media Id.
     */
    void onVideoKilled(String mediaId);

    /**
     * 结束CP投放视频同步
     * CP Quit video cast.
     *
     * @param mediaId Media Id.
     * @param position Video casting position.
     */
    int onCpQuit(String mediaId, String position);

    /**
     * seekTo 成功
     * SeekTo successful.
     *
     * @param mediaId Media Id.
     */
    void onSeekToed(String mediaId);

    /**
     * Video casting disconnected.
     *
     * @param mediaId Media Id.
     * @param mode Media relay mode.
     */
    void onCastVideoDisconnected(String mediaId, int mode);

    /**
     * Video casting status changed.
     *
     * @param mediaId Media Id.
     * @param cpid CP ID.
     * @param status Casting status.
     */
    void onCPState(String mediaId, String cpid, int status);

    /**
     * Media relay mode changed.
     *
     * @param mediaId Media Id.
     * @param mode Media relay mode.
     * @param changeTo Media after media relay mode changed.
     */
    void onCastMode(String mediaId, int mode, int changeTo);

    /**
     * Carries the same MetaData type as onVideoMediaInfoChange, keyed by mediaId.
     */
    void onVideoMediaInfoAck(String mediaId, MetaData metaData);

    /**
     * state is an int code, the same type as in onVideoPlayStateChange.
     */
    void onVideoPlayStateAck(String mediaId, int state);

    /**
     * position is a long here, while onStopVideo and onCpQuit pass position as a String.
     */
    void onVideoPositionAck(String mediaId, long position);

    /**
     * sessionId arrives as a String alongside the int state.
     */
    void onCPActiveSessionChange(String mediaId, int state, String sessionId);

    /**
     * sequelMode is an int code; onSequelAck carries the same type.
     */
    void onSequelChange(String mediaId, int sequelMode);

    void onSequelAck(String mediaId, int sequelMode);

    /**
     * hasAdvertisement is an int, not a boolean.
     */
    void onPlayingAdvertisement(String mediaId, int hasAdvertisement);

    void onPlayRateChange(String mediaId, float currentPlayRate);

    /**
     * The rate is a float, the same type setPlayRate in IVideoControl takes.
     */
    void onPlayRateAck(String mediaId, float currentPlayRate);

    /**
     * The rate list arrives as one String, not a parsed collection.
     */
    void onPlayRateListChange(String mediaId, String  playRateList);

    void onPlayRateListAck(String mediaId, String playRateList);

    /**
     * Reports an int result code, unlike the float rate carried by onPlayRateAck.
     */
    void onSetPlayRateAck(String mediaId, int resultCode);
}
