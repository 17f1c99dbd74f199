/*
 * Passed with Config to install; exposes the login account, app info lookups, and checks for and
 * starting of client apps by package name.
 */
package com.drariro.runtime;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.drariro.base.itf.Entry;
import com.drariro.base.itf.Result;

@Keep
public interface RuntimeEnv {

    /**
     * 获取当前登陆的账号信息
     */
    @NonNull
    Result<String> getLoginAccount();

    Entry[] queryAppInfo(String packageName);

    /**
     * 当前app是否在运行
     */
    boolean isClientAppRunning(String packageName);

    int startClientApp(String packageName);

    boolean isClientAppExist(String packageName);

}
