package com.drariro.kit.app;

import androidx.annotation.Keep;

import com.drariro.base.itf.AppInfo;
import com.drariro.base.utils.OutPut;

/**
 * JNI side of AppManagerImpl; the kit core library (libdrariro, loaded by DrariRoContextNative)
 * implements the method.
 */
@Keep
@SuppressWarnings("JniMissingFunction")
class AppManagerNative {
    native int queryAppInfo(String packageName, String platform, OutPut<AppInfo> appInfo);
}
