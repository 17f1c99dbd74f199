/*
 * Static facade over the circulate log library. prepareLogger builds a LogManager from the
 * caller's settings and keeps it so that release can free it. The level methods forward each call
 * to the library's static Logger.
 */
package com.miui.circulate.api.log;

import android.content.Context;

import com.drariro.service.BuildConfig;
import com.miui.circulate.log.LogManager;
import com.miui.circulate.log.SecurityUtils;

public class Logger {
    /**
     * Used only inside prepareLogger; each call replaces it along with the manager it builds.
     */
    private static LogManager.Builder sLogBuilder;

    private static LogManager sLogManager;

    public static void prepareLogger(
            String tag,
            boolean isProduce,
            boolean isDev,
            Context context,
            String logFileName,
            String relativeLogDir,
            long retentionDay) {
        // Debug mode is on when isDev is true or BuildConfig.DEBUG is set, so passing isDev=false
        // does not turn it off in a debug build.
        boolean isDebugMode = (isDev || BuildConfig.DEBUG);
        sLogBuilder = new LogManager.Builder(tag, context);
        // File logging follows isProduce, and retentionDay is passed through unchanged as the
        // retention time.
        sLogBuilder.setFileLog(isProduce);
        sLogBuilder.setDebugMode(isDebugMode);
        sLogBuilder.setLogFileName(logFileName);
        sLogBuilder.setRelativeLogDir(relativeLogDir);
        sLogBuilder.setRetentionTime(retentionDay);
        sLogManager = sLogBuilder.build();
    }

    /**
     * Does nothing if prepareLogger never ran. After release, the field still refers to the
     * released manager.
     */
    public static void release() {
        if (sLogManager != null) {
            sLogManager.release();
        }
    }

    public static String encryptStr(String str) {
        return SecurityUtils.encryptStr(str);
    }

    public static void v(String tag, String msg) {
        com.miui.circulate.log.Logger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        com.miui.circulate.log.Logger.d(tag, msg);
    }

    public static void d(String tag, boolean maskPrivateInfo, String msg) {
        com.miui.circulate.log.Logger.d(tag, maskPrivateInfo, msg);
    }

    public static void i(String tag, String msg) {
        com.miui.circulate.log.Logger.i(tag, msg);
    }

    public static void i(String tag, boolean maskPrivateInfo, String msg) {
        com.miui.circulate.log.Logger.i(tag, maskPrivateInfo, msg);
    }

    public static void w(String tag, String msg) {
        com.miui.circulate.log.Logger.w(tag, msg);
    }

    public static void w(String tag, boolean maskPrivateInfo, String msg) {
        com.miui.circulate.log.Logger.w(tag, maskPrivateInfo, msg);
    }

    public static void e(String tag, String msg) {
        com.miui.circulate.log.Logger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        com.miui.circulate.log.Logger.e(tag, msg, t);
    }

    public static void e(String tag, boolean maskPrivateInfo, String msg, Throwable t) {
        com.miui.circulate.log.Logger.e(tag, maskPrivateInfo, msg, t);
    }

    /**
     * Logs at error level through the same call that e(tag, msg) makes.
     */
    public static void a(String tag, String msg) {
        com.miui.circulate.log.Logger.e(tag, msg);
    }
}
