package com.xiaomi.melmeza.mylibrary.external.api;

import com.xiaomi.melmeza.phoneclientsdk.info.MediaMetaData;
import com.xiaomi.melmeza.phoneclientsdk.info.PropertiesInfo;

/**
 * Every call is addressed by deviceId and returns an int status to the caller.
 */
public interface IExternal {
    /**
     * 状态回调
     */
    int onBufferStateChanged(String deviceId, int state);

    int playStateChange(String deviceId, int state);

    /**
     * 播放媒体数据调用
     */
    int play(String deviceId, MediaMetaData mediaMetaData);

    int sendPropertiesInfo(String deviceId, PropertiesInfo propertiesInfo);
}
