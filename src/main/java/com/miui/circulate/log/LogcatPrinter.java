/*
 * Printer that writes each line to logcat at its priority; the config and tag-encoding flag are
 * ignored.
 */
package com.miui.circulate.log;

import android.util.Log;

class LogcatPrinter implements LogPrinter {
    LogcatPrinter() {
    }

    @Override
    public void print(LogConfig logConfig, int priority, String tag, boolean encodeTag, String message) {
        Log.println(priority, tag, message);
    }
}
