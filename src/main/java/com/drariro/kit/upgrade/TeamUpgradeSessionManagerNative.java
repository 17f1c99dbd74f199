package com.drariro.kit.upgrade;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.drariro.base.utils.OutPut;
import com.drariro.base.utils.Safely;

/**
 * TeamUpgradeSessionManager的native层实现的java层的包装。
 */
final class TeamUpgradeSessionManagerNative {
    /**
     * 通过native层的接口以待升级应用的身份加入团队协同更新。
     * @param callback 加入时的回调。
     * @param token 加入的结果token。
     * @return 加入时的错误代码。
     */
    @WorkerThread
    native int joinAsHandler(@NonNull TeamUpgradeHandlerCallback callback, @NonNull OutPut<String> token);

    /**
     * 以发起升级方的身份加入团队协同更新。
     * @param callback 加入时的回调。
     * @param dispatcherToken 加入结果的token。
     * @return 加入时的错误代码。
     */
    @WorkerThread
    native int joinAsDispatcher(@NonNull TeamUpgradeDispatcherCallback callback, @NonNull OutPut<String> dispatcherToken);

    /**
     * 发起检查，待升级应用是否可被升级。
     * @param dispatcherToken 以发起升级方身份加入团队协同更新时生成的token。
     * @param handler 待检查的待升级应用的地址。
     * @param appIdentifies appId集合
     * @param upgradeInfo 返回的UpgradeInfo信息
     * @return 检查时的错误代码。
     */
    @WorkerThread
    native int checkUpgrade(@NonNull String dispatcherToken, @NonNull TeamUpgradeHandlerMember handler, @NonNull String[] appIdentifies, @NonNull OutPut<UpgradeInfo[]> upgradeInfo);

    /**
     * 发起升级。
     * @param dispatcherToken 以发起升级方身份加入团队协同更新时生成的token。
     * @param handler 待升级应用的地址。
     * @param appIdentifies appId集合
     * @return 升级时返回的错误代码。
     */
    @WorkerThread
    native int startUpgrade(@NonNull String dispatcherToken, @NonNull TeamUpgradeHandlerMember handler, @NonNull String[] appIdentifies);

    /**
     * 发起取消待升级应用的升级。
     * @param dispatcherToken 以发起升级方身份加入团队协同更新时生成的token。
     * @param handler 待升级应用的地址。
     * @param appIdentify appId
     * @return 取消升级时的错误代码。
     */
    @WorkerThread
    native int cancelUpgrade(@NonNull String dispatcherToken, @NonNull TeamUpgradeHandlerMember handler, @NonNull String appIdentify);

    /**
     * 离开更新团队。
     * @param dispatcherToken 加入团队协同更新时生成的token。
     * @return 退出时的错误代码。
     */
    @WorkerThread
    native int leaveTeamUpgrade(@NonNull String dispatcherToken);

    /**
     * Every native method here returns an int error code and passes results back through OutPut
     * holders. destructor returns nothing and is called only from finalize.
     */
    @WorkerThread
    native void destructor();

    /**
     * Runs when the wrapper is collected, so the native side lives exactly as long as this object.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable {
        super.finalize();
        // super.finalize runs first. The native destructor is then called through Safely.run so
        // that teardown goes through the same wrapper as other calls.
        Safely.run(this::destructor);
    }
}
