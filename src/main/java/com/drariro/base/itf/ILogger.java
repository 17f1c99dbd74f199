/*
 * Logging sink whose levels 2 to 6 equal the android.util.Log priorities; the three-argument log
 * forwards with a null throwable.
 */
package com.drariro.base.itf;

import androidx.annotation.Keep;

@Keep
public interface ILogger {
    int VERBOSE = 2;
    int DEBUG = 3;
    int INFO = 4;
    int WARN = 5;
    int ERROR = 6;

    default void log(int level, String tag, String message) {
        log(level, tag, message, null);
    }

    void log(int level, String tag, String message, Throwable e);
}
