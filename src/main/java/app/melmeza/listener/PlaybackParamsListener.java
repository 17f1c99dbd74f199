/*
 * Callback type through which a listener receives playback parameters as one untyped HashMap.
 */
package app.melmeza.listener;

import java.util.HashMap;

public interface PlaybackParamsListener extends BaseCallback, BaseListener {
    void onParams(HashMap map);
}
