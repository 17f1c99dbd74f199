// Stand-in for the third-party cast SDK (com.hpplay): the screen-mirror controls.
package com.hpplay.sdk.source.api;

import android.content.Intent;

import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

public interface IZenlerenMirrorManager {
    void setBitrateLevel(int bitrateLevel);
    void setResolutionLevel(int resolution);
    void enforceEncodeParams(int width, int minEdge, int maxEdge);
    void setPlayerListener(IZenlerenPlayerListener playerListener);
    void startMirror(Intent data, BrowserInfo browserInfo, MirrorInfoBean mirrorInfoBean);
    void stopMirror();
    void switchAudio(int type);
    void mirrorPause();
    void setMute(boolean mute);
    void restartEncoder();
    void updatePCMData(int id, int audioType, int ptsTime, byte[] data, int dataSize, int needChange);
    void release();
}
