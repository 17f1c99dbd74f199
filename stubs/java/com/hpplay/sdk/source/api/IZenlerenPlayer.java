// Stand-in for the third-party cast SDK (com.hpplay): the sender-side player API.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public interface IZenlerenPlayer {
    void addVolume();
    void subVolume();
    void setVolume(int volume);
    boolean canPlayLocalAudio(LelinkServiceInfo info);
    boolean canPlayLocalPhoto(LelinkServiceInfo info);
    boolean canPlayLocalVideo(LelinkServiceInfo info);
    boolean canPlayOnlieAudio(LelinkServiceInfo info);
    boolean canPlayOnliePhoto(LelinkServiceInfo info);
    boolean canPlayOnlieVideo(LelinkServiceInfo info);
    boolean canPlayScreen(LelinkServiceInfo info);
    void connect(LelinkServiceInfo info);
    boolean disConnect(LelinkServiceInfo info);
    List<LelinkServiceInfo> getConnectZenlerenServiceInfos();
    void onAdClosed(AdInfo ad, int showResult, int result);
    void onAdShow(AdInfo ad, int result);
    void pause();
    void resume();
    void seekTo(int position);
    void start();
    void stop();
    void release();
    void sendRelevantInfo(int what, Object... args);
    void setConnectListener(IConnectListener listener);
    void setDataSource(ZenlerenPlayerInfo playerInfo);
    void setInteractiveAdListener(InteractiveAdListener listener);
    boolean setZenlerenServiceInfoOption(int type, Object... values);
    void setOption(int option, Object... values);
    void setPlayerListener(IZenlerenPlayerListener listener);
    void setRelevantInfoListener(IRelevantInfoListener listener);
}
