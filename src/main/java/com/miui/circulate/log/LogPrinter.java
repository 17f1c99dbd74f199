/*
 * Output sink contract; Logger2 calls print once per line after filtering.
 */
package com.miui.circulate.log;

interface LogPrinter {
    void print(LogConfig config, int priority, String tag, boolean isEncodeTagEnabled, String message);
}
