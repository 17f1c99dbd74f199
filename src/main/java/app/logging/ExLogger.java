/*
 * Process-wide singleton that writes INFO log lines into six rotating appenders under the "dump"
 * folder of the app's external files directory, one appender per appType. The constructor calls
 * initLoggers. If the app context or external directory is unavailable at that point, the writers
 * stay null and log drops every entry until a later initLoggers call succeeds.
 * drariroServiceLogger is volatile and is assigned last, so once log sees it non-null, the other
 * five writers are visible too.
 */
package app.logging;

import android.content.Context;

import com.drariro.ui.DrariRoApplication;

import java.io.File;

import app.log2.RollingFileNamer;
import app.log2.RotatingFileAppender;
import logfilter.LogFilter;
import logwriter.LogWriter;

public class ExLogger {
    private static final ExLogger INSTANCE = new ExLogger();

    private volatile LogWriter drariroServiceLogger;
    private LogWriter miracastLogger;
    private LogWriter melmezaLogger;
    private LogWriter quasanixLogger;
    private LogWriter zenlerenLogger;
    private LogWriter dlnaLogger;

    private ExLogger() {
        initLoggers();
    }

    public static ExLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Builds one writer from a LogFilter and a RotatingFileAppender for workDir and tag. The
     * appender's RollingFileNamer gets fileCount as its max index.
     */
    private LogWriter createLogger(String workDir, String tag, int fileCount) {
        LogWriter logWriter = new LogWriter();
        logWriter.setFilter(new LogFilter());
        RollingFileNamer namer = new RollingFileNamer();
        namer.setMaxIndex(fileCount);
        RotatingFileAppender appender = new RotatingFileAppender(workDir, tag);
        appender.setNamer(namer);
        logWriter.setAppender(appender);
        return logWriter;
    }

    public void initLoggers() {
        // drariroServiceLogger marks that initialization finished. All six writers are assigned in
        // the same pass.
        if (null != drariroServiceLogger) {
            return;
        }
        Context context = DrariRoApplication.getSharedAppContext();
        if (null == context) {
            return;
        }
        // getExternalFilesDir(null) returns null when shared storage is unavailable. In that case
        // nothing is assigned and a later call can retry.
        File workDir = context.getExternalFilesDir(null);
        if (null == workDir) {
            return;
        }
        String dir = workDir.getAbsolutePath() + File.separator + "dump";

        // Kept in a local so the volatile field is set only after the other five. The service
        // writer gets 2 as its max index, and the rest get 1.
        LogWriter serviceLogger = createLogger(dir, "com.drariro.service", 2);
        miracastLogger = createLogger(dir, "miracast", 1);
        melmezaLogger = createLogger(dir, "melmeza", 1);
        quasanixLogger = createLogger(dir, "quasanix", 1);
        zenlerenLogger = createLogger(dir, "zenleren", 1);
        dlnaLogger = createLogger(dir, "dlna", 1);
        // Publishing last means any thread that reads this field as non-null also sees the five
        // assignments above.
        drariroServiceLogger = serviceLogger;
    }

    public void log(String tag, String content, int appType) {
        if (null == drariroServiceLogger) {
            return;
        }
        long timeMillis = System.currentTimeMillis();
        // appType picks the file: 0 service, 1 miracast, 2 melmeza, 3 quasanix, 4 zenleren, 5 dlna. Any
        // other value is dropped. All entries are written at INFO.
        switch (appType) {
            case 0:
                // The first argument is this class's fixed tag. The caller's tag, the shared
                // timestamp and the content follow, with a null final argument.
                drariroServiceLogger.write(
                        "ML:ExLogger",
                        tag,
                        timeMillis,
                        LogLevel.INFO,
                        content,
                        null);
                break;
            case 1:
                miracastLogger.write(
                        "ML:ExLogger",
                        tag,
                        timeMillis,
                        LogLevel.INFO,
                        content,
                        null);
                break;
            case 2:
                melmezaLogger.write(
                        "ML:ExLogger",
                        tag,
                        timeMillis,
                        LogLevel.INFO,
                        content,
                        null);
                break;
            case 3:
                quasanixLogger.write(
                        "ML:ExLogger",
                        tag,
                        timeMillis,
                        LogLevel.INFO,
                        content,
                        null);
                break;
            case 4:
                zenlerenLogger.write(
                        "ML:ExLogger",
                        tag,
                        timeMillis,
                        LogLevel.INFO,
                        content,
                        null);

                break;
            case 5:
                dlnaLogger.write(
                        "ML:ExLogger",
                        tag,
                        timeMillis,
                        LogLevel.INFO,
                        content,
                        null);
                break;

        }
    }
}
