/*
 * Public entry point for handoff. The static isSupport checks support, and open builds a console
 * around the application context. Every instance method logs and then delegates to one
 * HandoffControllerManager owned by the console. Local task updates flow only after
 * registerActiveLocalHandoffTaskListener, and transfers to local need a task id from a query or a
 * listener update. Calling close releases the manager's controller but does not remove listener
 * registrations.
 */
package com.xiaomi.dist.handoff.system;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;
import com.xiaomi.dist.handoff.system.callback.ActiveLocalHandoffTaskListener;
import com.xiaomi.dist.handoff.system.callback.RemoteHandoffDeviceCallback;
import com.xiaomi.dist.handoff.system.callback.TransferSessionToLocalCallback;

import java.util.concurrent.Future;

public class HandoffConsole {

    private static final String TAG = "HandoffConsole";
    private final HandoffControllerManager mHandoffControllerManager;

    private HandoffConsole(Context context) {
        mHandoffControllerManager = new HandoffControllerManager(context);
    }

    /**
     * 是否支持接力
     *
     * @param context 程序上下文
     * @param deviceId 对方的设备id，用于判断miui间接力协议是否支持
     * @param deviceType 对方的设备type，用于判断miui间接力协议是否支持
     */
    public static boolean isSupport(Context context, String deviceId, DeviceType deviceType) {
        // Converting to the application context keeps the console and its manager from holding an
        // Activity or Service context for their whole life.
        context = context.getApplicationContext();
        // The check short-circuits. deviceId and deviceType are used only when
        // HandoffUtil.isSupported returns false.
        boolean isSupport = HandoffUtil.isSupported(context)
                || HandoffUtil.isMiuiRelaySupported(context, deviceId, deviceType);
        Log.i(TAG, "isSupport=" + isSupport);
        return isSupport;
    }

    /**
     * 创建接力控制台
     * @param context 程序上下文
     */
    public static HandoffConsole open(Context context) {
        // Each call creates a new console with its own manager, so listeners registered on one
        // console are unaffected by another.
        context = context.getApplicationContext();
        return new HandoffConsole(context);
    }

    /**
     * 关闭接力
     */
    public void close() {
        Log.i(TAG, "close");
        // Only the manager's HandoffController is closed. Listener registrations must be undone
        // through unregisterLocalHandoffTaskListener.
        mHandoffControllerManager.close();
    }

    /**
     * 查询本地接力任务
     *
     * @return 异步的查询结果 {@link Future}
     */
    public Future<ResultDescriptor<LocalHandoffTask[]>> queryActiveLocalHandoffTask() {
        Log.i(TAG, "queryActiveLocalHandoffTask");
        // The future merges both task sources. A source whose query fails contributes an empty
        // array instead of failing the whole result.
        return mHandoffControllerManager.queryActiveLocalHandoffTask();
    }

    /**
     * 查询在线的远程设备
     *
     * @param handoffSessionInfo 准备接力的任务信息 {@link HandoffSessionInfo}
     *
     * @return 异步的查询结果 {@link Future}
     */
    public Future<ResultDescriptor<RemoteHandoffDevice[]>> queryOnlineRemoteHandoffDevice(HandoffSessionInfo handoffSessionInfo) {
        Log.i(TAG, "queryOnlineRemoteHandoffDevice");
        // This query goes only to the manager's HandoffController and not to the relay controller.
        return mHandoffControllerManager.queryOnlineRemoteHandoffDevice(handoffSessionInfo);
    }

    /**
     * 注册本地当前活动的接力任务监听
     *
     * @param listener 监听回调 {@link ActiveLocalHandoffTaskListener}
     * @param handler 回调所在的Handler线程
     */
    public void registerActiveLocalHandoffTaskListener(ActiveLocalHandoffTaskListener listener, Handler handler) {
        Log.i(TAG, "registerActiveLocalHandoffTaskListener");
        // Registering also hooks the manager's internal listener into both task sources. It then
        // triggers one query and a forced report to every registered listener, so a new listener
        // gets the current list without waiting for a change.
        mHandoffControllerManager.registerLocalHandoffSessionListener(listener, handler);
    }

    /**
     * 开始发现远程设备
     *
     * @param handoffSessionInfo 准备接力的任务信息 {@link HandoffSessionInfo}
     * @param remoteHandoffDeviceCallback 远程设备回调 {@link RemoteHandoffDeviceCallback}
     * @param handler 回调所在的Handler线程
     */
    public void startDiscoveryRemoteHandoffDevice(HandoffSessionInfo handoffSessionInfo,
                                                  RemoteHandoffDeviceCallback remoteHandoffDeviceCallback,
                                                  Handler handler) {
        Log.i(TAG, "startDiscoveryRemoteHandoffDevice");
        // Discovery is handled only by the HandoffController path.
        mHandoffControllerManager.startDiscoveryRemoteHandoffDevice(handoffSessionInfo, remoteHandoffDeviceCallback, handler);
    }

    /**
     * 开始从远程设备迁移到本地设备
     *
     * @param handoffTaskId 接力任务id，通过控制台获取
     * @param callback 迁移回调 {@link TransferSessionToLocalCallback}
     */
    public void startTransferSessionToLocal(int handoffTaskId, TransferSessionToLocalCallback callback) {
        Log.i(TAG, "startTransferSessionToLocal");
        // The id is matched against the manager's cached task lists. An id not found there makes
        // callback.onError(-1, "handoff task not found") run at once on the calling thread.
        mHandoffControllerManager.startTransferSessionToLocal(handoffTaskId, callback);
    }

    /**
     * （制定App及扩展业务数据）开始从本地迁移到远程设备
     *
     * @param handoffTaskId 接力任务id，通过控制台获取
     * @param extraPayload 扩展数据
     * @return 异步的查询结果 {@link Future}
     */
    public Future<ResultDescriptor<Boolean>> startTransferSessionToRemote(int handoffTaskId,
                                                                          String extraPayload) {
        Log.i(TAG, "startTransferSessionToRemote");
        // The transfer goes only through the HandoffController path and never through the relay
        // controller.
        return mHandoffControllerManager.startTransferSessionToRemote(handoffTaskId, extraPayload);
    }

    /**
     * 停止发现远程设备
     *
     * @param remoteHandoffDeviceCallback 远程设备回调 {@link RemoteHandoffDeviceCallback}
     */
    public void stopDiscoveryRemoteHandoffDevice(RemoteHandoffDeviceCallback remoteHandoffDeviceCallback) {
        Log.i(TAG, "stopDiscoveryRemoteHandoffDevice");
        // Pass the same callback instance that was given to startDiscoveryRemoteHandoffDevice.
        mHandoffControllerManager.stopDiscoveryRemoteHandoffDevice(remoteHandoffDeviceCallback);
    }

    /**
     * 注销本地接力任务监听
     *
     * @param listener 监听回调 {@link ActiveLocalHandoffTaskListener}
     */
    public void unregisterLocalHandoffTaskListener(ActiveLocalHandoffTaskListener listener) {
        Log.i(TAG, "unregisterLocalHandoffTaskListener");
        // This also unregisters the manager's package receiver, even if other listeners remain.
        mHandoffControllerManager.unregisterLocalHandoffSessionListener(listener);
    }
}
