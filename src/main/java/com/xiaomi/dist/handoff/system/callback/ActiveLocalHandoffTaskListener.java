package com.xiaomi.dist.handoff.system.callback;

import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;

/**
 * Listener for the active local handoff tasks
 */
public interface ActiveLocalHandoffTaskListener {
    /**
     * Called with all active local tasks whenever they change
     *
     * @param tasks all active local tasks
     */
    void onLocalHandoffTaskUpdate(LocalHandoffTask[] tasks);
}
