/*
 * Helpers that wrap a ParcelFileDescriptor's descriptor in a file stream and later close the pair.
 * The getters return an empty Optional instead of throwing when the descriptor is not valid or the
 * stream cannot be built. The close methods log failures rather than passing them on.
 */
package com.xiaomi.dist.file.client.core.utils;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.Optional;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Closes the descriptor first and then the stream; each close has its own try, so a failure in
     * the first still lets the second run.
     */
    public static void closeInputStream(@NonNull ParcelFileDescriptor pfd, @NonNull FileInputStream fis) {
        Objects.requireNonNull(pfd);
        Objects.requireNonNull(fis);
        try {
            pfd.close();
        } catch (Exception e) {
            Log.e(TAG, "close: ", e);
        }
        try {
            fis.close();
        } catch (Exception e) {
            Log.e(TAG, "close: ", e);
        }
    }

    /**
     * Same order and per-step error handling as closeInputStream, applied to an output stream.
     */
    public static void closeOutputStream(@NonNull ParcelFileDescriptor pfd, @NonNull FileOutputStream fos) {
        Objects.requireNonNull(pfd);
        Objects.requireNonNull(fos);
        try {
            pfd.close();
        } catch (Exception e) {
            Log.e(TAG, "close: ", e);
        }
        try {
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "close: ", e);
        }
    }

    public static Optional<FileInputStream> getFileInputStream(@NonNull ParcelFileDescriptor pfd) {
        Objects.requireNonNull(pfd);
        FileInputStream fis = null;
        // An invalid descriptor yields an empty Optional without any attempt to build a stream on
        // it.
        if (isPfdValid(pfd)) {
            try {
                fis = new FileInputStream(pfd.getFileDescriptor());
            } catch (Exception e) {
                Log.e(TAG, "getFileInputStream: ", e);
            }
        }
        return Optional.ofNullable(fis);
    }

    public static Optional<FileOutputStream> getFileOutputStream(@NonNull ParcelFileDescriptor pfd) {
        Objects.requireNonNull(pfd);
        FileOutputStream fos = null;
        if (isPfdValid(pfd)) {
            try {
                fos = new FileOutputStream(pfd.getFileDescriptor());
            } catch (Exception e) {
                Log.e(TAG, "getFileOutputStream: ", e);
            }
        }
        return Optional.ofNullable(fos);
    }

    /**
     * A FileDescriptor reports valid only while it refers to an open file, so this is false once
     * the descriptor has been closed.
     */
    private static boolean isPfdValid(@NonNull ParcelFileDescriptor pfd) {
        Objects.requireNonNull(pfd);
        FileDescriptor fd = pfd.getFileDescriptor();
        return fd.valid();
    }
}
