/*
 * Keeps one combined list of local handoff tasks from two sources: HandoffController (protocol
 * type 1, cached in mHandoffTasks) and MiuiRelayController (type 0, cached in mMiuiRelayTasks).
 * mInnerCallback and queryActiveLocalHandoffTask rewrite these caches. mergeTasks then drops
 * sub-screen and duplicate entries, and getAllHandoffTask filters and sorts the union.
 * getAllHandoffTaskAndReport compares the result with the last list it reported in mAllTasks and
 * pushes changes to each listener in mTaskListenerMap. Writes to the caches, and the merge that
 * follows them, run while holding this object's monitor.
 */
package com.xiaomi.dist.handoff.system;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.AppMeta;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;
import com.xiaomi.dist.handoff.system.callback.ActiveLocalHandoffTaskListener;
import com.xiaomi.dist.handoff.system.callback.RemoteHandoffDeviceCallback;
import com.xiaomi.dist.handoff.system.callback.TransferSessionToLocalCallback;
import com.xiaomi.dist.handoff.system.result.HandoffResultDescriptor;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class HandoffControllerManager {
    private static final String TAG = "HandoffControllerManager";

    /**
     * When MiuiSynergySdk.getShowMirrorType returns this value, getAllHandoffTask puts the relay
     * tasks ahead of all others.
     */
    private static final int MIRROR_TYPE_SUB_SCREEN = 2;

    private final Context mContext;

    private final HandoffController mHandoffController;

    // miui间接力控制器
    private final MiuiRelayController mMiuiRelayController;

    /**
     * Created by the first listener registration and set back to null on every unregister.
     */
    private PackageReceiver mPackageReceiver;

    // 关闭接力开关
    private boolean mDisabled;

    // 无需向应用上报的Id
    private Set<String> mDisableReportDeviceIds = new HashSet<>();

    /** miui间接力当前任务 */
    private final ArrayList<LocalHandoffTask> mMiuiRelayTasks = new ArrayList<>();

    /** 原生接力当前任务 */
    private final ArrayList<LocalHandoffTask> mHandoffTasks = new ArrayList<>();

    /** 所有任务集合 */
    private final ArrayList<LocalHandoffTask> mAllTasks = new ArrayList<>();

    /**
     * A null Handler value means the listener is called inline. The synchronized wrapper still
     * needs an explicit lock for iteration, which reportLocalHandoffTaskUpdate takes.
     */
    private final Map<ActiveLocalHandoffTaskListener, Handler> mTaskListenerMap
            = Collections.synchronizedMap(new HashMap<>());

    /**
     * A single instance is registered with both controllers. Each of its callbacks ends in a
     * report that is skipped when the list is unchanged.
     */
    private final TaskListenerInner mInnerCallback = new TaskListenerInner() {
        @Override
        public void disableRelayIcon(boolean disable, @Nullable List<String> deviceIds) {
            Log.i(TAG, "TaskListenerInner.disableRelayIcon, disable=" + disable + "deviceIds = " + deviceIds);
            // Each call replaces the device id set rather than adding to it. The ids only matter
            // while disable is true: a null or empty list then hides every task, and a non-empty
            // list hides only the tasks going to those devices.
            mDisabled = disable;
            mDisableReportDeviceIds.clear();
            if (deviceIds != null) {
                mDisableReportDeviceIds.addAll(deviceIds);
            }
            getAllHandoffTaskAndReport(true);
        }

        // 本地接力Task变化回调
        @Override
        public void onLocalHandoffTaskUpdate(int protocolType, @NonNull LocalHandoffTask[] handoffTasks) {
            Log.i(TAG, "TaskListenerInner.onLocalHandoffTaskUpdate");
            // Locks the same monitor as getAllHandoffTaskAndReport and
            // queryActiveLocalHandoffTask. This keeps one cache rewrite and merge from
            // interleaving with another. The nested synchronized call re-enters the monitor.
            synchronized (HandoffControllerManager.this) {
                // 更新原生接力任务（协议类型1）
                if (protocolType == 1) {
                    // An empty update for an already empty cache changes nothing, so the merge and
                    // report are skipped. A protocolType other than 0 or 1 leaves both caches as
                    // they are but still merges and reports.
                    if (mHandoffTasks.isEmpty() && handoffTasks.length == 0) {
                        return;
                    }
                    // 清空之前缓存的原生接力Task
                    mHandoffTasks.clear();
                    mHandoffTasks.addAll(Arrays.asList(handoffTasks));
                }
                // 更新miui间接力任务（协议类型0）
                if (protocolType == 0) {
                    if (mMiuiRelayTasks.isEmpty() && handoffTasks.length == 0) {
                        return;
                    }
                    // 清空之前缓存的miui间接力Task
                    mMiuiRelayTasks.clear();
                    mMiuiRelayTasks.addAll(Arrays.asList(handoffTasks));
                }
                // 原生接力和miui间接力任务去重
                mergeTasks();
                // 合并所有任务并上报
                getAllHandoffTaskAndReport(true);
            }
        }
    };

    HandoffControllerManager(Context mContext) {
        this.mContext = mContext;
        // The relay controller is a shared instance, while each manager gets its own
        // HandoffController.
        mMiuiRelayController = MiuiRelayController.getInstance();
        mHandoffController = new HandoffController(mContext);
    }

    /**
     * Reads the caches without locking. Both callers already hold this object's monitor.
     */
    private LocalHandoffTask[] getAllHandoffTask() {
        Log.d(TAG, "getAllHandoffTask");
        List<LocalHandoffTask> allTasks = new ArrayList<>(mHandoffTasks);

        Iterator<LocalHandoffTask> iterator = allTasks.iterator();

        // 过滤无应用信息的任务，以及本地未安装且不支持AppLink的任务（平板除外）
        while (iterator.hasNext()) {
            LocalHandoffTask task = iterator.next();
            AppMeta appMeta = task.getAppMeta();
            if (appMeta == null) {
                iterator.remove();
                continue;
            }
            String androidPackageName = appMeta.getAndroidPackageName();
            // A native task is dropped only when all three conditions hold. For example, an
            // uninstalled package without app link support is removed on a phone but kept on a
            // tablet. Relay tasks are never filtered here.
            if (!PackageReceiver.checkPackageInstalled(mContext, androidPackageName)
                    && !task.isSupportAppLink()
                    && !SystemPropertyUtil.isTablet()) {
                iterator.remove();
            }
        }

        String deviceId = null;
        // Only the first relay task's target device decides the ordering below.
        if (!mMiuiRelayTasks.isEmpty()) {
            LocalHandoffTask localHandoffTask = mMiuiRelayTasks.get(0);
            deviceId = localHandoffTask.getToDevice().getDeviceId();
        }

        // 如果连接的设备类型是副屏的，则miui间接力的Task全部在前
        if (!TextUtils.isEmpty(deviceId)
                && MIRROR_TYPE_SUB_SCREEN == MiuiSynergySdk.getInstance().getShowMirrorType(mContext, deviceId)) {
            Log.i(TAG, "miui relay show mirror");
            // 按照最后活跃时间降序排列
            allTasks.sort((o1, o2) -> Long.compare(o2.getLastActiveTime(), o1.getLastActiveTime()));
            allTasks.addAll(0, mMiuiRelayTasks);
        } else {
            allTasks.addAll(mMiuiRelayTasks);
            allTasks.sort((o1, o2) -> Long.compare(o2.getLastActiveTime(), o1.getLastActiveTime()));
        }

        // Applied after sorting. While disabled with no ids the result is an empty array; with
        // ids, every task whose target device id matches one of them is removed.
        if (mDisabled) {
            if (mDisableReportDeviceIds.isEmpty()) {
                return new LocalHandoffTask[]{};
            } else {
                // 如果关闭开关后，需要根据deviceIds来判断，哪些不需要上报
                for (String deviceId2 : mDisableReportDeviceIds) {
                    removeSpecificTask(allTasks, deviceId2);
                }
            }
        }

        Log.i(TAG, "getAllHandoffTask allTasks=" + allTasks);
        return allTasks.toArray(new LocalHandoffTask[0]);
    }

    // skipIfUnchanged为true时，任务列表未变化则不上报
    private synchronized void getAllHandoffTaskAndReport(boolean skipIfUnchanged) {
        LocalHandoffTask[] handoffTasks = getAllHandoffTask();
        // The comparison is List.equals, so it depends on LocalHandoffTask.equals. Passing false
        // always refreshes mAllTasks and reports.
        if (mAllTasks.equals(Arrays.asList(handoffTasks)) && skipIfUnchanged) {
            return;
        }
        mAllTasks.clear();
        mAllTasks.addAll(Arrays.asList(handoffTasks));
        // toArray makes a new array, so listeners never hold the mAllTasks list itself. All
        // listeners in one report share that single array.
        reportLocalHandoffTaskUpdate(mAllTasks.toArray(new LocalHandoffTask[0]));
    }

    // 返回1表示原生接力，0表示miui间接力，-1表示未找到
    private int getProtocolTypeByTaskId(int taskId) {
        Log.d(TAG, "getProtocolTypeByTaskId");
        int protocolType = -1;
        for (LocalHandoffTask task : mHandoffTasks) {
            if (task.getHandoffTaskId() == taskId) {
                protocolType = 1;
                break;
            }
        }
        // The relay list is checked second, so an id found in both caches resolves to 0.
        for (LocalHandoffTask task : mMiuiRelayTasks) {
            if (task.getHandoffTaskId() == taskId) {
                protocolType = 0;
                break;
            }
        }
        Log.i(TAG, "getProtocolTypeByTaskId, protocol type=%s", protocolType);
        return protocolType;
    }

    private void mergeTasks() {
        Log.d(TAG, "mergeTasks");
        // The sub-screen package list is fetched fresh on every merge.
        Set<String> sSubScreenPackageList = new HashSet<>(MiuiSynergySdk.getInstance().getSubScreenPackageList(mContext));

        List<LocalHandoffTask> handoffTasks = new ArrayList<>(mHandoffTasks);
        List<LocalHandoffTask> miuiRelayTasks = new ArrayList<>(mMiuiRelayTasks);

        // If either cache is empty, nothing is changed. Sub-screen native tasks are therefore
        // dropped only while at least one relay task exists.
        if (handoffTasks.isEmpty() || miuiRelayTasks.isEmpty()) {
            Log.d(TAG, "mergeTasks, skip");
            return;
        }

        // 先去除副屏任务
        List<LocalHandoffTask> subScreenTasks = new ArrayList<>();
        for (LocalHandoffTask task : handoffTasks) {
            AppMeta appMeta = task.getAppMeta();
            if (appMeta != null && sSubScreenPackageList.contains(appMeta.getAndroidPackageName())) {
                subScreenTasks.add(task);
            }
        }
        // Native tasks whose package is in the sub-screen list leave mHandoffTasks for good, until
        // the next update or query refills it.
        handoffTasks.removeAll(subScreenTasks);

        // 合并去重
        for (LocalHandoffTask task : handoffTasks) {
            // 原生接力必要因素
            int appId = task.getAppId();
            // A relay task is dropped when a remaining native task has the same appId and target
            // device id. For example, native (3, A) against relay (3, A) and (3, B) leaves only
            // relay (3, B).
            String deviceId = task.getToDevice().getDeviceId();

            List<LocalHandoffTask> keepTasks = new ArrayList<>();
            for (LocalHandoffTask miuiRelayTask : miuiRelayTasks) {
                int appId1 = miuiRelayTask.getAppId();
                String deviceId1 = miuiRelayTask.getToDevice().getDeviceId();

                // 与原生接力任务应用和目标设备相同的miui间接力任务将被去除
                if (appId == appId1 && TextUtils.equals(deviceId, deviceId1)) {
                    keepTasks.add(miuiRelayTask);
                }
            }
            miuiRelayTasks.removeAll(keepTasks);
        }

        // The caches are overwritten with the merged lists, so getProtocolTypeByTaskId no longer
        // finds dropped ids.
        mHandoffTasks.clear();
        mHandoffTasks.addAll(handoffTasks);

        mMiuiRelayTasks.clear();
        mMiuiRelayTasks.addAll(miuiRelayTasks);
    }

    private void removeSpecificTask(List<LocalHandoffTask> taskList, String deviceId) {
        taskList.removeIf(task -> deviceId.equals(task.getToDevice().getDeviceId()));
    }

    private void reportLocalHandoffTaskUpdate(LocalHandoffTask[] allTasks) {
        Log.i(TAG, "reportLocalHandoffTaskUpdate, all task=%s", Arrays.toString(allTasks));
        // A listener with a null handler runs while this map lock, and usually the manager's
        // monitor, are held.
        synchronized (mTaskListenerMap) {
            for (Map.Entry<ActiveLocalHandoffTaskListener, Handler> entry : mTaskListenerMap.entrySet()) {
                ActiveLocalHandoffTaskListener listener = entry.getKey();
                Handler handler = entry.getValue();
                if (handler == null) {
                    listener.onLocalHandoffTaskUpdate(allTasks);
                } else {
                    handler.post(() -> listener.onLocalHandoffTaskUpdate(allTasks));
                }
            }
        }
    }

    void close() {
        Log.i(TAG, "close");
        mHandoffController.close();
    }

    Future<ResultDescriptor<LocalHandoffTask[]>> queryActiveLocalHandoffTask() {
        Log.i(TAG, "handleQueryActiveLocalHandoffTask");
        // Runs on Schedulers.computation. Each source's failure is replaced by an empty array, and
        // the result always carries code 1 with "success". Listeners are not notified, and
        // mAllTasks is not updated here.
        return CompletableFuture.supplyAsync(() -> {
            LocalHandoffTask[] handoffTasks;
            try {
                handoffTasks = mHandoffController.queryActiveLocalHandoffTask().get();
            } catch (ExecutionException | InterruptedException e) {
                Log.i(TAG, "handleQueryActiveLocalHandoffTask exception", e);
                handoffTasks = new LocalHandoffTask[0];
            }
            LocalHandoffTask[] miuiRelayTasks;
            try {
                miuiRelayTasks = mMiuiRelayController.queryActiveLocalHandoffTask().get();
            } catch (ExecutionException | InterruptedException e) {
                Log.i(TAG, "handleQueryActiveLocalHandoffTask exception", e);
                miuiRelayTasks = new LocalHandoffTask[0];
            }
            synchronized (HandoffControllerManager.this) {
                mHandoffTasks.clear();
                mHandoffTasks.addAll(Arrays.asList(handoffTasks));
                mMiuiRelayTasks.clear();
                mMiuiRelayTasks.addAll(Arrays.asList(miuiRelayTasks));
                mergeTasks();
                return new HandoffResultDescriptor<>(getAllHandoffTask(), 1, "success");
            }
        }, Schedulers.computation());
    }

    Future<ResultDescriptor<RemoteHandoffDevice[]>> queryOnlineRemoteHandoffDevice(HandoffSessionInfo handoffSessionInfo) {
        Log.i(TAG, "handleQueryOnlineRemoteHandoffDevice");
        return mHandoffController.queryOnlineRemoteHandoffDevice(handoffSessionInfo);
    }

    void registerLocalHandoffSessionListener(ActiveLocalHandoffTaskListener listener, Handler handler) {
        Log.i(TAG, "handleRegisterLocalHandoffSessionListener");
        // Registering an existing listener again replaces its handler. The internal listener is
        // registered with both controllers on every call.
        mTaskListenerMap.put(listener, handler);
        // 打开手机监听时，就自动注册原生接力和间接力的监听
        mHandoffController.registerLocalHandoffSessionListener(mInnerCallback);
        mMiuiRelayController.registerLocalHandoffSessionListener(mContext, mInnerCallback);

        // 注册包名变化监听
        if (mPackageReceiver == null) {
            mPackageReceiver = PackageReceiver.registerPackageRemoveCallback(mContext, packagename -> {
                // 当任务的包名被删除时 通知上层
                Log.i(TAG, "onPackageRemoved, packageName=%s", packagename);
                getAllHandoffTaskAndReport(true);
            });
        }

        // 注册监听后，主动拉取一次当前活动的任务列表
        Log.i(TAG, "query handoff tasks after register");
        ((CompletableFuture<ResultDescriptor<LocalHandoffTask[]>>) queryActiveLocalHandoffTask())
                .whenComplete((resultDescriptor, throwable) -> {
            // 不管查询成功与否，都强制上报一次数据
            Log.i(TAG, "update handoff tasks after register");
            getAllHandoffTaskAndReport(false);
        });
    }

    void startDiscoveryRemoteHandoffDevice(HandoffSessionInfo handoffSessionInfo,
                                              RemoteHandoffDeviceCallback remoteHandoffDeviceCallback,
                                              Handler handler) {
        Log.i(TAG, "handleStartDiscoveryRemoteHandoffDevice");
        mHandoffController.startDiscoveryRemoteHandoffDevice(handoffSessionInfo, remoteHandoffDeviceCallback, handler);
    }

    void startTransferSessionToLocal(int handoffTaskId,
                                        TransferSessionToLocalCallback callback) {
        Log.i(TAG, "handleStartTransferSessionToLocal");
        // The protocol type comes from the current caches, so a task id removed by mergeTasks
        // falls through to the error branch.
        int protocolType = getProtocolTypeByTaskId(handoffTaskId);
        if (protocolType == 1) {
            mHandoffController.startTransferSessionToLocal(handoffTaskId, callback);
        } else if (protocolType == 0) {
            mMiuiRelayController.startTransferSessionToLocal(mContext, handoffTaskId, callback);
        } else {
            callback.onError(-1, "handoff task not found");
        }
    }

    Future<ResultDescriptor<Boolean>> startTransferSessionToRemote(int handoffTaskId, String extraPayload) {
        Log.i(TAG, "startTransferSessionToRemote");
        // Only the HandoffController handles transfers to a remote device.
        return mHandoffController.startTransferSessionToRemote(handoffTaskId, extraPayload);
    }

    void stopDiscoveryRemoteHandoffDevice(RemoteHandoffDeviceCallback remoteHandoffDeviceCallback) {
        Log.i(TAG, "stopDiscoveryRemoteHandoffDevice");
        mHandoffController.stopDiscoveryRemoteHandoffDevice(remoteHandoffDeviceCallback);
    }

    void unregisterLocalHandoffSessionListener(ActiveLocalHandoffTaskListener listener) {
        Log.i(TAG, "handleUnregisterLocalHandoffSessionListener");
        // The native listener is unregistered only when no listener remains. The relay
        // controller's registration stays in place.
        mTaskListenerMap.remove(listener);
        // 当listener都没有的时候，说明不需要原生接力的监听了
        if (mTaskListenerMap.keySet().isEmpty()) {
            mHandoffController.unregisterLocalHandoffSessionListener();
        }
        try {
            // unregisterReceiver throws when given a receiver that is not registered, for example
            // after an earlier unregister set it to null. The catch absorbs that error.
            mContext.unregisterReceiver(mPackageReceiver);
        } catch (Exception e) {
            Log.e(TAG, "unregister package receiver error", e);
        }
        mPackageReceiver = null;
    }

}
