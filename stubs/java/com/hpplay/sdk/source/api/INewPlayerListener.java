// Stand-in for the third-party cast SDK (com.hpplay): player events keyed by cast.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.CastBean;

public interface INewPlayerListener {
    void onLoading(CastBean castBean);
    void onStart(CastBean castBean);
    void onPause(CastBean castBean);
    void onStop(CastBean castBean);
    void onCompletion(CastBean castBean, int extra);
    void onSeekComplete(CastBean castBean, int position);
    void onPositionUpdate(CastBean castBean, long position, long duration);
    void onError(CastBean castBean, int what, int extra);
    void onInfo(CastBean castBean, int what, int extra);
    void onInfo(CastBean castBean, int what, String extra);
    void onVolumeChanged(CastBean castBean, float percent);
}
