/*
 * Turns any context into one that is not tied to a short-lived component, preferring the
 * application context.
 */
package com.xiaomi.dist.utils;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 安卓工具类
 *
 */
@Deprecated
public final class AndroidUtils {

    private AndroidUtils() {}

    /**
     * 获取一个安全的context，确保不会内存泄漏
     *
     * @param context 原始context
     * @return 安全的context
     */
    @NonNull
    public static Context getSafeContext(@NonNull Context context) {
        // The annotation does not stop a null at runtime, so this throws NullPointerException with
        // a message.
        Objects.requireNonNull(context, "context is null");
        if (context instanceof Application) {
            return context;
        }
        Context safeContext = context.getApplicationContext();
        if (safeContext != null) {
            return safeContext;
        }
        // This is the fallback when no application context is available.
        return context;
    }
}
