/*
 * Tells whether a process with a given name is running. isProcessAlive checks its arguments, then
 * scans the ActivityManager's list of running app processes. If that list has no match or the scan
 * throws, it runs the pidof command as a second check. Any exception from the shell check is
 * logged and turned into false, so callers always get a plain boolean.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

public final class ProcessUtil {
    private static final String TAG = "ProcessUtil";

    private ProcessUtil() {}

    public static boolean isProcessAlive(@NonNull Context context, @NonNull String processName) {
        Objects.requireNonNull(context, "context is null");
        Objects.requireNonNull(processName, "processName is null");
        // requireNonNull has already rejected null, so this catches only the empty string.
        if (TextUtils.isEmpty(processName)) {
            throw new IllegalArgumentException("processName is empty");
        }

        try {
            // A false result here only means the name is not in that list; control still falls
            // through to the shell check.
            if (isProcessAliveByActivityManager(context, processName)) {
                Logger.d(TAG, "Process found by ActivityManager: " + processName);
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "ActivityManager check failed, fallback to shell");
        }

        try {
            boolean aliveByShell = isProcessAliveByShell(processName);
            Logger.d(TAG, "Shell check result for processName: " + processName + " alive: " + aliveByShell);
            return aliveByShell;
        } catch (Exception e2) {
            Logger.e(TAG, "Shell check failed for: " + processName);
        }

        return false;
    }

    private static boolean isProcessAliveByActivityManager(@NonNull Context context, @NonNull String str) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // A null or empty list is treated as no match, not as an error.
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            // Exact, case-sensitive comparison of the full process name.
            if (str.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isProcessAliveByShell(@NonNull String str) throws IOException {
        Process process = null;
        BufferedReader reader = null;
        try {
            // 直接执行pidof命令，进程名作为独立参数传入
            process = Runtime.getRuntime().exec(new String[]{"pidof", str});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read, and it is read before waitFor, so the output is
            // taken before waiting on the exit code.
            String line = reader.readLine();
            int exitCode = process.waitFor();

            // pidof命令在进程存在时返回0，在进程不存在时返回非0
            return exitCode == 0 && line != null && !line.trim().isEmpty();
        } catch (InterruptedException e) {
            // Interruption is reported as not alive; an IOException from exec or reading is passed
            // up to isProcessAlive, which turns it into false.
            Logger.e(TAG, "pidof command interrupted", e);
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            // Ends the child process even when reading or waiting failed.
            if (process != null) {
                process.destroy();
            }
        }
    }

}
