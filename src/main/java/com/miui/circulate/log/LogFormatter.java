/*
 * Converts a value of type T, such as a thread, into text for a log line.
 */
package com.miui.circulate.log;

interface LogFormatter<T> {

    String format(T data);
}
