/*
 * Writes each formatted line to logcat at its level and tag, ignoring config and showView.
 */
package com.miui.circulate.log;

import android.util.Log;

class ConsolePrinter implements LogPrinter {

    @Override
    public void print(LogConfig config, int level, String tag, boolean showView, String printString) {
        Log.println(level, tag, printString);
    }
}
