/*
 * Contract for looking up app information on a remote device by package name and platform, plus
 * restart and error listener registration. AppManagerImpl gets these two listener methods from
 * DrariRoContextNotifier, whose signatures match.
 */
package com.drariro.kit.app;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.drariro.error.DrariRoException;

import com.drariro.base.itf.AppInfo;
import com.drariro.kit.KitCallback;
import com.drariro.kit.ManagerName;

/**
 * 远端应用管理器
 */
@ManagerName("app_manager")
@Keep
public interface AppManager {
    /**
     * 查询远端设备应用信息
     *
     * @param packageName 远端设备应用包名
     * @param platform    远端设备所属平台
     * @return 所查询到的远端设备应用
     */
    @Nullable
    @WorkerThread
    AppInfo queryAppInfo(@NonNull String packageName, @NonNull String platform) throws DrariRoException;

    void registerDrariRoContextListener(@NonNull KitCallback callback);

    void unregisterDrariRoContextListener(@NonNull KitCallback callback);
}
