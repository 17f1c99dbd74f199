/*
 * Rotates a JPEG by rewriting only its EXIF orientation tag, leaving the pixel data as it is. The
 * bytes are written to a temporary file in the app cache, the tag is advanced through
 * ExifInterface, and the file is read back. Any failed step makes rotateJpegBytes return the bytes
 * it was given, and the temporary file is deleted whenever it was created.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;
import android.media.ExifInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ExifHelper {
    private static final String TAG = "ExifHelper";
    /**
     * Orientations in clockwise quarter-turn order; stepping one place forward adds 90 degrees.
     */
    public static final List<Integer> normalOrientationCycle = Arrays.asList(
            ExifInterface.ORIENTATION_NORMAL,
            ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_ROTATE_180,
            ExifInterface.ORIENTATION_ROTATE_270);
    /**
     * The mirrored orientations in the same quarter-turn order, so a mirrored image stays mirrored
     * as it rotates.
     */
    public static final List<Integer> mirroredOrientationCycle = Arrays.asList(
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
            ExifInterface.ORIENTATION_TRANSVERSE,
            ExifInterface.ORIENTATION_FLIP_VERTICAL,
            ExifInterface.ORIENTATION_TRANSPOSE);

    /**
     * Moves the tag by degree/90 steps along whichever cycle holds the current value; negative
     * degrees step backwards.
     */
    public static void rotateExifOrientation(ExifInterface exif, int degree) {
        if (degree % 90 != 0) {
            throw new IllegalArgumentException("degree should be a multiple of 90");
        }
        // A missing tag reads as ORIENTATION_NORMAL.
        int currentOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int nextOrientation;
        if (normalOrientationCycle.contains(currentOrientation)) {
            // Example: ROTATE_90 is index 1, and with degree 270 the index is (1 + 3) % 4 = 0,
            // giving ORIENTATION_NORMAL. Degree 450 from NORMAL gives index 1, ROTATE_90.
            int index = ((normalOrientationCycle.indexOf(currentOrientation) + degree / 90) % 4);
            // Java's % keeps the sign, so degree -90 from NORMAL gives -1, which is corrected here
            // to 3, ROTATE_270.
            if (index < 0) {
                index = 4 + index;
            }
            nextOrientation = normalOrientationCycle.get(index);
        } else if (mirroredOrientationCycle.contains(currentOrientation)) {
            int index = ((mirroredOrientationCycle.indexOf(currentOrientation) + degree / 90) % 4);
            if (index < 0) {
                index = 4 + index;
            }
            nextOrientation = mirroredOrientationCycle.get(index);
        } else {
            // A value in neither cycle, such as an undefined orientation, is treated as starting
            // from NORMAL.
            int index = (degree / 90 % 4);
            if (index < 0) {
                index = 4 + index;
            }
            nextOrientation = normalOrientationCycle.get(index);
        }
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(nextOrientation));
    }

    private static boolean saveFileWithContent(File file, byte[] content) {
        // Returns true only when all bytes were written; an IOException is logged at debug level
        // and yields false.
        try (FileOutputStream fos = new FileOutputStream(file);) {
            fos.write(content);
            fos.flush();
            return true;
        } catch (IOException e) {
            VcsLog.debug(TAG, "failed to save image as file");
        }

        return false;
    }

    @Nullable
    private static byte[] readFullDataFromFile(File file) {
        // Copies the file in 1 KB chunks and returns null on any IOException.
        try (FileInputStream fis = new FileInputStream(file);) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            byte[] content = bos.toByteArray();
            return content;
        } catch (IOException e) {
            VcsLog.debug(TAG, "failed to read full data from file");
        }

        return null;
    }

    @NonNull
    public static byte[] rotateJpegBytes(byte[] jpegImage, int degree) {
        // A zero degree skips all file work and returns the same array.
        if (degree != 0) {
            Context context = MiVirtualCameraServiceApp.getAppContext();
            boolean ret = true;
            File file = null;
            try {
                // If the temp file cannot be created, file stays null and every later step is
                // skipped.
                file = File.createTempFile(TAG, ".jpg", context.getCacheDir());
            } catch (IOException e) {
                ret = false;
                VcsLog.debug(TAG, "failed to create temp file");
            }
            if (ret) {
                ret = saveFileWithContent(file, jpegImage);
            }

            if (ret) {
                try {
                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                    rotateExifOrientation(exif, degree);
                    // saveAttributes rewrites the file in place with the new tag, which is why the
                    // bytes are read back from the file afterwards.
                    exif.saveAttributes();
                } catch (IOException e) {
                    ret = false;
                    VcsLog.debug(TAG, "failed to add exif rotation tag");
                }
            }

            if (ret) {
                // On a read failure the original bytes are returned
                byte[] content = readFullDataFromFile(file);
                if (content != null) {
                    jpegImage = content;
                }
            }

            if (file != null) {
                file.delete();
            }
        }

        return jpegImage;
    }
}
