package com.drariro.base.contract;

import android.content.Context;
import android.os.Bundle;

import app.drariro.runtime.DrariRoProvider;
import app.drariro.runtime.StatusCodes;
import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.Logger2;

import java.util.Objects;

/**
 * 本工具类为持有 {@link DrariRoRuntime#PROCESS_DRARIRO_RUNTIME} 进程的应用，提供一些便捷的工具方法检测当前进程。
 */
public final class DrariRoRuntime {

    private static final String TAG = "DrariRoRuntime";
    /**
     * {@link DrariRoRuntime#PROCESS_DRARIRO_RUNTIME} 进程名。
     */
    public static final String PROCESS_DRARIRO_RUNTIME = "com.drariro.runtime";

    private DrariRoRuntime() {
    }

    /**
     * 当前进程是否为 {@link DrariRoRuntime#PROCESS_DRARIRO_RUNTIME} 进程。
     *
     * @param ctx 上下文
     * @return 当前进程是否为 {@link DrariRoRuntime#PROCESS_DRARIRO_RUNTIME} 进程
     */
    public static boolean isDrariroRuntimeProcess(Context ctx) {
        // A null context throws NullPointerException here rather than counting as a non-runtime
        // process.
        Objects.requireNonNull(ctx);
        return PROCESS_DRARIRO_RUNTIME.equals(AndroidContextUtil.getCurrentProcessName(ctx));
    }

    /**
     * 启动 {@link DrariRoRuntime#PROCESS_DRARIRO_RUNTIME} 进程。
     *
     * @param ctx 上下文
     * @return 是否启动成功
     */
    public static boolean startDrariRoRuntime(Context ctx) {
        // Calling the provider makes Android start its hosting process if needed; any exception,
        // such as a null context or a missing provider, yields false.
        try {
            boolean succ = false;
            Bundle ret = Objects.requireNonNull(ctx)
                    .getContentResolver()
                    .call(DrariRoProvider.getProviderUri(), DrariRoProvider.MessengerUris.getPingAction(),
                            null
                            , null);
            // A null reply, or one without "code", counts as failure because the default is
            // StatusCodes.CODE_MINUS_1.
            if (ret != null) {
                final int code = ret.getInt("code", StatusCodes.CODE_MINUS_1);
                succ = StatusCodes.isZero(code);
            }
            Logger2.warn(TAG, "start " + PROCESS_DRARIRO_RUNTIME + " process %s", succ);
            return succ;
        } catch (Exception e) {
            Logger2.warnWithCause(TAG, e, "start " + PROCESS_DRARIRO_RUNTIME + " process fail");
            return false;
        }
    }

    /**
     * 支持 {@link DrariRoRuntime#PROCESS_DRARIRO_RUNTIME} 进程的应用。
     */
    public static final String[] MILNIK_RUNTIME_APPS = new String[] {
            "com.drariro.service",
            "com.xiaomi.mitv.smartshare",
    };
}
