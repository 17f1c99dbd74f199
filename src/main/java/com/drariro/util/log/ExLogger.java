/*
 * Routes tagged messages into one of six rolling log files under the app's external files dump
 * directory, chosen by a type code. The eager singleton builds all six asynchronous appenders
 * together in initFileLog, each pairing a SimpleFormatter with a RollingFileManager and a backup
 * limit. If the application context or external files directory is not yet available, nothing is
 * built and print drops messages until initFileLog is called again and succeeds.
 */
package com.drariro.util.log;

import android.content.Context;

import com.drariro.ui.DrariRoApplication;
import com.drariro.util.log.appender.AsyncFileAppender;
import com.drariro.util.log.appender.rolling.FileRolloverStrategy;
import com.drariro.util.log.appender.rolling.RollingFileManager;
import com.drariro.util.log.format.SimpleFormatter;

import java.io.File;

public class ExLogger {
    private static final String TAG = "ML:" + ExLogger.class.getSimpleName();
    public static final int MAX_LOG_LENGTH = 8192;
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MIRACAST = 1;
    public static final int TYPE_MELMEZA = 2;
    public static final int TYPE_QUASANIX = 3;
    public static final int TYPE_ZENLEREN = 4;
    public static final int TYPE_DLNA = 5;
    private static final String FILE_NAME_COMMON = "com.drariro.service";
    private static final String FILE_NAME_MIRACAST = "miracast";
    private static final String FILE_NAME_MELMEZA = "melmeza";
    private static final String FILE_NAME_QUASANIX = "quasanix";
    private static final String FILE_NAME_ZENLEREN = "zenleren";
    private static final String FILE_NAME_DLNA = "dlna";
    private static final String DUMP_DIRECTORY = "dump";
    private AsyncFileAppender mCommonLogAppender;
    private AsyncFileAppender mMiracastLogAppender;
    private AsyncFileAppender mMelmeZaLogAppender;
    private AsyncFileAppender mQuasanixLogAppender;
    private AsyncFileAppender mZenleRenLogAppender;
    private AsyncFileAppender mDLNALogAppender;
    /**
     * Created at class load, so DrariRoApplication's context must already be set for file logging
     * to start here.
     */
    private static final ExLogger instance = new ExLogger();
    public static ExLogger getInstance() {
        return instance;
    }
    private ExLogger() {
        initFileLog();
    }

    public void initFileLog() {
        // Guard keyed on the common appender alone, since all six are assigned together; once set,
        // repeat calls do nothing.
        if (mCommonLogAppender != null) {
            return;
        }
        Context context = DrariRoApplication.getAppContext();
        if (context == null) {
            return;
        }
        File logDir = context.getExternalFilesDir(null);
        if (logDir != null) {
            String dir = logDir.getAbsolutePath() + File.separator + DUMP_DIRECTORY;
            // The common file keeps two rolled backups, the feature files one each.
            mCommonLogAppender = initAppender(dir, FILE_NAME_COMMON, 2);
            mMiracastLogAppender = initAppender(dir, FILE_NAME_MIRACAST, 1);
            mMelmeZaLogAppender = initAppender(dir, FILE_NAME_MELMEZA, 1);
            mQuasanixLogAppender = initAppender(dir, FILE_NAME_QUASANIX, 1);
            mZenleRenLogAppender = initAppender(dir, FILE_NAME_ZENLEREN, 1);
            mDLNALogAppender = initAppender(dir, FILE_NAME_DLNA, 1);
        }
    }

    private AsyncFileAppender initAppender(String dir, String fileName, int maxBackupIndex) {
        AsyncFileAppender appender = new AsyncFileAppender();
        appender.setFormatter(new SimpleFormatter());
        FileRolloverStrategy strategy = new FileRolloverStrategy();
        strategy.setMaxBackupIndex(maxBackupIndex);
        RollingFileManager manager = new RollingFileManager(dir, fileName);
        manager.setRolloverStrategy(strategy);
        appender.setFileManager(manager);
        return appender;
    }

    public void print(String tag, String msg, int type) {
        // Checking only the common appender is enough because the six are either all null or all
        // built.
        if (mCommonLogAppender == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Every message is written at INFO with this class's TAG as the logger name and the
        // caller's tag kept separately; a type outside 0 to 5 matches no case and is dropped.
        switch (type) {
            case TYPE_COMMON:
                mCommonLogAppender.append(TAG, tag, currentTime, Level.INFO, msg, null);
                break;
            case TYPE_MIRACAST:
                mMiracastLogAppender.append(TAG, tag, currentTime, Level.INFO, msg, null);
                break;
            case TYPE_MELMEZA:
                mMelmeZaLogAppender.append(TAG, tag, currentTime, Level.INFO, msg, null);
                break;
            case TYPE_QUASANIX:
                mQuasanixLogAppender.append(TAG, tag, currentTime, Level.INFO, msg, null);
                break;
            case TYPE_ZENLEREN:
                mZenleRenLogAppender.append(TAG, tag, currentTime, Level.INFO, msg, null);
                break;
            case TYPE_DLNA:
                mDLNALogAppender.append(TAG, tag, currentTime, Level.INFO, msg, null);
                break;
        }
    }

    /**
     * Shortcut that writes to the common file.
     */
    public void print(String tag, String msg) {
        print(tag, msg, TYPE_COMMON);
    }
}
