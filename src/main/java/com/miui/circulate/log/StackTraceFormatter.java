/*
 * Renders caller frames for Logger2. No frames give null, and a single frame gives one tab-dash
 * line. Several frames give a stackTrace: header, then one tree line per frame, with └ marking the
 * last and no trailing newline.
 */
package com.miui.circulate.log;

class StackTraceFormatter {
    public String format(StackTraceElement[] stackTraceElements) {
        StringBuilder sb = new StringBuilder(128);
        if (stackTraceElements == null || stackTraceElements.length == 0) {
            return null;
        } else if (stackTraceElements.length == 1) {
            return "\t- " + stackTraceElements[0].toString();
        } else {
            for (int i = 0, len = stackTraceElements.length; i < len; i++) {
                if (i == 0) {
                    sb.append("stackTrace: \n");
                }
                if (i != len - 1) {
                    sb.append("\t├ ");
                    sb.append(stackTraceElements[i].toString());
                    sb.append("\n");
                } else {
                    sb.append("\t└ ");
                    sb.append(stackTraceElements[i].toString());
                }
            }
            return sb.toString();
        }
    }
}
