/*
 * Copies an input stream into a file in the app's private file area, and reads such a file back
 * into a Bitmap. Both copy in 1024-byte chunks until read returns -1. The private helpers close
 * streams while swallowing IOExceptions, so clean-up never hides the main result.
 */
package app.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xiaomi.accountsdk.utils.AccountLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BitmapFileUtils {
    /**
     * Only the output stream is closed here; the caller keeps ownership of inputStream and must
     * close it. A read or write failure propagates as IOException after the output is closed.
     */
    public static File saveStreamToFile(Context context, InputStream inputStream, String fileName) throws IOException {
        InputStream bufStream = new BufferedInputStream(inputStream);
        OutputStream ops = new BufferedOutputStream(context.openFileOutput(fileName, 0));
        byte[] bufferBytes = new byte[1024];
        int len;
        try {
            while (true) {
                len = bufStream.read(bufferBytes);
                if (len == -1) {
                    ops.flush();
                    return context.getFileStreamPath(fileName);
                }
                ops.write(bufferBytes, 0, len);
            }
        } finally {
            // Flushes before closing so the buffered tail reaches the file. Errors are swallowed
            // here; on success the tail was already flushed above, so a failed final write is reported.
            flushAndClose(ops);
        }
    }

    /**
     * Returns null when the file is missing, a read fails, or BitmapFactory can't decode the
     * bytes; the first two cases are also logged.
     */
    public static Bitmap readBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            FileInputStream inputStream = context.openFileInput(fileName);
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            try {
                for (; ; ) {
                    int len = inputStream.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    arrayOutputStream.write(bytes, 0, len);
                }
            } finally {
                flushAndClose(arrayOutputStream);
                closeQuietly(inputStream);
            }
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
            // the finally block.
            byte[] imageByte = arrayOutputStream.toByteArray();
            if (imageByte != null) {
                bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            }
        } catch (FileNotFoundException e) {
            AccountLog.w("BitmapUtils", "File is not found");
        } catch (IOException e) {
            AccountLog.w("BitmapUtils", "Read data error");
        }
        return bitmap;
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Flush and close have separate try blocks, so close still runs when flush fails.
     */
    private static void flushAndClose(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException e) {
            }
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
