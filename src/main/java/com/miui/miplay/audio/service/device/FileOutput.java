/*
 * Writes streamed bytes into files in an audioCapture folder under the app's external cache. Each
 * open starts a fresh file, onStreamRead appends to it, flush and close act on the current stream,
 * and isOpen reports whether a stream exists.
 */
package com.miui.miplay.audio.service.device;

import android.content.Context;

import com.miui.circulate.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileOutput implements StreamOutput {

    private final File mDestFileDir;

    private OutputStream mOutputStream;

    private static final String TAG = "FileOutput";

    public FileOutput(Context context) {
        // mkdir creates only this one level, and its result is only logged; if the folder is
        // missing, the later open fails into a log entry.
        mDestFileDir = new File(context.getExternalCacheDir(), "audioCapture");
        if (!mDestFileDir.exists()) {
            final boolean dr = mDestFileDir.mkdir();
            Logger.d(TAG, "mkdir ret:" + dr);
        }

    }
    @Override
    public int open() {
        synchronized (this) {
            // Any stream left from an earlier open is closed first, so each open starts a new
            // file.
            if (mOutputStream != null) {
                closeQuiet(mOutputStream);
                mOutputStream = null;
            }
            try {
                // The file is named by the current time in milliseconds, so two opens in the same
                // millisecond truncate and reuse one file.
                mOutputStream = new FileOutputStream(new File(mDestFileDir, System.currentTimeMillis() + ""));
            } catch (IOException e) {
                Logger.e(TAG, "newFile", e);
            }
        }
        // Returns 0 even when the file couldn't be created; isOpen then reports false.
        return 0;
    }

    @Override
    public int onStreamRead(byte[] data, int offset, int len) throws IOException {
        // Expects a successful open: bytes go straight to the stream with no null check.
        mOutputStream.write(data, offset, len);
        return 0;
    }

    @Override
    public int flush() {
        if (mOutputStream != null) {
            try {
                mOutputStream.flush();
            } catch (IOException ignored) {

            }
        }
        return 0;
    }

    @Override
    public int close() {
        if (mOutputStream != null) {
            closeQuiet(mOutputStream);
            mOutputStream = null;
        }
        return 0;
    }

    @Override
    public boolean isOpen() {
        return mOutputStream != null;
    }

    private static void closeQuiet(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {

            }
        }
    }
}
