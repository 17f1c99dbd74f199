/*
 * Tracks handoff tasks that remote devices offer to this device. HandoffMessenger delivers raw
 * messages, the codec decodes them, and result codes 0, 1 and 2 route to publish, update and
 * cancel handling. Each handler adds, replaces or removes a LocalHandoffTaskDetail in tasks, which
 * is kept newest first. It then replies to the sender on "/handoff_remote/task_change" with
 * message type 3, 4 or 5 and gives every listener its own copy of the list. Account changes,
 * service resets and setEnabled(false) clear or remove tasks, and while disabled incoming messages
 * are dropped.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.common.ChangeListener;
import com.xiaomi.dist.common.MissParamsException;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.handoff.CallerInfo;
import app.handoff.DeviceRegistry;
import app.handoff.FilterByDeviceFeature8;
import app.handoff.FilterByDeviceType1;
import app.handoff.HandoffAuthException;
import app.handoff.HandoffConstants;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.RemoteBundleSource;
import app.handoff.HandoffMessage;
import app.handoff.ServiceLocator;

/**
 * AutoService generates the service-loader entry that registers this class as a DeviceRegistry
 * implementation.
 */
@AutoService(DeviceRegistry.class)
class LocalHandoffManager implements DeviceRegistry {
    private static final String TAG = "ho_LocalHandoffManager";
    /**
     * Static, so task ids are unique across instances; the first id handed out is 1.
     */
    private static final AtomicInteger taskIdGenerator = new AtomicInteger(1);
    private final Context context;
    private final CopyOnWriteArrayList<LocalHandoffTaskDetail> tasks;
    private final List<ChangeListener<List<LocalHandoffTaskDetail>>> listeners;
    private final HandoffMessageCodec codec;
    private final ChannelBroker.ChannelHandle channel;
    /**
     * Gate checked by onReceive; it stays false until the constructor's setEnabled(true) call.
     */
    private boolean available;
    /**
     * Held in a field so that setEnabled(false) can unregister the same instance it registered; it
     * receives a device id and drops that device's tasks.
     */
    private final HandoffServiceResetWatcher.ResetCallback taskRemovalCallback;
    /**
     * Created lazily on the main looper and used to post delayed listener notifications, with the
     * task id as the token.
     */
    private Handler mainHandler;
    /**
     * Guards message handling, clearTasks and removeTasksOfDevice; disconnect and the getters run
     * without it.
     */
    private final Object lock;

    public LocalHandoffManager(Context pApctx) {
        taskRemovalCallback = _did -> {
            removeTaskByDevice(_did);
        };
        tasks = new CopyOnWriteArrayList<LocalHandoffTaskDetail>();
        listeners = new CopyOnWriteArrayList<ChangeListener<List<LocalHandoffTaskDetail>>>();
        // Must start false; otherwise the early return in setEnabled(true) would skip registering
        // the reset callback.
        available = false;
        lock = new Object();
        context = pApctx;
        // An account change drops every task.
        HandoffAccountChangeReceiver.register(pApctx, this::clear);
        setEnabled(true);
        codec = ServiceLocator.getComponent(pApctx, HandoffMessageCodec.class);
        // The second argument the messenger passes is handed to onReceive as the message header,
        // and the third as the payload.
        ServiceLocator.getComponent(pApctx, HandoffMessenger.class)
                .addSubscriber((_dvc, _tpc, _pld) -> {
                    onReceive(_dvc, _tpc, _pld);
                });
        // Outgoing-only handle used by sendMessage; no topics or handler are registered through
        // it.
        channel = ServiceLocator.getComponent(pApctx, ChannelBroker.class)
                .getHandle();
    }

    @Nullable
    private DeviceSummary localDeviceSummary() {
        NetworkingManager nwmApi = NetworkingManager.getInstance(context);
        if (nwmApi != null) {
            TrustedDeviceInfo localDeviceInfo = nwmApi.getLocalDeviceInfo();
            if (localDeviceInfo != null) {
                return new DeviceSummary(
                        localDeviceInfo.getDeviceId(),
                        localDeviceInfo.getDeviceType(),
                        localDeviceInfo.getDeviceName());
            }
        }
        return null;
    }

    @Override
    public void setEnabled(boolean pEn) {
        // Repeated calls with the current value return here, so the reset callback is never
        // registered twice.
        if (pEn == available) { return; }
        Logger2.info(TAG, "setAvailable:%s", pEn);
        if (!pEn) {
            // clear only schedules the removal, so tasks may still be visible briefly after
            // disabling.
            clear();
            HandoffServiceResetWatcher.removeResetCallback(context, taskRemovalCallback);
        } else { HandoffServiceResetWatcher.addResetCallback(context, taskRemovalCallback); }
        available = pEn;
    }

    @Override
    public void clear() {
        Logger2.info(TAG, "removeAllTask", (Object[]) null);
        // Runs on the io scheduler, so the list can still hold tasks right after this returns.
        Schedulers.io().execute(() -> {
            clearTasks();
        });
    }

    @Override
    public void disconnect(int pTid) {
        // A local removal: the task is dropped, the requesting device gets a type 5 message, and
        // listeners are notified at once rather than after a delay.
        LocalHandoffTaskDetail task = getDevice(pTid);
        if (task != null) {
            tasks.remove(task);
            Logger2.info(TAG, "send canceled by remove, session id : %d, task id : %d", task.sessionId, pTid);
            sendRemoveMessage(task.requestDevice.getDeviceId(), pTid);
            notifyListeners();
        }
    }

    private void removeTaskByDevice(@NonNull String pDid) {
        Logger2.info(TAG, "removeTaskByDevice %s", pDid);
        Schedulers.io().execute(() -> {
            removeTasksOfDevice(pDid);
        });
    }

    private void clearTasks() {
        synchronized(lock) {
            // Listeners hear nothing when the list was already empty.
            if (tasks.size() > 0) {
                Logger2.info(TAG, "release %d task", tasks.size());
                tasks.clear();
                notifyListeners();
            }
        }
    }
    @Override
    public void addListener(@NonNull ChangeListener<List<LocalHandoffTaskDetail>> pListener) {
        // A null listener throws here; the same listener can be added twice and is then notified
        // twice.
        listeners.add(
                Objects.requireNonNull(pListener));
    }
    @Override
    public void removeListener(@NonNull ChangeListener<List<LocalHandoffTaskDetail>> pListener) {
        listeners.remove(Objects.requireNonNull(pListener));
    }
    private void notifyListeners()
    {
        for (ChangeListener<List<LocalHandoffTaskDetail>> lis : listeners) {
            // Each listener is called on its own, and notifyListener builds a fresh copy of tasks
            // for each one.
            Sugar.eat(() -> { notifyListener(lis); });
        }
    }
    private void notifyListener(ChangeListener<List<LocalHandoffTaskDetail>> p) {
        p.onChange(new ArrayList<>(tasks)); 
    }
    @Override
    @NonNull
    public List<LocalHandoffTaskDetail> getDevices() {
        // A copy, so callers cannot change tasks through it.
        return new ArrayList<LocalHandoffTaskDetail>(tasks); 
    }
    @Override
    @Nullable
    public LocalHandoffTaskDetail getDevice(int pTid) {
        // Linear scan that returns the first match, or null when no task has that id.
        for (LocalHandoffTaskDetail t : tasks) { if (t != null && t.taskId == pTid) { return t; } }
        return null;
    }
    private void onReceive(@NonNull DeviceSummary pDvc, @NonNull byte[] pHdr,
            byte[] pPld) {
        Logger2.debug(TAG, "BroadcastBus onReceive, form %s", pDvc);
        // While disabled, messages are dropped without parsing.
        if (!available) {
            Logger2.warnWithStack(TAG, "BroadcastBus onReceive, not available, ignore");
            return;
        }

        Sugar.eat(() -> {
                handleMessage(pHdr, pPld, pDvc);
        });
    }
    private void handleMessage(byte[] pHdr, byte[] pPld, DeviceSummary pDvc) throws HandoffAuthException {
        synchronized(lock) {
            // Parsing and dispatch both run under lock, so messages are handled one at a time;
            // result codes other than 0, 1 or 2 are ignored.
            HandoffMessage response = codec.parseMessage(pHdr, pPld);
            switch(response.resultCode) {
            default: { break; }
            case (0): { dispatchPublish(pDvc, response); break; }
            case (1): { handleUpdate(pDvc, response); break; }
            case (2): { dispatchCancel(pDvc, response); break; }
            }
        }
    }
    private void dispatchPublish(@NonNull DeviceSummary pDvc, @NonNull HandoffMessage response) {
        Sugar.eat(() -> {
                handlePublish(pDvc, response);
        });
    }
    private void handlePublish(DeviceSummary pDvc, HandoffMessage pRsp) {
        // A publish from a device in another region is dropped before any lookup.
        if (!HandoffUtils.isSameRegion(pDvc.getDeviceId(), context)) {
            Logger2.info(TAG, pDvc.getDeviceId()+" is inconsistent with the current device region, ignore it", (Object[]) null);
            return;
        }
        BaseBundle remoteBdl = pRsp.extras;
        int sid = remoteBdl.getInt("session_id");
        Logger2.debug(TAG, "receive publish, session id : %d", sid);
        // A repeated publish for a session already tracked from this device reactivates that task
        // (state 0) instead of creating a second one.
        LocalHandoffTaskDetail task = findTaskBySession(pDvc, sid);
        if (task != null) {
            Logger2.info(TAG, "find task, update to active", (Object[]) null);
            notifyTaskState(task, pDvc, 0);
            return;
        }
        int sch = remoteBdl.getInt("support_scheme");
        int appId = remoteBdl.getInt("session_app_id");
        String dl = remoteBdl.getString("deeplink");
        Bundle metaBundle = resolveMetaBundle(appId);
        // Uses the metadata's appId when present; otherwise the sender's appId stands.
        int resolvedAppId = metaBundle.getInt("appId", appId);
        String pkg = metaBundle.getString("androidPackageName");
        Logger2.info(TAG, "onPublish, session id: %s, sch: %s, appId: %s, pkg: %s, dp: %s, did: %s, device name: %s", sid, sch, resolvedAppId, pkg, dl, pDvc.getDeviceId(), pDvc.getDeviceName());
        // Rejects the publish when no scheme matches. A matched scheme still needs either the SDK
        // in pkg or bit 8 set, so sch 9 (8|1) passes without the SDK and sch 1 does not.
        if (!isSchemeSupported(sid, sch, dl, pkg, pDvc)) {
            Logger2.warn(TAG, "onPublish, no matched scheme, session id: %s", sid);
        } else if (!(HandoffUtils.isHandoffSdkIntegrated(context, pkg)) && (sch & 8) == 0) { Logger2.warnWithStack(TAG, "application not installed or handoff sdk not integrated, ignore"); } else {
            task = buildTask(pDvc, sid, sch, resolvedAppId, dl, metaBundle);
            if (task != null) {
                // Active (state 0) tasks from the same device are cancelled first, so the new task
                // takes their place.
                cancelStaleTasks(pDvc);
                // Index 0 keeps the newest task first.
                tasks.add(0, task);
                Logger2.info(TAG, "send published, session id : %d, task id : %d", task.sessionId, task.taskId);
                sendPublishMessage(pDvc.getDeviceId(), task);
                notifyListeners();
            }
        }
    }
    private void dispatchCancel(@NonNull DeviceSummary pDvc, @NonNull HandoffMessage response) {
        Logger2.info(TAG, "on topic cancel", (Object[]) null);
        Sugar.eat(() -> {
                handleCancel(response, pDvc);
        });
    }
    private void handleCancel(HandoffMessage pRsp, DeviceSummary pDvc) {
        BaseBundle remoteBdl = pRsp.extras;
        int sid = remoteBdl.getInt("session_id");
        Logger2.info(TAG, "receive cancel, session id : %d", sid);
        // A cancel for an unknown session, or one sent by another device, is ignored.
        LocalHandoffTaskDetail task = findTaskBySession(pDvc, sid);
        if (task != null) {
            cancelTask(pDvc, task);
        }
    }
    private void handleUpdate(@NonNull DeviceSummary pDvc, @NonNull HandoffMessage message) {
        BaseBundle remoteBdl = message.extras;
        int sid = remoteBdl.getInt("session_id");
        int sstate = remoteBdl.getInt("session_state");
        Logger2.info(TAG, "receive update, session id : %d, state : %d", sid, sstate);
        // Updates for sessions not tracked from this device are ignored.
        LocalHandoffTaskDetail task = findTaskBySession(pDvc, sid);
        if (task != null) {
            notifyTaskState(task, pDvc, sstate);
        }
    }
    @Nullable
    private LocalHandoffTaskDetail findTaskBySession(@NonNull DeviceSummary pDvc, int sid) {
        for (LocalHandoffTaskDetail t : tasks) {
            // A task is identified by its session id together with the requesting device id, so
            // equal session ids from two devices never collide.
            if (t != null && t.sessionId == sid && t.requestDevice.getDeviceId().equals(pDvc.getDeviceId())) {
                return t;
            }
        }
        return null;
    }
    // Picks the tablet or phone variant of the app metadata when one is present.
    @NonNull
    private Bundle resolveMetaBundle(int pApId) {
        // Holds the build characteristics read via reflection; it is cached in
        // HandoffConstants.tag only as a string, and stays empty on failure, so it is read again
        // next time.
        String characteristics = "";
        RemoteBundleSource mgr = ServiceLocator.getComponent(context, RemoteBundleSource.class);
        Bundle apAD = mgr.getBundleById(pApId);
        Bundle apPhoneAD = apAD.getBundle("extMetaPhone");
        Bundle apPadAD = apAD.getBundle("extMetaPad");
        // A tablet with only a phone variant, or a phone with only a pad variant, falls through to
        // the base bundle, not the other variant.
        if (apPhoneAD != null || apPadAD != null) {
            if (TextUtils.isEmpty(HandoffConstants.tag)) {
                try {
                    Method getMethod = SystemProperties.class.getMethod("get", String.class, String.class);
                    characteristics = (String)(getMethod.invoke(SystemProperties.class, "ro.build.characteristics", ""));
                } catch (Exception e) { e.printStackTrace(); }
                HandoffConstants.tag = characteristics;
            }
            // For example, characteristics "tablet,nosdcard" contain "tablet", so the pad variant
            // is chosen when present.
            boolean flag = (HandoffConstants.tag).contains("tablet");
            if (flag && apPadAD != null) { return apPadAD; }
            if (!flag && apPhoneAD != null) { return apPhoneAD; }
        }
        return apAD;
    }
    private boolean isSchemeSupported(
            int _sessionId,
            int _scheme,
            @Nullable String _deepLink,
            @Nullable String _pkgName,
            @NonNull DeviceSummary _sourceDevice) {
        // Without a package name, the filter chain is never consulted.
        if (_pkgName == null) {
            Log.e(TAG, "get pkgName null", null);
            return false;
        }
        CallerInfo ci = new CallerInfo(_sessionId, _scheme, _deepLink, _pkgName);
        DeeplinkDecisionHandler dnu = new DeeplinkDecisionHandler(context);
        // The chain is built as feature filter over type filter over the deeplink filter, and
        // acceptsChain decides on the caller and source device.
        FilterByDeviceType1 d1 = new FilterByDeviceType1(context, dnu);
        FilterByDeviceFeature8 d8 = new FilterByDeviceFeature8(context, d1);
        return d8.acceptsChain(ci, _sourceDevice);
    }
    private void notifyTaskState(@NonNull LocalHandoffTaskDetail task, @NonNull DeviceSummary pDvc, int pSst) {
        Sugar.eat(() -> {
                updateTaskState(pSst, task, pDvc);
        });
    }

    private static boolean isTaskOfDevice(String pDid, LocalHandoffTaskDetail pT) {
        return pDid.equals(pT.requestDevice.getDeviceId());
    }
    private void removeTasksOfDevice(String pDid) {
        synchronized(lock) {
            // removeIf returns true only when at least one task matched, so listeners are notified
            // only on change.
            if (tasks.removeIf(t -> { return isTaskOfDevice(pDid, t); })) {
                Logger2.info(TAG, "remove all task from device:%s", pDid);
                notifyListeners();
            }
        }
    }
    private void cancelTask(@NonNull DeviceSummary pDvc, @NonNull LocalHandoffTaskDetail pT) {
        int tid = pT.taskId;
        // Removal and the type 5 message happen at once, but listeners are told 500 ms later on
        // the main looper.
        tasks.remove(pT);
        Logger2.info(TAG, "send canceled by cancel, session id : %d, task id : %d", pT.sessionId, pT.taskId);
        sendRemoveMessage(pDvc.getDeviceId(), tid);
        if (mainHandler == null) { mainHandler = new Handler(Looper.getMainLooper()); }
        // Callbacks already posted with this task id token are removed before reposting, so a
        // burst of changes to one task yields a single delayed notification.
        mainHandler.removeCallbacksAndMessages(Integer.valueOf(pT.taskId));
        mainHandler.postDelayed(
            () -> {
            this.notifyListeners();
        },
        Integer.valueOf(pT.taskId), (long) 500);
    }
    private void cancelStaleTasks(DeviceSummary pDvc) {
        // Only state 0 tasks of this device are collected, and each one is cancelled after the
        // scan finishes.
        ArrayList<LocalHandoffTaskDetail> stleTaskList = new ArrayList<LocalHandoffTaskDetail>();
        for (LocalHandoffTaskDetail task : tasks) { 
            if (task != null && task.requestDevice.getDeviceId().equals(pDvc.getDeviceId()) && task.sessionState == 0) {
                stleTaskList.add(task);
            }
        }
        if (stleTaskList.size() > 0) {
            for (LocalHandoffTaskDetail staleTask : stleTaskList) {
                if (staleTask != null) {
                    Logger2.info(TAG, "fix task state, cancel session id : %d,", staleTask.sessionId);
                    cancelTask(pDvc, staleTask);
                }
            }
        }
    }
    /**
     * Tasks are rebuilt rather than mutated: every field is copied into a builder, then the state,
     * the request device and, for state 0, lastActiveTime change. An update that repeats the
     * current state is logged and dropped.
     */
    private void updateTaskState(int state, LocalHandoffTaskDetail p, DeviceSummary pSrc) throws MissParamsException {
        int origSst = p.sessionState;
        if (state == origSst) {
            Logger2.error(TAG, "no need update task, current state is already %d", state);
            return;
        }
        LocalHandoffTaskDetail.LocalHandoffTaskDetailBuilder builder = new LocalHandoffTaskDetail.LocalHandoffTaskDetailBuilder();
        builder.taskId = p.taskId;
        builder.taskDevice = p.taskDevice;
        builder.sessionId = p.sessionId;
        builder.sessionScheme = p.sessionScheme;
        builder.sessionState = origSst;
        builder.sessionAppId = p.sessionAppId;
        builder.sessionDeeplink = p.sessionDeeplink;
        builder.requestDevice = p.requestDevice;
        builder.appPackageName = p.appPackageName;
        builder.appName = p.appName;
        builder.appIcon = p.appIcon;
        builder.lastActiveTime = p.lastActiveTime;
        if (state == 0) {
            // Runs before p is removed, but p is never cancelled here: its state differs from the
            // new state 0. For example, a task in state 1 updated to 0 cancels only the device's
            // other state-0 tasks.
            cancelStaleTasks(pSrc);
            builder.lastActiveTime = SystemClock.elapsedRealtime();
        }
        builder.sessionState = state;
        // The sender's latest summary replaces the stored one.
        builder.requestDevice = pSrc;
        // If build throws, the exception leaves before tasks is touched, so the old task remains.
        LocalHandoffTaskDetail nTask = builder.build();
        tasks.remove(p);
        // The rebuilt task moves to the front as the most recent.
        tasks.add(0, nTask);
        Logger2.info(TAG, "send updated, session id : %d, task id : %d", nTask.sessionId, nTask.taskId);
        // The new state is echoed to the sender as a type 4 message.
        sendStateMessage(pSrc.getDeviceId(), nTask.taskId, state);
        // Only state 1 delays and coalesces the notification by 500 ms; every other state notifies
        // immediately.
        if (state == 1) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.removeCallbacksAndMessages(Integer.valueOf(nTask.taskId));
            mainHandler.postDelayed(
                () -> {
                this.notifyListeners();
            },
            Integer.valueOf(nTask.taskId),
            500L);
        } else {
            notifyListeners();
        }
    }
    @Nullable
    private LocalHandoffTaskDetail buildTask(@NonNull DeviceSummary pDvc, int pSessionId, int pSchemaId,
            int pApId, String pDepLink, @NonNull Bundle pAD) {
        // The id is consumed even if build fails, so ids can have gaps.
        int tid = taskIdGenerator.getAndIncrement();
        LocalHandoffTaskDetail.LocalHandoffTaskDetailBuilder builder = new LocalHandoffTaskDetail.LocalHandoffTaskDetailBuilder();
        builder.taskId = tid;
        // May be null when the local device info cannot be read.
        builder.taskDevice = localDeviceSummary();
        builder.sessionId = pSessionId;
        builder.sessionScheme = pSchemaId;
        builder.sessionState = 0;
        builder.sessionDeeplink = pDepLink;
        builder.requestDevice = pDvc;
        builder.lastActiveTime = SystemClock.elapsedRealtime();
        fillTaskExtras(builder, pApId, pAD);
        // Returns null on missing parameters; handlePublish then adds nothing and sends no reply.
        try { return builder.build(); } catch (MissParamsException e) { Log.e(TAG, "build task miss param exception", e); return null; }
    }
    private void fillTaskExtras(
            @NonNull LocalHandoffTaskDetail.LocalHandoffTaskDetailBuilder builder,
            int pApId,
            @NonNull Bundle pAD) {
        builder.sessionAppId = pApId;
        // Package name, display name and icon come from the resolved metadata bundle, which may be
        // a phone or pad variant.
        builder.appPackageName = pAD.getString("androidPackageName");
        builder.appName = pAD.getString("name");
        builder.appIcon = pAD.getString("iconUri");
    }
    /**
     * Replies to a publish with type 3, telling the requester which task id was assigned to its
     * session and scheme.
     */
    private void sendPublishMessage(@NonNull String pDvId, @NonNull LocalHandoffTaskDetail pT) {
        Bundle remoteBdl = new Bundle();
        remoteBdl.putInt("session_id", pT.sessionId);
        remoteBdl.putInt("task_id", pT.taskId);
        remoteBdl.putInt("support_scheme", pT.sessionScheme);
        sendMessage(pDvId, 3, remoteBdl);
    }
    private void sendRemoveMessage(String pDvc, int pTid) {
        Bundle remoteBdl = new Bundle();
        remoteBdl.putInt("task_id", pTid);
        sendMessage(pDvc, 5, remoteBdl);
    }
    private void sendStateMessage(String pDvc, int pTid, int pSst) {
        Bundle remoteBdl = new Bundle();
        remoteBdl.putInt("task_id", pTid);
        remoteBdl.putInt("session_state", pSst);
        sendMessage(pDvc, 4, remoteBdl);
    }
    private void sendMessage(String pDel, int _t, Bundle pPld) {
        HandoffMessage message = new HandoffMessage(1, _t, pPld);
        try {
            // first holds the encoded bytes. The future from send is not read, so delivery results
            // go unobserved here, and a build failure only logs and drops the message.
            byte[] data = codec.buildMessage(message).first;
            channel.send("/handoff_remote/task_change", pDel, data);
        } catch (HandoffAuthException e) {
            Log.e(TAG, "publish exception", e);
        }
    }
}
