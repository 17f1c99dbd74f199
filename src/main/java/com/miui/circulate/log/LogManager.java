/*
 * Holds the single logging setup that Logger consults. Builder collects options, and build() runs
 * init once to pick the debug mode, create a LogConfig, assemble the printer list and store the
 * result in sInstance. Until build() runs, isAvailable() is false and Logger writes straight to
 * logcat. Debug mode comes from the builder flag, or is forced on when storage permission is
 * granted and the file named by DEBUG_FILE_NAME exists in external cache; it enables DEBUG output
 * and the file printer.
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

public class LogManager {
    private final LogConfig config;
    /**
     * Filled from the list built in init; Logger walks it for each message and falls back to the
     * config's default printers when it is empty.
     */
    private final List<LogPrinter> printers = new ArrayList<>();
    private static volatile LogManager sInstance;
    /**
     * Set in init and read live by the config's isVerboseEnabled and by SecurityUtils through
     * getDebugMode.
     */
    private static boolean sDebugMode;
    private static String sRelativeLogDir;
    private static String sLogFileName;
    private static Context sApplicationContext;
    private static final String TAG = "LogManager";
    private static final String DEBUG_FILE_NAME = "circulate_debug.txt";

    private LogManager(LogConfig config, List<LogPrinter> printers) {
        this.config = config;
        this.printers.addAll(printers);
    }

    public static LogManager getInstance() {
        return sInstance;
    }

    public static boolean isAvailable() {
        return sInstance != null;
    }

    /**
     * 初始化LogManager
     *
     * @param tag               TAG
     * @param enableFileLog     是否启动文件日志
     * @param debugMode         Logger模式
     * @param applicationContext 上下文
     * @param logFileName       文件名称
     * @param relativeLogDir    日志文件保存目录
     * @param retentionTime     文件保留时长
     */
    private static void init(String tag, boolean enableFileLog, boolean debugMode, Context applicationContext, String logFileName, String relativeLogDir, long retentionTime) {
        // Only the first build takes effect; later builders get the existing instance and their
        // options are ignored.
        if (sInstance != null) {
            return;
        }
        // Logged before sInstance is set, so this line takes Logger's direct logcat path.
        Logger.i(TAG, "log init enableFileLog=" + enableFileLog + ", debugMode=" + debugMode + ",version=1.0.16");
        sApplicationContext = applicationContext;
        sLogFileName = logFileName;
        sRelativeLogDir = relativeLogDir;
        // Must run after sApplicationContext is set, since the permission check and the external
        // cache lookup both use it.
        setDebugMode(debugMode);
        LogConfig config = new LogConfig() {

            @Override
            public String getTagPrefix() {
                // With tag "Foo" the prefix becomes the base prefix followed by "Foo_".
                if (!TextUtils.isEmpty(tag)) {
                    return super.getTagPrefix() + tag + "_";
                }
                return super.getTagPrefix();
            }

            @Override
            public boolean isVerboseEnabled() {
                return sDebugMode;
            }

            @Override
            public int getStackDepth() {
                // A depth of 0 makes Logger skip collecting caller stack frames.
                return 0;
            }
        };
        List<LogPrinter> printers = new ArrayList<>();
        printers.add(new ConsolePrinter());

        // The file printer is added only when debug mode (including the mode forced by the debug
        // file) or file logging is on, and only if the cache directory path was found.
        if (sDebugMode || enableFileLog) {
            String fileDirPath = getApplicationCacheLogDir(sApplicationContext);
            if (!TextUtils.isEmpty(fileDirPath)) {
                printers.add(FilePrinter.getInstance(fileDirPath, retentionTime, sLogFileName));
            }
        }

        sInstance = new LogManager(config, printers);
    }

    public static String getLogFilePath() {
        if (sInstance == null) {
            return null;
        }
       // Returns the log directory rather than a file path, and null before build().
       return getApplicationCacheLogDir(sApplicationContext);
    }

    public void release() {
        // Only logs; printers and sInstance stay as they are.
        Logger.i(TAG, "release");
    }

    public LogConfig getConfig() {
        return config;
    }

    public List<LogPrinter> getPrinters() {
        return printers;
    }

    private static void setDebugMode(boolean debugMode) {
        // Without write permission, the external debug file is not checked and the builder's flag
        // is used as is.
        if (!checkStoragePermission()) {
            Logger.i(TAG,"Fail to get storage permission");
            sDebugMode = debugMode;
            return;
        }

        try {
            File cacheRoot = sApplicationContext.getExternalCacheDir();
            File debugFile = new File(cacheRoot, DEBUG_FILE_NAME);
            // The file's presence turns debug on regardless of the flag; any exception during the
            // check falls back to the flag.
            if (debugFile.exists()) {
                sDebugMode = true;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sDebugMode = debugMode;
    }


    private static String getApplicationCacheLogDir(Context context) {
        File file = context.getCacheDir();
        if (file != null) {
            // Joined with no separator, so relativeLogDir must start with one: "/x/cache" plus the
            // default "/debug_log/" gives "/x/cache/debug_log/".
            return file.getPath() + sRelativeLogDir;
        } else {
            Logger.e(TAG,"Fail to getApplicationCacheLogDir");
            return null;
        }
    }

    private static boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(sApplicationContext, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Package-private so SecurityUtils can skip masking in debug mode.
     */
    static boolean getDebugMode() {
        return sDebugMode;
    }

    /**
     * Setters return void, so each option is set by a separate call before build(); the default
     * retention is 1000*60*60*24*2 = 172,800,000 ms.
     */
    public static final class Builder {
        private String tag;
        private boolean fileLog = false;
        private boolean debugMode = false;
        private Context applicationContext;
        private String logFileName = "";
        private String relativeLogDir = "/debug_log/";

        // 默认保存两天
        private long retentionTime = 1000L * 60 * 60 * 24 * 2;

        public Builder(String tag, Context applicationContext) {
            // A null tag throws NullPointerException here instead of surfacing later in the
            // config.
            this.tag = Objects.requireNonNull(tag);
            this.applicationContext = applicationContext;
        }

        /**
         * 日志转存文件。
         *
         * @param fileLog true写入
         */
        public void setFileLog(boolean fileLog) {
            this.fileLog = fileLog;
        }

        /**
         * 设置logger模式，true启动logger模式
         *
         * @param debugMode true 打印debug级别日志
         */
        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        /**
         * 设置日志文件名
         *
         * @param logFileName 文件名
         */
        public void setLogFileName(String logFileName) {
            // Null or empty names are ignored, so the current value is kept.
            if (!TextUtils.isEmpty(logFileName)) {
                this.logFileName = logFileName;
            }
        }

        /**
         * 设置文件路径，默认"/debug_log/"
         *
         * @param relativeLogDir 相对路径
         */
        public void setRelativeLogDir(String relativeLogDir) {
            if (!TextUtils.isEmpty(relativeLogDir)) {
                this.relativeLogDir = relativeLogDir;
            }
        }

        /**
         * 日志保留时长，默认两天
         *
         * @param retentionTime ms
         */
        public void setRetentionTime(long retentionTime) {
            // Zero or negative durations are ignored, keeping the current value.
            if (retentionTime > 0) {
                this.retentionTime = retentionTime;
            }
        }

        public LogManager build() {
            // Returns sInstance rather than a new object, so after the first build every call
            // yields the same manager.
            init(tag, fileLog, debugMode, applicationContext, logFileName, relativeLogDir, retentionTime);
            return sInstance;
        }
    }

}
