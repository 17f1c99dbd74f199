package com.xiaomi.melmeza.phoneclientsdk.cast.api;

import com.xiaomi.melmeza.phoneclientsdk.cast.IMelmeZaVideoClientCallback;
import com.xiaomi.melmeza.phoneclientsdk.info.MediaMetaData;
import com.xiaomi.melmeza.phoneclientsdk.info.PropertiesInfo;

/**
 * What a cast client app calls on the video cast service through MelmezaClientCtl. Each call is
 * addressed by the client's session id.
 */
public interface ICastClient {
    boolean initAsync(IMelmeZaVideoClientCallback callback, String id);

    void unInit(String id);

    int stop(String sessionID);

    int pause(String sessionID);

    int resume(String sessionID);

    int seekTo(String sessionID, long position);

    int seekDone(String sessionID);

    int setVolume(String sessionID, double volume);

    int getVolume(String sessionID);

    int getPosition(String sessionID);

    String getSourceName(String sessionID);

    int getCirculateState(String sessionID);

    int mediaInfoChange(String sessionID, int position, MediaMetaData mediaMetaData);

    int playRate(String sessionID, float rate);

    int playState(String sessionID, int state);

    int positionChanged(String sessionID, long position);

    int sendPropertiesInfo(String sessionID, PropertiesInfo info);

    int sequel(String sessionID, boolean show);

    int setCPState(String sessionID, String sourceName, int cpState);

    int setCastMode(String sessionID, int circulateMode, int position);

    int setPlayingAdvertisement(String sessionID, int state);

    int activeSessionChange(String sessionID, int state);
}
