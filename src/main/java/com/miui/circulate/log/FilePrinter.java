package com.miui.circulate.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each log line to a file in the log dir, one file a day named by the file name and the
 * date, and deletes files older than the retention time when a new day's file is started.
 */
class FilePrinter implements LogPrinter {
    private static FilePrinter sInstance;
    private final File dir;
    private final long retentionTime;
    private final String fileName;

    private FilePrinter(String dirPath, long retentionTime, String fileName) {
        this.dir = new File(dirPath);
        this.retentionTime = retentionTime;
        this.fileName = fileName;
    }

    /**
     * Only the first call creates the printer; later calls return it and their settings are
     * ignored.
     */
    static synchronized FilePrinter getInstance(String dirPath, long retentionTime, String fileName) {
        if (sInstance == null) {
            sInstance = new FilePrinter(dirPath, retentionTime, fileName);
        }
        return sInstance;
    }

    static FilePrinter create(String dirPath, long retentionMillis, String fileName) {
        return getInstance(dirPath, retentionMillis, fileName);
    }

    @Override
    public synchronized void print(LogConfig config, int priority, String tag, boolean isEncodeTagEnabled, String message) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, fileName + day + ".log");
        boolean newFile = !file.exists();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new LogEntry(System.currentTimeMillis(), priority, tag, message).toLogLine() + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (newFile) {
            deleteExpired();
        }
    }

    private void deleteExpired() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - retentionTime;
        for (File f : files) {
            if (f.isFile() && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }
}
