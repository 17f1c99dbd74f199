/*
 * Contract with setters for progress and playing state, min and max queries that each take the
 * opposite bound, and a MutableLiveData accessor.
 */
package com.miui.circulate.world.melmeza;

import androidx.lifecycle.MutableLiveData;

public interface ProgressBarController {
    MutableLiveData getLifecycle2();
    int getMinProgress(int max);
    int getMaxProgress(int min);
    void setPlaying(boolean playing);
    void setProgress2(int progress);
}
