/*
 * Tracks, per protocol, whether discovery is believed to be running, and sends start and stop
 * requests to the CirculateManager in TaskRecords built with flag 8. updateDiscovery and
 * requestDiscovery pick the protocols that are off, or all of them when forced, and pass them to
 * startDiscoveryFor. That method stops any already-on protocols first, marks the set on, and
 * starts it. discoveryStates is read and written under the object's monitor. A 10-minute window
 * since the last full start decides when updateDiscovery treats every protocol as stale.
 */
package com.miui.circulate.world.service;

import android.os.SystemClock;

import com.miui.circulate.api.service.CirculateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.error.AppException;
import app.service.ServiceDescriptor;
import circulate.logutil.CirculateLog;
import device.task.TaskRecord;

/**
 * 内部维护发现任务的状态，分类管理开启、关闭等发现动作
 */
class DiscoveryManager2 {
    private final CirculateManager service;
    /**
     * Maps protocol to Boolean; a missing key counts as off.
     */
    private final Map discoveryStates = new HashMap();
    /**
     * 0 means no discovery has started since creation or the last stopAllDiscovery.
     */
    private long lastStartTimeMillis = 0L;
    private final long allTimeoutMillis;

    /**
     * Returns false before the first start; otherwise true once more than allTimeoutMillis has
     * passed. For example, a start at 0 ms checked at 600001 ms elapsed gives true.
     */
    private boolean isAllTimeout() {
        if (this.lastStartTimeMillis == 0L) {
            return false;
        } else {
            boolean ret = SystemClock.elapsedRealtime() - this.lastStartTimeMillis > this.allTimeoutMillis;
            CirculateLog.logDebug("CirFw", "force all as timeout: " + ret);
            return ret;
        }
    }

    /**
     * Adds protocol when forced or when it is not marked on.
     */
    private void addIfNeeded(boolean needForce, List out, Integer protocol) {
        if (needForce || Boolean.FALSE.equals(this.discoveryStates.getOrDefault(protocol, Boolean.FALSE))) {
            out.add(protocol);
        }
    }

    private void startDiscoveryFor(List protocols, boolean ignoreIfOn) {
        if (protocols.isEmpty()) {
            return;
        }

        try {
            synchronized (this) {
                // 已经在发现中的协议，先停掉再重新发现
                List needStopBeforeStart = new ArrayList();

                for (Integer protocol : (List<Integer>) protocols) {
                    Boolean active = (Boolean) this.discoveryStates.get(protocol);
                    if (active != null && active) {
                        needStopBeforeStart.add(protocol);
                    }
                }

                if (!needStopBeforeStart.isEmpty()) {
                    // stopDiscoveryFor re-enters this monitor, which Java allows, and marks these
                    // protocols off. Its remote stop call also runs while the lock is held.
                    stopDiscoveryFor(needStopBeforeStart, ignoreIfOn);
                }

                // 在 stopDiscoveryFor 之后统一标记为发现中，避免被 stopDiscoveryFor 置为 false
                for (Integer protocol : (List<Integer>) protocols) {
                    this.discoveryStates.put(protocol, Boolean.TRUE);
                }
            }

            // The start call runs outside the lock; the states are already set on.
            Integer[] targets = (Integer[]) protocols.toArray(new Integer[0]);
            TaskRecord record = (new TaskRecord.Builder(targets)).withFlag(8).build();
            this.service.startDiscoveryDefault(record);
            CirculateLog.logDebug("CirFw", "startDiscovery: " + Arrays.toString(targets));
        } catch (AppException e) {
            CirculateLog.logError("CirFw", "start discovery error", e);
            synchronized (this) {
                for (Integer protocol : (List<Integer>) protocols) {
                    // On failure every requested protocol goes back to off, so the next request
                    // starts it again.
                    this.discoveryStates.put(protocol, Boolean.FALSE);
                }
            }
        }

    }

    /**
     * States are set off before the call, so they stay off even if the stop fails.
     */
    private void stopDiscoveryFor(List protocols, boolean ignoreIfOff) {
        if (protocols.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (Integer protocol : (List<Integer>) protocols) {
                this.discoveryStates.put(protocol, Boolean.FALSE);
            }
        }

        try {
            Integer[] targets = (Integer[]) protocols.toArray(new Integer[0]);

            TaskRecord record = (new TaskRecord.Builder(targets)).withFlag(8).build();
            this.service.stopDiscovery(record, ignoreIfOff);
            CirculateLog.logDebug("CirFw", "stopDiscovery: " + Arrays.toString(targets));
        } catch (AppException e) {
            CirculateLog.logError("CirFw", "start discovery error", e);
        }
    }

    void updateDiscovery(boolean isParamChange, ServiceDescriptor descriptor) {
        List list = new ArrayList();
        // isAllTimeout is checked before lastStartTimeMillis is reset. A parameter change, or a
        // check 11 minutes after the last full start, forces every descriptor protocol into the
        // list and restarts the window. Otherwise only protocols marked off are added.
        boolean allTimeout = isParamChange || this.isAllTimeout();
        if (this.lastStartTimeMillis == 0L || allTimeout) {
            this.lastStartTimeMillis = SystemClock.elapsedRealtime();
        }

        synchronized (this) {
            descriptor.protocols.forEach((Consumer<Integer>) (protocol) ->
                    addIfNeeded(allTimeout, list, protocol)
            );
        }

        // 如果连接参数变化，就所有发现都整体重启
        startDiscoveryFor(list, true);
    }

    /// 没有防重入
    void startDiscovery(TaskRecord task) {
        // Bypasses discoveryStates entirely, so nothing here records which protocols the task
        // started.
        if (task == null) {
            return;
        }

        try {
            this.service.startDiscoveryDefault(task);
            CirculateLog.logDebug("CirFw", "startDiscovery: " + task.ids);
        } catch (AppException e) {
            CirculateLog.logError("CirFw", "start discovery error", e);
        }
    }

    /**
     * ignoreTaskStatus forces the protocol to start even if it is marked on; in that case
     * startDiscoveryFor stops it first.
     */
    void requestDiscovery(int protocol, boolean ignoreTaskStatus, boolean ignoreIfOn) {
        List needStart = new ArrayList();
        synchronized (this) {
            if (ignoreTaskStatus || Boolean.FALSE.equals(this.discoveryStates.getOrDefault(protocol, Boolean.FALSE))) {
                needStart.add(protocol);
            }
        }
        startDiscoveryFor(needStart, ignoreIfOn);
    }

    void stopAllDiscovery() {
        try {
            // Clearing the window and the states makes the next updateDiscovery add every
            // protocol, since all of them now read as off.
            this.lastStartTimeMillis = 0L;
            synchronized (this) {
                this.discoveryStates.clear();
            }
            this.service.stopDiscovery();
            CirculateLog.logDebug("CirFw", "stopDiscovery for all");
        } catch (AppException e) {
            CirculateLog.logError("CirFw", "stop discovery error", e);
        }

    }

    DiscoveryManager2(CirculateManager serviceManager) {
        // Ten minutes, i.e. 600000 ms.
        this.allTimeoutMillis = TimeUnit.MINUTES.toMillis(10L);
        this.service = serviceManager;
    }
}
