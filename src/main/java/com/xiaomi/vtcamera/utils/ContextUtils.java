/*
 * Resolves any non-null context to its application context, returning the given one when no
 * application context is available.
 */
package com.xiaomi.vtcamera.utils;

import android.app.Application;
import android.content.Context;

import java.util.Objects;

/**
 * Context 工具类
 */
public abstract class ContextUtils {

    /**
     * 获取应用上下文
     */
    public static Context toApplicationContext(Context context) {
        Objects.requireNonNull(context, "context is null");

        // An Application is already its own application context, so it is returned as is.
        if (context instanceof Application) {
            return context;
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                return applicationContext;
            }

            return context;
        }
    }

}
