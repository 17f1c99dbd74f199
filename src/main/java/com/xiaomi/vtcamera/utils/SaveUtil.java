/*
 * Builds timestamped image file names that stay distinct within the same second, and copies a
 * channel Packet's stream into a byte array.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveUtil {
    private static final String TAG = "SaveUtil";

    static {
        final Context appContext = MiVirtualCameraServiceApp.getAppContext();
        final File externalFilesDir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        externalFilesDir.getPath();
        Environment.getExternalStorageDirectory().toString();
    }

    public static String lastName;
    public static int sequence = 0;

    public static String createImageFileName() {
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale is; the stamp has
        // one-second resolution.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.ENGLISH);
        final String timeStamp = simpleDateFormat.format(new Date());
        final StringBuilder filename = new StringBuilder();
        filename.append("IMG_").append(timeStamp);

        // lastName and sequence are static and shared by every call. Three calls in the same
        // second give IMG_<stamp>, IMG_<stamp>_1 and IMG_<stamp>_2; the first call in a new second
        // has no suffix and resets sequence to 0.
        if (timeStamp.equals(lastName)) {
            ++sequence;
            filename.append("_").append(sequence);
        } else {
            lastName = timeStamp;
            sequence = 0;
        }
        return filename.toString();
    }

    public static byte[] readPacketBytes(@NonNull Packet packet) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 4 KB chunks until the end of the stream.
        try (InputStream is = packet.asInputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            VcsLog.errorWithThrowable(TAG, "Failed to read data out from Packet", e);
        }
        return bos.toByteArray();
    }
}
