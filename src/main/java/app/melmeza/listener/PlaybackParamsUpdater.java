/*
 * Same single-method shape as PlaybackParamsListener: playback parameters arrive in one untyped
 * HashMap.
 */
package app.melmeza.listener;

import java.util.HashMap;

public interface PlaybackParamsUpdater extends BaseCallback, BaseListener {
    void onParams(HashMap map);
}
