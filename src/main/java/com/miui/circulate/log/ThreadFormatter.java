/*
 * Prefixes the thread name with Thread: for the optional log header.
 */
package com.miui.circulate.log;

class ThreadFormatter {
    public String format(Thread thread) {
        String name = "Thread:" + thread.getName();
        return name;
    }
}
