/*
 * Holds one task published by a remote device, built by copying a Builder's public fields with no
 * checks of its own, so callers must fill the non-null fields. Every field is final except state,
 * which is updated in place as messages arrive. isSameTask matches by id and device only, while
 * equals and hashCode cover every field.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;

import java.util.Objects;

public final class HandoffTask {

    public final int taskId;

    @NonNull
    public final HandoffSessionInfo sessionInfo;

    public final int sessionId;

    public final int supportScheme;

    @NonNull
    public final DeviceSummary device;
    /**
     * Mutable and part of equals and hashCode, so a task's hash changes when its state is set. The
     * remote manager sets 0 on creation, 2 on release or cancel, or whatever an update message
     * carries.
     */
    public int state;

    public final int sourceType;

    @Nullable
    public final String sourceName;

    @NonNull
    public final DeviceSummary localDevice;

    public HandoffTask(Builder builder) {
        this.sessionInfo = builder.sessionInfo;
        this.taskId = builder.taskId;
        this.device = builder.device;
        this.sessionId = builder.sessionId;
        this.supportScheme = builder.supportScheme;
        this.state = builder.state;
        this.sourceType = builder.sourceType;
        this.sourceName = builder.sourceName;
        this.localDevice = builder.localDevice;
    }

    /**
     * A plain field holder; the constructor reads it once, so changing it afterwards does not
     * affect a built task.
     */
    public static final class Builder {
        public HandoffSessionInfo sessionInfo;
        public int taskId;
        public int sessionId;
        public int supportScheme;
        public DeviceSummary device;
        public int state;
        public int sourceType;
        public String sourceName;
        public DeviceSummary localDevice;
    }

    /**
     * 判断是否是相同任务
     *
     * @param handoffTask task to compare with
     * @return true if task id and device are the same, otherwise false
     */
    public final boolean isSameTask(@Nullable HandoffTask handoffTask) {
        if (handoffTask == null) {
            return false;
        }
        if (taskId != handoffTask.taskId) {
            return false;
        }

        if (!Objects.equals(device, handoffTask.device)) {
            return false;
        }

        return true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        HandoffTask that = (HandoffTask) o;
        // sessionInfo, device and localDevice are compared with equals directly, relying on them
        // being non-null; only sourceName may be null here.
        if (taskId != that.taskId ||
                sessionId != that.sessionId ||
                supportScheme != that.supportScheme ||
                state != that.state ||
                sourceType != that.sourceType ||
                !sessionInfo.equals(that.sessionInfo) ||
                !device.equals(that.device) ||
                !Objects.equals(sourceName, that.sourceName) ||
                !localDevice.equals(that.localDevice)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(sessionInfo, taskId, device, sessionId, supportScheme, state, sourceType, sourceName,
                localDevice);
    }

}
