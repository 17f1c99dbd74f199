/*
 * Stream helpers that loop over read calls, because a single read may return fewer bytes than
 * asked for. None of them closes either stream; the caller owns both.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    private static int bufferSize = 4096;

    public static void copy(InputStream i, OutputStream o)
            throws IOException
    {

        byte[] buffer = new byte[bufferSize];
        int numRead;
        // The loop ends only when read returns -1 at end of stream; a zero-byte read just loops
        // again.
        while ((numRead = i.read(buffer, 0, buffer.length)) >= 0)
        {
            o.write(buffer, 0, numRead);
        }
    }

    public static byte[] readAllBytes(InputStream in)
            throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        copy(in, bOut);

        return bOut.toByteArray();
    }

    /**
     * Returns the number of bytes read, which is less than buff.length when the stream ends first.
     */
    public static int readFully(InputStream in, byte[] buff)
            throws IOException
    {
        int i = 0;

        i = readFullyAt(in, buff, i, buff.length);

        return i;
    }

    /**
     * Stops early at end of stream. For example, with len 10 and only 6 bytes left, it returns 6
     * and leaves buff[off+6] through buff[off+9] untouched, so callers must check the count. off +
     * len beyond buff makes read throw IndexOutOfBoundsException.
     */
    public static int readFullyAt(InputStream in, byte[] buff, int off, int len) throws IOException
    {
        int totalRead = 0;

        while (totalRead < len)
        {
            int numRead = in.read(buff, off + totalRead, len - totalRead);
            if (numRead < 0)
            {
                break;
            }
            totalRead += numRead;
        }

        return totalRead;
    }
}
