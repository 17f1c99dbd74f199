/*
 * Holds the process-wide logging setup that Logger2 reads. The Builder collects options, and
 * build() runs initialize once. initialize stores the context and file settings in static fields,
 * resolves debug mode, and creates one instance with a config and a printer list. Until that
 * instance exists, Logger2 prints straight to logcat with the bare Cir_ prefix, so log calls made
 * during initialize itself bypass the config. Later builds change nothing and return the first
 * instance.
 */
package com.miui.circulate.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LogManager2 {
    /**
     * Set once by resolveDebugMode; the config's verbose switch, TagEncoder and the file-printer
     * decision all read it.
     */
    private static boolean debugMode;
    private static String logFileName;
    private static String logDirSuffix;
    private static volatile LogManager2 instance;
    private static Context appContext;
    private final LogConfig config;
    /**
     * Copy of the list given to the constructor; initialize always puts a LogcatPrinter first, so
     * the instance built there never has an empty list.
     */
    private final List printers = new ArrayList();

    private LogManager2(LogConfig config, List<LogPrinter> printers) {
        this.config = config;
        this.printers.addAll(printers);
    }

    /**
     * Uses appContext, so it can only run after initialize has stored the context.
     */
    private static boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private static String getCacheLogDir(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            // Plain concatenation, so the suffix must supply its own separators; with the Builder
            // default the result is <cache path>/debug_log/.
            return cacheDir.getPath() + logDirSuffix;
        }
        Logger2.error("LogManager", "Fail to getApplicationCacheLogDir");
        return null;
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    public static LogManager2 getInstance() {
        return instance;
    }

    /**
     * Null until initialized; after that it is recomputed from the stored context on each call.
     */
    public static String getLogDir() {
        if (instance == null) {
            return null;
        }
        return getCacheLogDir(appContext);

    }

    private static void initialize(String logTagPrefix, final boolean enableFileLog, boolean isDebugMode,
                                   Context context, String fileName, String logDirName, long retentionMillis) {
        // The first call wins: a second build with different options changes nothing.
        if (LogManager2.instance != null) {
            return;
        }
        Logger2.info("LogManager", "log init enableFileLog=" + enableFileLog
                + ", debugMode=" + isDebugMode + ",version=1.0.16");
        LogManager2.appContext = context;
        LogManager2.logFileName = fileName;
        LogManager2.logDirSuffix = logDirName;
        // Must follow the appContext assignment, because the permission check and the external
        // cache lookup both use it.
        LogManager2.resolveDebugMode(isDebugMode);
        LogConfig config = new LogConfig() {
            @Override
            public boolean isVerboseEnabled() {
                // verbose only enabled in debug mode
                return LogManager2.isDebugMode();
            }

            @Override
            public String getTagPrefix() {
                // With Builder tag Sdk this yields Cir_Sdk_; an empty tag leaves just Cir_.
                if (!TextUtils.isEmpty(logTagPrefix)) {
                    return super.getTagPrefix() + logTagPrefix + "_";
                }
                return super.getTagPrefix();
            }

            @Override
            public int getStackDepth() {
                // Zero makes Logger2 skip caller stack frames on every line.
                return 0;
            }
        };

        List<LogPrinter> defaultPrinters = new ArrayList<>();
        defaultPrinters.add(new LogcatPrinter());
        // A file printer is added when debug mode resolved to true or the builder asked for file
        // logs; a missing cache dir leaves only logcat, without an error.
        if (LogManager2.isDebugMode() || enableFileLog) {
            String cacheDir = getCacheLogDir(LogManager2.appContext);
            if (!TextUtils.isEmpty(cacheDir)) {
                defaultPrinters.add(FilePrinter.create(cacheDir, retentionMillis, LogManager2.logFileName));
            }
        }
        LogManager2.instance = new LogManager2(config, defaultPrinters);
    }

    public static boolean isInitialized() {
        return instance != null;
    }


    private static void resolveDebugMode(boolean isDebugMode) {
        // Without the storage permission the debug file is not checked, and the builder's flag
        // decides.
        if (!hasStoragePermission()) {
            Logger2.info("LogManager", "Fail to get storage permission");
            LogManager2.debugMode = isDebugMode;
            return;
        }
        try {
            File cacheDir = LogManager2.appContext.getExternalCacheDir();
            // If this file exists in the external cache dir, debug mode is forced on whatever the
            // builder flag says; an exception during the check falls back to the flag.
            File debugFile = new File(cacheDir, "circulate_debug.txt");
            if (debugFile.exists()) {
                LogManager2.debugMode = true;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager2.debugMode = isDebugMode;
    }

    public LogConfig getConfig() {
        return config;
    }

    public List<LogPrinter> getPrinters() {
        return printers;
    }

    public static final class Builder {
        private String tag;
        private boolean enableFileLog = false;
        private boolean debugMode = false;
        private Context context;
        private String fileName = "";
        private String logDirName = "/debug_log/";
        /**
         * 172800 seconds times 1000 is 48 hours in milliseconds, and the product fits in an int.
         */
        private long retentionMillis = 172800 * 1000;

        public Builder(String tag, Context context) {
            // A null tag fails here rather than at build time.
            Objects.requireNonNull(tag);
            this.tag = tag;
            this.context = context;
        }

        /**
         * Returns the instance from the first build, which may carry other options than this
         * builder holds.
         */
        public LogManager2 build() {
            LogManager2.initialize(tag, enableFileLog, debugMode, context, fileName,
                    logDirName, retentionMillis);
            return LogManager2.getInstance();
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public void setEnableFileLog(boolean enableFileLog) {
            this.enableFileLog = enableFileLog;
        }

        public void setFileName(String fileName) {
            // Empty names are ignored and the previous value is kept. The directory setter does
            // the same for empty names, and the retention setter ignores values of zero or less.
            if (!TextUtils.isEmpty(fileName)) {
                this.fileName = fileName;
            }
        }

        public void setLogDirName(String dirName) {
            if (!TextUtils.isEmpty(dirName)) {
                this.logDirName = dirName;
            }
        }

        public void setRetentionMillis(long retentionMillis) {
            if (retentionMillis > 0) {
                this.retentionMillis = retentionMillis;
            }
        }
    }
}
