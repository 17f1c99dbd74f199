// Stand-in for the vendor UI library's file logger: a Facade that appends "time level tag: msg"
// lines to files/log/app.log of the app (the async one from a single background thread).
package miuix.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Log {
    public interface Facade {
        void verbose(String tag, String msg);

        void verbose(String tag, String msg, Throwable t);

        void debug(String tag, String msg);

        void debug(String tag, String msg, Throwable t);

        void info(String tag, String msg);

        void info(String tag, String msg, Throwable t);

        void warn(String tag, String msg);

        void warn(String tag, String msg, Throwable t);

        void error(String tag, String msg);

        void error(String tag, String msg, Throwable t);
    }

    public static Facade getFileLogger(Context context) {
        return new FileFacade(context, null);
    }

    public static Facade getAsyncFileLogger(Context context) {
        return new FileFacade(context, Executors.newSingleThreadExecutor());
    }

    private static final class FileFacade implements Facade {
        private final File file;
        private final ExecutorService executor;

        FileFacade(Context context, ExecutorService executor) {
            this.file = new File(new File(context.getFilesDir(), "log"), "app.log");
            this.executor = executor;
        }

        private void log(String level, String tag, String msg, Throwable t) {
            final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            Runnable write = () -> {
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    return;
                }
                try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                    out.println(time + " " + level + " " + tag + ": " + msg);
                    if (t != null) {
                        t.printStackTrace(out);
                    }
                } catch (IOException ignored) {
                    // A log line that cannot be written is dropped.
                }
            };
            if (executor != null) {
                executor.execute(write);
            } else {
                write.run();
            }
        }

        @Override
        public void verbose(String tag, String msg) {
            log("V", tag, msg, null);
        }

        @Override
        public void verbose(String tag, String msg, Throwable t) {
            log("V", tag, msg, t);
        }

        @Override
        public void debug(String tag, String msg) {
            log("D", tag, msg, null);
        }

        @Override
        public void debug(String tag, String msg, Throwable t) {
            log("D", tag, msg, t);
        }

        @Override
        public void info(String tag, String msg) {
            log("I", tag, msg, null);
        }

        @Override
        public void info(String tag, String msg, Throwable t) {
            log("I", tag, msg, t);
        }

        @Override
        public void warn(String tag, String msg) {
            log("W", tag, msg, null);
        }

        @Override
        public void warn(String tag, String msg, Throwable t) {
            log("W", tag, msg, t);
        }

        @Override
        public void error(String tag, String msg) {
            log("E", tag, msg, null);
        }

        @Override
        public void error(String tag, String msg, Throwable t) {
            log("E", tag, msg, t);
        }
    }
}
