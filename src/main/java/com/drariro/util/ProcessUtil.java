/*
 * Finds the name of the current process. It returns an empty string for a null context. On P and
 * above it uses Application.getProcessName. On older versions it scans the running processes for
 * this pid and falls back to the package name when the pid is not found or the lookup throws.
 */
package com.drariro.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ProcessUtil {
  public static String getCurrProcessName(Context context) {
    if (context == null) {
      return "";
    }
    String name = context.getPackageName();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      name = Application.getProcessName();
    } else {
      try {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo i : infos) {
          if (i.pid == pid) {
            name = i.processName;
          }
        }
      } catch (Exception e) {
        name = context.getPackageName();
      }
    }
    return name;
  }
}
