/*
 * Tracks tasks that remote devices publish on the /handoff_remote/task_change topic, kept per
 * device: publish adds a task, update sets its state, and cancel marks it 2 and removes it. Each
 * change reaches listeners on the computation scheduler. The map is guarded by synchronizing on
 * itself, listeners sit in a copy-on-write list, and setMonitoring gates incoming messages.
 * Turning monitoring off, an account change, or a service reset for a device id drops tasks after
 * marking them 2. getStatusCode asks a device to start a task and waits up to 10 seconds.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.BaseBundle;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.common.ChangeListener;
import com.xiaomi.dist.common.MissParamsException;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffExecProto;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.handoff.DeviceStatusSource;
import app.handoff.HandoffAuthException;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.HandoffMessage;
import app.handoff.ServiceLocator;

@AutoService(DeviceStatusSource.class)
class RemoteHandoffManager implements DeviceStatusSource {
    private static final String TAG = "ho_RemoteHandoffManager";

    /**
     * Keyed by DeviceSummary equality, and every access to the map synchronizes on it. A device
     * key can stay with an empty list after removeTask.
     */
    private final Map<DeviceSummary, List<HandoffTask>> tasksByDevice = new ArrayMap<>();

    private final List<ChangeListener<HandoffTask>> listeners = new CopyOnWriteArrayList<>();

    private final Context context;

    private final HandoffMessageCodec messageParser;

    private final ChannelBroker.ChannelHandle client;

    /**
     * While false, incoming messages are dropped. It starts false so that the constructor's
     * setMonitoring(true) call goes through.
     */
    private boolean available = false;

    /**
     * dispatch task change
     *
     * @param task task
     */
    private void dispatchChange(HandoffTask task) {
        // Listeners get the same mutable task object later, on another thread, so they see its
        // state at run time, which may already have changed again.
        Schedulers.computation().execute(() -> notifyListeners(task));
    }

    /**
     * Marks each task of the device 2 and notifies, but leaves the map entry; both callers hold
     * the map lock and remove the keys themselves.
     */
    private void releaseTasks(@NonNull DeviceSummary deviceSummary) {
        List<HandoffTask> handoffTasks;
        synchronized (tasksByDevice) {
            handoffTasks = tasksByDevice.get(deviceSummary);
        }
        if (handoffTasks != null) {
            for (HandoffTask task : handoffTasks) {
                Logger2.info(TAG, "release task : %d", task.taskId);
                task.state = 2;
                dispatchChange(task);
            }
        }
    }

    /**
     * dispatch remote message to this class
     *
     * @param device  from device
     * @param message message
     */
    private void onMessageReceived(@NonNull DeviceSummary device, @NonNull byte[] message) {
        Logger2.info(TAG, "onMessageReceive, form %s", device);
        if (!available) {
            Logger2.warnWithStack(TAG, "onMessageReceive, not available, ignore");
            return;
        }
        // dispatchMessage declares HandoffAuthException, which is why it runs through Sugar.eat
        // rather than being called directly.
        Sugar.eat(() -> dispatchMessage(message, device));
    }

    private void dispatchMessage(byte[] message, DeviceSummary device) throws HandoffAuthException {
        HandoffMessage handoffMessage = messageParser.parseMessage(message, null);
        // 3 publishes, 4 updates and 5 cancels a task; any other code is ignored.
        switch (handoffMessage.resultCode) {
            case 3:
                onTaskPublished(device, handoffMessage);
                break;
            case 5:
                onTaskCancelled(device, handoffMessage);
                break;
            case 4:
                onTaskUpdated(device, handoffMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        Logger2.info(TAG, "removeAllTask", (Object[]) null);
        synchronized (tasksByDevice) {
            // releaseTasks only reads the map, so calling it while iterating keySet is fine, and
            // the monitor is reentrant for its own synchronized block. Clearing after the loop
            // drops every key.
            for (final DeviceSummary deviceSummary : tasksByDevice.keySet()) {
                releaseTasks(deviceSummary);
            }
            tasksByDevice.clear();
        }
    }

    /**
     * Handles a cancel message of a remote task.
     *
     * @param deviceSummary source device
     * @param task          received message
     */
    private void onTaskCancelled(@NonNull DeviceSummary deviceSummary, @NonNull HandoffMessage task) {
        final int taskId = task.extras.getInt("task_id");
        final HandoffTask handoffTask = findTask(deviceSummary, taskId);
        if (handoffTask != null) {
            Logger2.info(TAG, "receive OnCancel, session id %d, task id %d", handoffTask.sessionId, taskId);
            // The listener is told before the task leaves the map, but since it runs later it may
            // run after removal; it still gets the task object.
            handoffTask.state = 2;
            dispatchChange(handoffTask);
            removeTask(deviceSummary, taskId);
        }
    }

    /**
     * Handles a state update of a remote task.
     *
     * @param deviceSummary source device
     * @param taskDesc      received message
     */
    private void onTaskUpdated(@NonNull DeviceSummary deviceSummary, @NonNull HandoffMessage taskDesc) {
        BaseBundle bundle = taskDesc.extras;
        final int taskId = bundle.getInt("task_id");
        // A missing key reads as 0. An update for a task not found, such as one already cancelled,
        // is ignored.
        final int state = bundle.getInt("session_state");
        final HandoffTask handoffTask = findTask(deviceSummary, taskId);
        if (handoffTask != null) {
            Logger2.info(TAG, "receive OnUpdate, session id %d, task id %d, state %d", handoffTask.sessionId, taskId, state);
            handoffTask.state = state;
            dispatchChange(handoffTask);
        }
    }

    /**
     * get task from list
     *
     * @param device device
     * @param taskId task id
     * @return task
     */
    @Nullable
    private HandoffTask findTask(@NonNull DeviceSummary device, int taskId) {
        List<HandoffTask> tasks;
        synchronized (tasksByDevice) {
            tasks = tasksByDevice.get(device);
        }
        // Stored task ids are always above 0 because createTask rejects the rest, so a message
        // without task_id, read as 0, never matches.
        if (tasks != null) {
            for (HandoffTask handoffTask : tasks) {
                if (handoffTask != null && handoffTask.taskId == taskId) {
                    return handoffTask;
                }
            }
        }
        return null;
    }

    private void removeTask(@NonNull DeviceSummary deviceSummary, int taskId) {
        synchronized (tasksByDevice) {
            List<HandoffTask> tasks = tasksByDevice.get(deviceSummary);
            HandoffTask removed = null;
            if (tasks != null) {
                // The loop keeps the first match, the same entry findTask returns, and only that
                // one entry is removed. The device key stays even when its list becomes empty.
                for (HandoffTask old : tasks) {
                    if (old != null && old.taskId == taskId) {
                        removed = old;
                        break;
                    }
                }
            }
            if (removed != null) {
                tasks.remove(removed);
            }
        }
    }

    @Override
    public void setMonitoring(boolean available) {
        // Repeating the current value does nothing, so the reset callback is not registered twice
        // in a row.
        if (available == this.available) {
            return;
        }
        Logger2.info(TAG, "setAvailable:%s", available);
        // Turning off marks and drops every task and stops listening for service resets.
        if (!available) {
            refresh();
            HandoffServiceResetWatcher.removeResetCallback(context, this.availabilityListener);
        } else {
            HandoffServiceResetWatcher.addResetCallback(context, this.availabilityListener);
        }
        this.available = available;
    }

    private void onTaskPublished(@NonNull DeviceSummary deviceSummary, @NonNull HandoffMessage publishSummary) {
        String remoteDeviceId = deviceSummary.getDeviceId();
        // Tasks from a device whose region differs from this one are dropped before the extras are
        // read.
        if (!HandoffUtils.isSameRegion(remoteDeviceId, context)) {
            Logger2.info(TAG, remoteDeviceId + " is inconsistent with the current device region, ignore it",
                    (Object[]) null);
            return;
        }

        final BaseBundle extras = publishSummary.extras;
        final int sessionId = extras.getInt("session_id");
        final int taskId = extras.getInt("task_id");
        final int supportScheme = extras.getInt("support_scheme");
        Logger2.info(TAG, "receive OnPublish, session id %d, task id %d", sessionId, taskId);
        final HandoffTask handoffTask = createTask(deviceSummary, sessionId, taskId, supportScheme);
        if (handoffTask != null) {
            synchronized (tasksByDevice) {
                // A repeated publish of the same task id appends a second entry, and findTask then
                // keeps returning the first. The put matters only when the list is new, and
                // dispatchChange just schedules work, so calling it under the lock is brief.
                List<HandoffTask> summaries = tasksByDevice.get(deviceSummary);
                if (summaries == null) {
                    summaries = new ArrayList<>();
                }
                summaries.add(handoffTask);
                tasksByDevice.put(deviceSummary, summaries);
                dispatchChange(handoffTask);
            }
        }
    }

    /**
     * Runs as the service reset callback with the reported device id.
     */
    private void removeTasksByDevice(@NonNull String deviceId) {
        Logger2.info(TAG, "removeTaskByDevice %s", deviceId);
        synchronized (tasksByDevice) {
            List<DeviceSummary> devicesPresent = new ArrayList<>();
            // Matches by device id only, so tasks under every key with this id are released
            // whatever the key's other fields. The keys are removed after the loop because removing
            // during keySet iteration would throw ConcurrentModificationException.
            for (DeviceSummary device : tasksByDevice.keySet()) {
                if (deviceId.equals(device.getDeviceId())) {
                    releaseTasks(device);
                    devicesPresent.add(device);
                }
            }

            for (DeviceSummary devicePresent : devicesPresent) {
                tasksByDevice.remove(devicePresent);
            }
        }
    }

    @Nullable
    private HandoffTask createTask(@NonNull DeviceSummary deviceSummary, int sessionId, int taskId,
                                   int supportScheme) {
        // Ids of 0 or less are rejected, and the session must already be registered under
        // sessionId; otherwise no task is made.
        if (taskId <= 0) {
            return null;
        }
        final HandoffSessionRegistry registry = ServiceLocator.getComponent(context, HandoffSessionRegistry.class);
        final HandoffSession session = registry.getSession(sessionId);
        if (session == null) {
            return null;
        }
        final HandoffTask.Builder builder = new HandoffTask.Builder();
        builder.sessionInfo = session.sessionInfo;
        builder.taskId = taskId;
        builder.device = deviceSummary;
        builder.sessionId = sessionId;
        builder.supportScheme = supportScheme;
        builder.state = 0;
        builder.sourceType = session.appId;
        builder.sourceName = session.deepLink;
        final DeviceSummary localDevice = builder.localDevice = getLocalDeviceSummary();
        try {
            // The exception is thrown and caught right here, only to log the missing field and
            // return null. The caller then neither stores nor announces the task.
            if (builder.sessionInfo == null || builder.device == null || localDevice == null) {
                throw new MissParamsException("miss non null params");
            }
            return new HandoffTask(builder);
        } catch (MissParamsException e) {
            Log.e(TAG, "build task miss params exception", e);
            return null;
        }
    }

    @Nullable
    private DeviceSummary getLocalDeviceSummary() {
        // Returns null when the networking manager or its local device info is missing, which
        // makes createTask fail.
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager != null) {
            TrustedDeviceInfo deviceInfo = networkingManager.getLocalDeviceInfo();
            if (deviceInfo != null) {
                String id = deviceInfo.getDeviceId();
                int type = deviceInfo.getDeviceType();
                String name = deviceInfo.getDeviceName();
                return new DeviceSummary(id, type, name);
            }
        }
        return null;
    }

    /**
     * This is a field initializer, so it is already set when the constructor calls
     * setMonitoring(true).
     */
    private final HandoffServiceResetWatcher.ResetCallback availabilityListener = this::removeTasksByDevice;

    public RemoteHandoffManager(@NonNull Context context) {
        this.context = context;
        // An account change drops every task; a service reset drops the tasks of the device it
        // reports.
        HandoffAccountChangeReceiver.register(context, this::refresh);
        this.setMonitoring(true);
        // The parser is set before openChannel registers the handler, since every incoming message
        // goes through it.
        this.messageParser = ServiceLocator.getComponent(context, HandoffMessageCodec.class);
        final ChannelBroker.TopicSet topicSet = new ChannelBroker.TopicSet();
        topicSet.addTopic("/handoff_remote/task_change");
        final ChannelBroker.MessageHandler messageHandler = new ChannelBroker.MessageHandler() {
            @Override
            public void onMessage(@NonNull String path, @NonNull DeviceSummary fromDevice, @NonNull byte[] message) {
                RemoteHandoffManager.this.onMessageReceived(fromDevice, message);
            }

            @Override
            public byte[] onRequest(@NonNull String path, @NonNull DeviceSummary fromDevice, @NonNull byte[] message) {
                // Requests on this channel always get an empty reply.
                return new byte[0];
            }
        };
        final ChannelBroker channelBroker = ServiceLocator.getComponent(context, ChannelBroker.class);
        client = channelBroker.openChannel(topicSet, messageHandler);
    }

    @Override
    public void removeListener(@NonNull ChangeListener<HandoffTask> listener) {
        Objects.requireNonNull(listener);
        listeners.remove(listener);
    }

    @Override
    public void addListener(@NonNull ChangeListener<HandoffTask> listener) {
        Objects.requireNonNull(listener);
        // Duplicates are allowed, so a listener added twice is called twice per change; remove
        // drops one occurrence.
        listeners.add(listener);
    }

    private void notifyListeners(HandoffTask change) {
        // The copy-on-write list lets listeners be added or removed while a notification is
        // iterating.
        for (ChangeListener<HandoffTask> listener : listeners) {
            if (listener != null) {
                listener.onChange(change);
            }
        }
    }

    @Override
    public int getStatusCode(int taskId, @NonNull String url) {
        Objects.requireNonNull(url);
        int result;
        HandoffExecProto.StartTaskMessage message = HandoffExecProto.StartTaskMessage.newBuilder()
                .setTaskId(taskId)
                .build();

        final ChannelBroker.ChannelHandle channelHandle = client;

        final byte[] bytes = message.toByteArray();

        // url is passed as the second argument of send, and the reply carries only a code.
        final Future<ResultDescriptor<Void>> future = channelHandle.send("/handoff_exec/start_task", url, bytes);
        try {
            // Waits up to 10 seconds; failure, interruption or timeout all yield -1.
            result = future.get(10, TimeUnit.SECONDS).code();
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "post exec task exception", e);
            result = -1;
        }

        Logger2.info(TAG, "post exec task result : %d", result);

        return result;
    }

    /**
     * Collects the tasks of all remote devices.
     *
     * @return handoffTasks all known tasks
     */
    @Override
    @NonNull
    public List<HandoffTask> getDevices() {
        // Returns a new list holding the same task objects, grouped by device in the map's
        // iteration order; it is empty when nothing is tracked.
        final List<HandoffTask> handoffTasks = new ArrayList<>();
        synchronized (tasksByDevice) {
            if (!tasksByDevice.isEmpty()) {
                Set<DeviceSummary> summarys = tasksByDevice.keySet();
                for (DeviceSummary summary : summarys) {
                    List<HandoffTask> tasks = tasksByDevice.get(summary);
                    if (tasks != null) {
                        handoffTasks.addAll(tasks);
                    }
                }
            }
        }
        return handoffTasks;
    }

}
