package com.drariro.kit.upgrade;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.drariro.kit.KitCallback;
import com.drariro.kit.ManagerName;
import app.drariro.error.DrariRoException;

/**
 * The name must match the key that TeamUpgradeComponent.registerManager registers the
 * implementation under. The join and leave calls are marked as worker-thread calls and report
 * failure as DrariRoException. The listener methods carry no such mark.
 */
@ManagerName("team_upgrade")
@Keep
public interface TeamUpgradeSessionManager {
    /**
     * 以待升级应用或宿主的身份加入团队更新.
     * @param handler 以待升级应用或宿主的身份加入团队更新的处理回调.
     * @throws DrariRoException
     */
    @WorkerThread
    void joinAsHandler(@NonNull TeamUpgradeHandler handler) throws DrariRoException;

    /**
     * 以发起更新端的身份加入团队更新.
     * @param callback 以发起更新端的身份加入团队更新的处理回调.
     * @return 返回团队协同更新功能的内部实现.
     * @throws DrariRoException
     */
    @WorkerThread
    @NonNull
    TeamUpgradeDispatcher joinAsDispatcher(@NonNull TeamUpgradeDispatcherCallback callback)
            throws DrariRoException;

    /**
     * 结束团队协同更新.
     * @throws DrariRoException
     */
    @WorkerThread
    void leaveTeamUpgrade() throws DrariRoException;

    /**
     * 注册框架环境变化监听.
     * @param callback
     */
    void registerDrariRoContextListener(@NonNull KitCallback callback);

    /**
     * 取消注册框架环境变化监听.
     * @param callback
     */
    void unregisterDrariRoContextListener(@NonNull KitCallback callback);
}
