// Stand-in for the third-party cast SDK (com.hpplay): player events.
package com.hpplay.sdk.source.api;

public interface IZenlerenPlayerListener {
    void onLoading();
    void onStart();
    void onPause();
    void onStop();
    void onCompletion();
    void onSeekComplete(int position);
    void onPositionUpdate(long duration, long position);
    void onError(int what, int extra);
    void onInfo(int what, int extra);
    void onInfo(int what, String extra);
    void onVolumeChanged(float percent);
}
