package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import app.handoff.DeviceRegistry;
import app.handoff.DeviceStatusSource;
import app.handoff.FlipDeviceUtil;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.RelayCallbackRegistrar;
import app.handoff.ServiceLocator;
import androidx.collection.ArrayMap;
import com.xiaomi.dist.common.ChangeListener;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binder-facing service that tracks local handoff tasks and remote devices and forwards their
 * changes to client listeners. Client callbacks are linked to death, so a dead client process gets
 * unregistered.
 */
public final class HandoffControlService extends IHandoffControlService.Stub {
    private static final String TAG = "ho_AppHandoffService";

    public final Context context;
    /**
     * Ids start at 1, so the -1 returned for bad arguments never matches a real id.
     */
    public static final AtomicInteger nextListenerId = new AtomicInteger(1);
    public static final AtomicInteger nextCallbackId = new AtomicInteger(1);
    public final ArrayMap<Integer, IActiveLocalHandoffTaskListener> localListenersById = new ArrayMap<>();
    public final ArrayMap<Integer, IRemoteHandoffDeviceCallback> remoteCallbacksById = new ArrayMap<>();
    public final ArrayMap<HandoffSessionInfo, IRemoteHandoffDeviceCallback> remoteCallbacksBySession = new ArrayMap<>();

    public final ChangeListener<List<LocalHandoffTaskDetail>> localChangeListener;
    public final DeviceRegistry localTaskManager;

    public final ChangeListener<HandoffTask> remoteChangeListener;
    public final DeviceStatusSource remoteDeviceManager;
    /**
     * Empty until queryOnlineRemoteHandoffDevice first runs. onRemoteDeviceChange checks it
     * to spot a device reported online twice.
     */
    public List<HandoffTask> remoteDevices = new ArrayList<>();

    public final ArrayMap<IActiveLocalHandoffTaskListener, IBinder.DeathRecipient> localDeathRecipients = new ArrayMap<>();
    public final ArrayMap<IRemoteHandoffDeviceCallback, IBinder.DeathRecipient> remoteDeathRecipients = new ArrayMap<>();
    /**
     * Written only from applyAvailability, which runs on the main thread.
     */
    public boolean available = true;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final AvailabilityListener availabilityListener = new AvailabilityListener();

    public final void onLocalTasksChanged(List<LocalHandoffTaskDetail> tasks) {
        Logger2.info(TAG, "onLocalChange", null);
        if (tasks == null) {
            Logger2.warnWithStack(TAG, "on local change null error");
            return;
        }
        // Converted once, and the same array goes to every listener. Each delivery is scheduled
        // separately on the computation scheduler.
        LocalHandoffTask[] result = toLocalHandoffTasks(tasks);
        synchronized (localListenersById) {
            for (Integer id : localListenersById.keySet()) {
                IActiveLocalHandoffTaskListener listener = localListenersById.get(id);
                if (listener != null) {
                    Schedulers.computation().execute(() -> Sugar.eat(
                            () -> listener.onLocalHandoffTaskUpdate(result)));
                }
            }
        }
    }


    public final void onRemoteDeviceChange(HandoffTask task) {
        Logger2.info(TAG, "onRemoteChange", null);
        if (task == null) {
            Logger2.warnWithStack(TAG, "on remote change null error");
            return;
        }
        // state 2 marks a device going offline
        if (task.state != 2 && remoteDevices != null) {
            for (HandoffTask t : remoteDevices) {
                if (task.isSameTask(t)) {
                    Logger2.warnWithStack(TAG, "on remote change online again");
                    return;
                }
            }
        }

        final RemoteHandoffDevice remote = new RemoteHandoffDevice(task.taskId, task.device);
        HandoffSessionInfo info = task.sessionInfo;
        // Only the first session equal to the task's session is used. The loop stops there whether
        // or not it holds a callback.
        for (HandoffSessionInfo i : remoteCallbacksBySession.keySet()) {
            if (!info.equals(i)) {
                continue;
            }
            IRemoteHandoffDeviceCallback callback = remoteCallbacksBySession.get(i);
            if (callback != null) {
                // The task is removed before being re-added, so a task reported online again is
                // not listed twice. An offline report only removes it.
                remoteDevices.removeIf(t -> task.isSameTask(t));
                if (task.state == 2) {
                    Schedulers.computation().execute(() -> Sugar.eat(() -> callback.onDeviceOffline(remote)));
                } else {
                    remoteDevices.add(task);
                    Schedulers.computation().execute(() -> Sugar.eat(() -> callback.onDeviceOnline(remote)));
                }
            }
            break;
        }
    }

    public HandoffControlService(Context context) {
        this.context = context;

        localChangeListener = this::onLocalTasksChanged;
        localTaskManager = ServiceLocator.getComponent(context, DeviceRegistry.class);
        localTaskManager.addListener(localChangeListener);

        remoteChangeListener = this::onRemoteDeviceChange;
        remoteDeviceManager = ServiceLocator.getComponent(context, DeviceStatusSource.class);
        remoteDeviceManager.addListener(remoteChangeListener);

        ServiceLocator.getComponent(context, HandoffSessionRegistry.class);
        ServiceLocator.getComponent(context, RelayCallbackRegistrar.class);
        SessionObserver sessionObserver = ServiceLocator.getComponent(context, SessionObserver.class);
        // Availability changes from the session observer reach this service through
        // availabilityListener.
        sessionObserver.registerServiceStateCallback(availabilityListener);

        // Startup sends the reset broadcast with false. Losing availability later sends it with
        // true.
        HandoffServiceResetWatcher.sendResetBroadcast(context, false);
        FlipDeviceUtil.init(context);

    }

    public final void unregisterLocalListener(@NonNull IActiveLocalHandoffTaskListener callback) {
        // The death link is undone before the maps are cleared.
        IBinder.DeathRecipient deathRecipient = localDeathRecipients.get(callback);
        if (deathRecipient != null) {
            callback.asBinder().unlinkToDeath(deathRecipient, 0);
        }
        // Every id mapped to this listener is removed, so a listener registered more than once is
        // dropped under all its ids.
        synchronized (localListenersById) {
            for (int i = localListenersById.size() - 1; i >= 0; i--) {
                if (callback.equals(localListenersById.valueAt(i))) {
                    localListenersById.removeAt(i);
                }
            }
        }
        localDeathRecipients.remove(callback);
    }

    public final void unregisterRemoteCallback(@NonNull IRemoteHandoffDeviceCallback callback) {
        for (int i = remoteCallbacksById.size() - 1; i >= 0; i--) {
            if (callback.equals(remoteCallbacksById.valueAt(i))) {
                remoteCallbacksById.removeAt(i);
            }
        }
        for (HandoffSessionInfo info : remoteCallbacksBySession.keySet()) {
            IRemoteHandoffDeviceCallback found = remoteCallbacksBySession.get(info);
            if (callback.equals(found)) {
                IBinder.DeathRecipient deathRecipient = remoteDeathRecipients.get(callback);
                if (deathRecipient != null) {
                    callback.asBinder().unlinkToDeath(deathRecipient, 0);
                }

                remoteCallbacksBySession.remove(info);
                remoteDeathRecipients.remove(callback);
                break;
            }
        }
    }

    private void onLocalListenerDied(IActiveLocalHandoffTaskListener callback) {
        unregisterLocalListener(callback);
    }

    public final void linkLocalListenerDeath(@NonNull IActiveLocalHandoffTaskListener callback) throws RemoteException {
        // When the client process dies, the listener is unregistered just as if the client had
        // asked. If the binder is already dead, linkToDeath throws and nothing is recorded.
        IBinder.DeathRecipient deathRecipient = () -> onLocalListenerDied(callback);
        callback.asBinder().linkToDeath(deathRecipient, 0);
        localDeathRecipients.put(callback, deathRecipient);
    }

    private void onRemoteCallbackDied(IRemoteHandoffDeviceCallback callback) {
        unregisterRemoteCallback(callback);
    }

    public final void linkRemoteCallbackDeath(@NonNull IRemoteHandoffDeviceCallback callback) throws RemoteException {
        // The death of the client process unregisters the discovery callback, the same way as for
        // local listeners.
        IBinder.DeathRecipient deathRecipient = () -> onRemoteCallbackDied(callback);
        callback.asBinder().linkToDeath(deathRecipient, 0);
        remoteDeathRecipients.put(callback, deathRecipient);
    }

    @NonNull
    public final LocalHandoffTask[] toLocalHandoffTasks(@NonNull List<LocalHandoffTaskDetail> tasks) {
        ArrayList<LocalHandoffTask> localTasks = new ArrayList<>();
        if (tasks.size() > 0) {
            for (LocalHandoffTaskDetail t : tasks) {
                if (t != null && t.sessionState == 0) {
                    int taskId = t.taskId;
                    int sessionState = t.sessionState;
                    int sessionAppId = t.sessionAppId;
                    DeviceSummary requestDevice = t.requestDevice;
                    boolean sessionScheme = HandoffUtils.hasFlag(8, t.sessionScheme);
                    long lastActiveTime = t.lastActiveTime;
                    LocalHandoffTask task = new LocalHandoffTask(taskId, sessionState, sessionAppId, requestDevice, sessionScheme, lastActiveTime);
                    localTasks.add(task);
                }
            }
        }
        return localTasks.toArray(new LocalHandoffTask[0]);
    }

    @Override
    public final LocalHandoffTask[] queryActiveLocalHandoffTask() {
        Logger2.info(TAG, "queryActiveLocalHandoffTask", null);
        List<LocalHandoffTaskDetail> tasks = localTaskManager.getDevices();
        return toLocalHandoffTasks(tasks);
    }

    @Override
    public final RemoteHandoffDevice[] queryOnlineRemoteHandoffDevice(HandoffSessionInfo sessionInfo) {
        Logger2.info(TAG, "queryOnlineRemoteHandoffDevice", null);
        if (sessionInfo == null) {
            Logger2.warnWithStack(TAG, "query remote null error");
            return new RemoteHandoffDevice[0];
        }
        List<HandoffTask> tasks = remoteDeviceManager.getDevices();
        // The full device list is cached for repeat detection, not only this session's devices.
        // The local list below shadows the field.
        remoteDevices = tasks;
        ArrayList<RemoteHandoffDevice> remoteDevices = new ArrayList<>();
        if (tasks.size() > 0) {
            for (HandoffTask t : tasks) {
                if (t != null && sessionInfo.equals(t.sessionInfo)) {
                    int taskId = t.taskId;
                    RemoteHandoffDevice remote = new RemoteHandoffDevice(taskId, t.device);
                    remoteDevices.add(remote);
                }
            }
        }
        return remoteDevices.toArray(new RemoteHandoffDevice[0]);
    }

    @Override
    public final int registerActiveLocalHandoffTaskListener(IActiveLocalHandoffTaskListener listener) throws RemoteException {
        Logger2.info(TAG, "registerActiveLocalHandoffTaskListener", null);
        if (listener == null) {
            Logger2.warnWithStack(TAG, "register local null error");
            return -1;
        }
        // Linking comes first, so a client that is already dead gets an exception and no id is
        // used.
        linkLocalListenerDeath(listener);
        int id = nextListenerId.getAndIncrement();
        synchronized (localListenersById) {
            localListenersById.put(id, listener);
        }
        LocalHandoffTask[] tasks = queryActiveLocalHandoffTask();
        // The current snapshot is pushed synchronously before the id is returned, so the listener
        // starts from the full state.
        listener.onLocalHandoffTaskUpdate(tasks);
        return id;
    }

    @Override
    public final void unregisterActiveLocalHandoffTaskListener(int listenerId) {
        Logger2.info(TAG, "unregisterActiveLocalHandoffTaskListener", null);
        IActiveLocalHandoffTaskListener listener;
        synchronized (localListenersById) {
            listener = localListenersById.get(listenerId);
        }
        if (listener == null) {
            Logger2.warnWithStack(TAG, "unregister local null error");
            return;
        }
        unregisterLocalListener(listener);
    }

    @Override
    public final int startDiscoveryRemoteHandoffDevice(HandoffSessionInfo sessionInfo,
                                                 IRemoteHandoffDeviceCallback callback) throws RemoteException {
        Logger2.info(TAG, "startDiscoveryRemoteHandoffDevice", null);
        if (sessionInfo == null || callback == null) {
            Logger2.warnWithStack(TAG, "start discovery remote null error");
            return -1;
        }
        // The id is taken before linking, so a failed link still uses one up.
        int discoveryId = nextCallbackId.getAndIncrement();
        linkRemoteCallbackDeath(callback);
        // The session map routes device changes. The id map lets stopDiscoveryRemoteHandoffDevice
        // find the callback.
        remoteCallbacksBySession.put(sessionInfo, callback);
        remoteCallbacksById.put(discoveryId, callback);
        return discoveryId;
    }

    @Override
    public final void stopDiscoveryRemoteHandoffDevice(int discoveryId) {
        Logger2.info(TAG, "stopDiscoveryRemoteHandoffDevice", null);
        IRemoteHandoffDeviceCallback callback = remoteCallbacksById.get(discoveryId);
        if (callback == null) {
            Logger2.warnWithStack(TAG, "stop discovery remote null error");
            return;
        }
        unregisterRemoteCallback(callback);
    }

    @Override
    public final int startTransferSessionToRemote(int taskId, String deeplink) {
        Logger2.info(TAG, "startTransferSessionToRemote", null);
        // -1 signals a missing deeplink. Otherwise the device source's status code is returned
        // unchanged.
        if (deeplink == null) {
            Logger2.warnWithStack(TAG, "start transfer null error");
            return -1;
        }
        return remoteDeviceManager.getStatusCode(taskId, deeplink);
    }

    @Override
    public final void startTransferSessionToLocal(int taskId, IRelayCallBack callBack) {
        Logger2.info(TAG, "startTransferSessionToLocal %d", taskId);
        RelayCallbackRegistrar registrar = ServiceLocator.getComponent(context, RelayCallbackRegistrar.class);
        registrar.registerRelayCallback(taskId, callBack);
    }

    /**
     * Turns service-state changes into enabling or disabling device tracking.
     */
    private final class AvailabilityListener implements SessionObserver.StateListener {
        @Override
        public final void onStateChanged(int newState) {
            synchronized (this) {
                // state 1 means the service is available
                boolean available = newState == 1;
                // Applied on the main thread, so reads and writes of available all happen on one
                // thread.
                mainHandler.post(() -> applyAvailability(available));
            }
        }

        private void applyAvailability(boolean available) {
            // Only transitions act. A repeated availability does nothing.
            if (HandoffControlService.this.available == available) {
                return;
            }
            Logger2.info(TAG, "setAvailable:%s", available);
            DeviceRegistry deviceRegistry = ServiceLocator.getComponent(context, DeviceRegistry.class);
            deviceRegistry.setEnabled(available);
            DeviceStatusSource deviceStatusSource = ServiceLocator.getComponent(context, DeviceStatusSource.class);
            deviceStatusSource.setMonitoring(available);

            if (!available) {
                Logger2.warnWithStack(TAG, "setAvailable, service reset");
                HandoffServiceResetWatcher.sendResetBroadcast(context, true);
            }

            // Written last. If an earlier step throws, the old value stays and the next event
            // tries again.
            HandoffControlService.this.available = available;
        }
    }

}
