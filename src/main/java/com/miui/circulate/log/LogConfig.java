/*
 * Settings that Logger2 consults for each line. Subclasses must supply the verbose switch and the
 * stack depth. The defaults are enabled output, the Cir_ tag prefix, no thread info and a
 * logcat-only printer list, and the two formatters are shared statics.
 */
package com.miui.circulate.log;

abstract class LogConfig {
    static ThreadFormatter threadFormatter = new ThreadFormatter();
    static StackTraceFormatter stackFormatter = new StackTraceFormatter();

    public LogConfig() {
    }

    public abstract boolean isVerboseEnabled();

    public boolean isEnabled() {
        return true;
    }

    public abstract int getStackDepth();

    public String getTagPrefix() {
        return "Cir_";
    }

    public boolean isThreadInfoEnabled() {
        return false;
    }

    public LogPrinter[] getDefaultPrinters() {
        return new LogPrinter[]{new LogcatPrinter()};
    }
}
