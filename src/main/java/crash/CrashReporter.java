package crash;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide crash logging. While enabled, an uncaught exception is written to a log file in
 * the temporary directory, the callback gets that file's path and the stack trace, and the handler
 * that was installed before runs as usual.
 */
public final class CrashReporter {
    public interface CrashCallback {
        void onCrash(String logPath, String detail);
    }

    private static volatile boolean enabled;
    private static volatile CrashCallback crashCallback;
    private static boolean installed;

    private CrashReporter() {
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
        // Installed once; disabling keeps the handler but makes it pass crashes straight on.
        if (enable && !installed) {
            installed = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                if (enabled) {
                    report(thread, error);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    private static void report(Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        trace.append("thread: ").append(thread.getName()).append('\n');
        error.printStackTrace(new PrintWriter(trace));
        String detail = trace.toString();
        String logPath = null;
        try {
            File log = new File(System.getProperty("java.io.tmpdir"), "crash_" + System.currentTimeMillis() + ".log");
            try (FileWriter writer = new FileWriter(log)) {
                writer.write(detail);
            }
            logPath = log.getAbsolutePath();
        } catch (Exception ignored) {
            // The callback still runs, with a null path, when the log can't be written.
        }
        CrashCallback callback = crashCallback;
        if (callback != null) {
            callback.onCrash(logPath, detail);
        }
    }
}
