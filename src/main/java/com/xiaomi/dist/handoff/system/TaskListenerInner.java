package com.xiaomi.dist.handoff.system;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;

import java.util.List;

/**
 * Inner task change listener
 */
interface TaskListenerInner {
    /**
     * task from miui+
     */
    int PROTOCOL_TYPE_MIUI_PLUS_RELAY = 0;
    /**
     * task from handoff
     */
    int PROTOCOL_TYPE_HAND_OFF = 1;

    /**
     * Notify local handoff task change to each listener
     *
     * @param protocolType protocol type of changed task
     * @param tasks change tasks
     */
    void onLocalHandoffTaskUpdate(int protocolType, @NonNull LocalHandoffTask[] tasks);

    /**
     * Disable or recover relay icon function
     *
     * @param disable true to disable, false to enable
     * @param packageNames disable packages
     */
    void disableRelayIcon(boolean disable, @Nullable List<String> packageNames);
}
